/*
 * Lays out a label and a value side by side. The label text is read from the label_text attribute
 * once, at construction, and setValue changes only the value, which fills the rest of the row
 * right-aligned.
 */
package com.solbevex.member.bull.android_bull_member.views

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import com.solbevex.member.bull.android_bull_member.R

/** One row with a grey label (attribute `label_text`) on the left and its value on the right. */
class LabelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val tvValue = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // 16dp at the sides and 12dp at top and bottom: at density 2.0 that is 32 px and 24 px.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding * 3 / 4, padding, padding * 3 / 4)

        val tvLabel = TextView(context)
        tvLabel.textSize = 14f
        tvLabel.setTextColor(ContextCompat.getColor(context, R.color.text_secondary))
        val a = context.obtainStyledAttributes(attrs, R.styleable.LabelView)
        // With no label_text attribute, getString gives null and the label shows empty.
        tvLabel.text = a.getString(R.styleable.LabelView_label_text)
        a.recycle()
        addView(tvLabel, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        tvValue.textSize = 14f
        tvValue.setTextColor(ContextCompat.getColor(context, R.color.text_primary))
        tvValue.gravity = Gravity.END
        // Width 0 with weight 1 gives the value all the space the label leaves.
        addView(tvValue, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setValue(value: String?) {
        tvValue.text = value
    }
}
