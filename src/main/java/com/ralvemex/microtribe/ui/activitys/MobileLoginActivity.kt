/*
 * Runs a two-step mobile login. The send button posts the trimmed number to sendMobileCode, and on
 * success it disables itself for a 60-second countdown. The login button posts the number and code
 * to mobileLogin. A non-null user is handed to UserManager.login, and the page then leaves
 * according to source: "vip" opens MainActivity and finishes, while any other value, including a
 * missing extra, just finishes. The state kept between calls is source and codeTimer, which
 * onDestroy stops.
 */
package com.ralvemex.microtribe.ui.activitys

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.mvp.model.UserBean
import com.ralvemex.microtribe.ui.activitys.base.BaseActivity
import com.ralvemex.microtribe.ui.activitys.base.call
import com.ralvemex.microtribe.ui.widgets.countdowntimer.CountDownTimerSupport
import com.ralvemex.microtribe.ui.widgets.countdowntimer.OnCountDownTimerListener
import com.ralvemex.microtribe.utils.ClickUtils
import v4.UserManager

/**
 * Signs in with a mobile number and the code texted to it (sendMobileCode, mobileLogin); the user
 * and token are kept in UserManager. Opened from the VIP page after paying (extra sourceKey() =
 * "vip") it goes on to the main page, otherwise it returns where it came from.
 */
class MobileLoginActivity : BaseActivity(), View.OnClickListener {
    /**
     * Null when the extra is absent. TextUtils.equals then returns false, so the page simply
     * finishes after login.
     */
    private var source: String? = null
    /**
     * Holds the running countdown so onDestroy can stop it. It stays null until a code has been
     * sent.
     */
    private var codeTimer: CountDownTimerSupport? = null

    companion object {
        @JvmStatic
        fun sourceKey(): String = "SOURCE"
    }

    override fun getLayoutId(): Int = R.layout.activity_mobile_login

    override fun getBundleExtras(extras: Bundle?) {
        super.getBundleExtras(extras)
        source = extras?.getString(sourceKey())
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.act_login_title)
        findViewById<ImageView>(R.id.iv_left_icon).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_left_icon).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_login_send).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_login).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A tap that ClickUtils.isFastClick reports for this view id is ignored before any work is
        // done.
        if (ClickUtils.isFastClick(v?.id)) return
        // The number is read and trimmed on every click, including the back arrow. Spaces typed
        // around it are never sent.
        val mobile = findViewById<EditText>(R.id.et_login_mobile).text.toString().trim()
        when (v?.id) {
            R.id.iv_left_icon -> finish()
            R.id.tv_login_send -> {
                if (TextUtils.isEmpty(mobile)) {
                    showToast("请输入手机号")
                    return
                }
                // The countdown starts only in the success block, so a failed send leaves the
                // button enabled for another try.
                call(getApp().getApiService().sendMobileCode(hashMapOf<String, Any>("mobile" to mobile))) {
                    showToast("验证码已发送")
                    startCodeTimer()
                }
            }
            R.id.btn_login -> {
                val code = findViewById<EditText>(R.id.et_login_code).text.toString().trim()
                if (TextUtils.isEmpty(mobile)) {
                    showToast("请输入手机号")
                } else if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码")
                } else {
                    // The callback gets a nullable user. A null user does nothing, and the page
                    // stays open with no message.
                    call(getApp().getApiService().mobileLogin(hashMapOf<String, Any>("mobile" to mobile, "code" to code))) { user ->
                        user?.let { onLoggedIn(it) }
                    }
                }
            }
        }
    }

    private fun onLoggedIn(user: UserBean) {
        // The login is handed to UserManager before navigating, so MainActivity or the previous
        // page opens after the user is recorded.
        UserManager.getInstance().login(user)
        showToast("登录成功")
        if (TextUtils.equals(source, "vip")) {
            openPageAndFinish(MainActivity::class.java)
        } else {
            finish()
        }
    }

    /** The send button waits 60 s before it can ask again. */
    private fun startCodeTimer() {
        val send = findViewById<TextView>(R.id.tv_login_send)
        send.isEnabled = false
        // Runs 60000 ms in 1000 ms ticks. With 59400 ms left, 59400 / 1000 = 59 is shown, because
        // integer division rounds down.
        codeTimer = CountDownTimerSupport(60000, 1000).apply {
            setOnCountDownTimerListener(object : OnCountDownTimerListener {
                override fun onTick(millisLeft: Long) {
                    send.text = getString(R.string.act_login_resend, (millisLeft / 1000).toInt())
                }

                override fun onFinish() {
                    // Re-enables the button and restores the send label once the 60 s are over.
                    send.isEnabled = true
                    send.text = getString(R.string.act_login_send)
                }
            })
            start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping the timer keeps its tick and finish callbacks from touching the views of a
        // destroyed page.
        codeTimer?.stop()
    }
}
