/*
 * The layout is filled in init, so the setters can be called right after construction and before
 * show(). Each setter looks up its TextView again by id and overwrites its text or colour.
 */
package com.ralvemex.microtribe.ui.widgets

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ralvemex.microtribe.R

/**
 * A two-button question (title, text, left and right button): both buttons report to the listener
 * with this dialog; the listener tells them apart by id (dialog_btn_left, dialog_btn_right).
 */
class CustomDialogAgreement(context: Context, listener: DialogListener) : Dialog(context, R.style.ActDialog) {

    init {
        setContentView(R.layout.dialog_custom_agreement)
        findViewById<TextView>(R.id.dialog_btn_left).setOnClickListener { listener.onClick(this, it) }
        findViewById<TextView>(R.id.dialog_btn_right).setOnClickListener { listener.onClick(this, it) }
    }

    /**
     * With a String argument this is chosen over Dialog's own setTitle(CharSequence). It writes
     * the layout's dialog_title, not the window title.
     */
    fun setTitle(title: String) {
        findViewById<TextView>(R.id.dialog_title).text = title
    }

    fun setContent(content: String) {
        findViewById<TextView>(R.id.dialog_content).text = content
    }

    fun setLeft(text: String) {
        findViewById<TextView>(R.id.dialog_btn_left).text = text
    }

    fun setLeftColor(colorRes: Int) {
        // colorRes must be a colour resource id resolved against the dialog's context;
        // ContextCompat.getColor throws for an id it cannot find.
        findViewById<TextView>(R.id.dialog_btn_left).setTextColor(ContextCompat.getColor(context, colorRes))
    }

    fun setRight(text: String) {
        findViewById<TextView>(R.id.dialog_btn_right).text = text
    }

    fun setRightColor(colorRes: Int) {
        findViewById<TextView>(R.id.dialog_btn_right).setTextColor(ContextCompat.getColor(context, colorRes))
    }
}
