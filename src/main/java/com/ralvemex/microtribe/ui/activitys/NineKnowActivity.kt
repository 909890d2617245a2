/*
 * Tells the user how many more ads must be watched before the draw, using the counts NineActivity
 * passes in. The screen can only be left through its next button.
 */
package com.ralvemex.microtribe.ui.activitys

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.ralvemex.library.base.BaseAppCompatActivity
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.ui.activitys.base.BaseActivity
import com.ralvemex.microtribe.utils.SpanUtils

import com.ralvemex.microtribe.utils.ClickUtils

class NineKnowActivity : BaseActivity(), View.OnClickListener {

    private var completeCount: Int = 0
    private var needCount: Int = 0

    companion object {
    }

    override fun getLayoutId(): Int = R.layout.activity_nine_know

    override fun shouldUseImmersive(): Boolean = true

    override fun shouldShowStatusBar(): Boolean = false

    override fun getTransitionMode(): BaseAppCompatActivity.TransitionMode = BaseAppCompatActivity.TransitionMode.SCALE

    /**
     * Missing extras leave both counts at 0, so the shown number is 0.
     */
    override fun getBundleExtras(extras: Bundle?) {
        super.getBundleExtras(extras)
        extras?.let {
            completeCount = it.getInt("COMPLETE", 0)
            needCount = it.getInt("NEED", 0)
        }
    }

    override fun initView() {
        // 设置提示文本
        val tipsText = SpanUtils()
            .append("再看").append("${needCount - completeCount}").setForegroundColor(resources.getColor(R.color.red))
            .append("次广告后抽").append("手机").setForegroundColor(resources.getColor(R.color.red))
            .create()

        findViewById<TextView>(R.id.tv_nine_know_text).text = tipsText
        setupNextButton()
    }

    private fun setupNextButton() {
        findViewById<TextView>(R.id.tv_nine_know_next).setOnClickListener(this)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.scale_out)
    }

    override fun onClick(v: View) {
        if (ClickUtils.isFastClick(v.id)) return

        when (v.id) {
            R.id.tv_nine_know_next -> {
                finish()
            }
        }
    }

    /**
     * Consuming the back key means the screen closes only through the next button's finish().
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 禁止返回键
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }
}
