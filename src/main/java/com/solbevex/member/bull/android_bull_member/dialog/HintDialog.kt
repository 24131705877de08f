package com.solbevex.member.bull.android_bull_member.dialog

import android.app.Dialog
import android.content.Context
import android.support.v7.app.AlertDialog

/**
 * A question with 取消 and 确定; only 确定 runs the action.
 */
object HintDialog {

    /** Shows [message]; 确定 calls [onConfirm] with the dialog, 取消 just closes it. */
    fun show(context: Context, message: String, onConfirm: (Dialog) -> Unit) {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
            .setPositiveButton("确定") { dialog, _ -> onConfirm(dialog as Dialog) }
            .show()
    }
}
