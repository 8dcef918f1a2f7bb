/*
 * Shows downloadable apps in a RecyclerView and checks each one against the apps installed on the
 * device, disabling the button for apps already present. Assigning mData refreshes the
 * installed-app snapshot and redraws the whole list, so the install state is only as current as
 * the last assignment. A tap on an enabled row whose URL starts with http hands the URL and a
 * label to DownBlock, which the caller supplies.
 */
package com.velmebex.backyard.down

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.velmebex.backyard.R
import com.velmebex.backyard.util.clickWithTrigger
import com.velmebex.core.app.ExpressApplication
import com.velmebex.express.down.data.DeviceApp
import com.velmebex.express.down.data.DownLoad
import com.velmebex.express.utils.CheckUtil

class DownAdapter(private val mContext: Context,val DownBlock:(String,String)->Unit) :
    RecyclerView.Adapter<DownAdapter.DownViewHolder>() {
    /**
     * Snapshot of installed apps; it is empty when CheckUtil returns something other than an
     * ArrayList.
     */
    private var appList: ArrayList<DeviceApp> = arrayListOf()
    var mData: List<DownLoad>? = null
        set(value) {
            appList.clear()
            appList = CheckUtil.getPackages(ExpressApplication.instance()) as? ArrayList<DeviceApp>
                ?: arrayListOf()
            // A null assignment is stored as an empty list, so getItemCount reports 0 either way.
            field = value ?: emptyList()
            this.notifyDataSetChanged()
        }

    override fun getItemCount(): Int = mData?.size ?: 0

    override fun onBindViewHolder(holder: DownViewHolder, position: Int) {
        val item = mData?.get(position) ?: return
        holder.itemView.findViewById<SimpleDraweeView>(R.id._down_icon)
            .setImageURI(item.icon_url)
        holder.itemView.findViewById<TextView>(R.id._down_name).text = item.app_name
        holder.itemView.findViewById<TextView>(R.id._down_size).text = "${item.app_size}MB"
        holder.itemView.findViewById<TextView>(R.id._down_version).text = item.app_version
        if (appList.isNotEmpty()) {
            // A row counts as installed if either the package name or the display name matches, so
            // a different app with the same name also disables the button.
            if (appList.filter {
                    it.packageName == item.pack_name || it.appName == item.app_name
                }.isNotEmpty()) {
                holder.itemView.findViewById<Button>(R.id._down_action).isEnabled = false
                holder.itemView.findViewById<Button>(R.id._down_action).text =
                    holder.itemView.resources.getString(R.string.done_install)
            } else {
                holder.itemView.findViewById<Button>(R.id._down_action).isEnabled = true
                holder.itemView.findViewById<Button>(R.id._down_action).text =
                    holder.itemView.resources.getString(R.string.down_task)
            }
        } else {
            holder.itemView.findViewById<Button>(R.id._down_action).isEnabled = true
            holder.itemView.findViewById<Button>(R.id._down_action).text =
                holder.itemView.resources.getString(R.string.down_task)
        }

        holder.itemView.findViewById<Button>(R.id._down_action)
            .clickWithTrigger {
                // Only URLs starting with http, which includes https, are passed on; any other URL
                // makes the tap do nothing.
                if (!item.download_url.startsWith("http")) return@clickWithTrigger
                // The label is the download-task string followed directly by the app name, with no
                // separator.
                DownBlock(item.download_url,holder.itemView.resources.getString(R.string.down_task)+item.app_name)
            }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownViewHolder =
        DownViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_app_down_layout, parent, false)
        )


    inner class DownViewHolder(mItemView: View) : RecyclerView.ViewHolder(mItemView)

}
