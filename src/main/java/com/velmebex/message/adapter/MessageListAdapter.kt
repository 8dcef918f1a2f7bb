/*
 * RecyclerView adapter for a list of messages. setData replaces or extends the rows and then
 * redraws them all. onBindViewHolder picks an icon from msgType, styles the title by read state
 * and formats the push time. It also toggles the updated flag, the divider and the top label.
 * Tapping a row passes that message's msgId to the callback given at construction.
 */
package com.velmebex.message.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.velmebex.message.R
import com.velmebex.message.data.MessageListBaseData
import java.text.SimpleDateFormat
import java.util.Date

class MessageListAdapter(
    private val context: Context,
    private val onItemListener : (msgId: String) -> Unit
) : RecyclerView.Adapter<MessageListAdapter.ViewHolder>() {

    /**
     * Owned by the adapter and changed only through setData, so getItemCount and binding always
     * see the same list.
     */
    private val messageList = ArrayList<MessageListBaseData>()

    class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        val mTypeIcon : ImageView = itemView.findViewById(R.id.iv_msg_icon)
        val mTitleText : TextView = itemView.findViewById(R.id.tvNewsTitle)
        val mPushTimeTextView : TextView = itemView.findViewById(R.id.tvNewsTime)
        val mItemView = itemView
        val mTopView : View = itemView.findViewById(R.id.tv_top_label)
        val mMessageUpdatedFlagView : TextView = itemView.findViewById(R.id.tvMessageUpdatedFlag)
        val mDividerView : ImageView = itemView.findViewById(R.id.divider)
    }

    override fun onCreateViewHolder(parent : ViewGroup, viewType : Int) : ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() : Int {
        return messageList.size
    }

    @SuppressLint("NotifyDataSetChanged", "SimpleDateFormat")
    override fun onBindViewHolder(holder : ViewHolder, position : Int) {
        val messageItem = messageList[position]
        // msgType 2 to 5 each get their own icon. Any other value, for example 1 or 0, falls back
        // to the system icon.
        val icon = when (messageItem.msgType) {
            2 -> {
                ResourcesCompat.getDrawable(context.resources, R.drawable.icon_msg_notice, null)
            }
            3 -> {
                ResourcesCompat.getDrawable(context.resources, R.drawable.icon_msg_questionnaire, null)
            }
            4 -> {
                ResourcesCompat.getDrawable(context.resources, R.drawable.icon_msg_signed, null)
            }
            5 -> {
                ResourcesCompat.getDrawable(context.resources, R.drawable.icon_msg_answer, null)
            }
            else -> {
                ResourcesCompat.getDrawable(context.resources, R.drawable.icon_msg_sys, null)
            }
        }
        holder.mTypeIcon.setImageDrawable(icon)
        holder.mTitleText.text = messageItem.msgTitle
        // readState "1" means read: the title is selected and drawn in color_7300. Any other value
        // uses color_D900.
        holder.mTitleText.isSelected = messageItem.readState == "1"
        holder.mTitleText.setTextColor(
            context.resources.getColor(
                if (messageItem.readState == "1") R.color.color_7300 else R.color.color_D900
            )
        )
        // pushTime is taken as seconds and multiplied by 1000 for Date's milliseconds; for
        // example, 60 becomes 60000 ms. The result is formatted in the device's default time zone.
        holder.mPushTimeTextView.text = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(messageItem.pushTime.toLong() * 1000))
        // The listener is replaced on every bind, so a recycled holder reports the msgId of the
        // row it now shows.
        holder.mItemView.setOnClickListener {
            onItemListener.invoke(messageItem.msgId)
        }
        holder.mMessageUpdatedFlagView.visibility = if (messageItem.updateState == "1") View.VISIBLE else View.GONE
        // The divider appears for category "33" or for any updated message.
        holder.mDividerView.visibility = if (messageItem.messageCategory == "33" || messageItem.updateState == "1") View.VISIBLE else View.GONE
        holder.mTopView.visibility = if (messageItem.isTop()) View.VISIBLE else View.GONE
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(listData : List<MessageListBaseData>, isRefresh : Boolean) {
        // With isRefresh true, the old rows are replaced. Otherwise listData is appended, for
        // example as a later page.
        if (isRefresh) {
            messageList.clear()
        }
        this.messageList.addAll(listData)
        // The whole list is redrawn because no changed range is tracked.
        notifyDataSetChanged()
    }
}
