package com.ralvemex.microtribe.ui.widgets

import android.app.Dialog
import android.content.Context
import android.view.View
import com.ralvemex.microtribe.R

/**
 * Asks before the auto-renewal is cancelled: the confirm button reports to the listener with this
 * dialog, the keep button only closes it.
 */
class CancelOrderDialog(context: Context, listener: DialogListener) : Dialog(context, R.style.ActDialog) {

    init {
        setContentView(R.layout.dialog_cancel_order)
        findViewById<View>(R.id.tv_cancel_order_keep).setOnClickListener { dismiss() }
        findViewById<View>(R.id.tv_cancel_order_ok).setOnClickListener { listener.onClick(this, it) }
    }
}
