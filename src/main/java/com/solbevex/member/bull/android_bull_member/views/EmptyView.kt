/*
 * TextView for an empty list: hide() removes it from layout with GONE, and empty() shows it with
 * the empty_data string.
 */
package com.solbevex.member.bull.android_bull_member.views

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.solbevex.member.bull.android_bull_member.R

/** Centred "no data" message shown in place of an empty list. */
class EmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
        textSize = 14f
        setTextColor(ContextCompat.getColor(context, R.color.text_secondary))
    }

    fun hide() {
        visibility = View.GONE
    }

    fun empty() {
        // Sets the text on each call, so any text set elsewhere is replaced before it shows.
        setText(R.string.empty_data)
        visibility = View.VISIBLE
    }
}
