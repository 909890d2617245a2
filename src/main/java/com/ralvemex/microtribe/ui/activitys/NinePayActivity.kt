/*
 * Pays for a drawn prize in three steps. requestPay asks getVipPayParams for the order's
 * parameters, sending the chosen channel and whether the Alipay app resolves. startPay hands the
 * answer to the WeChat SDK, the Alipay SDK or the browser. queryOrder then asks queryVipOrder
 * whether tid was paid. The SDK paths reach queryOrder through payCallback's success. The browser
 * path stores tid in h5Tid, and onResume queries it when the user comes back. payChannel starts as
 * WEIXIN and changes only through selectChannel.
 */
package com.ralvemex.microtribe.ui.activitys

import alipay.PayConfig
import alipay.PayParams
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import callback.PayCallback
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.mvp.model.WxPayParamBean
import com.ralvemex.microtribe.ui.activitys.base.BaseActivity
import com.ralvemex.microtribe.ui.activitys.base.call
import com.ralvemex.microtribe.utils.ClickUtils
import payment.PaymentStarter
import u4.AppState
import wechat.WxPayApi
import wechat.WxPayRequest

/**
 * Pays for the prize the lucky draw landed on (extras "PID", "TITLE", "TYPE"): the pay parameters
 * of its order (getVipPayParams), then WeChat or Alipay, or Alipay's H5 page in the browser when
 * the Alipay app is missing; the order counts as paid only when the server says so (queryVipOrder).
 */
class NinePayActivity : BaseActivity(), View.OnClickListener {
    private var pid: String? = null
    private var prizeTitle: String? = null
    private var type: String? = null
    // "WEIXIN" or "ALIPAY", as getVipPayParams takes it
    private var payChannel = "WEIXIN"
    // The order paid in the browser; its status is asked when the page shows again.
    private var h5Tid: String? = null

    override fun getLayoutId(): Int = R.layout.activity_nine_pay

    override fun getBundleExtras(extras: Bundle?) {
        super.getBundleExtras(extras)
        pid = extras?.getString("PID")
        prizeTitle = extras?.getString("TITLE")
        type = extras?.getString("TYPE")
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.act_nine_pay_title)
        findViewById<ImageView>(R.id.iv_left_icon).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_nine_pay_prize).text = getString(R.string.act_nine_pay_prize, prizeTitle.orEmpty())
        findViewById<ImageView>(R.id.iv_left_icon).setOnClickListener(this)
        findViewById<View>(R.id.ll_nine_pay_wx).setOnClickListener(this)
        findViewById<View>(R.id.ll_nine_pay_alipay).setOnClickListener(this)
        findViewById<View>(R.id.tv_nine_pay).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (ClickUtils.isFastClick(v?.id)) return
        when (v?.id) {
            R.id.iv_left_icon -> finish()
            R.id.ll_nine_pay_wx -> selectChannel("WEIXIN")
            R.id.ll_nine_pay_alipay -> selectChannel("ALIPAY")
            R.id.tv_nine_pay -> requestPay()
        }
    }

    private fun selectChannel(channel: String) {
        payChannel = channel
        // Any channel other than WEIXIN lights the Alipay tick, so the two icons show opposite
        // states.
        val weixin = channel == "WEIXIN"
        findViewById<ImageView>(R.id.iv_nine_pay_wx).setImageResource(if (weixin) R.mipmap.ic_vip_enable_blue else R.mipmap.ic_vip_none)
        findViewById<ImageView>(R.id.iv_nine_pay_alipay).setImageResource(if (weixin) R.mipmap.ic_vip_none else R.mipmap.ic_vip_enable_blue)
    }

    private fun requestPay() {
        // A missing or empty PID extra stops here, so the pid!! below cannot throw.
        if (TextUtils.isEmpty(pid)) {
            showToast("产品未配置")
            return
        }
        // Checks whether any installed app handles the alipays scheme. The server receives this as
        // alipayInstalled and can answer with an H5 URL (isSign) instead of an SDK order string.
        val alipayInstalled = Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")).resolveActivity(packageManager) != null
        // type is sent as an empty string when the TYPE extra is absent.
        val options = hashMapOf<String, Any>("payChannel" to payChannel, "pid" to pid!!, "type" to type.orEmpty(),
            "alipayInstalled" to alipayInstalled)
        // The channel is copied now, so tapping the other channel while the request runs does not
        // change how its answer is used.
        val channel = payChannel
        call(getApp().getApiService().getVipPayParams(options)) { bean -> bean?.let { startPay(channel, it) } }
    }

    private fun startPay(channel: String, bean: WxPayParamBean) {
        val params = bean.params
        // A null params means the server cannot take payment now, whatever the channel, and
        // nothing is started.
        if (params == null) {
            showToast("支付维护中")
            return
        }
        if (channel == "WEIXIN") {
            val request = WxPayRequest()
            request.timestamp = params.timestamp
            request.sign = params.sign
            request.prepayId = params.prepayid
            request.partnerId = params.partnerid
            request.nonceStr = params.noncestr
            // The keyword-named package property is filled from packageX.
            request.`package` = params.packageX
            PaymentStarter.start(WxPayApi.getInstance(), this, request, payCallback(bean.tid))
        } else if (params.isSign) {
            // Set before leaving the app, so the onResume that follows the return from the browser
            // queries this order.
            h5Tid = bean.tid
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(params.params)))
        } else {
            val payParams = PayParams()
            payParams.setParams(params.params)
            PaymentStarter.start(PayConfig(), this, payParams, payCallback(bean.tid))
        }
    }

    /**
     * Bound to this order's tid. Only success asks the server; cancel and failure show a toast and
     * leave the order unchecked.
     */
    private fun payCallback(tid: String) = object : PayCallback {
        override fun success() {
            queryOrder(tid)
        }

        override fun cancel() {
            showToast("支付已取消")
        }

        override fun onFail(code: Int, message: String?) {
            // Falls back to a generic text when the SDK gives an empty or null message.
            showToast(if (TextUtils.isEmpty(message)) "支付失败" else message!!)
        }
    }

    /** A paid order closes the page; the home page reloads the user's VIP state. */
    private fun queryOrder(tid: String) {
        call(getApp().getApiService().queryVipOrder(hashMapOf<String, Any>("tid" to tid))) {
            showToast("支付成功")
            AppState.needRefresh = true
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Cleared before querying, so each browser payment is checked once rather than on every
        // later resume.
        h5Tid?.let {
            h5Tid = null
            queryOrder(it)
        }
    }
}
