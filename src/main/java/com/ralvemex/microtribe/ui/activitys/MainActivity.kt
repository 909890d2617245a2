/*
 * Hosts the app's four bottom tabs and relays edit-mode calls between the recommend fragment and
 * the bottom bar. Each tab is backed by one lazily created fragment in content_layout. initView
 * must run first: it adds the main fragment and sets currentFragment, which switchFragment later
 * hides when another tab is shown. Each show*Tab method records the tab index (0 to 3) in
 * AppState.currentTab, swaps fragments, then sets icon selection, the middle icon's scale and the
 * bar colors. Views are looked up through a per-activity cache, and key presses handle the
 * double-back exit and music volume.
 */
package com.ralvemex.microtribe.ui.activitys

import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.ralvemex.microtribe.MintsApplication
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.ui.activitys.base.BaseActivity
import com.ralvemex.microtribe.ui.fragment.MainFragment
import com.ralvemex.microtribe.ui.fragment.MyFragment
import com.ralvemex.microtribe.ui.fragment.RecommendFragment
import com.ralvemex.microtribe.ui.fragment.VipEnjoyFragment
import com.ralvemex.microtribe.ui.widgets.DialogListener
import com.ralvemex.microtribe.ui.widgets.PhoneDialog
import com.ralvemex.microtribe.video.csj.AdSdkInitializer
import u4.AppState

/**
 * app 主活动类
 */
class MainActivity : BaseActivity(), View.OnClickListener {
    private var audioManager: AudioManager? = null
    private var loanTabIcon: TextView? = null
    private var recommendTabIcon: TextView? = null
    private var enjoyTabIcon: ImageView? = null
    private var myTabIcon: TextView? = null
    /**
     * Last value passed to setEditMode. showRecommendTab reapplies it to the bar, while the other
     * tabs force the light bar without changing it.
     */
    private var editMode = false

    private var mainFragment: Fragment? = null
    private var recommendFragment: Fragment? = null
    private var myFragment: Fragment? = null
    private var vipEnjoyFragment: Fragment? = null
    private var currentFragment: Fragment? = null
    private var phoneDialog: PhoneDialog? = null
    /**
     * Time in ms of the back press that last showed the exit toast. It starts at 0, so the first
     * press never exits.
     */
    private var lastBackPressTime: Long = 0

    override fun onSaveInstanceState(outState: Bundle) {
        // 不调用父类实现，不保存任何状态
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun isOptionEnabled(): Boolean {
        return false
    }

    override fun initView() {
        // Runs before any view lookup, and is given the application context rather than this
        // activity.
        AdSdkInitializer.init(MintsApplication.getContext())

        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager

        loanTabIcon = findViewById(R.id.tab_iv_loan)
        recommendTabIcon = findViewById(R.id.tab_iv_recommend)
        enjoyTabIcon = findViewById(R.id.tab_iv_enjoy)
        myTabIcon = findViewById(R.id.tab_iv_my)

        findViewById<View>(R.id.tab_rl_loan).setOnClickListener(this)
        findViewById<View>(R.id.tab_rl_recommend).setOnClickListener(this)
        findViewById<View>(R.id.tab_rl_enjoy).setOnClickListener(this)
        findViewById<View>(R.id.tab_rl_my).setOnClickListener(this)
        // When AppState.enjoyVisible is false the VIP tab's click area is GONE, so showVipEnjoyTab
        // can then only be reached by calling it directly.
        if (AppState.enjoyVisible) {
            (getCachedView(R.id.tab_rl_enjoy) as LinearLayout).visibility = View.VISIBLE
        } else {
            (getCachedView(R.id.tab_rl_enjoy) as LinearLayout).visibility = View.GONE
        }

        AppState.currentTab = 0
        if (mainFragment == null) {
            mainFragment = MainFragment()
        }
        // The isAdded check keeps the same instance from being added twice. currentFragment is set
        // only when the add happens here.
        if (!mainFragment!!.isAdded) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.content_layout, mainFragment!!)
                .commitAllowingStateLoss()
            currentFragment = mainFragment
        }

        // Only the main icon is marked selected; the other icons keep their layout state.
        loanTabIcon?.isSelected = true
        // The edit bar buttons forward to recommendFragment. Until the recommend tab is first
        // shown that field is null, so the clicks do nothing.
        setupRecommendButtons()
    }

    /**
     * 设置底部tab的推荐文字颜色和背景
     * @param isSelected true 时为黑色背景，false 时为白色背景
     */
    private fun setBottomTabSelected(isSelected: Boolean) {
        // Gets editMode from showRecommendTab and setEditMode, and false from every other tab. The
        // dark bar therefore appears only after setEditMode(true) or when the recommend tab is
        // shown in edit mode.
        if (isSelected) {
            recommendTabIcon?.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.item_text_sel2))
            (getCachedView(R.id.ll_bottom_tab) as LinearLayout).background =
                ContextCompat.getDrawable(getContext(), R.color.black)
        } else {
            recommendTabIcon?.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.item_text_sel))
            (getCachedView(R.id.ll_bottom_tab) as LinearLayout).background =
                ContextCompat.getDrawable(getContext(), R.color.white)
        }
    }

    /**
     * 设置推荐列表相关按钮的点击事件
     */
    private fun setupRecommendButtons() {
        (getCachedView(R.id.tv_full) as TextView).setOnClickListener {
            (recommendFragment as RecommendFragment?)?.run { selectAllFollowed() }
        }
        (getCachedView(R.id.tv_delete) as TextView).setOnClickListener {
            (recommendFragment as RecommendFragment?)?.run { delete() }
        }
    }

    /**
     * 切换Fragment
     * @param fragmentTransaction Fragment事务
     * @param targetFragment 目标Fragment
     */
    private fun switchFragment(fragmentTransaction: FragmentTransaction, targetFragment: Fragment) {
        // Reselecting the current tab commits nothing, and the caller's transaction is left
        // unused.
        if (currentFragment === targetFragment) return

        // A tab's fragment is added to content_layout only on its first visit; after that it is
        // hidden and shown, so each tab keeps one instance and its view state across switches.
        // currentFragment must be non-null here, which holds once initView has added
        // mainFragment.
        if (!targetFragment.isAdded) {
            fragmentTransaction
                .hide(currentFragment!!)
                .add(R.id.content_layout, targetFragment)
                .commitAllowingStateLoss()
        } else {
            fragmentTransaction
                .hide(currentFragment!!)
                .show(targetFragment)
                .commitAllowingStateLoss()
        }
        currentFragment = targetFragment
    }

    /**
     * 选择推荐列表中的指定Tab
     * @param position 要选中的Tab位置
     */
    fun selectRecommendTab(position: Int) {
        (recommendFragment as RecommendFragment?)?.selectTab(position)
    }

    /**
     * 显示主Tab页面
     */
    fun showMainTab() {
        // mainFragment normally already exists from initView, so this usually only hides the
        // current tab and shows the main one again.
        AppState.currentTab = 0

        if (mainFragment == null) {
            mainFragment = MainFragment()
        }
        switchFragment(supportFragmentManager.beginTransaction(), mainFragment!!)

        // These !! calls assume initView has already bound the icons.
        loanTabIcon!!.isSelected = true
        recommendTabIcon!!.isSelected = false
        myTabIcon!!.isSelected = false

        // 重置中间tab图标缩放
        enjoyTabIcon!!.scaleX = 0.9f
        enjoyTabIcon!!.scaleY = 0.9f
        setBottomTabSelected(false)
    }

    /**
     * 显示推荐Tab页面
     */
    fun showRecommendTab() {
        AppState.currentTab = 1

        if (recommendFragment == null) {
            recommendFragment = RecommendFragment()
        }
        switchFragment(supportFragmentManager.beginTransaction(), recommendFragment!!)

        loanTabIcon!!.isSelected = false
        recommendTabIcon!!.isSelected = true
        myTabIcon!!.isSelected = false

        // 重置中间tab图标缩放
        enjoyTabIcon!!.scaleX = 0.9f
        enjoyTabIcon!!.scaleY = 0.9f
        // Restores the dark bar if the recommend list was left in edit mode.
        setBottomTabSelected(editMode)
    }

    /**
     * 显示VIP尊享Tab页面
     */
    fun showVipEnjoyTab() {
        AppState.currentTab = 2

        if (vipEnjoyFragment == null) {
            // Created through newInstance rather than a constructor, unlike the other three tabs.
            vipEnjoyFragment = VipEnjoyFragment.newInstance()
        }
        switchFragment(supportFragmentManager.beginTransaction(), vipEnjoyFragment!!)

        loanTabIcon!!.isSelected = false
        recommendTabIcon!!.isSelected = false
        myTabIcon!!.isSelected = false

        // 中间tab图标恢复原始大小
        enjoyTabIcon!!.scaleX = 1.0f
        // The middle icon is not given isSelected like the others. Full scale marks it as
        // selected, and every other tab shrinks it to 0.9.
        enjoyTabIcon!!.scaleY = 1.0f
        setBottomTabSelected(false)
    }

    /**
     * 显示我的Tab页面
     */
    fun showMyTab() {
        AppState.currentTab = 3

        if (myFragment == null) {
            myFragment = MyFragment()
        }
        switchFragment(supportFragmentManager.beginTransaction(), myFragment!!)

        loanTabIcon!!.isSelected = false
        recommendTabIcon!!.isSelected = false
        myTabIcon!!.isSelected = true

        // 重置中间tab图标缩放
        enjoyTabIcon!!.scaleX = 0.9f
        enjoyTabIcon!!.scaleY = 0.9f
        setBottomTabSelected(false)
    }

    /**
     * 更新推荐Fragment的编辑图标可见性
     * @param hidden 是否隐藏
     */
    fun updateRecommendState(hidden: Boolean) {
        (recommendFragment as RecommendFragment?)?.setEditIconHidden(hidden)
    }

    /**
     * 设置编辑模式状态
     * @param mode true 进入编辑模式，false 退出编辑模式
     */
    fun setEditMode(mode: Boolean) {
        // Applied to the bar at once, whichever tab is showing.
        editMode = mode
        setBottomTabSelected(editMode)
    }

    /**
     * Sets the enabled state of the four bottom tabs' icons. Their click areas stay live: the
     * recommend tab turns this off whenever its video page is shown, and the user must still be
     * able to leave that tab.
     */
    fun setTabsEnabled(enabled: Boolean) {
        loanTabIcon?.isEnabled = enabled
        recommendTabIcon?.isEnabled = enabled
        enjoyTabIcon?.isEnabled = enabled
        myTabIcon?.isEnabled = enabled
    }

    /**
     * 显示/隐藏编辑布局
     * @param show true 显示，false 隐藏
     */
    fun showEditLayout(show: Boolean) {
        if (show) {
            (getCachedView(R.id.ll_edit) as LinearLayout).visibility = View.VISIBLE
        } else {
            (getCachedView(R.id.ll_edit) as LinearLayout).visibility = View.GONE
        }
    }

    /**
     * 设置推荐Fragment的编辑状态
     * @param done true 退出编辑状态，false 进入编辑状态
     */
    fun setRecommendEditDone(done: Boolean) {
        (recommendFragment as RecommendFragment?)?.setEditDone(done)
    }

    /**
     * 底部导航栏点击事件处理
     * @param view 被点击的视图
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tab_rl_loan -> {//主页Tab
                showMainTab()
            }

            R.id.tab_rl_recommend -> {//推荐Tab
                showRecommendTab()
            }

            R.id.tab_rl_enjoy -> {//VIP尊享Tab
                showVipEnjoyTab()
            }

            R.id.tab_rl_my -> {//我的Tab
                showMyTab()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        currentFragment = null
        audioManager = null
    }

    private val viewCache: MutableMap<Int, View> = hashMapOf()

    /**
     * Caches only views that were found, so a missing id is looked up again on every call. Entries
     * are never removed and live as long as the activity.
     */
    fun getCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Every key code, listed or not, is reported as handled, so none reaches BaseActivity's
        // onKeyDown.
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                val now = System.currentTimeMillis()
                // The window is measured from the toast press, not the latest press. Example: a
                // toast press at 10000 ms followed by one at 11500 ms (1500 < 2000) exits. A press
                // at 12500 ms instead shows the toast again and restarts the window.
                if (now - lastBackPressTime < 2000) {
                    getApp().exitApp()
                } else {
                    showToast("再次点击退出${getString(R.string.app_name)}")
                    lastBackPressTime = now
                }
            }

            KeyEvent.KEYCODE_VOLUME_UP -> {
                // Adjusts the music stream by one step and shows the system volume UI.
                audioManager?.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI)
            }

            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                audioManager?.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI)
            }

            else -> return true
        }
        return true
    }

    fun showPhoneDialog() {
        val clickListener = object : DialogListener() {
            override fun onClick(v: View) {
                // Any click inside the dialog first dismisses it, unless the activity is finishing
                // or the dialog is already closed.
                if (!isFinishing && phoneDialog != null && phoneDialog!!.isShowing) {
                    phoneDialog!!.dismiss()
                }
                when (v.id) {
                    R.id.tv_phone_dialog_phone, R.id.tv_phone_dialog_phone2 -> {
                        // ACTION_DIAL only opens the dialer with the number filled in; it does not
                        // place the call.
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.data = Uri.parse("tel:4000000000")
                        context.startActivity(intent)
                    }

                    else -> {}
                }
            }
        }

        // Each call builds a new dialog and replaces the field, which the listener reads when a
        // click arrives.
        phoneDialog = PhoneDialog(context, clickListener)
        phoneDialog!!.show()
    }
}
