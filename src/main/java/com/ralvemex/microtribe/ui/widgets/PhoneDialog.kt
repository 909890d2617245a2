package com.ralvemex.microtribe.ui.widgets

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import com.ralvemex.microtribe.R

/**
 * The contact dialog: the service number and a call button. A tap on either is reported to the
 * listener's onClick(view), which decides what follows (the dialog stays open until it dismisses it).
 */
class PhoneDialog(context: Context, private val listener: DialogListener) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_phone)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        val report = View.OnClickListener { listener.onClick(it) }
        findViewById<View>(R.id.tv_phone_dialog_phone)!!.setOnClickListener(report)
        findViewById<View>(R.id.tv_phone_dialog_phone2)!!.setOnClickListener(report)
    }
}
