/*
 * Forwards each onScrollChanged call, with the new and old horizontal and vertical offsets, to one
 * optional listener; setting a new listener replaces the old one, and null detaches it.
 */
package com.solbevex.member.bull.android_bull_member.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/** ScrollView that reports every scroll position change to its listener. */
class ObservableScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ScrollView(context, attrs) {

    interface OnObservableScrollViewListener {
        fun onObservableScrollViewListener(l: Int, t: Int, oldl: Int, oldt: Int)
    }

    private var listener: OnObservableScrollViewListener? = null

    fun setOnObservableScrollViewListener(listener: OnObservableScrollViewListener?) {
        this.listener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Called after super, so the view's own scroll handling runs first.
        listener?.onObservableScrollViewListener(l, t, oldl, oldt)
    }
}
