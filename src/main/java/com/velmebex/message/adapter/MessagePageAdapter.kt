/*
 * Supplies ViewPager2 with one MsgOneTypeFragment per message type, each created up front with its
 * type in the arguments. Item ids are the fragments' hash codes, recorded in mHashCodes so that
 * containsItem can tell the pager which fragments still exist. clear drops every page. The
 * remaining helpers forward to the fragment at a given position.
 */
package com.velmebex.message.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.velmebex.message.data.MessageTypeData
import com.velmebex.message.ui.MsgOneTypeFragment

class MessagePageAdapter(owner : Fragment) : FragmentStateAdapter(owner) {

    private val mFragments : ArrayList<MsgOneTypeFragment> = arrayListOf()
    private val mHashCodes : ArrayList<Int> = arrayListOf()

    fun addOneTypePage(data : List<MessageTypeData>) {
        data.forEach {
            val fragment = MsgOneTypeFragment().apply {
                arguments = Bundle().apply {
                    putInt("msg_type", it.type)
                }
            }
            // The hash is recorded alongside the fragment, so containsItem agrees with getItemId
            // until clear runs.
            mHashCodes.add(fragment.hashCode())
            mFragments.add(fragment)
        }
    }

    override fun getItemCount() : Int {
        return mFragments.size
    }

    override fun createFragment(position : Int) : Fragment {
        return mFragments[position]
    }

    override fun getItemId(position : Int) : Long {
        return mFragments[position].hashCode().toLong()
    }

    override fun containsItem(itemId : Long) : Boolean {
        // toInt undoes the Int-to-Long widening in getItemId, so the round trip is exact.
        return mHashCodes.contains(itemId.toInt())
    }

    fun clear() {
        // The count is read before clearing, because itemCount is zero afterwards.
        val count = itemCount
        mFragments.clear()
        mHashCodes.clear()
        notifyItemRangeRemoved(0, count)
    }

    fun isChildEmpty(position : Int) : Boolean {
        return mFragments[position].isEmpty()
    }

    fun refreshSubList(position : Int) {
        // This guards only against having no pages. A non-empty list still needs a valid position.
        if (mFragments.isEmpty()) {
            return
        }
        mFragments[position].startRefresh()
    }

    fun getMsgType(position : Int) : Int {
        if (mFragments.isEmpty()) {
            // Returns -1 when no pages exist.
            return -1
        }
        return mFragments[position].getMsgType()
    }
}
