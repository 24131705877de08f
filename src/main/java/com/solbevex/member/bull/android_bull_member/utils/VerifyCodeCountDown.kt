package com.solbevex.member.bull.android_bull_member.utils

import android.os.CountDownTimer
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils

/**
 * Counts the wait before another code may be sent on the send button, which stays disabled until
 * the end. The end time is saved under KEY_VERIFY_CODE_TIME, so a reopened login screen resumes it.
 */
class VerifyCodeCountDown(private val millis: Long, private val textView: TextView) {

    private val text = textView.text

    var isRunning = false
        private set

    private val timer = object : CountDownTimer(millis, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            textView.text = "${(millisUntilFinished + 999) / 1000}s后重发"
        }

        override fun onFinish() {
            isRunning = false
            textView.text = text
            textView.isEnabled = true
        }
    }

    fun start() {
        isRunning = true
        textView.isEnabled = false
        SPUtils.getInstance().put("KEY_VERIFY_CODE_TIME", System.currentTimeMillis() + millis)
        timer.start()
    }

    /** Stops the count; the saved end time stays for the next login screen. */
    fun cancel() = timer.cancel()
}
