/*
 * A MediaPlayer completion callback that takes no action when playback ends.
 */
package br.fenrivex.vcandroid.classnetofflinelib.activities

import android.media.MediaPlayer

object CarregarVideoOnCompletionListener: MediaPlayer.OnCompletionListener {

    override fun onCompletion(mp: MediaPlayer?) {
    }

}
