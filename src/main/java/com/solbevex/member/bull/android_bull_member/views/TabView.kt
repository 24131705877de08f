package com.solbevex.member.bull.android_bull_member.views

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.TextView

import com.solbevex.member.bull.android_bull_member.R

/** One tab of a [TabGroup]; its text colour and background follow its selected state. */
class TabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {

    init {
        setTextColor(ContextCompat.getColorStateList(context, R.color.text_tab))
        setBackgroundResource(R.drawable.bg_tab)
    }

    fun setTitle(title: String) {
        text = title
    }
}
