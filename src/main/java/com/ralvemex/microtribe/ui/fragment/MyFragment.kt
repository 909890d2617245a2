/*
 * Drives the account tab: it shows user and VIP state, sends taps on its rows to other activities,
 * and runs a lucky-draw panel that is unlocked through reward ads. The fragment is the LuckyView
 * of a LuckyPresenter, which is attached in initView and detached in onDestroy. The presenter's
 * callbacks fill nineShow, pidByIndex and the views. A tap on the draw goes through
 * handleLuckyTap, which may first open an intro screen and then calls showRewardAd, whose reward
 * data is reported back to the presenter. Views are found through viewCache, which onDestroyView
 * empties so that a recreated view hierarchy is searched afresh.
 */
package com.ralvemex.microtribe.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.ad.AdCallback
import com.ralvemex.microtribe.ad.AdLoader
import com.ralvemex.microtribe.ad.AdManager
import com.ralvemex.microtribe.ad.express.ExpressAdListener
import com.ralvemex.microtribe.ad.express.MyExpressManager
import com.ralvemex.microtribe.mvp.model.NineListBean
import com.ralvemex.microtribe.mvp.model.NineShowBean
import com.ralvemex.microtribe.mvp.model.UserBean
import com.ralvemex.microtribe.ui.activitys.FeedbackActivity
import com.ralvemex.microtribe.ui.activitys.MainActivity
import com.ralvemex.microtribe.ui.activitys.MobileLoginActivity
import com.ralvemex.microtribe.ui.activitys.NineKnowActivity
import com.ralvemex.microtribe.ui.activitys.NinePayActivity
import com.ralvemex.microtribe.ui.activitys.OrderRecordActivity
import com.ralvemex.microtribe.ui.activitys.SettingsActivity
import com.ralvemex.microtribe.ui.activitys.VipActivity
import com.ralvemex.microtribe.ui.activitys.WatchRecordActivity
import com.ralvemex.microtribe.ui.fragment.base.LazyLoadBaseFragment
import com.ralvemex.microtribe.ui.widgets.DialogListener
import com.ralvemex.microtribe.ui.widgets.NineContinueDialog
import com.ralvemex.microtribe.ui.widgets.RoundRectLayout
import com.ralvemex.microtribe.ui.widgets.luckymonkeypanel.LuckyMonkeyPanelView
import com.ralvemex.microtribe.utils.ClickUtils
import com.ralvemex.microtribe.utils.DateUtils
import com.ralvemex.microtribe.utils.PreferenceUtils
import com.ralvemex.microtribe.utils.SpanUtils
import com.ralvemex.microtribe.utils.ViewUtils
import tasks.BackgroundTask
import tasks.TaskExecutor
import u4.AppState
import v4.UserManager
import w4.LuckyPresenter
import x4.LuckyView

/**
 * Registers itself as the click listener of every tappable row, so onClick dispatches on the view
 * id.
 */
class MyFragment : LazyLoadBaseFragment(), LuckyView, View.OnClickListener {

    /**
     * Maps layout ids to views of the current hierarchy; it is cleared in onDestroyView so that no
     * view from a destroyed hierarchy is handed out.
     */
    private val viewCache = LinkedHashMap<Int, View>()
    private val myPresenter: LuckyPresenter by lazy { LuckyPresenter() }
    /**
     * Holds the latest draw progress from the presenter and stays null until onNineShowLoaded
     * runs; while it is null, showContinueDialog and onLuckyNeedContinue do nothing and
     * showRewardAd keeps adType as it is.
     */
    private var nineShow: NineShowBean? = null
    private var pulseAnimation: YoYo.YoYoString? = null
    /**
     * Makes onNineShowLoaded call startCount and schedule the pulse only once per view;
     * onDestroyView resets it.
     */
    private var animationStarted = false
    /**
     * Set when handleLuckyTap opens the intro screen, so that the next onLazyResume on this tab
     * repeats the tap.
     */
    private var firstLuckyShown = false
    /**
     * Maps a panel slot index to a product pid; cachePids fills it and findPidIndex searches it to
     * choose the slot where the spin stops.
     */
    private val pidByIndex = HashMap<Int, String>()
    private val userManager: UserManager by lazy { UserManager.getInstance() }
    /**
     * Type string passed to both ad providers. showRewardAd sets it to "3" once complete reaches
     * need. It returns to "2" when the fallback ad fails, or when onNineShowLoaded sees "3" with
     * the goal reached.
     */
    var adType:String="2"

    /**
     * Looks up a view of the fragment's layout and caches it until the view is destroyed.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T {
        var view = viewCache[id]
        // Only views that are found go into the cache, so a lookup that misses is tried again on
        // the next call.
        if (view == null) {
            view = getView()?.findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }

    private fun bindClickListeners() {
        findCachedView<LinearLayout>(R.id.ll_my_login).setOnClickListener(this)
        findCachedView<Button>(R.id.tv_my_btn).setOnClickListener(this)
        findCachedView<TextView>(R.id.tv_my_account).setOnClickListener(this)
        findCachedView<LinearLayout>(R.id.ll_my_record).setOnClickListener(this)
        findCachedView<LinearLayout>(R.id.ll_my_feed).setOnClickListener(this)
        findCachedView<LinearLayout>(R.id.ll_my_payrecord).setOnClickListener(this)
        findCachedView<LinearLayout>(R.id.ll_my_setting).setOnClickListener(this)
        findCachedView<LinearLayout>(R.id.ll_contactus).setOnClickListener(this)
        findCachedView<RelativeLayout>(R.id.btn_action).setOnClickListener(this)
        findCachedView<RelativeLayout>(R.id.rl_lucky).setOnClickListener(this)
    }

    /**
     * Loops the pulse on the action button with no end (repeat -1); the handle is kept so that
     * onDestroyView and onDestroy can stop it.
     */
    private fun startPulseAnimation() {
        pulseAnimation = YoYo.with(Techniques.Pulse)
            .duration(1000)
            .repeat(-1)
            .playOn(findCachedView<RelativeLayout>(R.id.btn_action))
    }

    private fun cachePids(list: List<NineListBean.NineBean>?) {
        // A null or empty list leaves the earlier entries in place, and keys are overwritten
        // rather than cleared. A missing pid falls back to the index as a string; for example,
        // slot 4 with no pid maps to "4".
        if (list != null && !list.isEmpty()) {
            for (i in list.indices) {
                pidByIndex[i] = list[i].pid ?: i.toString()
            }
        }
    }

    private fun renderUser(data: UserBean) {
        // An activiteFlag of 1 shows the VIP, payment-record and contact rows with their two
        // dividers; any other value hides all five.
        if (data.activiteFlag == 1) {
            findCachedView<LinearLayout>(R.id.ll_my_vip).setVisibility(View.VISIBLE)
            findCachedView<LinearLayout>(R.id.ll_my_payrecord).setVisibility(View.VISIBLE)
            findCachedView<LinearLayout>(R.id.ll_contactus).setVisibility(View.VISIBLE)
            findCachedView<View>(R.id.line_my_payrecord).setVisibility(View.VISIBLE)
            findCachedView<View>(R.id.line_my_contactus).setVisibility(View.VISIBLE)
        } else {
            findCachedView<LinearLayout>(R.id.ll_my_vip).setVisibility(View.GONE)
            findCachedView<LinearLayout>(R.id.ll_my_payrecord).setVisibility(View.GONE)
            findCachedView<LinearLayout>(R.id.ll_contactus).setVisibility(View.GONE)
            findCachedView<View>(R.id.line_my_payrecord).setVisibility(View.GONE)
            findCachedView<View>(R.id.line_my_contactus).setVisibility(View.GONE)
        }
        // The branch is chosen by the mobile stored in userManager, while the text masks
        // data.mobile: its first three and last four characters stay, with four asterisks between
        // them. An 11-character value shows 3 characters, ****, then 4 characters.
        if (!TextUtils.isEmpty(userManager.getMobile())) {
            findCachedView<TextView>(R.id.tv_my_account).text = "手机号:" + data.mobile.substring(0, 3) + "****" + data.mobile.substring(data.mobile.length - 4)
            findCachedView<ImageView>(R.id.iv_my_bind).setVisibility(View.GONE)
        } else {
            findCachedView<TextView>(R.id.tv_my_account).text = "绑定手机号"
            findCachedView<ImageView>(R.id.iv_my_bind).setVisibility(View.VISIBLE)
        }

        findCachedView<TextView>(R.id.tv_my_id).text = "用户ID:" + data.idcode
        // Any positive expireTime counts as VIP and hides the open button; isForever then picks
        // the permanent label over a formatted expiry date.
        if (data.expireTime > 0) {
            findCachedView<TextView>(R.id.tv_my_vip).text = "VIP会员"
            findCachedView<Button>(R.id.tv_my_btn).setVisibility(View.GONE)
            if (data.isForever()) {
                findCachedView<TextView>(R.id.tv_my_status).text = "有效期: 永久有效"
            } else {
                findCachedView<TextView>(R.id.tv_my_status).text = "到期时间 " + DateUtils.formatDate(data.expireTime, DateUtils.getPattern())
            }
        } else {
            findCachedView<TextView>(R.id.tv_my_vip).text = "开通VIP会员"
            findCachedView<TextView>(R.id.tv_my_status).text = "解锁全部短剧"
            findCachedView<Button>(R.id.tv_my_btn).setVisibility(View.VISIBLE)
            findCachedView<Button>(R.id.tv_my_btn).text = "立即开通"
        }
    }

    /**
     * Shows a reward ad from AdManager and falls back to AdLoader only if the first ad fails
     * before it has been shown.
     */
    private fun showRewardAd() {
        nineShow?.run {
            // Once complete reaches need, for example complete 5 and need 5, the ad is requested
            // with type "3".
            if(complete>=need){
                adType="3"
            }
        }
        AdManager.getInstance().showRewardAd(requireActivity(),adType,object :AdCallback{
            // Records that the primary ad reached the screen, so that a later failure does not
            // start the fallback ad.
            var adShown:Boolean=false
            override fun onAdShow() {
               adShown=true
            }

            override fun onAdRewarded(rewardInfo: HashMap<String, Any>?) {
                // Non-null reward data goes to the presenter; a null payload reports nothing.
                rewardInfo?.run {
                    myPresenter.reportAdReward(this)
                }

            }

            override fun onAdFailed() {
                if(adShown){
                    return
                }
                AdLoader.showRewardAd(requireActivity(),adType,object :AdCallback{
                    override fun onAdShow() {

                    }

                    override fun onAdRewarded(rewardInfo: HashMap<String, Any>?) {
                        rewardInfo?.run {
                            myPresenter.reportAdReward(this)
                        }
                    }

                    override fun onAdFailed() {
                        // Both providers have failed, so the type returns to "2" before the toast
                        // is shown.
                        adType="2"
                        showToast("广告太火爆了，请稍候再试")
                    }
                })
            }
        })
    }

    /**
     * Installs a listener on the shared MyExpressManager; any ad view it delivers is moved into
     * fl_ad.
     */
    private fun loadExpressAd() {
        MyExpressManager.getInstance().setAdListener(object : ExpressAdListener {
            override fun loadSuccess(adView: FrameLayout?) {
                if (adView != null) {
                    // The view may still be attached elsewhere, so it is detached first, and the
                    // container is emptied so that it holds a single ad.
                    ViewUtils.removeFromParent(adView)
                    findCachedView<RoundRectLayout>(R.id.fl_ad).removeAllViews()
                    findCachedView<RoundRectLayout>(R.id.fl_ad).addView(adView)
                }
                // The manager is reset after every load callback, whether or not it delivered a
                // view.
                MyExpressManager.getInstance().reset()
            }

            override fun renderSuccess(adView: FrameLayout?): Boolean {
                if (adView != null) {
                    ViewUtils.removeFromParent(adView)
                    findCachedView<RoundRectLayout>(R.id.fl_ad).removeAllViews()
                    findCachedView<RoundRectLayout>(R.id.fl_ad).addView(adView)
                }
                MyExpressManager.getInstance().reset()
                return false
            }

            override fun loadFail() {
            }

        })
    }


    private fun showContinueDialog() {
        nineShow?.let {
            // The dialog receives need - complete - 1; for example, need 10 and complete 6 give 3.
            // Its button dismisses the dialog and runs handleLuckyTap again.
            NineContinueDialog(requireActivity(), it.need - it.complete - 1, object : DialogListener() {
                override fun onClick(dialog: Dialog?, view: View?) {
                    super.onClick(dialog, view)
                    dialog?.dismiss()
                    handleLuckyTap()
                }
            }).show()
        }
    }

    /**
     * 延迟执行抽奖动画
     */
    private fun startLuckyDraw(prize: NineListBean.NineBean) {
        // A prize with no pid ends here with a toast, and no spin starts.
        if (prize.pid == null) {
            showToast("抽奖产品未配置")
            return
        }
        val luckyPanelView = findCachedView<LuckyMonkeyPanelView>(R.id.lucky_panel)
        // If a spin is already running the method returns at once, so a second result starts no
        // second stop or payment.
        if (!luckyPanelView.isGameRunning()) {
            luckyPanelView.startGame()
        } else {
            return
        }
        // The background step only waits three seconds while the panel spins; onPostExecute then
        // stops the panel.
        TaskExecutor.execute(object : BackgroundTask<String>("") {
            override fun doInBackground() {
                Thread.sleep(3000)

            }

            override fun onPostExecute() {
                // The view may be gone after the spin; then the panel is not stopped and no
                // payment opens.
                if (view == null) return
                // Gets the slot of the prize pid; an unknown pid stops on slot 1, as findPidIndex
                // returns.
                val index = findPidIndex(prize.pid)
                findCachedView<LuckyMonkeyPanelView>(R.id.lucky_panel).tryToStop(index)

                // Payment opens 1.5 s after the stop call, and only if the view still exists then.
                Handler(android.os.Looper.getMainLooper()).postDelayed({
                    if (view != null) openPayment(prize)
                }, 1500)
            }

            private fun openPayment(bean: NineListBean.NineBean) {
                val bundle = Bundle()
                // NinePayActivity receives the pid, title and type under the keys PID, TITLE and
                // TYPE.
                bundle.putString("PID", bean.pid)
                bundle.putString("TITLE", bean.title)
                bundle.putString("TYPE", bean.type)
                openActivity(NinePayActivity::class.java, bundle)
            }
        })
    }

    private fun handleLuckyTap() {
        // With no cached panel items there is no slot a prize can map to, so the tap is refused.
        if (pidByIndex.isEmpty()) {
            showToast("界面初始异常，请重新进入")
            return
        }
        val showData = nineShow
        // The intro screen opens only once, as tracked by the LUCKY_MY_FIRST preference, and only
        // while complete differs from need. In every other case the tap goes straight to the
        // reward ad.
        if (showData != null && showData.complete != showData.need) {
            val flag = PreferenceUtils.get().getBoolean("LUCKY_MY_FIRST", false)
            if (!flag) {
                firstLuckyShown = true
                PreferenceUtils.get().putBoolean("LUCKY_MY_FIRST", true)
                val bundle = Bundle()
                bundle.putInt("COMPLETE", showData.complete)
                bundle.putInt("NEED", showData.need)
                openActivity(NineKnowActivity::class.java, bundle)
                return
            }
        }
        showRewardAd()
    }

    override fun initView() {
        myPresenter.attachView(this)
        // Builds the contact hint from plain text with two spans colored main_mints.
        findCachedView<TextView>(R.id.tv_contact).text = SpanUtils().append("如有问题，请直接联系").append("在线客服\n").setForegroundColor(resources.getColor(R.color.main_mints)).append("处理速度更快，").append("无需联系支付宝").setForegroundColor(resources.getColor(R.color.main_mints)).create()
        bindClickListeners()
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // Repeated fast taps on the same id are dropped before dispatch.
        if (ClickUtils.isFastClick(v?.id)) return
        if (id == R.id.rl_lucky || id == R.id.btn_action) {
            handleLuckyTap()
        } else if (id == R.id.ll_my_login || id == R.id.tv_my_account) {
            // The login and VIP screens open only for users who lack login or VIP; the remaining
            // rows open their screen on every tap.
            if (!userManager.isLoggedIn()) {
                openActivity(MobileLoginActivity::class.java)
            }
        } else if (id == R.id.tv_my_btn) {
            if (!userManager.isVip()) {
                openActivity(VipActivity::class.java)
            }
        } else if (id == R.id.ll_my_record) {
            openActivity(WatchRecordActivity::class.java)
        } else if (id == R.id.ll_my_payrecord) {
            openActivity(OrderRecordActivity::class.java)
        } else if (id == R.id.ll_my_setting) {
            openActivity(SettingsActivity::class.java)
        } else if (id == R.id.ll_my_feed) {
            openActivity(FeedbackActivity::class.java)
        } else if (id == R.id.ll_contactus) {
            (requireActivity() as MainActivity).showPhoneDialog()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main_my
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
        // A new view loads the panel and pulses again.
        pulseAnimation?.stop()
        animationStarted = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter stays attached until the fragment itself is destroyed.
        pulseAnimation?.stop()
        pulseAnimation = null
        myPresenter.detachView()
    }


    /**
     * Scans pidByIndex in its iteration order and returns the first slot whose pid equals the
     * given one. With no match, or an empty map, it returns 1.
     */
    private fun findPidIndex(pid: String): Int {
        if (pidByIndex.size > 0) {
            for ((k, v) in pidByIndex.entries) {
                if (TextUtils.equals(pid, v)) {
                    return k
                }
            }

        }
        return 1
    }

    /**
     * Pauses the counter, then offers the continue dialog only while need - complete - 1 is
     * positive. For example, need 10 and complete 8 give 1, so the dialog shows; complete 9 gives
     * 0, so it does not.
     */
    override fun onLuckyNeedContinue() {
        myPresenter.pauseCount()
        nineShow?.let {
            if (it.need - it.complete - 1 > 0) {
                showContinueDialog()
            }
        }
    }

    override fun onNineShowLoaded(data: NineShowBean) {
        // The show flag is stored under LUCKY_FLAG before any other work.
        PreferenceUtils.get().putBoolean("LUCKY_FLAG", data.isShow)
        nineShow = data
        if (data.isShow) {
            // The counter and the pulse start at most once per view, even though this callback
            // runs on every load.
            if (!animationStarted) {
                myPresenter.startCount()
                // The pulse starts 200 ms after the counter.
                findCachedView<RelativeLayout>(R.id.btn_action)?.postDelayed({ startPulseAnimation() }, 200)
                animationStarted = true
            }
            findCachedView<RelativeLayout>(R.id.rl_lucky).setVisibility(View.VISIBLE)
            // A type of "3" with the goal reached marks a finished round: the type returns to "2"
            // and the presenter resets the count.
            if(TextUtils.equals(adType,"3")&&data.complete>=data.need){
                adType="2"
                myPresenter.resetCount()
            }
            // Shows progress as complete/need; for example, 3 of 10 gives "3/10" followed by the
            // suffix.
            findCachedView<TextView>(R.id.tv_nine_count).text = data.complete.toString() + "/" + data.need + "次"
        } else {
            findCachedView<RelativeLayout>(R.id.rl_lucky).setVisibility(View.GONE)
        }
    }

    override fun onUserLoaded(data: UserBean) {
        renderUser(data)
    }

    override fun onLuckyPrizeLoaded(data: NineListBean.NineBean) {
        // Waits 500 ms, then starts the draw only if the view still exists.
        Handler(Looper.getMainLooper()).postDelayed({ if (view != null) startLuckyDraw(data) }, 500)
    }

    override fun onNineListLoaded(data: NineListBean) {
        // The panel images and the pid map come from the same list, so their slot indices match.
        findCachedView<LuckyMonkeyPanelView>(R.id.lucky_panel).setImgArray(data.list)
        cachePids(data.list)
    }


    override fun onLazyResume() {
        super.onLazyResume()
        // All refresh work is skipped unless the My tab (AppState.currentTab 3) is current.
        if (AppState.currentTab == 3) {
            // The refresh is debounced through ClickUtils with the record row's id as the key; a
            // fast repeat skips all the steps below.
            if (ClickUtils.isFastClick(findCachedView<LinearLayout>(R.id.ll_my_record)?.id)) {
                return
            }
            // VIP users get a freshly loaded express ad on every resume.
            if (userManager.isVip()) {
                MyExpressManager.getInstance().reset()
                loadExpressAd()
            }
            // After a return from the intro screen, the tap that opened it is run again.
            if (firstLuckyShown) {
                firstLuckyShown = false
                handleLuckyTap()
            }
            // With a stored mobile the counter is paused and then resumed; without one, the show
            // data is reloaded instead.
            if (!TextUtils.isEmpty(userManager.getMobile())) {
                myPresenter.pauseCount()
                myPresenter.resumeCount()

            } else {
                myPresenter.loadNineShow()
            }
        }
    }

    override fun onLazyPause() {
        super.onLazyPause()
    }


}
