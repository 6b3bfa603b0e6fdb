/*
 * Video view that always reports largura by altura as its measured size, overriding what VideoView
 * computes from the parent's constraints.
 */
package br.fenrivex.vcandroid.classnetofflinelib.util

import android.content.Context
import android.widget.VideoView

class StretchVideoView(context: Context) : VideoView(context) {

    var largura = 0
    var altura = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(largura, altura)
    }
}
