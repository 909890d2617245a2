package com.ralvemex.microtribe.ui.widgets

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.ralvemex.microtribe.R

/**
 * The terms of the chosen plan before paying: both buttons report the clicked view to the listener
 * (tv_agreement_next pays).
 */
class RuleAgreementDialog(context: Context, listener: DialogListener) : Dialog(context, R.style.ActDialog) {

    init {
        setContentView(R.layout.dialog_rule_agreement)
        findViewById<View>(R.id.tv_agreement_cancel).setOnClickListener(listener)
        findViewById<View>(R.id.tv_agreement_next).setOnClickListener(listener)
    }

    /** The plan's title, its price with the first-period offer when there is one, and its remarks. */
    fun setText(remarks: String?, trialFirstDay: String?, price: Double, title: String?) {
        if (!TextUtils.isEmpty(title)) findViewById<TextView>(R.id.tv_rule_title).text = title
        val lines = mutableListOf(context.getString(R.string.act_price_yuan, price))
        if (!TextUtils.isEmpty(trialFirstDay)) lines.add(trialFirstDay!!)
        if (!TextUtils.isEmpty(remarks)) lines.add(remarks!!)
        findViewById<TextView>(R.id.tv_rule_content).text = lines.joinToString("\n")
    }
}
