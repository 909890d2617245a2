/*
 * Runs a nine-cell lucky-draw screen whose draws are earned by watching rewarded ads. The
 * presenter delivers the prize list to onListLoaded, which fills the panel and a position-to-pid
 * map. It delivers progress counts to onNineDataUpdated, and these are reloaded on every resume. A
 * click either shows a reward ad or, outside video mode with too few views, opens
 * NineKnowActivity; each reward is reported through the presenter. Showing an ad with the goal met
 * sets adPosition to "3", and the next progress update that still meets the goal resets it and
 * asks the presenter to draw, which spins the panel and opens NinePayActivity.
 */
package com.ralvemex.microtribe.ui.activitys

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import tasks.BackgroundTask
import tasks.TaskExecutor

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.ralvemex.library.base.BaseAppCompatActivity
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.ad.AdCallback
import com.ralvemex.microtribe.ad.AdLoader
import com.ralvemex.microtribe.ad.AdManager
import com.ralvemex.microtribe.mvp.model.NineListBean
import com.ralvemex.microtribe.mvp.model.NineListBean.NineBean
import com.ralvemex.microtribe.mvp.model.NineShowBean
import com.ralvemex.microtribe.ui.activitys.base.BaseActivity
import com.ralvemex.microtribe.ui.widgets.DialogListener
import com.ralvemex.microtribe.ui.widgets.NineContinueDialog
import com.ralvemex.microtribe.ui.widgets.luckymonkeypanel.LuckyMonkeyPanelView2
import com.ralvemex.microtribe.utils.ListUtils
import com.sunfusheng.marqueeview.MarqueeView

import com.ralvemex.microtribe.utils.ClickUtils

import presenters.NinePresenter

import views.NineView

class NineActivity : BaseActivity(), View.OnClickListener, NineView {

    /**
     * Maps each panel position to the pid shown there. storePids fills it and findIndexByPid reads
     * it, and onClick treats an empty map as a list that never loaded.
     */
    private var pidByIndex = mutableMapOf<Int, String>()
    /**
     * Read from the AD_SHOW_KEY extra. When true, every main-button click shows an ad and the
     * completed/needed counter is visible.
     */
    var videoMode: Boolean = false
    /**
     * Holds the latest progress. It stays null until the first onNineDataUpdated, and while it is
     * null a non-video click does nothing.
     */
    private var showBean: NineShowBean? = null
    /**
     * Ad placement passed to both ad loaders. It is "2" by default and becomes "3" when an ad is
     * shown with complete >= need. It goes back to "2" when that starts a draw or when the
     * fallback ad also fails.
     */
    var adPosition: String = "2"
    private val presenter: NinePresenter by lazy { NinePresenter() }
    /**
     * Kept so onDestroy can stop the endlessly repeating pulse.
     */
    private var pulseAnimation: YoYo.YoYoString? = null

    companion object {
        /**
         * Boolean extra read in getBundleExtras; when it is absent, videoMode stays false.
         */
        val AD_SHOW_KEY = "IS_AD_SHOW"
    }

    override fun getLayoutId(): Int = R.layout.activity_nine

    override fun shouldUseImmersive(): Boolean = true

    override fun shouldShowStatusBar(): Boolean = false

    override fun getTransitionMode(): BaseAppCompatActivity.TransitionMode = BaseAppCompatActivity.TransitionMode.SCALE

    override fun getBundleExtras(extras: Bundle?) {
        super.getBundleExtras(extras)
        extras?.let { videoMode = it.getBoolean(AD_SHOW_KEY, false) }
    }

    override fun initView() {
        // attachView comes before loadList, so the view is attached by the time the list is
        // requested.
        presenter.attachView(this)
        presenter.loadList()
        setupMarqueeView()
        setupClickListeners()

        // 启动按钮脉冲动画
        findViewById<RelativeLayout>(R.id.btn_action)?.postDelayed({
            startPulseAnimation()
        }, 200)
    }

    private fun setupMarqueeView() {
        // These fixed messages are converted by ListUtils and handed to the marquee once; nothing
        // here refreshes them.
        val marqueeData = mutableListOf<String>()
        marqueeData.add("恭喜用户183******66抽中 终身会员")
        marqueeData.add("恭喜用户177******34抽中 +1年会员")
        marqueeData.add("恭喜用户134******49抽中 +14天会员")
        marqueeData.add("恭喜用户159******51抽中 +3天会员")
        marqueeData.add("恭喜用户150******87抽中 +7天会员")
        marqueeData.add("恭喜用户134******65抽中 +5天会员")
        marqueeData.add("恭喜用户183******40抽中 +30天会员")
        marqueeData.add("恭喜用户131******08抽中 +7天会员")
        marqueeData.add("恭喜用户177******65抽中 +1年会员")
        marqueeData.add("恭喜用户180******39抽中 +3天会员")
        marqueeData.add("恭喜用户150******43抽中 +14天会员")
        marqueeData.add("恭喜用户152******05抽中 终身会员")
        marqueeData.add("恭喜用户133******87抽中 +7天会员")
        marqueeData.add("恭喜用户151******64抽中 +14天会员")

        findViewById<MarqueeView>(R.id.marqueeView).startWithList(ListUtils.convert(marqueeData))
    }

    private fun setupClickListeners() {
        findViewById<RelativeLayout>(R.id.btn_action).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_lucky).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_nine_back).setOnClickListener(this)
    }

    private fun startPulseAnimation() {
        // repeat(-1) loops a 1000 ms pulse with no end, until stop() in onDestroy.
        pulseAnimation = YoYo.with(Techniques.Pulse)
            .duration(1000)
            .repeat(-1)
            .playOn(findViewById<RelativeLayout>(R.id.btn_action))
    }

    override fun onListLoaded(data: NineListBean) {
        // The panel receives the list in order, so panel position i is list index i, the same
        // index storePids uses as the map key.
        findViewById<LuckyMonkeyPanelView2>(R.id.lucky_panel2).setImgArray(data.list)
        storePids(data.list)

        // A null or empty rule hides the whole rule block instead of showing blank text.
        if (TextUtils.isEmpty(data.rule)) {
            findViewById<LinearLayout>(R.id.ll_nine_rule).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_nine_rule).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_nine_rule).text = data.rule
        }
    }

    private fun storePids(list: List<NineBean>?) {
        if (list == null || list.isEmpty()) return
        // A bean without a pid is keyed by its index as text, e.g. position 4 is stored as "4".
        list.mapIndexed { index, bean ->
            val pid = bean.pid ?: index.toString()
            pidByIndex[index] = pid
        }
    }

    /**
     * Scans in insertion order and returns the first position whose pid matches. An empty map or
     * no match returns 0, so the panel then stops on its first cell.
     */
    private fun findIndexByPid(pid: String): Int {
        if (pidByIndex.isEmpty()) return 0

        for ((index, value) in pidByIndex) {
            if (TextUtils.equals(pid, value)) {
                return index
            }
        }
        return 0
    }

    override fun onNineDataUpdated(data: NineShowBean) {
        this.showBean = data

        // This only runs after an ad was shown with the goal met. If the refreshed counts still
        // meet the goal (e.g. complete 5, need 5), the position is reset to "2" before draw(), so
        // a later update does not draw again.
        if (TextUtils.equals(adPosition, "3")) {
            if (data.complete >= data.need) {
                adPosition = "2"
                presenter.draw()
            }
        }

        // Video mode shows the counter, e.g. "3/5次", with the draw-button art. Otherwise the
        // video-button art is used and the counter is hidden.
        if (videoMode) {
            findViewById<TextView>(R.id.tv_nine_count).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_nine_count).text =
                "${data.complete}/${data.need}次"
            findViewById<RelativeLayout>(R.id.btn_action).setBackgroundResource(R.mipmap.ic_luckly_btn)
        } else {
            findViewById<RelativeLayout>(R.id.btn_action).setBackgroundResource(R.mipmap.ic_lucky_vedio)
            findViewById<TextView>(R.id.tv_nine_count).visibility = View.GONE
        }
    }

    override fun scheduleGamePlay(data: NineBean) {
        // Waits 500 ms on the main looper before spinning.
        Handler(Looper.getMainLooper()).postDelayed({
            playGame(data)
        }, 500)
    }

    fun playGame(data: NineBean) {
        // A prize without a pid can neither be found on the panel nor passed to the pay screen, so
        // only a toast is shown.
        if (data.pid == null) {
            showToast("产品未配置")
            return
        }

        val panel = findViewById<LuckyMonkeyPanelView2>(R.id.lucky_panel2)
        // A call that arrives while the panel is already spinning is ignored.
        if (!panel.isGameRunning()) {
            panel.startGame()

            TaskExecutor.execute(object : BackgroundTask<String>("") {
                override fun doInBackground() {
                    // The sleep sets how long the panel spins before onPostExecute asks it to
                    // stop.
                    Thread.sleep(3000)
                }

                override fun onPostExecute() {
                    // Skipped when the activity is finishing, so neither the stop nor the pay
                    // screen happens after the user leaves.
                    if (!isFinishing) {
                        val selectedIndex = findIndexByPid(data.pid)
                        findViewById<LuckyMonkeyPanelView2>(R.id.lucky_panel2).tryToStop(selectedIndex)

                        // 延迟跳转到支付页面
                        Handler(Looper.getMainLooper()).postDelayed({
                            val bundle = Bundle().apply {
                                putString("PID", data.pid)
                                putString("TITLE", data.title)
                                putString("TYPE", data.type)
                            }
                            openActivity(NinePayActivity::class.java, bundle)
                        }, 1500)
                    }
                }
            })
        }
    }

    override fun onClick(v: View) {
        // Repeated taps on the same view within the ClickUtils window are dropped.
        if (ClickUtils.isFastClick(v.id)) return

        when (v.id) {
            R.id.btn_action, R.id.rl_lucky -> {
                // An empty pid map means the prize list never arrived, so no ad is offered.
                if (pidByIndex.isEmpty()) {
                    showToast("界面初始异常，请重新进入")
                    return
                }

                if (videoMode) {
                    showAd()
                } else {
                    // With the goal met an ad is shown. Below the goal, NineKnowActivity receives
                    // both counts to show how many views remain.
                    showBean?.let { bean ->
                        if (bean.complete >= bean.need) {
                            showAd()
                        } else {
                            // 跳转到说明页面
                            val bundle = Bundle()
                            bundle.putInt("COMPLETE", bean.complete)
                            bundle.putInt("NEED", bean.need)
                            openActivity(NineKnowActivity::class.java, bundle)
                        }
                    }
                }
            }

            R.id.iv_nine_back -> finish()
        }
    }

    private fun showAd() {
        // Marking "3" here is what makes the next onNineDataUpdated that meets the goal start a
        // draw.
        if (showBean != null) {
            if (showBean!!.complete >= showBean!!.need) {
                adPosition = "3"
            }
        }
        AdManager.getInstance().showRewardAd(this, adPosition, object : AdCallback {
            // The flag is held per callback object, so it only covers this one showRewardAd call.
            private var rewarded: Boolean = false

            // The flag is set first, so a failure reported after the reward does not start the
            // fallback ad.
            override fun onAdRewarded(data: java.util.HashMap<String, Any>?) {
                //奖励
                rewarded = true
                data?.let {
                    presenter.reportAd(it)
                }
            }

            override fun onAdFailed() {
                if (rewarded) {
                    return
                }
                // The fallback uses the same placement and reports its reward the same way.
                AdLoader.showRewardAd(this@NineActivity, adPosition, object : AdCallback {
                    override fun onAdRewarded(data: java.util.HashMap<String, Any>?) {
                        data?.let {
                            presenter.reportAd(it)
                        }
                    }

                    // When the fallback fails too, the position is reset to "2" and the busy toast
                    // shows.
                    override fun onAdFailed() {
                        adPosition = "2"
                        showToast("广告太火爆了，请稍候再试")
                    }
                })
            }
        })
    }

    private fun showContinueDialog() {
        showBean?.let {
            // Passes the number of views still needed after the current one, e.g. need 10 and
            // complete 6 give 3. The dialog's button shows the next ad.
            NineContinueDialog(this, it.need - it.complete - 1, object : DialogListener() {
                override fun onClick(dialog: Dialog?, view: View?) {
                    super.onClick(dialog, view)
                    dialog?.dismiss()
                    showAd()
                }
            }).show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Progress is reloaded on every resume, including the return from an ad or from
        // NineKnowActivity.
        presenter.loadShowInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the marquee, detaches the presenter and ends the endless pulse.
        findViewById<MarqueeView>(R.id.marqueeView)?.stopFlipping()
        presenter.detachView()
        pulseAnimation?.stop()
        pulseAnimation = null
    }

    /**
     * Reloads progress, then in video mode uses the stored counts. Need 5 and complete 3 leave 1
     * more, so the continue dialog shows; need 5 and complete 4 leave 0, so it does not.
     */
    override fun onRewardCheck() {
        presenter.loadShowInfo()
        if (videoMode) {
            if (showBean != null) {
                if (showBean!!.need - showBean!!.complete - 1 > 0) showContinueDialog()
            }
        }
    }

    override fun finish() {
        super.finish()
        // Replaces the exit transition with a scale-out.
        overridePendingTransition(0, R.anim.scale_out)
    }
}
