package com.ralvemex.microtribe.ui.widgets

import android.app.Dialog
import android.view.View

/**
 * Click callback of the app's dialogs. A dialog reports through the form its callers override:
 * onClick(v) for the clicked view, or onClick(dialog, view) when it hands itself over too.
 */
abstract class DialogListener : View.OnClickListener {
    override fun onClick(v: View) {
    }

    open fun onClick(dialog: Dialog?, view: View?) {
    }
}
