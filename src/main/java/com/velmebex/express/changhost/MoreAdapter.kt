/*
 * Shows one row per service in a RecyclerView, with the service name, its current host, a nested
 * list of earlier hosts and a modify button. Picking a host in the nested list writes it to the
 * row's data and to a preference keyed by service name, then redraws that row. The modify button
 * passes the service name to the ModifyInterface the caller supplied.
 */
package com.velmebex.express.changhost

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import com.velmebex.core.util.storage.ExpressPreference

class MoreAdapter(
    private val mHosts: List<HostData>,
    val modifyInterface: ModifyInterface
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ServiceHolder(
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.change_host_url_title, viewGroup, false)
        )
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is ServiceHolder) {
            val data = mHosts[position]
            viewHolder.mTitle.text = data.service

            viewHolder.mHost.text = data.current_host
            // Converting to a set drops duplicate history hosts before they reach the nested list.
            data.history_host?.let {
                viewHolder.mRecy.adapter =
                    HostItemAdapter(
                        it.toSet(),
                        object : HostItemAdapter.SetHost {
                            override fun setHost(url: String) {
                                // Picking a history host makes it the current one
                                data.current_host = url
                                // The key carries the service name, so each service keeps its own
                                // stored host.
                                ExpressPreference.addCustomAppProfile("DEBUG_CURRENT_HOST_${data.service}", url)
                                // Only this row is redrawn, which makes mHost show the newly
                                // chosen url.
                                notifyItemChanged(position)
                            }
                        })
            }

            viewHolder.mModify.setOnClickListener {
                modifyInterface?.modify(data.service)
            }


        }
    }

    override fun getItemCount(): Int = mHosts.size
    inner class ServiceHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTitle: TextView = itemView.findViewById(R.id._title)
        val mHost: TextView = itemView.findViewById(R.id._host)
        val mModify: TextView = itemView.findViewById(R.id._modify)
        val mRecy: RecyclerView = itemView.findViewById(R.id._recy)
    }

    interface ModifyInterface {
        fun modify(service: String)
    }

}
