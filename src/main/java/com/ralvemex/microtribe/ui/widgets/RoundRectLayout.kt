/*
 * init sets an outline provider and turns on clipToOutline, so the view and its children are cut
 * to a rounded rectangle the size of the view.
 */
package com.ralvemex.microtribe.ui.widgets

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout

/** A FrameLayout whose children are clipped to its rounded corners (the express ad slots). */
class RoundRectLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    init {
        // 8 dp converted to pixels; at density 3.0 the corner radius is 24 px.
        val radius = 8 * resources.displayMetrics.density
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        clipToOutline = true
    }
}
