package com.velmebex.backyard.mine

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.velmebex.backyard.R
import com.velmebex.backyard.mine.viewmodel.MineViewModel
import com.velmebex.backyard.scheme.SchemeServiceImpl
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.app.fetchCallUrl
import com.velmebex.core.fragment.ExpressFragment
import com.velmebex.core.net.NetWorkService
import com.velmebex.core.netx.SingleResult
import com.velmebex.core.netx.extensions.singleResult
import com.velmebex.express.mine.MineData
import com.velmebex.express.msg.fetchNewMsgService
import com.velmebex.express.network.result.EventObserver
import dagger.hilt.android.AndroidEntryPoint

/**
 * 我的页签：tool/about 返回的列表，每行点击交给 SchemeService 处理该行的 dst；
 * 未读数（backyard/un_read_and_audit）存入 "unRead"，行的角标按 badge_field_name 读取。
 */
@AndroidEntryPoint(ExpressFragment::class)
class MineFragment : Hilt_MineFragment() {

    companion object {
        const val SP_UNREAD = "unRead"
    }

    private val mViewModel by viewModels<MineViewModel>()

    private val mSp: SharedPreferences =
        ExpressApplication.instance().getSharedPreferences(SP_UNREAD, Context.MODE_PRIVATE)

    private val mAdapter = MineAdapter()

    override fun getLayoutRes() = R.layout.fragment_mine

    override fun onViewPrepared(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.mine_list).adapter = mAdapter
        mViewModel.mineData.observe(viewLifecycleOwner, EventObserver { result ->
            if (result is SingleResult.Success) {
                mAdapter.setData(result.data ?: emptyList())
            }
        })
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) refresh()
    }

    private fun refresh() {
        mViewModel.getMineData()
        lifecycleScope.launchWhenResumed {
            val unRead = NetWorkService.fetchNewMsgService(fetchCallUrl(urlType = "php"))
                .getUnRead()
                .singleResult(toastFail = false, toastError = false)
            if (unRead is SingleResult.Success) {
                val editor = mSp.edit()
                unRead.data?.forEach { (key, value) -> editor.putInt(key, value.toIntOrNull() ?: 0) }
                editor.apply()
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun onItemClick(item: MineData) {
        if (TextUtils.isEmpty(item.dst)) return
        SchemeServiceImpl(_mActivity).process(Uri.parse(item.dst))
    }

    private inner class MineAdapter : RecyclerView.Adapter<MineAdapter.MineHolder>() {
        private var mData: List<MineData> = emptyList()

        fun setData(data: List<MineData>) {
            mData = data
            notifyDataSetChanged()
        }

        override fun getItemCount() = mData.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MineHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_fragment_mine, parent, false)
        )

        override fun onBindViewHolder(holder: MineHolder, position: Int) {
            val item = mData[position]
            val itemView = holder.itemView
            val icon = itemView.findViewById<SimpleDraweeView>(R.id.vItemFragmentMineIcon)
            if (item.iconRes != 0) icon.setActualImageResource(item.iconRes) else icon.setImageURI(item.icon)
            itemView.findViewById<AppCompatTextView>(R.id.vItemFragmentMineTv).text = item.title
            val unRead = if (item.badge_display && !TextUtils.isEmpty(item.badge_field_name)) {
                mSp.getInt(item.badge_field_name, 0)
            } else 0
            itemView.findViewById<TextView>(R.id.vItemFragmentMineTvNum).run {
                text = unRead.toString()
                visibility = if (unRead > 0) View.VISIBLE else View.GONE
            }
            itemView.findViewById<View>(R.id.iconJumpH5).visibility =
                if (item.is_have_unhandle_contract) View.VISIBLE else View.GONE
            itemView.setOnClickListener { onItemClick(item) }
        }

        inner class MineHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
}
