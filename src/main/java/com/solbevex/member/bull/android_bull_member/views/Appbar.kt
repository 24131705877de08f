/*
 * Builds a title bar entirely in code: a 48dp square back button on the left, a title spanning the
 * width between 80dp margins, and a right-aligned row holding a hidden progress spinner and a
 * hidden right text. The XML attributes appbar_title and appbar_right_text fill the title and the
 * right text; the right text becomes visible only when its attribute is set. Callers toggle the
 * spinner with showProgress and hideProgress, and reach tvRightText directly for its text or
 * clicks.
 */
package com.solbevex.member.bull.android_bull_member.views

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.solbevex.member.bull.android_bull_member.R

/** Title bar: back button (finishes the Activity), title, progress spinner, optional right text. */
class Appbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    private val tvTitle = TextView(context)
    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleSmall)
    val tvRightText = TextView(context)

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        val size = dp(48)

        val back = ImageView(context)
        back.setImageResource(R.drawable.ic_back)
        back.setPadding(dp(12), dp(12), dp(12), dp(12))
        back.contentDescription = context.getString(R.string.back)
        // Finishes the Activity found by unwrapping the context; with no Activity behind it, the
        // tap does nothing.
        back.setOnClickListener { findActivity()?.finish() }
        addView(back, LayoutParams(size, size))

        tvTitle.gravity = Gravity.CENTER
        tvTitle.textSize = 18f
        tvTitle.setTextColor(ContextCompat.getColor(context, R.color.text_primary))
        tvTitle.maxLines = 1
        tvTitle.ellipsize = TextUtils.TruncateAt.END
        addView(tvTitle, LayoutParams(LayoutParams.MATCH_PARENT, size).apply {
            // Equal 80dp side margins keep the title off the 48dp back button and centred on the
            // bar whatever the right row holds; long titles end in an ellipsis.
            leftMargin = dp(80)
            rightMargin = dp(80)
        })

        val right = LinearLayout(context)
        right.gravity = Gravity.CENTER_VERTICAL
        progressBar.visibility = View.GONE
        right.addView(progressBar, LinearLayout.LayoutParams(dp(20), dp(20)).apply {
            rightMargin = dp(12)
        })
        tvRightText.textSize = 14f
        tvRightText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
        tvRightText.setPadding(dp(12), 0, dp(12), 0)
        tvRightText.gravity = Gravity.CENTER
        tvRightText.visibility = View.GONE
        right.addView(tvRightText, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, size))
        addView(right, LayoutParams(LayoutParams.WRAP_CONTENT, size).apply {
            addRule(ALIGN_PARENT_RIGHT)
        })

        val a = context.obtainStyledAttributes(attrs, R.styleable.Appbar)
        a.getString(R.styleable.Appbar_appbar_title)?.let { setAppbarTitle(it) }
        a.getString(R.styleable.Appbar_appbar_right_text)?.let {
            tvRightText.text = it
            tvRightText.visibility = View.VISIBLE
        }
        a.recycle()
    }

    fun setAppbarTitle(title: String) {
        tvTitle.text = title
    }

    fun showProgress() {
        progressBar.visibility = View.VISIBLE
    }

    fun hideProgress() {
        progressBar.visibility = View.GONE
    }

    private fun findActivity(): Activity? {
        var c = context
        // Steps through ContextWrapper.baseContext until it reaches an Activity: a theme wrapper
        // around an Activity yields that Activity, and an application context yields null.
        while (c is ContextWrapper && c !is Activity) c = c.baseContext
        return c as? Activity
    }

    /**
     * Rounds down: at density 2.0, dp(48) is 96 px; at 1.33, dp(12) is 15.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()
}
