/*
 * Keeps touch gestures inside this WebView from being taken by an enclosing scrolling container:
 * on press it asks a parent not to intercept, and on release it allows interception again. When
 * mViewParent is set, it receives these requests instead of the direct parent.
 */
package br.fenrivex.vcandroid.classnetofflinelib.util

import android.content.Context
import android.view.MotionEvent
import android.view.ViewParent
import android.webkit.WebView

class WebViewPesonalizado : WebView {

    var mViewParent: ViewParent? = null

    constructor(context: Context) : super(context)

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event!!.action) {
            MotionEvent.ACTION_DOWN -> {
                if (mViewParent == null)
                    parent.requestDisallowInterceptTouchEvent(true)
                else
                    mViewParent!!.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_UP -> if (mViewParent == null)
                parent.requestDisallowInterceptTouchEvent(false)
            else
                mViewParent!!.requestDisallowInterceptTouchEvent(false)
        }

        return super.onTouchEvent(event)
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        // Also blocks interception when the page scrolls past its edge; on a ViewGroup this
        // request passes up to each ancestor.
        requestDisallowInterceptTouchEvent(true)
    }
}
