/*
 * Shows a per-second HH:MM:SS countdown to a deadline in epoch seconds or, once a call was made
 * today, the time of that call. startCountDown picks the mode. refreshCountdown renders the
 * remaining seconds and posts a CountdownRunnable carrying one second less, which calls
 * refreshCountdown again. The chain continues until the value reaches zero or stopCountDown
 * removes the pending runnable. The enabled and selected states and the underline on calledDate
 * expose the current mode to styling and to isUnderlineText.
 */
package com.velmebex.widget.countdown

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velmebex.widget.R
import com.velmebex.widget.util.TimeUtils

class ContactCountDownView : ConstraintLayout {

    /**
     * The single pending tick. It is kept so stopCountDown can remove it before a new one is
     * posted, which leaves at most one chain running.
     */
    private var mCountdownRunnable: Runnable? = null

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    fun init(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.layout_contact_countdown, this, true)
    }

    inner class CountdownRunnable(private val timeOfDelta: Long, private val deadline: Long) :
        Runnable {
        override fun run() {
            refreshCountdown(timeOfDelta, deadline)
        }
    }

    fun startCountDown(currentTime: Long, deadline: Long, todayCalledTime: Long?) {
        // A non-null, non-zero call time takes precedence over the countdown, and the underline is
        // cleared to mark that mode.
        if (todayCalledTime != null && todayCalledTime != 0L) {
            stopCountDown()
            isSelected = false
            isEnabled = false
            findViewById<TextView>(R.id.calledDate).text =
                TimeUtils.getTodayHMTime(todayCalledTime)
            findViewById<TextView>(R.id.calledDate).paintFlags =
                findViewById<TextView>(R.id.calledDate).paintFlags and Paint.UNDERLINE_TEXT_FLAG
                    .inv()
            return
        }
        //秒
        val timeOfDelta: Long = deadline - currentTime / 1000
        refreshCountdown(timeOfDelta, deadline)
    }

    fun stopCountDown() {
        mCountdownRunnable?.let { removeCallbacks(it) }
        mCountdownRunnable = null
    }

    @SuppressLint("SetTextI18n")
    private fun refreshCountdown(timeOfDelta: Long, deadline: Long) {
        stopCountDown()
        isEnabled = true

        // Zero or negative remaining time ends the chain, and no runnable is posted.
        if (timeOfDelta <= 0) {
            isSelected = false
            findViewById<TextView>(R.id.calledDate).text =
                "Time out"
            return
        } else {
            //第二天，即使计数没有走完也认为超时了
            isSelected = !DateUtils.isToday(deadline * 1000)

            getHmsFormat(timeOfDelta).apply {

                findViewById<TextView>(R.id.calledDate).text =
                    "${first}:${second}:${third}"
                //设置下划线
                findViewById<TextView>(R.id.calledDate).paintFlags =
                    findViewById<TextView>(R.id.calledDate).paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }

            // Each tick subtracts one second from the carried value instead of rereading the
            // clock, so delays in the message queue are not corrected.
            val runnable = CountdownRunnable(timeOfDelta - 1, deadline)
            mCountdownRunnable = runnable
            postDelayed(runnable, 1000)
        }
    }

    private fun getHmsFormat(timeOfDelta: Long): Triple<String, String, String> {

        // Integer division already floors. For example, 3725 gives hour 1, minute 2 and seconds 5,
        // shown as 01:02:05. Each part is padded to two digits, and hours of 100 or more print in
        // full.
        val hour = Math.floor(((timeOfDelta / 60) / 60).toDouble()).toInt()
        val minute = Math.floor((((timeOfDelta - (hour * 60 * 60)) / 60)).toDouble()).toInt()
        val seconds = Math.floor(
            (timeOfDelta - (hour * 60 * 60) - (minute * 60)).toDouble()
        ).toInt()

        val hours: String = if (hour == 0) "00"
        else if (hour < 10) "0$hour"
        else hour.toString()

        val minutes: String = if (minute == 0) "00"
        else if (minute < 10) "0$minute"
        else minute.toString()

        val second: String = if (seconds == 0) "00"
        else if (seconds < 10) "0$seconds"
        else seconds.toString()

        return Triple(hours, minutes, second)
    }

    fun isUnderlineText() =
        (findViewById<TextView>(R.id.calledDate).paintFlags and Paint.UNDERLINE_TEXT_FLAG) !=
                0

    /**
     * Removes the pending tick so the chain does not keep posting for a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopCountDown()
    }
}
