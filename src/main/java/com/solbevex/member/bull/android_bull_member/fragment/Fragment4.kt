/*
 * Shows the user's profile tab: nickname, avatar, balance, points, coupon count and a
 * customer-service phone, plus rows that open the related activities. Fragment4ViewModel supplies
 * user info and about-us data as LiveData; onResume asks it to reload both, and the observers set
 * up in onCreate write the results into the view. A header bar over the scroll view fades from
 * transparent to white as the content scrolls. EventBus messages can reset the user section or
 * toggle the new-message red point. resetStatusBar runs from onResume and when the fragment is
 * shown again, and it changes the status bar only while the fragment is visible.
 */
package com.solbevex.member.bull.android_bull_member.fragment

import android.arch.lifecycle.Observer
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.annotation.MainThread
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.solbevex.member.bull.android_bull_member.R
import com.solbevex.member.bull.android_bull_member.account.LoginActivity
import com.solbevex.member.bull.android_bull_member.activity.AccountSafetyActivity
import com.solbevex.member.bull.android_bull_member.activity.BookRecordActivity
import com.solbevex.member.bull.android_bull_member.activity.CarManagerActivity
import com.solbevex.member.bull.android_bull_member.activity.CouponActivity
import com.solbevex.member.bull.android_bull_member.activity.CreditShopActivity
import com.solbevex.member.bull.android_bull_member.activity.InvoiceListActivity
import com.solbevex.member.bull.android_bull_member.activity.MessageActivity
import com.solbevex.member.bull.android_bull_member.activity.MyWalletActivity
import com.solbevex.member.bull.android_bull_member.activity.ParkRecordListActivity
import com.solbevex.member.bull.android_bull_member.activity.PersonActivity
import com.solbevex.member.bull.android_bull_member.activity.SettingActivity
import com.solbevex.member.bull.android_bull_member.activity.ShareActivity
import com.solbevex.member.bull.android_bull_member.bean.EventMessageBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiAboutUsBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiUserInfoBO
import com.solbevex.member.bull.android_bull_member.common.BaseFragment
import com.solbevex.member.bull.android_bull_member.common.Resource
import com.solbevex.member.bull.android_bull_member.extension.addTo
import com.solbevex.member.bull.android_bull_member.extension.antiQuickClick
import com.solbevex.member.bull.android_bull_member.extension.maskPhone
import com.solbevex.member.bull.android_bull_member.extension.setVisible
import com.solbevex.member.bull.android_bull_member.extension.gone
import com.solbevex.member.bull.android_bull_member.extension.visible
import com.solbevex.member.bull.android_bull_member.extension.lightStatusBar
import com.solbevex.member.bull.android_bull_member.extension.initViewModel
import com.solbevex.member.bull.android_bull_member.utils.LogUtils
import com.solbevex.member.bull.android_bull_member.utils.ProUtils
import com.solbevex.member.bull.android_bull_member.viewmodel.Fragment4ViewModel
import com.solbevex.member.bull.android_bull_member.views.ObservableScrollView
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.Subscribe

/**
 * "我的"fragment
 */
class Fragment4 : BaseFragment(), View.OnClickListener, ObservableScrollView.OnObservableScrollViewListener {

    companion object {
        const val TAG = "Fragment4"
    }

    /**
     * Created in onCreate before initEvent, because the observers registered there read its
     * LiveData.
     */
    private lateinit var viewModel: Fragment4ViewModel

    /**
     * The inflated layout is kept here, so onCreateView hands back the same view on later calls
     * instead of inflating again.
     */
    private var mView: View? = null
    private var mObservableScrollView: ObservableScrollView? = null
    /**
     * Scroll distance over which the header fades. It stays 0 until the head layout is measured,
     * and the scroll listener is only attached after it has been set.
     */
    private var mHeight = 0
    /**
     * False while the fragment is hidden, so resetStatusBar leaves the status bar alone.
     */
    private var visible = true

    /**
     * Holds the last data passed to onUserInfoChanged. This is null after EventBus code 9527 or
     * when a successful response has no data.
     */
    var userInfo: ApiUserInfoBO? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = initViewModel(Fragment4ViewModel::class.java)
        enableEventBus()
        initEvent()
    }

    private fun initEvent() {
        // Observing with the fragment as owner delivers values only while it is at least started,
        // which is after onViewCreated, so the view!! calls in the handlers have a view. Failed or
        // null resources are ignored, and the previous UI stays.
        viewModel.userInfo.observe(this, Observer {
            if (it != null && it.isSuccess) {
                onUserInfoChanged(it.data)
            }
        })
        viewModel.aboutUs.observe(this, Observer {
            onAboutUsChanged(it)
        })
    }

    private fun onAboutUsChanged(it: Resource<ApiAboutUsBO>?) {
        if (it != null && it.isSuccess && it.data != null) {
            // A null phone is stored as "", which the ll_custom click treats the same as no phone.
            val phone = it.data.phone ?: ""
            val tvPhone = view!!.findViewById<TextView>(R.id.tv_contact_phone)
            // The phone is kept as the view's tag, and the ll_custom click reads it back from
            // there. Until about-us loads successfully, the tag is null.
            tvPhone.tag = phone

            SPUtils.getInstance().put("KEY_CUSTOM_CONTACT_PHONE", phone)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_4_layout, container, false)
        }
        return mView
    }

    override fun onStart() {
        super.onStart()
        // The red point is re-read from the stored flag on every start. EventBus codes 1357/1358
        // and the message row change only the view, not the flag.
        view!!.findViewById<View>(R.id.message_red_point).setVisible(SPUtils.getInstance().getBoolean("KEY_HAS_NEW_MESSAGE", false))
    }

    private fun initView() {
        mObservableScrollView = mView!!.findViewById<ObservableScrollView>(R.id.sv_main_content)
        val layHead = view!!.findViewById<RelativeLayout>(R.id.ll_head)
        // Heights are only known after layout, so mHeight is computed in a one-shot global layout
        // listener that removes itself on first call.
        layHead.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view!!.findViewById<RelativeLayout>(R.id.ll_head).viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Example: head 600 px and header bar 200 px give mHeight = 600 - 200 + 150 = 550.
                mHeight = view!!.findViewById<RelativeLayout>(R.id.ll_head).height - view!!.findViewById<LinearLayout>(R.id.ll_header).height + 150
                mObservableScrollView!!.setOnObservableScrollViewListener(this@Fragment4)
            }
        })

        // This row uses the antiQuickClick stream rather than onClick, and its subscription is
        // added to disposables.
        view!!.findViewById<RelativeLayout>(R.id.rl_book_record).antiQuickClick().subscribe(Consumer { BookRecordActivity.launch(activity!!) }).addTo(disposables)
        view!!.findViewById<CircleImageView>(R.id.iv_avatar).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.ll_Login).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.ll_coupon).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.ll_balance).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rl_share).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.txt_set).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rl_parkList).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rl_manage).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rl_acount_safety).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rl_wallet).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.ll_custom).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rl_message).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rl_invoice).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.ll_member_point).setOnClickListener(this)

    }

    override fun onObservableScrollViewListener(l: Int, t: Int, oldl: Int, oldt: Int) {
        LogUtils.e(TAG, "t=$t")
        // Four bands of scroll offset t: at or above the top the header is transparent; up to
        // mHeight - 10 it fades; within the last 10 px nothing changes; past mHeight it is opaque
        // white with the title items shown.
        if (t <= 0) {
            view!!.findViewById<LinearLayout>(R.id.ll_header).setBackgroundColor(Color.argb(0, 255, 255, 255))
        } else if (t > 0 && t < mHeight - 10) {
            // With mHeight 550 and t = 275, alpha is 0.5 and color is 127, so the header is about
            // half-opaque white.
            val alpha = t.toFloat() / mHeight
            val color = (255 * alpha).toInt()
            view!!.findViewById<LinearLayout>(R.id.ll_header).setBackgroundColor(Color.argb(color, 255, 255, 255))
            view!!.findViewById<CircleImageView>(R.id.icon_my)?.setBackgroundColor(Color.argb(color, 255, 255, 255))
            // The icon, title and divider stay hidden while fading and reappear only once t passes
            // mHeight.
            view!!.findViewById<CircleImageView>(R.id.icon_my)?.visibility = View.INVISIBLE
            view!!.findViewById<TextView>(R.id.tv_header_title)?.visibility = View.INVISIBLE
            view!!.findViewById<View>(R.id.line_view)?.visibility = View.INVISIBLE
        } else if (t >= mHeight - 10 && t <= mHeight) {
            // 过渡区间内保持当前的标题栏状态
        } else {
            view!!.findViewById<LinearLayout>(R.id.ll_header).setBackgroundColor(Color.argb(255, 255, 255, 255))
            view!!.findViewById<CircleImageView>(R.id.icon_my)?.visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_header_title)?.visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.line_view)?.visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        resetStatusBar()
        // Both requests are repeated on every resume, so the data shown refreshes each time the
        // tab comes back.
        viewModel.loadUserInfo()
        viewModel.loadAboutUs()
    }

    private fun onUserInfoChanged(data: ApiUserInfoBO?) {
        userInfo = data
        // Which branch runs depends on the stored login state, not on data. When logged in with
        // null data, the nickname ends up null and the counters show "0".
        if (!ProUtils.isLogin()) {
            view!!.findViewById<TextView>(R.id.txt_nickName).setText(R.string.my_login)
            view!!.findViewById<TextView>(R.id.txt_desc).setText(R.string.my_login_desc)
            view!!.findViewById<TextView>(R.id.txt_person_amount).text = "0"
            view!!.findViewById<TextView>(R.id.txt_score)?.setText("0")
            view!!.findViewById<TextView>(R.id.txt_coupon)?.setText("0")
            view!!.findViewById<CircleImageView>(R.id.iv_avatar).setImageResource(R.drawable.portrait)
            view!!.findViewById<CircleImageView>(R.id.icon_my).setImageResource(R.drawable.portrait)

        } else {
            // If there is no nickname, the mobile number is used instead. Any value that passes
            // RegexUtils.isMobileSimple is shown through maskPhone.
            var nickname = userInfo?.nickname
            if (nickname == null)
                nickname = userInfo?.mobile
            if (nickname != null && RegexUtils.isMobileSimple(nickname)) {
                view!!.findViewById<TextView>(R.id.txt_nickName).setText(nickname.maskPhone())
            } else {
                view!!.findViewById<TextView>(R.id.txt_nickName).text = nickname
            }

            view!!.findViewById<TextView>(R.id.txt_desc).text = activity?.getString(R.string.my_login_desc_login)
            // This click listener is only attached in the logged-in branch. Once attached, it
            // stays and opens PersonActivity.
            view!!.findViewById<TextView>(R.id.txt_desc).setOnClickListener(this)

            // Both avatar views load the same path. When the path is null, whatever image was set
            // before is kept.
            if (userInfo?.headImgPath != null) {
                Glide.with(activity!!).load(userInfo?.headImgPath).into(view!!.findViewById<CircleImageView>(R.id.iv_avatar))
                Glide.with(activity!!).load(userInfo?.headImgPath).into(view!!.findViewById<CircleImageView>(R.id.icon_my))
            }

            // Each counter shows "0" when its field is null, otherwise the field's own string
            // form.
            val balance = if (userInfo?.balance != null) "${userInfo?.balance}" else "0"
            val score = "${userInfo?.integral ?: 0}"
            val coupon = if (userInfo?.parkCouponNumber != null) "${userInfo?.parkCouponNumber}" else "0"

            view!!.findViewById<TextView>(R.id.txt_person_amount)?.setText(balance)
            view!!.findViewById<TextView>(R.id.txt_score)?.setText(score)
            view!!.findViewById<TextView>(R.id.txt_coupon)?.setText(coupon)
        }
    }

    /**
     * Dispatches every listener registered in initView, plus txt_desc, by view id. Ids not listed
     * do nothing.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.iv_avatar,
            R.id.txt_desc -> {
                startActivity(PersonActivity::class.java)
            }
            R.id.ll_Login -> {
                // When already logged in, tapping this area does nothing.
                if (!ProUtils.isLogin())
                    startActivity(Intent(activity, LoginActivity::class.java))

            }
            R.id.ll_coupon -> {
                startActivity(CouponActivity::class.java)
            }
            R.id.rl_share -> startActivity(ShareActivity::class.java)
            R.id.txt_set -> startActivity(SettingActivity::class.java)
            R.id.ll_member_point -> startActivity(CreditShopActivity::class.java)
            R.id.rl_parkList -> startActivity(ParkRecordListActivity::class.java)
            R.id.rl_manage -> startActivity(CarManagerActivity::class.java)
            R.id.rl_acount_safety -> startActivity(AccountSafetyActivity::class.java)
            R.id.rl_wallet,
            R.id.ll_balance -> startActivity(MyWalletActivity::class.java)
            R.id.ll_custom-> {
                // The tag may be null or "" here. Only a non-empty phone is dialled; otherwise a
                // toast is shown.
                val phone = view!!.findViewById<TextView>(R.id.tv_contact_phone).tag as String?
                if (phone != null && phone.isNotEmpty()) {
                    PhoneUtils.dial(phone)
                } else {
                    Toast.makeText(requireActivity(), "请先登录", Toast.LENGTH_SHORT).show()
                }
            }
            R.id.rl_message -> {
                startActivity(MessageActivity::class.java)
                // The red point is hidden right after launching the message screen.
                view!!.findViewById<View>(R.id.message_red_point).gone()
            }
            R.id.rl_invoice -> {
                startActivity(InvoiceListActivity::class.java)
            }
        }
    }

    /**
     * Receives EventBus posts, registered through enableEventBus in onCreate. Code 9527 re-renders
     * the user section with null data, and 1357/1358 show or hide the red point. Any other code is
     * ignored.
     */
    @MainThread
    @Subscribe
    fun onEventMainThread(msg: EventMessageBO) {
        when (msg.code) {
            9527 -> onUserInfoChanged(null)
            1357 -> view!!.findViewById<View>(R.id.message_red_point).visible()
            1358 -> view!!.findViewById<View>(R.id.message_red_point).gone()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Visibility is recorded before the status bar is reset, because resetStatusBar checks it.
        visible = !hidden
        if (!hidden) {
            resetStatusBar()
        }
    }

    /**
     * Called from onResume and onHiddenChanged. While the fragment is hidden, onResume leaves the
     * status bar as another screen set it.
     */
    private fun resetStatusBar() {
        if (visible) {
            activity?.lightStatusBar(true)
        }
    }
}
