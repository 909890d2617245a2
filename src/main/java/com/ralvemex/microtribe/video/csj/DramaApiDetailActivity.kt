/*
 * Runs a short-drama detail page: it reads a JSON video record from the launch bundle, embeds the
 * DPSdk drama-detail widget, and gates episodes behind rewarded ads or a VIP subscription.
 * getBundleExtras parses the record. initView then seeds the unlock state from it and from the
 * static pendingDrama, and builds the widget once the SDK has started. The widget asks
 * dramaListener.isNeedBlock about each episode and calls showAdIfNeeded when one is blocked.
 * Reward handlers advance the per-drama maps and the unlockIndex field, persist the record through
 * VideoPlayHelper.save and release the SDK through its callback. VideoPresenter supplies the
 * remaining data through the view callbacks, and setPendingDrama must run before initView.
 */
package com.ralvemex.microtribe.video.csj

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPDramaDetailConfig
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams
import com.bytedance.sdk.dp.IDPAdListener
import com.bytedance.sdk.dp.IDPDramaListener
import com.bytedance.sdk.dp.IDPWidget
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.ad.AdLoader
import com.ralvemex.microtribe.ad.AdManager
import com.ralvemex.microtribe.ad.express.ExpressAdListener
import com.ralvemex.microtribe.ad.express.ExpressManager
import com.ralvemex.microtribe.mvp.model.IndexList
import com.ralvemex.microtribe.mvp.model.NineShowBean
import com.ralvemex.microtribe.mvp.model.VedioBean
import com.ralvemex.microtribe.mvp.model.VipBean
import com.ralvemex.microtribe.ui.activitys.NineActivity
import com.ralvemex.microtribe.ui.activitys.VipActivity
import com.ralvemex.microtribe.ui.activitys.base.BaseActivity
import com.ralvemex.microtribe.ui.adapter.VideoEpisodeAdapter
import com.ralvemex.microtribe.ui.widgets.DetailAdDialog
import com.ralvemex.microtribe.ui.widgets.DialogListener
import com.ralvemex.microtribe.ui.widgets.RoundRectLayout
import com.ralvemex.microtribe.ui.widgets.VideoEpisodeDialog
import com.ralvemex.microtribe.ui.widgets.VipCountDialog
import com.ralvemex.microtribe.utils.ClickUtils
import com.ralvemex.microtribe.utils.PreferenceUtils
import com.ralvemex.microtribe.utils.ViewUtils
import com.google.gson.Gson

import java.util.ArrayList
import java.util.HashMap

import imageloader.ImageLoader

import u4.AppState

import v4.UserManager
import v4.VideoPlayHelper

import w4.VideoPresenter

import x4.DramaDetailView

/**
 * Serves as the presenter's DramaDetailView, the episode dialog's click listener and the click
 * listener for the collect and lucky rows.
 */
class DramaApiDetailActivity : BaseActivity(), VideoEpisodeAdapter.OnEpisodeClickListener, DramaDetailView, View.OnClickListener {
        /**
         * Parsed from the "VEDIO_BEAN" extra; most of the class dereferences it with !!, so it
         * must be non-null once getBundleExtras has run.
         */
        private var vedioBean: VedioBean? = null // 短视频数据 bean
    private var episodeDialog: VideoEpisodeDialog? = null // 剧集选择弹框对象
    /**
     * Created by showDetailAd and dismissed as soon as its button has requested a rewarded ad.
     */
    private var adDialog: DetailAdDialog? = null

    /**
     * Copied from the companion's pendingDrama in initView; while it is null no widget is built.
     */
    private var drama : DPDrama?= null // 短剧对象

    /**
     * Built by initDetailWidget; its fragment fills fl_container, and it is destroyed in
     * onDestroy.
     */
    private var dramaWidget: IDPWidget? = null
    /**
     * Set by initWidget on its first call, even when no widget was built, so the fragment
     * transaction runs at most once.
     */
    private var initialized = false
    /**
     * Snapshot of the widget's current episode taken in showAdIfNeeded; onAdRewardedInternal
     * unlocks the episodes after it.
     */
    private var widgetIndex = 0 // 组件当前的剧集下标

    /**
     * Stored by showAdIfNeeded; calling onDramaRewardArrived on it lets the SDK continue past the
     * blocked episode.
     */
    private var rewardCallback: IDPDramaListener.Callback? = null // 解锁奖励回调
    private var blockView: View? = null // 解锁视图
    /**
     * Overwritten from the bean's unlockIndex in getBundleExtras.
     */
    private  var initialUnlockIndex = 5 // 初始解锁的剧集数量
    /**
     * Taken from the bean in getBundleExtras, where a 0 becomes 1, so each reward moves the unlock
     * boundary by at least one.
     */
    private var adGiveNum = 2 // 广告解锁的剧集数量
    private var seeIndex = 0 // 当前观看的剧集序号
    /**
     * 1-based number of the last episode that plays freely; isNeedBlock uses it only when
     * unlockIndexMap has no entry for the drama.
     */
    private var unlockIndex = 0 // 已解锁的剧集数量
    /**
     * Captured when the activity is constructed; onResume compares it with the current status to
     * detect a VIP purchase made while the page was hidden.
     */
    private var wasVip = UserManager.getInstance().isVip() // 创建时是否为VIP用户
    private var orderTags: ArrayList<String>? = null // 订单标签

    /**
     * Per drama id, extra episode numbers that play even though they lie above the unlock
     * boundary.
     */
    private var unlockedEpisodes: MutableMap<Long, MutableList<Int>> = java.util.LinkedHashMap()
    /**
     * Per drama id unlock boundary; isNeedBlock prefers it over the unlockIndex field, and the
     * reward handlers require an entry here.
     */
    private var unlockIndexMap: MutableMap<Long, Int> = java.util.LinkedHashMap()
    /**
     * Filled by onTipsLoaded and handed to VipCountDialog; it stays null until then.
     */
    private var tipList: ArrayList<String>? = null

    /**
     * Created on first use in initView, where attachView connects it to this activity before any
     * request is made.
     */
    private val videoPresenter by lazy {
        VideoPresenter()
    }
    private var hideLeftTopTips = false// 是否隐藏左上角提示
    private var infiniteScroll = true
    private var hideMore: Boolean = true

    /**
     * This value and the flags below are fixed in getBundleExtras and passed into
     * DPDramaDetailConfig by initDetailWidget.
     */
    private var detailType: String = "specific"
    private var isThird = false
    private var isNext = false
    private var customReport: Boolean = false // 是否自定义上报
    /**
     * Updated from the "index" entry of onDPVideoPlay, but only when that entry is an Int.
     */
    private var playingIndex: Int = 1 // 正在播放的剧集序号
    private var unlockButton: Button? = null
    private var vipButton: Button? = null
    private var leaveView: ImageView? = null
    /**
     * Last isShow value from the presenter; updateLuckyVisibility also accepts the persisted
     * LUCKY_FLAG, so the row can appear before this callback arrives.
     */
    private var luckyEnabled = false

    override fun getLayoutId() = R.layout.drama_activity_api_detail

    override fun isTitleBarHidden(): Boolean = false

    override fun getBundleExtras(argument: Bundle?) {
        // Gson returns null for a null JSON string, so a missing extra leaves vedioBean null and
        // the !! below throws.
        val beanJson = argument?.getString("VEDIO_BEAN")

        // Comparing with true turns a null bundle into false instead of null.
        isThird = argument?.getBoolean("VEDIO_THIRD", false) == true
        isNext = argument?.getBoolean("VEDIO_NEXT", false) == true
        vedioBean = Gson().fromJson(beanJson, VedioBean::class.java)
        orderTags = vedioBean?.orderTags
        initialUnlockIndex = vedioBean!!.unlockIndex
        // For example, adGiveVedioNum 0 gives 1 and adGiveVedioNum 3 gives 3.
        adGiveNum =
            (if (vedioBean!!.adGiveVedioNum == 0) 1 else vedioBean!!.adGiveVedioNum)
        hideLeftTopTips = true
        detailType = "specific"
        infiniteScroll = false
        customReport = false
        // The fields are set before the base class handles the bundle.
        super.getBundleExtras(argument)
    }

    override fun onNineDataUpdated(data: NineShowBean) {
        // Persisting the flag lets updateLuckyVisibility read it later, including on a later visit
        // before this callback fires.
        PreferenceUtils.get().putBoolean("LUCKY_FLAG", data.isShow)
        luckyEnabled = data.isShow

        if (luckyEnabled) {
            val complete = data.getComplete()
            val need = data.getNeed()
            // Once complete reaches need the claimable text is shown; otherwise progress is shown
            // as complete/need with the count in red, for example 3/9.
            if (complete >= need) {
                findViewById<TextView>(R.id.tv_lucky_status).text =
                    com.ralvemex.microtribe.utils.SpanUtils()
                        .append("可领取")
                        .setForegroundColor(getResources().getColor(R.color.apk_uninstalled))
                        .create()
            } else {
                findViewById<TextView>(R.id.tv_lucky_status).text =
                    com.ralvemex.microtribe.utils.SpanUtils()
                        .append(complete.toString())
                        .setForegroundColor(getResources().getColor(R.color.red))
                        .append("/")
                        .append(need.toString())
                        .create()
            }
        }

        // seeIndex is 1-based, while updateLuckyVisibility takes a 0-based position.
        updateLuckyVisibility(seeIndex - 1)
    }

    override fun initView() {
        videoPresenter.attachView(this)

        if (vedioBean != null) {
            // Requests the record's info by its thirdId as soon as the view is attached.
            videoPresenter.fetchInfo(vedioBean!!.thirdId, true)
        }
        videoPresenter.load() // 剧集
        if (!UserManager.getInstance().isVip()) {
            ExpressManager.getInstance().preload() // 剧集详情广告
        }
        findViewById<FrameLayout>(R.id.fm_bottom).setOnClickListener { view ->
            if (ClickUtils.isFastClick(view.id)) return@setOnClickListener
            showEpisodeDialog()

        }
        blockView = findViewById(R.id.block_view)
        // A clickable overlay consumes the touches itself, so they do not reach the player beneath
        // it while an episode is locked.
        blockView?.setClickable(true)
        unlockButton = findViewById<Button>(R.id.unlock)
        leaveView = findViewById<ImageView>(R.id.leave)
        vipButton = findViewById<Button>(R.id.vip)
        // Subscribed users get the VIP button here, while the rewarded-ad unlock button below is
        // shown only to users who are not subscribed.
        if (UserManager.getInstance().isSubscribed()) {
            vipButton!!.visibility = View.VISIBLE
        } else {
            vipButton!!.visibility = View.GONE
        }

        blockView?.visibility = View.GONE

        // pendingDrama is static and is not cleared here; if it is null, the whole block is
        // skipped and initDetailWidget builds nothing.
        drama = pendingDrama
        drama?.let { d->
            if (isNext) {
                vedioBean!!.seeIndex
            }
            // The saved progress becomes the starting episode that initDetailWidget passes to the
            // widget.
            d.index = vedioBean!!.seeIndex
            seeIndex = vedioBean!!.seeIndex
            unlockIndex = vedioBean!!.unlockIndex
            // Both maps are seeded so that the reward handlers' !! lookups succeed; with
            // unlockIndex 5 this gives {id: 5} and {id: [5]}.
            unlockIndexMap[d.id] = unlockIndex
            unlockedEpisodes[d.id] = mutableListOf(unlockIndex)

            findViewById<TextView>(R.id.title_tv).text = d.title
            // A completeStatus of 0 selects the finished label; any other value selects the
            // updating label.
            if (vedioBean!!.completeStatus == 0) {
                findViewById<TextView>(R.id.episode_tv).text = String.format("共%d集 已完结", d.total)
            } else {
                findViewById<TextView>(R.id.episode_tv).text =
                    String.format("共%d集 更新中", d.total)
            }
            findViewById<TextView>(R.id.info_tv).text = String.format("第%d集", vedioBean!!.seeIndex)

            if (!UserManager.getInstance().isSubscribed()) {
                findViewById<Button>(R.id.unlock).text = String.format("观看激励视频")
                findViewById<Button>(R.id.unlock).visibility = View.VISIBLE
            } else {
                findViewById<Button>(R.id.unlock).visibility = View.GONE
            }
            // A vipPrice of 0.0 gives the title without a price; onVipListLoaded fills the price
            // in once the plan list arrives.
            if (AppState.vipPrice == 0.0) {
                findViewById<TextView>(R.id.tv_title).text = "解锁后续剧集"
            } else {
                findViewById<TextView>(R.id.tv_title).text = "${AppState.vipPrice}元解锁后续剧集"
            }

            if (vedioBean!!.collect == 0) {
                setCollectDrawable(findViewById(R.id.zan_iv))
            } else {
                setCancelCollectDrawable(findViewById(R.id.zan_iv))
            }
            findViewById<TextView>(R.id.zan_num_tv).text = vedioBean!!.hot
        }

        findViewById<LinearLayout>(R.id.ll_collect).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_lucky).setOnClickListener(this)

        // When the SDK has not started, this method builds no player and the container stays
        // empty.
        if (DPSdk.isStartSuccess()) {
            initWidget()
        }
    }

    override fun onVipListLoaded(data: VipBean) {
        // Takes the price of the first plan; a null or empty list leaves the previous price, and a
        // null first plan or price makes the !! throw.
        if (data.list != null) {
            if (data.list.isNotEmpty()) AppState.vipPrice =
                data.list.get(0)?.getPrice()!!
        }
    }

    override fun onCollectCanceled() {
        // Updating the local flag decides whether the next tap on the collect row sends a collect
        // or a cancel request.
        vedioBean!!.collect = 0
        playCancelCollect(findViewById(R.id.zan_iv))
    }

    override fun onCollected() {
        vedioBean!!.collect = 1
        playCollect(findViewById(R.id.zan_iv))
    }


    private fun showDetailAd() {
        // The !! throws if the base class has no context, for example once the activity is gone.
        val context: Context = getContext()!!

        val listener: DialogListener =
            object : DialogListener() {
                override fun onClick(v: View) {
                    when (v.id) {
                        R.id.iv_detail_ad_next -> {
                            // Tries AdManager first; if that ad fails before it has shown,
                            // AdLoader is tried, and a second failure only shows a toast.
                            AdManager.getInstance().showRewardAd(this@DramaApiDetailActivity, "1", object : com.ralvemex.microtribe.ad.AdCallback{
                                private var adShown = false
                                override fun onAdShow() { adShown = true }
                                override fun onAdFailed() {
                                    if (adShown) return
                                    AdLoader.showRewardAd(this@DramaApiDetailActivity, "1", object : com.ralvemex.microtribe.ad.AdCallback {
                                        override fun onAdShow() {}
                                        override fun onAdFailed() { showToast("广告太火爆了，请稍候再试") }
                                        override fun onAdRewarded(adInfo: HashMap<String, Any>?) { onAdRewardedInternal(adInfo) }
                                    })
                                }
                                override fun onAdRewarded(adInfo: HashMap<String, Any>?) { onAdRewardedInternal(adInfo) }
                            })
                            // The dialog closes right after the ad is requested, not after the
                            // reward arrives.
                            adDialog?.dismiss()
                        }
                    }
                }
            }
        adDialog = DetailAdDialog(context, listener)
        adDialog?.show()
    }

    /**
     * Shared reward path for the detail-ad dialog. With adGiveNum 3, widgetIndex 6 and a boundary
     * of 5, episodes 7 and 8 are added to the list and the boundary becomes 8. With adGiveNum 1
     * the loop adds nothing and only the boundary moves.
     */
    private fun onAdRewardedInternal(adInfo: HashMap<String, Any>?) {
        if (adInfo != null) {
            // The report is tagged with thirdId for third-party records and with vedioId
            // otherwise.
            if (isThird) adInfo["thirdId"] = vedioBean!!.thirdId.toString()
            else adInfo["vedioId"] = vedioBean!!.vedioId.toString()
            videoPresenter.report(adInfo)
        }
        for (i in 1 until adGiveNum) {

            val epList: MutableList<Int> = unlockedEpisodes[drama!!.id] ?: mutableListOf()

            epList.add(widgetIndex + i)

            unlockedEpisodes.put(drama!!.id, epList)
        }
        // Requires an entry for this drama id in unlockIndexMap, seeded in initView, or the !!
        // throws. Afterwards the field and the map hold the same value.
        unlockIndex = unlockIndexMap[drama!!.id]!! + adGiveNum
        unlockIndexMap[drama!!.id] = unlockIndexMap[drama!!.id]!! + adGiveNum

        // Persists the new boundary, current position and order tags in the record before the
        // overlay is released.
        vedioBean!!.setUnlockIndex(unlockIndex)
        vedioBean!!.setSeeIndex(seeIndex)
        vedioBean!!.setOrderTags(orderTags)
        VideoPlayHelper.save(vedioBean)
        blockView?.visibility = View.GONE
        // Stays a no-op until showAdIfNeeded has stored a callback.
        rewardCallback?.onDramaRewardArrived()
    }

    /**
     * Logs each SDK ad event and changes no state.
     */
    private val adListener = object : IDPAdListener() {
        override fun onDPAdShow(map: Map<String?, Any?>) {
            Log.d("DramaApiDetailActivity", "onDPAdShow map = " + map)
        }

        override fun onDPAdClicked(map: Map<String?, Any?>) {
            Log.d("DramaApiDetailActivity", "onDPAdClicked map = " + map)
        }

        override fun onDPAdPlayStart(map: Map<String?, Any?>) {
            Log.d("DramaApiDetailActivity", "onDPAdPlayStart: map = " + map)
        }

        override fun onDPAdPlayContinue(map: Map<String?, Any?>) {
            Log.d("DramaApiDetailActivity", "onDPAdPlayContinue map = " + map)
        }

        override fun onDPAdPlayPause(map: Map<String?, Any?>) {
            Log.d("DramaApiDetailActivity", "onDPAdPlayPause map = " + map)
        }

        override fun onDPAdPlayComplete(map: Map<String?, Any?>) {
            Log.d("DramaApiDetailActivity", "onDPAdPlayComplete map = " + map)
        }

        override fun onDPAdRequest(map: Map<String?, Any?>) {
            Log.d("DramaApiDetailActivity", "onDPAdRequest map =  " + map)
        }

        override fun onDPAdRequestSuccess(map: Map<String?, Any?>) {
            Log.d("DramaApiDetailActivity", "onDPAdRequestSuccess map = " + map)
        }

        override fun onDPAdRequestFail(code: Int, msg: String?, map: Map<String?, Any?>) {
            Log.d("DramaApiDetailActivity", "onDPAdRequestFail map = " + map)
        }

        override fun onDPAdFillFail(map: Map<String?, Any?>) {
            Log.d("DramaApiDetailActivity", "onDPAdFillFail map = " + map)
        }
    }

    /**
     * Receives the widget's playback, paging and unlock events; only isNeedBlock, onDPVideoPlay,
     * showAdIfNeeded and onDramaSwitch act on them, and the others only log.
     */
    private val dramaListener = object : IDPDramaListener() {
        // Decides whether the SDK must block the 1-based episode index. With a boundary of 5 and
        // list [5, 7], index 6 is blocked, index 7 plays, and index 3 plays. Each call also
        // updates the episode label, seeIndex, the VIP tip dialog and the lucky row, whether the
        // episode is blocked or not.
        override fun isNeedBlock(dpDrama: DPDrama?, index: Int, map: Map<String?, Any?>?): Boolean {
            if (dpDrama == null) {
                return false
            }
            Log.d("DramaApiDetailActivity", "isNeedBlock: index = " + index)
            // 在此判定是否需要阻断，如需要阻断，返回true，否则false
            val currentUnlockIndex = unlockIndexMap[dpDrama.id] ?: unlockIndex
            val currentUnlockedEpisodes = unlockedEpisodes[dpDrama.id] ?: mutableListOf()

            Log.d("DramaApiDetailActivity", "isNeedBlock: index = " + index + " " + currentUnlockIndex + "s" + dpDrama.id + unlockedEpisodes + " --- " + (index > currentUnlockIndex && !currentUnlockedEpisodes.contains(index)))
            val needBlock = index > currentUnlockIndex && !currentUnlockedEpisodes.contains(index)

            findViewById<TextView>(R.id.info_tv).text = String.format("第%d集", index)
            seeIndex = index

            showVipCountDialog(index - 1)

            updateLuckyVisibility(index - 1)
            if (!needBlock) {
                blockView?.visibility = View.GONE
                // Progress is saved only for episodes within the record's own unlockIndex.
                if (seeIndex <= vedioBean!!.unlockIndex) {
                    vedioBean!!.setSeeIndex(index)
                    vedioBean!!.setOrderTags(orderTags)
                    VideoPlayHelper.save(vedioBean)
                }
            }
            return needBlock
        }

        override fun onDPVideoPlay(map: Map<String?, Any?>?) {
            super.onDPVideoPlay(map)
            Log.d("DramaApiDetailActivity", "onDPVideoPlay:" + map?.toString())
            val incomingIndex = map?.get("index")
            // Values that are not Int, including a missing key, leave playingIndex unchanged.
            if (incomingIndex is Int) {
                playingIndex = incomingIndex
            }
        }

        override fun onDPVideoOver(map: Map<String?, Any?>?) {
            super.onDPVideoOver(map)
            Log.d("DramaApiDetailActivity", "onDPVideoOver:" + map?.toString())
        }

        override fun onDPVideoPause(map: Map<String?, Any?>?) {
            super.onDPVideoPause(map)
            Log.d("DramaApiDetailActivity", "onDPVideoPause:" + map?.toString())
        }

        override fun onDPVideoContinue(map: Map<String?, Any?>?) {
            super.onDPVideoContinue(map)
            Log.d("DramaApiDetailActivity", "onDPVideoContinue:" + map?.toString())
        }

        override fun onDPVideoCompletion(map: Map<String?, Any?>?) {
            super.onDPVideoCompletion(map)
            Log.d("DramaApiDetailActivity", "onDPVideoCompletion:" + map?.toString())
        }

        override fun onDPClose() {
            super.onDPClose()
            Log.d("DramaApiDetailActivity", "onDPClose")
        }

        override fun onDPSeekTo(fromIndex: Int, toIndex: Long) {
            super.onDPSeekTo(fromIndex, toIndex)
            Log.d("DramaApiDetailActivity", "onDPSeekTo:")
        }

        override fun onDPPageChange(page: Int, map: Map<String?, Any?>?) {
            super.onDPPageChange(page, map)
            Log.d("DramaApiDetailActivity", "onDPPageChange:" + map?.toString())
        }

        override fun onDPRequestStart(map: Map<String?, Any?>?) {
            super.onDPRequestStart(map)
            Log.d("DramaApiDetailActivity", "onDPRequestStart:" + map?.toString())
        }

        override fun onDPRequestSuccess(list: List<Map<String?, Any?>>?) {
            super.onDPRequestSuccess(list)
            if (list != null) {
                for (dramaInfo in list) {
                    Log.d("DramaApiDetailActivity", "onDPRequestSuccess:" + dramaInfo)
                }
            }
        }

        override fun onDPRequestFail(code: Int, msg: String?, map: Map<String?, Any?>?) {
            super.onDPRequestFail(code, msg, map)
            Log.d("DramaApiDetailActivity", "onDPRequestFail:" + map?.toString())
        }

        override fun showAdIfNeeded(drama: DPDrama?, callback: IDPDramaListener.Callback?, map: Map<String?, Any?>?) {
            super.showAdIfNeeded(drama, callback, map)
            // With a null drama the overlay is not shown and no handler is installed.
            val dpDrama = drama ?: return

            Log.d("DramaApiDetailActivity", "showAdIfNeeded:" + map?.toString())
            blockView?.visibility = View.VISIBLE

            rewardCallback = callback
            // The !! throws if the widget has not been built.
            widgetIndex = dramaWidget?.currentDramaIndex!!
            // With unlockIndex 5 and adGiveNum 2, the title covers episodes 6 to 7;
            // AppState.unlockTitle keeps it for other screens.
            val blockTitle = String.format(
                "解锁%s·第%d-%d集",
                dpDrama.title,
                unlockIndex + 1,
                unlockIndex + adGiveNum
            )
            AppState.unlockTitle = blockTitle
            // Users who are not subscribed see the range being unlocked, while subscribed users
            // see the VIP price title.
            if (!UserManager.getInstance().isSubscribed()) {
                findViewById<TextView>(R.id.tv_title).text = blockTitle
            } else {
                if (AppState.vipPrice == 0.0) {
                    findViewById<TextView>(R.id.tv_title).text = "解锁后续剧集"
                } else {
                    findViewById<TextView>(R.id.tv_title).text =
                        "${AppState.vipPrice}元解锁后续剧集"
                }
            }
            showExpressAd()

            // A new click handler replaces the old one each time an episode is blocked, so a
            // reward always unlocks the drama and callback of the latest block. This path reads
            // widget.currentDramaIndex at reward time instead of the widgetIndex snapshot.
            dramaWidget?.let { widget ->
                unlockButton?.setOnClickListener { _ ->
                    val thisActivity = this@DramaApiDetailActivity
                    val adCallback = object : com.ralvemex.microtribe.ad.AdCallback {
                        // Once the ad has shown, a later failure is ignored so a fallback ad
                        // is not loaded on top of it.
                        private var adShown = false
                        override fun onAdShow() { adShown = true }
                        override fun onAdFailed() {
                            if (adShown) return
                            // Fallback ad; its reward path does the same report, unlock and save
                            // as the primary path below.
                            AdLoader.showRewardAd(thisActivity, "1", object : com.ralvemex.microtribe.ad.AdCallback {
                                override fun onAdShow() {}
                                override fun onAdFailed() { thisActivity.showToast("广告太火爆了，请稍候再试") }
                                override fun onAdRewarded(adInfo: HashMap<String, Any>?) {
                                    if (adInfo != null) {
                                        if (thisActivity.isThird) adInfo["thirdId"] = thisActivity.vedioBean!!.thirdId.toString()
                                        else adInfo["vedioId"] = thisActivity.vedioBean!!.vedioId.toString()
                                        thisActivity.videoPresenter.report(adInfo)
                                    }
                                    for (i in 1 until thisActivity.adGiveNum) {
                                        val epList: MutableList<Int> = thisActivity.unlockedEpisodes[dpDrama.id] ?: mutableListOf()
                                        epList.add(widget.currentDramaIndex + i)
                                        thisActivity.unlockedEpisodes.put(dpDrama.id, epList)
                                    }
                                    thisActivity.unlockIndex = thisActivity.unlockIndexMap[dpDrama.id]!! + thisActivity.adGiveNum
                                    thisActivity.unlockIndexMap[dpDrama.id] = thisActivity.unlockIndexMap[dpDrama.id]!! + thisActivity.adGiveNum
                                    thisActivity.vedioBean!!.setUnlockIndex(thisActivity.unlockIndex)
                                    thisActivity.vedioBean!!.setSeeIndex(thisActivity.seeIndex)
                                    thisActivity.vedioBean!!.setOrderTags(thisActivity.orderTags)
                                    VideoPlayHelper.save(thisActivity.vedioBean)
                                    thisActivity.blockView?.visibility = View.GONE
                                    callback?.onDramaRewardArrived()
                                }
                            })
                        }
                        override fun onAdRewarded(adInfo: HashMap<String, Any>?) {
                            if (adInfo != null) {
                                if (thisActivity.isThird) adInfo["thirdId"] = thisActivity.vedioBean!!.thirdId.toString()
                                else adInfo["vedioId"] = thisActivity.vedioBean!!.vedioId.toString()
                                thisActivity.videoPresenter.report(adInfo)
                            }
                            for (i in 1 until thisActivity.adGiveNum) {
                                val epList: MutableList<Int> = thisActivity.unlockedEpisodes[dpDrama.id] ?: mutableListOf()
                                epList.add(widget.currentDramaIndex + i)
                                thisActivity.unlockedEpisodes.put(dpDrama.id, epList)
                            }
                            thisActivity.unlockIndex = thisActivity.unlockIndexMap[dpDrama.id]!! + thisActivity.adGiveNum
                            thisActivity.unlockIndexMap[dpDrama.id] = thisActivity.unlockIndexMap[dpDrama.id]!! + thisActivity.adGiveNum
                            thisActivity.vedioBean!!.setUnlockIndex(thisActivity.unlockIndex)
                            thisActivity.blockView?.visibility = View.GONE
                            thisActivity.vedioBean!!.setSeeIndex(thisActivity.seeIndex)
                            thisActivity.vedioBean!!.setOrderTags(thisActivity.orderTags)
                            VideoPlayHelper.save(thisActivity.vedioBean)
                            callback?.onDramaRewardArrived()
                        }
                    }
                    // Nothing is requested until the user taps unlock.
                    AdManager.getInstance().showRewardAd(thisActivity, "1", adCallback)
                }
            }

        }

        override fun onRewardDialogShow(map: Map<String?, Any?>?) {
            super.onRewardDialogShow(map)
            if (map != null) {
                Log.d("DramaApiDetailActivity", "onRewardDialogShow: $map")
            }
        }

        override fun onUnlockDialogAction(action: String?, map: Map<String?, Any?>?) {
            super.onUnlockDialogAction(action, map)
            if (map != null) {
                Log.d("DramaApiDetailActivity", "onUnlockDialogAction: action=$action map=$map")
            }
        }

        override fun onDramaSwitch(map: Map<String?, Any?>?) {
            super.onDramaSwitch(map)
            Log.d("DramaApiDetailActivity", "onDramaSwitch:" + map?.toString())
            // total becomes null when the map lacks the key or holds a value that is not an Int.
            val total = map?.get("total") as? Int
            findViewById<TextView>(R.id.episode_tv).text = String.format("共%d集 已完结", total)
        }

        override fun onDramaGalleryClick(map: Map<String?, Any?>?) {
            super.onDramaGalleryClick(map)
            if (map != null) {
                Log.d("DramaApiDetailActivity", "onDramaGalleryClick: $map")
            }
        }

        override fun onDramaGalleryShow(map: Map<String?, Any?>?) {
            super.onDramaGalleryShow(map)
            if (map != null) {
                Log.d("DramaApiDetailActivity", "onDramaGalleryShow: $map")
            }
        }
    }

    /**
     * 创建短剧详情 IDPWidget
     */
    private fun initDetailWidget() {
        // Builds the widget only when a drama is present; otherwise dramaWidget stays null and
        // initWidget adds no fragment.
        val content = drama
        
        if (content != null) {
            // The detail type, scrolling and tip flags come from the values fixed in
            // getBundleExtras.
            val params = DPWidgetDramaDetailParams.obtain()
                .detailConfig(
                    DPDramaDetailConfig.obtain(detailType)
                        .bottomOffset(20)
                        .infiniteScrollEnabled(infiniteScroll)
                        .hideLeftTopTips(hideLeftTopTips, null)
                        .showCellularToast(true)
                        .hideMore(hideMore)
                        .listener(dramaListener)
                        .adListener(adListener)
                        .setCustomReport(customReport) { _, _ ->

                        }
                )
                .id(content.id)
                .index(content.index) // 起播剧集

            // 创建 IDPWidget
            dramaWidget = DPSdk.factory().createDramaDetail(params)
        }
    }

    /**
     * Adds the widget's fragment and wires the leave and VIP buttons; these buttons respond only
     * when a widget was built.
     */
    private fun initWidget() {
        if (initialized) return
        initDetailWidget()
        dramaWidget?.let {
            supportFragmentManager.beginTransaction().replace(R.id.fl_container, it.fragment)
                .commit()
                leaveView?.setOnClickListener { view ->
                    finish()
                }
                // Passes the record's ids and IS_DETAIL to VipActivity; onResume later detects the
                // purchase through wasVip.
                vipButton?.setOnClickListener {
                    val bundle = Bundle()
                    bundle.putString("VEDIO_ID", vedioBean!!.vedioId.toString())
                    bundle.putString("THIRD_ID", vedioBean!!.thirdId)
                    bundle.putBoolean("IS_DETAIL", true)
                    openActivity(VipActivity::class.java, bundle)
                }

        }

        initialized = true
    }

    /**
     * Takes a 0-based position. With unlockIndex 10 and freeIndex 3, i = 12 hides the row, i = 5
     * shows it with the animated image, and i = 1 hides it. When neither the live flag nor the
     * stored flag is set, visibility is left as it was.
     */
    private fun updateLuckyVisibility(i: Int) {
        val showFlag =
            PreferenceUtils.get().getBoolean("LUCKY_FLAG", false)
        if (vedioBean != null) {
            if (luckyEnabled || showFlag) {
                // Positions past the last unlocked episode hide the row.
                if (i > vedioBean!!.unlockIndex - 1) {
                    findViewById<LinearLayout>(R.id.ll_lucky).visibility = View.GONE
                } else if (i >= vedioBean!!.freeIndex) {
                    findViewById<LinearLayout>(R.id.ll_lucky).visibility = View.VISIBLE
                    val context = getContext()
                    if (context != null) {
                        ImageLoader
                            .loadGif(context, R.drawable.ic_nine,
                                findViewById<ImageView>(R.id.iv_lucky_gif)
                            )
                    }
                } else {
                    findViewById<LinearLayout>(R.id.ll_lucky).visibility = View.GONE
                }
            }
        }
    }

    /**
     * The drawable is attached right away; the composition loads asynchronously and plays once
     * without looping when it arrives.
     */
    private fun playCancelCollect(lottieAnimationView: LottieAnimationView) {

        val drawable = LottieDrawable()
        LottieCompositionFactory.fromAsset(getContext(), "home_cancel_collect.json").addListener { composition ->
            drawable.setImagesAssetsFolder("images/")
            drawable.setComposition(composition)
            drawable.loop(false)
            drawable.playAnimation()
        }
        lottieAnimationView.setImageDrawable(drawable)
    }

    private fun playCollect(lottieAnimationView: LottieAnimationView) {
        val drawable = LottieDrawable()
        LottieCompositionFactory.fromAsset(getContext(), "home_collect.json").addListener { composition ->
            drawable.setImagesAssetsFolder("images/")
            drawable.setComposition(composition)
            drawable.loop(false)
            drawable.playAnimation()
        }
        lottieAnimationView.setImageDrawable(drawable)
    }

    /**
     * Called after the user becomes VIP to clear blocking UI and allow full playback.
     */
    private fun onVipActivated() {
        // Runs only when the user is VIP now. It raises the boundary to vedioTotal, clears tips
        // and ad grants, and rebuilds both maps for the current drama.
        if (UserManager.getInstance().isVip()) {
            vedioBean?.let { bean ->
                bean.setUnlockIndex(bean.vedioTotal)
                bean.setTipMaxIndex(0)
                unlockIndex = bean.vedioTotal
                bean.setAdGiveVedioNum(0)
                unlockIndexMap = mutableMapOf()
                unlockedEpisodes = mutableMapOf()

                drama?.let { dramaContent ->
                    for (i in 0 until unlockIndex) {
                        unlockedEpisodes.put(
                            dramaContent.id,
                            mutableListOf(i + 1)
                        )
                    }

                    unlockIndexMap[dramaContent.id] =
                        unlockIndex
                    unlockIndexMap[dramaContent.id] =
                        unlockIndexMap[dramaContent.id]!!

                    bean.setUnlockIndex(unlockIndex)
                }

                bean.setSeeIndex(seeIndex)
                bean.setOrderTags(orderTags)
                VideoPlayHelper.save(bean)

                // The SDK is released only when an episode was blocked at that moment, using the
                // callback stored by showAdIfNeeded.
                findViewById<FrameLayout>(R.id.block_view)?.let { layout ->
                    if (layout.visibility == View.VISIBLE) {
                        blockView?.visibility = View.GONE
                        if (dramaWidget != null) {
                            rewardCallback?.onDramaRewardArrived()
                        }
                    }
                }
            }
        }
    }

    /**
     * Same loading as playCancelCollect but with no playback, so the view shows the animation's
     * first frame as a static state icon.
     */
    private fun setCancelCollectDrawable(lottieAnimationView: LottieAnimationView) {
        val drawable = LottieDrawable()
        LottieCompositionFactory.fromAsset(getContext(), "home_cancel_collect.json").addListener { composition ->
            drawable.setImagesAssetsFolder("images/")
            drawable.setComposition(composition)
        }
        lottieAnimationView.setImageDrawable(drawable)
    }

    private fun setCollectDrawable(lottieAnimationView: LottieAnimationView) {
        val drawable = LottieDrawable()
        LottieCompositionFactory.fromAsset(getContext(), "home_collect.json").addListener { composition ->
            drawable.setImagesAssetsFolder("images/")
            drawable.setComposition(composition)
        }
        lottieAnimationView.setImageDrawable(drawable)
    }

    private fun showExpressAd() {
        // VIP users get no express ad here, matching the preload skip in initView.
        if (UserManager.getInstance().isVip()) return
        // Both success callbacks move the ad into fl_ad, detaching it from any earlier parent
        // first, because an Android view can have only one parent.
        ExpressManager.getInstance().loadAd(object : ExpressAdListener {
            override fun loadFail() {
                
            }

            override fun loadSuccess(adView: FrameLayout?) {
                adView?.let {
                    ViewUtils.removeFromParent(adView)
                    findViewById<RoundRectLayout>(R.id.fl_ad).removeAllViews()
                    findViewById<RoundRectLayout>(R.id.fl_ad).addView(adView)
                }
            }

            override fun renderSuccess(adView: FrameLayout?): Boolean {
                adView?.let {
                    ViewUtils.removeFromParent(adView)
                    findViewById<RoundRectLayout>(R.id.fl_ad).removeAllViews()
                    findViewById<RoundRectLayout>(R.id.fl_ad).addView(adView)
                }
                // Starts loading the next ad as soon as this one has rendered.
                ExpressManager.getInstance().preload()
                return false
            }
        })
    }

    private fun showEpisodeDialog() {
        if (vedioBean == null) {
            if (episodeDialog != null) {
                if (episodeDialog!!.isShowing) return
            }
        }
        // A new dialog is built on every call and replaces the stored one.
        episodeDialog = VideoEpisodeDialog(this, vedioBean, object : DialogListener() {
            override fun onClick(dialog: Dialog?, view: View?) {
                super.onClick(dialog, view)
                dialog?.dismiss()
            }
        })
        episodeDialog!!.setOnEpisodeClickListener(this)
        // The dialog takes a 0-based index; seeIndex 4 gives 3, and seeIndex 0 gives 0.
        episodeDialog!!.setCurrentIndex(if (seeIndex == 0) 0 else seeIndex - 1)
        episodeDialog!!.show()
    }

    private fun showVipCountDialog(selectedIndex: Int) {
        // 剧集弹框逻辑
        if (selectedIndex != 0) {
            // Shows the dialog only when selectedIndex is not 0, tipMaxIndex is not 0, and
            // selectedIndex is at most tipMaxIndex - 1. With tipMaxIndex 4, indexes 1 to 3 show
            // it; onVipActivated sets tipMaxIndex to 0, which turns it off.
            if (vedioBean!!.tipMaxIndex != 0) {
                if (vedioBean!!.tipMaxIndex - 1 >= selectedIndex) {
                    val dialog = VipCountDialog(this, vedioBean!!, tipList)
                    dialog.setOnDialogDismiss {  }.show()
                }
            }
        }
    }

    /**
     * 点击剧集后的逻辑
     * 1 超出已解锁剧集时，切换到第一个未解锁的剧集
     * 2 可以正常播放，切换剧集
     */
    override fun onEpisodeClick(position: Int) {
        // An episode past the boundary moves the widget to the first locked episode instead, and
        // isNeedBlock then shows the unlock overlay; with unlockIndex 5, position 7 goes to
        // episode 6 and position 2 goes to episode 3.
        episodeDialog?.dismiss()
        // position is 0-based in the dialog; episodes are 1-based.
        val selectedIndex = position + 1

        if (selectedIndex > unlockIndex) {
            dramaWidget?.currentDramaIndex = (unlockIndex + 1)
            return
        }
        dramaWidget?.currentDramaIndex = selectedIndex
    }

    override fun onTipsLoaded(bean: IndexList) {
        // Stored for showVipCountDialog, which passes it on to every VipCountDialog.
        tipList = bean.tip
    }

    override fun onIndexListUpdated(bean: IndexList) {
        
    }

    override fun onClick(v: View?) {
        // Guards double taps per view id in the same way as the episode bar.
        if (ClickUtils.isFastClick(v?.id)) return
        when (v?.id) {
            R.id.ll_lucky ->
                openActivity(NineActivity::class.java)
            R.id.ll_collect -> {
                // The request sent depends on the local flag, which onCollected and
                // onCollectCanceled flip once the presenter answers; the id used depends on
                // isThird.
                if (vedioBean!!.collect == 0) {
                    if (isThird) {
                        videoPresenter.collect("" + vedioBean!!.thirdId)
                    } else {
                        videoPresenter.collect("" + vedioBean!!.vedioId)
                    }
                } else {
                    if (isThird) {
                        videoPresenter.cancelCollect("" + vedioBean!!.thirdId)
                    } else {
                        videoPresenter.cancelCollect("" + vedioBean!!.vedioId)
                    }
                }
            }
        }
    }

    override fun onLoadSuccess() {
        
    }

    override fun onLoadingStart() {
        
    }

    override fun onLoadingEnd() {
        
    }

    override fun onLoadFailed() {
        
    }

    override fun onDestroy() {
        // The widget is destroyed before the base class; ExpressManager is a shared instance and
        // is destroyed along with this page.
        dramaWidget?.destroy()
        ExpressManager.getInstance().destroy()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the page, including the return from VipActivity.
        videoPresenter.resume()
        // Calls onVipActivated only when the status changed to VIP since the activity was
        // constructed.
        if (wasVip != UserManager.getInstance().isVip()) {
            if (UserManager.getInstance().isVip()) {
                this.onVipActivated()
            }
        }
        if (AppState.payPending) {
            if (!UserManager.getInstance().isVip()) {
                // Shown 300 ms after resume on the main looper, once, while the page is open. The
                // flag is cleared only when the dialog actually shows, so VIP users keep it set.
                Handler(Looper.getMainLooper()).postDelayed({
                    if (!AppState.payPending || isFinishing) return@postDelayed
                    showDetailAd()
                    AppState.payPending = false
                }, 300L)
            }
        }
    }

    companion object {
        /**
         * Holds the DPDrama handed over by the caller, because it travels through this static
         * field rather than the bundle; it persists across instances until it is set again.
         */
        private var pendingDrama: DPDrama? = null

        fun setPendingDrama(drama: DPDrama?) {
            pendingDrama = drama
        }
    }
}
