/*
 * Drives the splash screen: onCreate observes the advert LiveData, then asks the view model for
 * the branch id and the launch advert. onAdvertChanged moves on at once on an error or a missing
 * image path. Otherwise it shows the image and schedules goOn after ADVERT_MILLIS. goOn does
 * nothing once the activity is finishing, so it cannot open the home screen twice. onDestroy
 * removes the pending runnable.
 */
package com.solbevex.member.bull.android_bull_member.activity

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.bumptech.glide.Glide
import com.solbevex.member.bull.android_bull_member.MainActivity
import com.solbevex.member.bull.android_bull_member.R
import com.solbevex.member.bull.android_bull_member.client.model.ImgBo
import com.solbevex.member.bull.android_bull_member.common.BaseActivity
import com.solbevex.member.bull.android_bull_member.common.Resource
import com.solbevex.member.bull.android_bull_member.common.Status
import com.solbevex.member.bull.android_bull_member.viewmodel.LaunchViewModel
import kotlinx.android.synthetic.main.activity_launch.*

/**
 * The launcher: saves the branch id, shows the advert cached by the previous launch for about two
 * seconds (none on a cold start), then opens the home screen.
 */
class LaunchActivity : BaseActivity() {

    companion object {
        private const val ADVERT_MILLIS = 2000L
    }

    private lateinit var viewModel: LaunchViewModel
    private val handler = Handler(Looper.getMainLooper())
    // A single shared Runnable instance, so onDestroy can remove exactly the callback that was
    // posted.
    private val goOnRunnable = Runnable { goOn() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch)
        viewModel = initViewModel(LaunchViewModel::class.java)
        viewModel.advert.observe(this, Observer { onAdvertChanged(it) })
        viewModel.loadBranchId()
        viewModel.loadLaunchAdvert()
    }

    private fun onAdvertChanged(resource: Resource<ImgBo>?) {
        if (resource == null) return
        when (resource.status) {
            Status.SUCCESS -> {
                val url = resource.data?.imgPath
                // A null or empty path counts as no advert; for example, a success whose data is
                // null goes straight to the home screen.
                if (url.isNullOrEmpty()) {
                    goOn()
                } else {
                    Glide.with(this).load(url).into(iv_advert)
                    handler.postDelayed(goOnRunnable, ADVERT_MILLIS)
                }
            }
            Status.ERROR -> goOn()
            // Nothing is done while loading; the screen stays as laid out until a result arrives.
            Status.LOADING -> Unit
        }
    }

    private fun goOn() {
        if (isFinishing) return
        MainActivity.launch(this, 0)
        finish()
    }

    override fun onDestroy() {
        handler.removeCallbacks(goOnRunnable)
        super.onDestroy()
    }
}
