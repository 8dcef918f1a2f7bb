/*
 * RecyclerView adapter that shows each host URL in the set as one text row; tapping a row passes
 * its URL to the SetHost callback.
 */
package com.velmebex.express.changhost

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class HostItemAdapter(private val mHosts: Set<String>, private val setHost: SetHost) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return HostItemHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.change_host_url_item, viewGroup, false))
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is HostItemHolder) {
            // The set is turned into a list on every bind, so row order follows the set's
            // iteration order, and position must be below mHosts.size.
            val url = mHosts.toList()[position]
            viewHolder.mHostUrl.text = url
            viewHolder.mHostUrl.setOnClickListener { setHost.setHost(url) }
        }
    }

    override fun getItemCount(): Int {
        return mHosts.size
    }

    inner class HostItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mHostUrl: TextView = itemView.findViewById(R.id._history_url)
    }

    interface SetHost {
        //当前使用的地址
        fun setHost(url: String)
    }
}
