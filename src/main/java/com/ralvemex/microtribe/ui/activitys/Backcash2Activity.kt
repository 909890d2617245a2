/*
 * Shows a refund request form and sends it through BackCashPresenter, which reports back through
 * showRefundSuccess or showMessage. initView attaches this activity to the presenter, labels the
 * four questions, and routes the four reason buttons and the submit button to onClick. Tapping a
 * reason stores that button's label in reason, and selectReasonOption then checks only that
 * button. Submit requires a contact number and a reason, then passes mobile, reason, suggestion
 * and nickname to the presenter. On success a toast is shown and the screen closes 400 ms later.
 */
package com.ralvemex.microtribe.ui.activitys

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ralvemex.microtribe.MintsApplication
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.ui.activitys.base.BaseActivity
import com.ralvemex.microtribe.utils.SpanUtils
import com.ralvemex.microtribe.utils.ToastUtils
import presenter.BackCashPresenter
import views.BackCashView

class Backcash2Activity : BaseActivity(), BackCashView, View.OnClickListener {

    /**
     * Lazy, so the presenter is first built when initView calls attachView.
     */
    private val backCashPresenter: BackCashPresenter by lazy { BackCashPresenter() }

    /**
     * Holds the label text of the tapped reason button, not its index. It stays empty until a
     * reason is tapped, and submit refuses an empty value.
     */
    private var reason = ""

    /**
     * Handles the back arrow by closing the screen.
     */
    private fun onBackClick(view: View) {
        finish()
    }

    override fun initView() {
        backCashPresenter.attachView(this)
        findViewById<TextView>(R.id.tv_title).text = "申请退款"
        findViewById<ImageView>(R.id.iv_left_icon).visibility = android.view.View.VISIBLE
        findViewById<ImageView>(R.id.iv_left_icon).setImageResource(R.mipmap.ic_arrow_back)
        findViewById<ImageView>(R.id.iv_left_icon).setOnClickListener { view -> onBackClick(view) }
        findViewById<TextView>(R.id.tv_order_nickname).text = SpanUtils().append("1.您的称呼").setForegroundColor(ContextCompat.getColor(this, R.color.black)).create()
        // Items 2 and 3 get a leading "* " in red. These match the contact and reason fields that
        // submit checks as required, while items 1 and 4 stay plain.
        findViewById<TextView>(R.id.tv_order_mobile).text = SpanUtils().append("* ").setForegroundColor(ContextCompat.getColor(this, R.color.red)).append("2.您的联系方式").setForegroundColor(ContextCompat.getColor(this, R.color.black)).create()
        findViewById<TextView>(R.id.tv_order_cause).text = SpanUtils().append("* ").setForegroundColor(ContextCompat.getColor(this, R.color.red)).append("3.退款原因").setForegroundColor(ContextCompat.getColor(this, R.color.black)).create()
        findViewById<TextView>(R.id.tv_order_suggest).text = SpanUtils().append("4.建议").setForegroundColor(ContextCompat.getColor(this, R.color.black)).create()
        findViewById<RadioButton>(R.id.rb_1).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_2).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_3).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_4).setOnClickListener(this)
        findViewById<Button>(R.id.btn_submit).setOnClickListener(this)
    }

    /**
     * The guard skips the toast once the screen is closing. The toast uses the application context
     * so it can still show after the activity ends.
     */
    override fun showRefundSuccess() {
        if (isFinishing) return
        ToastUtils.show(MintsApplication.getContext(), "退款发起成功!")
        // The 400 ms delay on the main looper leaves the toast visible before the screen closes.
        // finishIfNotFinishing checks again, because the user may already have left during the
        // delay.
        Handler(Looper.getMainLooper()).postDelayed({ finishIfNotFinishing() }, 400)
    }

    /**
     * Each reason branch first copies its button's label into reason, then forces the four buttons
     * into a one-checked state.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rb_1 -> {
                reason = findViewById<RadioButton>(R.id.rb_1).text.toString()
                selectReasonOption(1)
            }
            R.id.rb_2 -> {
                reason = findViewById<RadioButton>(R.id.rb_2).text.toString()
                selectReasonOption(2)
            }
            R.id.rb_3 -> {
                reason = findViewById<RadioButton>(R.id.rb_3).text.toString()
                selectReasonOption(3)
            }
            R.id.rb_4 -> {
                reason = findViewById<RadioButton>(R.id.rb_4).text.toString()
                selectReasonOption(4)
            }
            R.id.btn_submit -> {
                // Only emptiness is tested, so a value made of spaces passes this check.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_order_mobile).text)) {
                    showToast("联系方式不能为空")
                    return
                }
                if (TextUtils.isEmpty(reason)) {
                    showToast("退款原因不能为空")
                    return
                }
                // The argument order is contact, reason, suggestion, nickname. Suggestion and
                // nickname may be empty strings.
                backCashPresenter.submitRefund(
                    findViewById<EditText>(R.id.et_order_mobile).text.toString(),
                    reason,
                    findViewById<EditText>(R.id.et_order_suggest).text.toString(),
                    findViewById<EditText>(R.id.et_order_nickname).text.toString()
                )
            }

        }
    }

    /**
     * Options 1 to 4 map to rb_1 to rb_4. The chosen button is checked and the other three are
     * cleared explicitly; any other number changes nothing.
     */
    private fun selectReasonOption(option: Int) {
        when (option) {
            1 -> {
                findViewById<RadioButton>(R.id.rb_1).isChecked = true
                findViewById<RadioButton>(R.id.rb_2).isChecked = false
                findViewById<RadioButton>(R.id.rb_3).isChecked = false
                findViewById<RadioButton>(R.id.rb_4).isChecked = false
            }
            2 -> {
                findViewById<RadioButton>(R.id.rb_1).isChecked = false
                findViewById<RadioButton>(R.id.rb_2).isChecked = true
                findViewById<RadioButton>(R.id.rb_3).isChecked = false
                findViewById<RadioButton>(R.id.rb_4).isChecked = false
            }
            3 -> {
                findViewById<RadioButton>(R.id.rb_1).isChecked = false
                findViewById<RadioButton>(R.id.rb_2).isChecked = false
                findViewById<RadioButton>(R.id.rb_3).isChecked = true
                findViewById<RadioButton>(R.id.rb_4).isChecked = false
            }
            4 -> {
                findViewById<RadioButton>(R.id.rb_1).isChecked = false
                findViewById<RadioButton>(R.id.rb_2).isChecked = false
                findViewById<RadioButton>(R.id.rb_3).isChecked = false
                findViewById<RadioButton>(R.id.rb_4).isChecked = true
            }
        }
    }

    /**
     * Messages from the presenter are dropped while the screen is finishing.
     */
    override fun showMessage(msg: String) {
        if (isFinishing) return
        ToastUtils.show(MintsApplication.getContext(), msg)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_backcash2
    }

    override fun isTitleBarHidden(): Boolean {
        return false
    }

    /**
     * Shared by the delayed close so that finish runs at most once from this path.
     */
    private fun finishIfNotFinishing() {
        if (isFinishing) return
        finish()
    }
}
