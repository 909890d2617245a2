package com.ralvemex.microtribe.ui.widgets

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.ralvemex.microtribe.R

/**
 * Offers the next ad towards the lucky draw: shows how many are still needed; the continue button
 * reports to the listener with this dialog, the other one only closes it.
 */
class NineContinueDialog(context: Context, remaining: Int, listener: DialogListener) :
    Dialog(context, R.style.ActDialog) {

    init {
        setContentView(R.layout.dialog_nine_continue)
        findViewById<TextView>(R.id.tv_nine_continue_text).text = context.getString(R.string.act_nine_continue_count, remaining)
        findViewById<View>(R.id.tv_nine_continue_close).setOnClickListener { dismiss() }
        findViewById<View>(R.id.tv_nine_continue_next).setOnClickListener { listener.onClick(this, it) }
    }
}
