package com.ralvemex.microtribe.ui.widgets

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.mvp.model.VipBean

/**
 * Asked when the VIP page is left: shows the plan; the quit icon and the pay button both report
 * the clicked view to the listener.
 */
class PayYesDialog(context: Context, bean: VipBean.ListBean, listener: DialogListener) :
    Dialog(context, R.style.ActDialog) {

    init {
        setContentView(R.layout.dialog_pay_yes)
        findViewById<TextView>(R.id.tv_dialog_vip_title).text = bean.title
        findViewById<TextView>(R.id.tv_dialog_vip_price).text = context.getString(R.string.act_price_yuan, bean.price)
        findViewById<View>(R.id.iv_dialog_vip_quit).setOnClickListener(listener)
        findViewById<View>(R.id.tv_dialog_vip_next).setOnClickListener(listener)
    }
}
