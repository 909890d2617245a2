/*
 * Runs a three-page onboarding pager with a matching page indicator. currentPage follows the
 * pager's selected page and the index reported by a page's own next button. The start button
 * advances one page, and once the counter passes the last page it opens MainActivity when there is
 * no user token, or VipActivity otherwise, finishing with a fade. The back key is swallowed so the
 * guide cannot be left that way.
 */
package com.ralvemex.microtribe.ui.activitys

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.ui.activitys.base.BaseActivity
import com.ralvemex.microtribe.ui.adapter.NoScrollViewPager
import com.ralvemex.microtribe.ui.adapter.VPAdapter
import com.rd.PageIndicatorView
import v4.UserManager

/**
 * 引导页
 */
class GuideActivity : BaseActivity(), VPAdapter.OnGuideNextListener {

    // 当前页面
    private var currentPage = 0
    // 引导页
    private var pageLayouts = intArrayOf(
            R.layout.item_guide1, R.layout.item_guide2,
            R.layout.item_guide3)

    override fun getLayoutId(): Int {
        return R.layout.activity_guide
    }

    override fun initView() {
        initViewPager()
    }

    private fun initViewPager() {
        // The indicator count comes from pageLayouts, so adding a layout keeps the dots in step.
        findViewById<PageIndicatorView>(R.id.pageIndicatorView).setCount(pageLayouts.size)

        // The activity is passed as the OnGuideNextListener, so buttons inside the pages reach
        // onGuideNext.
        VPAdapter(this, pageLayouts, this).let {
            findViewById<NoScrollViewPager>(R.id.vp_guide_viewpager).adapter = it
            findViewById<NoScrollViewPager>(R.id.vp_guide_viewpager).setOnPageChangeListener(pageChangeListener)
        }
        findViewById<TextView>(R.id.btn_guide_start).setOnClickListener { onStartClick(it) }
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageScrollStateChanged(state: Int) {}

        // Keeps the indicator and currentPage in line with the page the user is on.
        override fun onPageSelected(position: Int) {
            findViewById<PageIndicatorView>(R.id.pageIndicatorView).setSelection(position)
            setCurrentPage(position)
        }
    }

    /**
     * The counter is pre-incremented. With three pages indexed 0 to 2, a press on page 2 makes
     * currentPage 3, equal to the size, and triggers the exit below. A null token counts as empty
     * here too.
     */
    private fun onStartClick(view: View) {
        findViewById<NoScrollViewPager>(R.id.vp_guide_viewpager).currentItem = ++currentPage
        if (currentPage == pageLayouts.size) {
            if (TextUtils.isEmpty(UserManager.getInstance().token)) {
                openPageAndFinish(MainActivity::class.java)
            } else {
                openPageAndFinish(VipActivity::class.java, Bundle())
            }
            // Runs after the new screen has started, so the fade replaces the default transition.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    override fun isTitleBarHidden(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the page listener after super.onDestroy.
        findViewById<NoScrollViewPager>(R.id.vp_guide_viewpager).setOnPageChangeListener(null)
    }

    /**
     * Back is consumed on every guide page, while other keys keep their default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    // A page's own next button advances like btn_guide_start.
    override fun onGuideNext(currentIndex: Int) {
        // The counter is first set to the page's own index, so the shared advance logic increments
        // from the right place.
        setCurrentPage(currentIndex)
        onStartClick(findViewById(R.id.btn_guide_start))
    }

    /**
     * This setter is public; it is called both by the pager listener and by onGuideNext.
     */
    fun setCurrentPage(page: Int) {
        currentPage = page
    }
}
