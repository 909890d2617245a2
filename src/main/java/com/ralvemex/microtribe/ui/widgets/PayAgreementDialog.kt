package com.ralvemex.microtribe.ui.widgets

import android.app.Dialog
import android.content.Context
import android.view.View
import com.ralvemex.microtribe.R

/**
 * The auto-renewal notice before paying: both buttons report the clicked view to the listener
 * (tv_agreement_next goes on).
 */
class PayAgreementDialog(context: Context, listener: DialogListener) : Dialog(context, R.style.ActDialog) {

    init {
        setContentView(R.layout.dialog_pay_agreement)
        findViewById<View>(R.id.tv_agreement_cancel).setOnClickListener(listener)
        findViewById<View>(R.id.tv_agreement_next).setOnClickListener(listener)
    }
}
