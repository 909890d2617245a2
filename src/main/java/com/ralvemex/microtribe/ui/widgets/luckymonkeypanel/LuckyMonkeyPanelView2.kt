package com.ralvemex.microtribe.ui.widgets.luckymonkeypanel

import android.content.Context
import android.util.AttributeSet

/** The lucky-draw page's panel: the same panel as the My tab's. */
class LuckyMonkeyPanelView2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LuckyMonkeyPanelView(context, attrs)
