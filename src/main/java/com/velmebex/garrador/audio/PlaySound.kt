/*
 * Plays sound resources and keeps each active MediaPlayer in a shared set until it finishes or
 * stop() is called.
 */
package com.velmebex.garrador.audio

import android.content.Context
import android.media.MediaPlayer

import java.util.HashSet

object PlaySound {
    private val mpSet: HashSet<MediaPlayer> = HashSet()

    /**
     * The block runs after playback completes, or immediately when MediaPlayer.create returns
     * null.
     */
    fun play(context: Context, resId: Int, block: (() -> Unit)?) {
        val mp = MediaPlayer.create(context, resId)
        if (mp != null) {
            mp.setOnCompletionListener { player ->
                mpSet.remove(player)
                player.stop()
                player.release()
                block?.invoke()
            }
            mpSet.add(mp)
            mp.start()
        } else
            block?.invoke()
    }

    fun stop() {
        // Players are released here without the block being invoked.
        mpSet.forEach {
            it.stop()
            it.release()
        }
        mpSet.clear()
    }
}
