/*
 * Every added child gets an id and a click listener that calls selectTab, which marks the child
 * with that id selected, clears the rest and notifies the single listener.
 */
package com.solbevex.member.bull.android_bull_member.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

/** Horizontal row of tabs of which one is selected at a time; tapping a child selects it. */
class TabGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var listener: ((View) -> Unit)? = null

    init {
        orientation = HORIZONTAL
    }

    fun setOnTabSelectedListener(listener: (View) -> Unit) {
        this.listener = listener
    }

    fun selectTab(id: Int) {
        var selected: View? = null
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.isSelected = child.id == id
            if (child.id == id) selected = child
        }
        // An id that no child has clears every tab and calls no listener.
        selected?.let { listener?.invoke(it) }
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams?) {
        // selectTab matches by id, so a child without one gets a generated id.
        if (child.id == View.NO_ID) child.id = View.generateViewId()
        child.setOnClickListener { selectTab(it.id) }
        super.addView(child, index, params)
    }
}
