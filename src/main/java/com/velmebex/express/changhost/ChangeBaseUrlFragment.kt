/*
 * Debug screen for viewing and switching the host used by each service title that
 * ChangeUrlHelper.hostChangeService supplies. When the view is prepared, it builds one HostData
 * per title from stored preferences, seeding the defaults, and hands the list to MoreAdapter. The
 * modify callback records the chosen service and shows the commit controls. Committing updates the
 * in-memory HostData, redraws the adapter and persists the change through setHost.
 */
package com.velmebex.express.changhost

import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.velmebex.core.fragment.ExpressFragment
import com.velmebex.core.util.storage.ExpressPreference
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.regex.Pattern

class ChangeBaseUrlFragment : ExpressFragment() {

    /**
     * Service being edited, set by the modify callback; while it is null, a commit does nothing.
     */
    var mService: String? = null
    var adapter: MoreAdapter? = null
    /**
     * Holds one entry per title, in setDebugHostTitle order; a commit finds entries by service.
     */
    var mHostList: MutableList<HostData> = mutableListOf()

    override fun onViewPrepared(view: View, savedInstanceState: Bundle?) {
        val hostListData = ChangeUrlHelper.hostChangeService.setDebugHostTitle()
        hostListData.forEach {
            // When nothing is stored, the service's default is used and saved; setUrl must then
            // return non-null or the !! throws.
            var host = ExpressPreference.getCustomAppProfile("DEBUG_CURRENT_HOST_$it")
            if (TextUtils.isEmpty(host)) {
                ExpressPreference.addCustomAppProfile("DEBUG_CURRENT_HOST_$it", ChangeUrlHelper.hostChangeService.setUrl(it)!!)
                host = ChangeUrlHelper.hostChangeService.setUrl(it)!!
            }
            // Any exception while reading or parsing the stored JSON set yields an empty history.
            val historyHost = try {
                Gson().fromJson<Set<String>>(
                        ExpressPreference.getCustomAppProfile("DEBUG_HOST_LIST$it"),
                        object : TypeToken<Set<String>>() {}.type
                ).toMutableSet()
            } catch (e: Exception) {
                mutableSetOf()
            }
            // Defaults are merged in and written back each time the screen is prepared; the set
            // drops duplicates.
            ChangeUrlHelper.hostChangeService.setUrlHistory(it)?.let { list -> historyHost.addAll(list) }
            ExpressPreference.addCustomAppProfile("DEBUG_HOST_LIST$it", Gson().toJson(historyHost))
            // HostData gets a copy, so later edits to it leave historyHost untouched.
            mHostList.add(HostData(it, host, historyHost.toMutableSet()))
        }
        adapter = MoreAdapter(mHostList, object : MoreAdapter.ModifyInterface {
            override fun modify(service: String) {
                this@ChangeBaseUrlFragment.mService = service
                requireView().findViewById<Group>(R.id._commit_group).visibility = View.VISIBLE
                // Moves the cursor to the end of whatever text the edit field holds.
                requireView().findViewById<EditText>(R.id._host_edit).setSelection(requireView().findViewById<EditText>(R.id._host_edit).text.toString().length)
            }
        })
        requireView().findViewById<RecyclerView>(R.id._history_url).adapter = adapter
        requireView().findViewById<TextView>(R.id._commit).setOnClickListener {
            val address = requireView().findViewById<EditText>(R.id._host_edit).text.toString()
            val applyAddress: () -> Unit = {
                if (mService != null) {
                    // Works on the last HostData with this service: the address joins its history
                    // and becomes current before the adapter redraws.
                    if (null != mHostList.findLast { it.service == mService }) mHostList.findLast { it.service == mService }?.history_host?.add(address)
                    if (null != mHostList.findLast { it.service == mService }) mHostList.findLast { it.service == mService }?.current_host = address
                    adapter?.notifyDataSetChanged()
                    // setHost rereads the stored history instead of reusing the in-memory set.
                    mService?.let { service -> setHost(service, address) }
                    requireView().findViewById<Group>(R.id._commit_group).visibility = View.GONE
                    closeInputMethodPanel(it)
                }
            }
            if (isIPFormat(address)) {
                applyAddress()
            } else
                AlertDialog.Builder(requireContext()).setMessage("确认修改成如下地址吗？\n$address")
                        .setPositiveButton("Yes") { dialogInterface, _ -> applyAddress();dialogInterface.dismiss() }
                        .setNegativeButton("No") { dialogInterface, _ -> dialogInterface.dismiss() }
                        .create()
                        .show()
        }
    }

    /**
     * Saves the address as the service's current host and adds it to the stored JSON history,
     * starting from an empty set if the stored value cannot be read.
     */
    private fun setHost(service: String, address: String): Unit {
        ExpressPreference.addCustomAppProfile("DEBUG_CURRENT_HOST_$service", address)
        val historyHost = try {
            Gson().fromJson<Set<String>>(
                    ExpressPreference.getCustomAppProfile("DEBUG_HOST_LIST$service"),
                    object : TypeToken<Set<String>>() {}.type
            ).toMutableSet()
        } catch (e: Exception) {
            mutableSetOf()
        }
        historyHost.add(address)
        ExpressPreference.addCustomAppProfile("DEBUG_HOST_LIST$service", Gson().toJson(historyHost))
    }

    private fun isIPFormat(url: String): Boolean {
        // matches "http://<ipv4>:<port>"
        val regex = "http://(([0,1]?\\d?\\d|2[0-4]\\d|25[0-5])\\.){3}" + "([0,1]?\\d?\\d|2[0-4]\\d|25[0-5]):\\d{1,}"
        val p = Pattern.compile(regex)
        val m = p.matcher(url)
        return m.matches()
    }

    override fun getLayoutRes(): Int = R.layout.fragment_change_url
}
