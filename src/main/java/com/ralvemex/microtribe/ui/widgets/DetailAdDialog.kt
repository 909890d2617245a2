package com.ralvemex.microtribe.ui.widgets

import android.app.Dialog
import android.content.Context
import android.view.View
import com.ralvemex.microtribe.R

/**
 * Offers a reward ad to unlock the next episodes (shown on a player page after the VIP page was
 * left unpaid); the watch button reports to the listener.
 */
class DetailAdDialog(context: Context, listener: DialogListener) : Dialog(context, R.style.ActDialog) {

    init {
        setContentView(R.layout.dialog_detail_ad)
        findViewById<View>(R.id.iv_detail_ad_next).setOnClickListener(listener)
    }
}
