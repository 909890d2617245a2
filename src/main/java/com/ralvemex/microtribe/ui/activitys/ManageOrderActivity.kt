/*
 * Shows the user's automatic renewal agreement and lets them cancel it. The agreement arrives in
 * the launch extras, and initView expects getBundleExtras to have stored it before it fills the
 * title bar, account, ID and agreement fields. Tapping tv_cancel opens a CancelOrderDialog, whose
 * callback dismisses it and sends the unsign request. A response with status 200 shows a toast and
 * closes the page.
 */
package com.ralvemex.microtribe.ui.activitys

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ralvemex.microtribe.MintsApplication
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.mvp.model.BaseResponse
import com.ralvemex.microtribe.mvp.model.OrderRecordBean
import com.ralvemex.microtribe.ui.activitys.base.BaseActivity
import com.ralvemex.microtribe.ui.widgets.CancelOrderDialog
import com.ralvemex.microtribe.ui.widgets.DialogListener
import com.ralvemex.microtribe.utils.ToastUtils
import com.google.gson.JsonObject
import o4.ResponseObserver
import com.ralvemex.microtribe.utils.ClickUtils
import v4.NetworkRequestHelper
import v4.UserManager

/**
 * 管理续费单
 */
class ManageOrderActivity : BaseActivity(), View.OnClickListener {
    /**
     * Stays null when there are no extras or no "agreement" entry.
     */
    private var agreement: OrderRecordBean.AgreementDTO?=null

    override fun getBundleExtras(extras: Bundle?) {
        super.getBundleExtras(extras)
        if (extras != null){
            // The nullable cast turns a missing key into null, but a stored value of another type
            // throws ClassCastException.
            agreement = extras.getSerializable("agreement") as OrderRecordBean.AgreementDTO?

        }
    }

    override fun initView() {
        (getCachedView(R.id.tv_title) as TextView).text = "管理自动续费"
        (getCachedView(R.id.iv_left_icon) as ImageView).visibility = View.VISIBLE
        (getCachedView(R.id.iv_left_icon) as ImageView).setImageResource(R.mipmap.ic_arrow_back)
        (getCachedView(R.id.iv_left_icon) as ImageView).setOnClickListener(this)
        (getCachedView(R.id.tv_cancel) as TextView).setOnClickListener(this)
        // TextUtils.isEmpty covers both null and empty, so either one shows the not-authorized
        // label instead of a blank number.
        if (TextUtils.isEmpty(UserManager.getInstance().getMobile())) {
            (getCachedView(R.id.tv_my_account) as TextView).text = "手机号：未授权"
        } else {
            (getCachedView(R.id.tv_my_account) as TextView).text = "手机号：" + UserManager.getInstance().getMobile()
        }

        (getCachedView(R.id.tv_my_hint) as TextView).text = "ID：" + UserManager.getInstance().getUserId()
        // agreement is null unless the extras hold it under "agreement". In that case the
        // date, balance, channel and text views keep their layout contents.
        if (agreement!=null){
            (getCachedView(R.id.tv_date) as TextView).text = agreement!!.nextDay
            (getCachedView(R.id.tv_coin) as TextView).text = agreement!!.balance
            (getCachedView(R.id.tv_channel) as TextView).text = agreement!!.payChannel
            (getCachedView(R.id.tv_1) as TextView).text = agreement!!.topText
        }
    }


    override fun isOptionEnabled(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_manage_order
    }

    override fun onClick(v: View?) {
        // Taps that ClickUtils.isFastClick flags for this view id are dropped before any action
        // runs.
        if (ClickUtils.isFastClick(v?.id)) return

        when (v?.id) {
            R.id.iv_left_icon->finish()
            R.id.tv_cancel -> showCancelDialog()
        }
    }

    private val viewCache: MutableMap<Int, View> = hashMapOf()

    /**
     * The same lookup cache as in MainActivity: found views are kept for the activity's lifetime,
     * and missing ids are retried on each call.
     */
    fun getCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    private fun showCancelDialog() {
        CancelOrderDialog(this, object : DialogListener() {
                override fun onClick(dialog: Dialog?, view: View?) {
                    // The dialog is dismissed before the request starts. The page stays visible
                    // while the call runs and closes only on success.
                    super.onClick(dialog, view)
                    dialog?.dismiss()
                    requestCancelRenewal()
                }
            }
        ).show()
    }

    /**
     * 请求取消自动续费，成功后关闭页面
     */
    private fun requestCancelRenewal() {
        NetworkRequestHelper.from(getApp()).call(getApp().getApiService().unsign(),
            object : ResponseObserver<BaseResponse<JsonObject>>() {
                override fun onNext(t: BaseResponse<JsonObject>) {
                    // Only status 200 closes the page. Any other status, and any failure, leaves
                    // it open with no message.
                    if (t.status == 200) {
                        ToastUtils.show(MintsApplication.getContext(), "成功取消自动续费")
                        finish()
                    }
                }

                override fun onFailure(e: com.ralvemex.library.net.neterror.Throwable) {
                    // 失败时不做处理
                }
            })
    }

    companion object
}
