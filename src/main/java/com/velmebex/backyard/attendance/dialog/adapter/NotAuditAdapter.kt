/*
 * Shows each string in data as one row of a RecyclerView, using the platform's single-text row
 * layout. The holder finds its text1 TextView once, and onBindViewHolder copies the string at the
 * bound position into it.
 */
package com.velmebex.backyard.attendance.dialog.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

/**
 * The adapter reads data directly, so a caller that replaces or changes it must notify the adapter
 * before the rows update.
 */
class NotAuditAdapter(var data: ArrayList<String> = arrayListOf()) : RecyclerView.Adapter<NotAuditAdapter.NotAuditVH>() {
    inner class NotAuditVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvItem: TextView = itemView.findViewById(android.R.id.text1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotAuditVH {
        val inflate: View = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
        return NotAuditVH(inflate)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: NotAuditVH, position: Int) {
        holder.tvItem.text = data[position]
    }

}
