/*
 * Builds the download list screen. It wires DownAdapter into the RecyclerView, asks DownViewModel
 * for the app list and passes successful, non-empty results to the adapter. Each button tap starts
 * a DownloadTask that saves to ApkUpdateCallback.APK_FILE_NAME, so every download uses that same
 * file name.
 */
package com.velmebex.backyard.down

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.velmebex.backyard.R
import com.velmebex.backyard.util.clickWithTrigger
import com.velmebex.core.download.ApkUpdateCallback
import com.velmebex.core.download.DownloadTask
import com.velmebex.core.netx.onSuccess
import com.velmebex.express.network.result.EventObserver
import com.velmebex.widget.titlebar.TitleBar
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseFragment::class)
class DownFragment : Hilt_DownFragment() {

    private val mViewModel: DownViewModel by viewModels()


    private  lateinit var mAdapter: DownAdapter

    override fun getLayoutRes(): Int = R.layout.fragment_app_down_layout

    override fun onViewPrepared(view: View, savedInstanceState: Bundle?) {

        // The adapter must exist before the observer below assigns mData.
        mAdapter = DownAdapter(_mActivity) { url, name ->
            DownloadTask(
                _mActivity,
                ApkUpdateCallback(_mActivity, name)
            )
                .execute(url, ApkUpdateCallback.APK_FILE_NAME)
        }

        requireView().findViewById<RecyclerView>(R.id._recycler_down)
            .adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id._recycler_down)
            .addItemDecoration(
                DividerItemDecoration(_mActivity, DividerItemDecoration.VERTICAL)
            )


        requireView().findViewById<TitleBar>(R.id._down_title).back.clickWithTrigger {
            _mActivity.finish()
        }

        // The request starts before the observer is attached, and LiveData still delivers the
        // latest value once observing begins.
        mViewModel.appDownload()
        mViewModel.appDownload.observe(
            viewLifecycleOwner,
            EventObserver {
                it.onSuccess { _, _, data ->
                    if (data?.isNotEmpty() == true) {
                        mAdapter.mData = data

                    }
                }
            }
        )


    }
        override fun onResume() {
            super.onResume()
            // Reloads on every resume, so coming back after an install refreshes which rows show
            // as installed; on first display this repeats the request above.
            mViewModel.appDownload()
        }

}
