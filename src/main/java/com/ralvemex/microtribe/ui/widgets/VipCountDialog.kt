package com.ralvemex.microtribe.ui.widgets

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.mvp.model.VedioBean

/** The series' tips (IndexList.tip, one a line), shown on the first episodes of a drama. */
class VipCountDialog(activity: Activity, vedioBean: VedioBean, tips: ArrayList<String>?) :
    Dialog(activity, R.style.ActDialog) {

    init {
        setContentView(R.layout.dialog_vip_count)
        findViewById<TextView>(R.id.tv_vip_count_title).text =
            activity.getString(R.string.video_vip_count_title_of, vedioBean.title ?: "")
        findViewById<TextView>(R.id.tv_vip_count_tips).text = tips.orEmpty().joinToString("\n")
        findViewById<View>(R.id.tv_vip_count_ok).setOnClickListener { dismiss() }
    }

    /** Runs action when the dialog goes away. */
    fun setOnDialogDismiss(action: () -> Unit): VipCountDialog {
        setOnDismissListener { action() }
        return this
    }
}
