package com.ralvemex.microtribe.ui.widgets

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.ralvemex.microtribe.R

/**
 * Offered after a cancelled payment: shows the price; the pay button reports to the listener with
 * this dialog, the close icon only closes it.
 */
class VipPayCancelDialog(context: Context, price: Double, listener: DialogListener) :
    Dialog(context, R.style.ActDialog) {

    init {
        setContentView(R.layout.dialog_vip_pay_cancel)
        findViewById<TextView>(R.id.tv_pay_cancel_price).text = context.getString(R.string.act_price_yuan, price)
        findViewById<View>(R.id.iv_pay_cancel_close).setOnClickListener { dismiss() }
        findViewById<View>(R.id.tv_pay_cancel_next).setOnClickListener { listener.onClick(this, it) }
    }
}
