/*
 * The dialog shows the record's park name and a star bar, and sends the chosen number of whole
 * stars through RecordRepository.evaluate under the record's order code; submit turns away an
 * empty rating and blocks a second send while one is pending.
 */
package com.solbevex.member.bull.android_bull_member.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import com.solbevex.member.bull.android_bull_member.R
import com.solbevex.member.bull.android_bull_member.extension.xsubscribe
import com.solbevex.member.bull.android_bull_member.repository.RecordRepository
import com.solbevex.member.bull.android_bull_member.vo.ParkingRecordVO
import io.reactivex.functions.Consumer

/**
 * Rates a parking record from one to five stars; after the server took the rating the dialog
 * closes and [onRefresh] reloads the list.
 */
class RatingDialog(context: Context, private val record: ParkingRecordVO, private val onRefresh: () -> Unit) :
    Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_rating)

        findViewById<TextView>(R.id.tv_park_name).text = record.carParkName
        val ratingBar = findViewById<RatingBar>(R.id.rb_level)
        val btnSubmit = findViewById<Button>(R.id.btn_submit)
        btnSubmit.setOnClickListener {
            // RatingBar.rating is a float and toInt truncates it, so 3.5 stars sends 3, and
            // anything under one star sends 0, which submit refuses.
            submit(ratingBar.rating.toInt(), btnSubmit)
        }
    }

    private fun submit(level: Int, btnSubmit: Button) {
        if (level == 0) {
            Toast.makeText(context, "请选择评分", Toast.LENGTH_SHORT).show()
            return
        }
        // The button stays off while the request runs, so a rating is sent once.
        btnSubmit.isEnabled = false
        // The record must carry an order code, because the !! throws on null before any request
        // starts.
        RecordRepository().evaluate(record.orderCode!!, level).xsubscribe(Consumer {
            Toast.makeText(context, "评价成功", Toast.LENGTH_SHORT).show()
            dismiss()
            // The dialog is dismissed before onRefresh runs, so the list reloads with the dialog
            // already gone.
            onRefresh()
        }, Consumer {
            // Turning the button back on lets the member try again after a failed request.
            btnSubmit.isEnabled = true
            Toast.makeText(context, it.message ?: "评价失败", Toast.LENGTH_SHORT).show()
        })
    }
}
