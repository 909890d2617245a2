/*
 * Plays a short drama as a vertically paged list of episodes: the launch bean is read from the
 * bundle, VideoPresenter is asked for the detail and side data, and its VideoView callbacks fill
 * the shared episodes list and vedio bean. buildItems turns those into list items for
 * super_short_video_view, via bindData with a start position or updateData without one. Each page
 * change goes through onPageSelected, which hides the bottom bar on ad or lock pages and otherwise
 * saves the watched episode with VideoPlayHelper. Reward ads request an unlock through the
 * presenter, falling back to AdLoader when AdManager fails before showing. onResume reloads the
 * detail after the user becomes VIP and posts the detail ad dialog while AppState.payPending is
 * set.
 */
package com.ralvemex.microtribe.video.tx

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.ad.AdCallback
import com.ralvemex.microtribe.ad.AdLoader
import com.ralvemex.microtribe.ad.AdManager
import com.ralvemex.microtribe.ad.draw.DrawExpressManager
import com.ralvemex.microtribe.ad.express.ExpressManager
import com.ralvemex.microtribe.mvp.model.IndexList
import com.ralvemex.microtribe.mvp.model.NineShowBean
import com.ralvemex.microtribe.mvp.model.VedioBean
import com.ralvemex.microtribe.mvp.model.VideoMultiItemEntity
import com.ralvemex.microtribe.mvp.model.VipBean
import com.ralvemex.microtribe.ui.activitys.NineActivity
import com.ralvemex.microtribe.ui.activitys.VipActivity
import com.ralvemex.microtribe.ui.activitys.base.BaseActivity
import com.ralvemex.microtribe.ui.adapter.VideoEpisodeAdapter
import com.ralvemex.microtribe.ui.widgets.DetailAdDialog
import com.ralvemex.microtribe.ui.widgets.DialogListener
import com.ralvemex.microtribe.ui.widgets.VideoEpisodeDialog
import com.ralvemex.microtribe.utils.PreferenceUtils
import com.ralvemex.microtribe.utils.SpanUtils
import com.ralvemex.microtribe.video.tx.adapter.TxVideoAdapter
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_tx_video.*
import u4.AppState
import v4.VideoPlayHelper
import v4.UserManager
import imageloader.ImageLoader
import com.ralvemex.microtribe.utils.ClickUtils
import w4.VideoPresenter
import x4.VideoView

/**
 * 短剧视频播放页面
 */
class TxVideoActivity : BaseActivity(), View.OnClickListener, VideoView, VideoEpisodeAdapter.OnEpisodeClickListener, TxVideoAdapter.OnCustomChildClickListener {

    // ==================== 【第一部分：字段声明】 ====================
    // 1. 数据相关
    private var vedio: VedioBean? = null
    /**
     * Holds the latest detail response; it is assigned only in onVideoLoaded.
     */
    private var indexList: IndexList? = null
    /**
     * Filled from the detail response's tip list in onVideoLoaded.
     */
    private var tips: java.util.ArrayList<String>? = null
    /**
     * Copied from the launch bean, then written back onto vedio before every save in
     * onPageSelected, so the tags persist even after vedio is replaced by indexList.vedioMsg.
     */
    private var orderTags: java.util.ArrayList<String>? = null
    /**
     * Set from VEDIO_NEXT; when true, onVideoLoaded starts from recommendIndex instead of
     * seeIndex. It is cleared before a VIP reload.
     */
    private var isNextVedio = false

    // 2. VIP状态
    private var wasVip = UserManager.getInstance().isVip()

    // 3. 播放相关
    private var seekIndex = 1

    // 4. Dialog
    private var episodeDialog: VideoEpisodeDialog? = null
    /**
     * Kept as a field so the dialog's own listener can dismiss it after starting the reward ad.
     */
    private var adDialog: DetailAdDialog? = null

    // 5. 幸运入口开关
    private var luckyEnabled = false

    // ==================== 【第二部分：Presenter】 ====================
    private val videoPresenter by lazy { VideoPresenter() }

    // ==================== 【第三部分：初始化】 ====================
    override fun getBundleExtras(bundle: Bundle?) {
        // A null bundle gives a null string, and Gson returns null for it, so vedio stays null and
        // later vedio-guarded loads are skipped.
        val jsonString = bundle?.getString("VEDIO_BEAN")
        isNextVedio = bundle != null && bundle.getBoolean("VEDIO_NEXT", false)
        vedio = Gson().fromJson(jsonString, VedioBean::class.java)
        orderTags = vedio?.orderTags
        if (isNextVedio) {
            // Points at the following episode: recommendIndex 3 becomes 4, and onVideoLoaded then
            // seeks to position 3, clamped to the last unlocked one.
            vedio?.apply { recommendIndex += 1 }
        }
        super.getBundleExtras(bundle)
    }

    // ==================== 【第四部分：工具函数】 ====================
    private fun buildItems(): List<VideoMultiItemEntity> {
        // Returns an empty list while no episodes are loaded.
        val result = mutableListOf<VideoMultiItemEntity>()
        if (episodes.isNotEmpty()) {
            episodes.forEach { episode ->
                result.add(VideoMultiItemEntity(1, episode, VideoModel(episode.vedioUrl)))
            }
            // 如果还有未解锁的集数,添加一个占位项
            if (vedio!!.unlockIndex < vedio!!.vedioTotal) {
                // A type 2 item is appended only when episodes remain locked, for example 10
                // loaded of 30. It carries the first episode's data only as a payload.
                result.add(VideoMultiItemEntity(2, episodes[0], VideoModel(episodes[0].vedioUrl)))
            }
        }
        return result
    }

    /**
     * Shared by onVideoLoaded, which replaces it, onIndexListLoaded, which appends to it, and
     * buildItems, which reads it.
     */
    private val episodes = java.util.ArrayList<IndexList.VedioEpisodeBean>()

    /**
     * 将列表position转换为集数；不是剧集项时返回原position
     */
    private fun episodeIndexAt(position: Int): Int {
        // Type 1 items map to their vedioIndex (1-based, as positionOfEpisode is called with index
        // + 1). Any other item, or missing data, returns the position unchanged.
        val data = super_short_video_view.getData() ?: return position
        if (data.isNotEmpty() && data[position].itemType == 1) {
            return data[position].getVideo()!!.vedioIndex
        }
        return position
    }

    /**
     * 集数转列表position；找不到时返回原值
     */
    private fun positionOfEpisode(episode: Int): Int {
        // Linear scan: with items [ep1, ep2, ep3], episode 3 gives position 2. When no item
        // matches, the episode number itself is returned.
        val data = super_short_video_view.getData() ?: return episode
        if (data.isEmpty()) return episode
        for (i in data.indices) {
            if (data[i].itemType == 1 && data[i].getVideo()!!.vedioIndex == episode) {
                return i
            }
        }
        return episode
    }

    private fun initViews() {
        // Express ads are preloaded only for non-VIP users.
        if (!UserManager.getInstance().isVip()) {
            ExpressManager.getInstance().preload()
        }
        // A completeStatus of 0 reads as finished; any other value reads as updating.
        episode_tv.text = "共%d集  %s".format(vedio?.vedioTotal,
            if (vedio?.completeStatus == 0) "已完结" else "更新中")

        // 初始化自定义视频播放器
        super_short_video_view.setOnCustomChildClickListener(this)
        // Page changes are routed to the companion's onPageSelected with this activity passed in.
        super_short_video_view.setOnPageChangeListener { position ->
            onPageSelected(this, position)
        }

        fm_bottom.setOnClickListener(this)
        close_iv.setOnClickListener(this)
        ll_lucky.setOnClickListener(this)
    }

    // ==================== 【第五部分：Activity生命周期】 ====================
    override fun getLayoutId(): Int = R.layout.activity_tx_video

    override fun isTitleBarHidden(): Boolean = true

    override fun onResume() {
        super.onResume()
        super_short_video_view.resume()
        videoPresenter.refresh()
        // 成为VIP后重新请求视频详情
        if (wasVip != UserManager.getInstance().isVip() && UserManager.getInstance().isVip()) {
            wasVip = true
            // With the flag cleared, onVideoLoaded seeks from seeIndex, which onPageSelected keeps
            // current.
            isNextVedio = false
            seekIndex = super_short_video_view.getCurrentPosition()
            val vedio = vedio
            if (vedio != null) {
                videoPresenter.loadVideo("" + vedio.vedioId)
            }
        }
        if (AppState.payPending && !UserManager.getInstance().isVip()) {
            // Shown 300 ms after resume, once, and only while the page is still open; the pending
            // flag is cleared when the dialog is shown.
            Handler(Looper.getMainLooper()).postDelayed({ showDetailAdDelayed(this) }, 300L)
        }
    }

    override fun onPause() {
        super.onPause()
        super_short_video_view.pause()
    }

    override fun onDestroy() {
        // The player is stopped before super.onDestroy and released after it. The presenter is
        // detached last, after the ad managers are destroyed.
        super_short_video_view.stop()
        super.onDestroy()
        super_short_video_view.release()
        DrawExpressManager.get().destroy()
        ExpressManager.getInstance().destroy()
        videoPresenter.detachView()
    }

    // ==================== 【第二部分：业务逻辑】 ====================
    override fun initView() {
        // Attached before loadVideo so the detail result reaches this view's callbacks.
        videoPresenter.attachView(this)
        // 请求视频详情
        val vedio = vedio
        if (vedio != null) {
            videoPresenter.loadVideo("" + vedio.vedioId)
        }
        initViews()
        videoPresenter.loadData()
    }

    // ==================== 【第三部分：VideoView 回调】 ====================
    override fun onLoadStart() {
    }

    override fun onIndexListLoaded(indexList: IndexList) {
        // Appends episodes and sets unlockIndex to the loaded count, so 5 then 5 more gives 10.
        // updateData refreshes the list without moving the current page.
        episodes.addAll(indexList.list)
        vedio!!.unlockIndex = episodes.size
        super_short_video_view.updateData(buildItems())
    }

    override fun onRequestComplete() {
    }

    override fun onLoadFailed() {
    }

    override fun onNetworkError() {
    }

    override fun onVideoLoaded(indexList: IndexList) {
        if (isNextVedio) {
            // Converts the 1-based recommendIndex to a 0-based position, capped at the last
            // unlocked one. recommendIndex 4 with unlockIndex 3 gives 3, which is capped to 2.
            seekIndex = vedio!!.recommendIndex - 1
            if (seekIndex >= vedio!!.unlockIndex - 1) seekIndex = vedio!!.unlockIndex - 1
        } else {
            seekIndex = vedio!!.seeIndex - 1
        }
        // Out-of-range values fall back to the first item. A seeIndex of 0 or 1 both end up at 0.
        if (seekIndex > vedio!!.vedioTotal || seekIndex <= 0) {
            seekIndex = 0
        }
        tips = indexList.tip
        // vedio is replaced only after the seek is computed, so the seek uses the previous bean's
        // fields.
        vedio = indexList.vedioMsg
        this.indexList = indexList
        episodes.clear()
        episodes.addAll(indexList.list)
        super_short_video_view.bindData(vedio, buildItems(), seekIndex)
    }

    override fun onVipListLoaded(vipBean: VipBean) {
        // The first plan's price is stored in AppState; an empty or null list leaves it untouched.
        if (vipBean.list != null && vipBean.list.size > 0) {
            AppState.vipPrice = vipBean.list[0].price
        }
    }

    override fun onNineDataUpdated(data: NineShowBean) {
        // Persisted so that updateLuckyVisibility can still show the entry when luckyEnabled is
        // false.
        PreferenceUtils.get().putBoolean("LUCKY_FLAG", data.isShow)
        luckyEnabled = data.isShow
        if (luckyEnabled) {
            val complete = data.complete
            val need = data.need
            // When complete reaches need, the claimable label is shown. Otherwise progress is
            // shown as complete/need, for example 2/5 with the 2 in red.
            if (complete >= need) {
                tv_lucky_status.setText(SpanUtils().append("可领取").setForegroundColor(resources.getColor(R.color.apk_uninstalled)).create())
            } else {
                tv_lucky_status.setText(SpanUtils().append(complete.toString()).setForegroundColor(resources.getColor(R.color.red)).append("/").append(need.toString()).create())
            }
        }
    }

    override fun onCollectAdded() {
        // The local flag decides whether the next ll_like tap adds or cancels the collect.
        vedio!!.collect = 1
    }

    override fun onCollectCancelled() {
        vedio!!.collect = 0
    }

    // ==================== 【第四部分：视频播放器回调】 ====================

    /**
     * 处理播放器内子控件点击事件
     */
    override fun onCustomChildClick(view: View, position: Int) {
        when (view.id) {
            R.id.leave -> finish()

            R.id.vip -> {
                val bundle = Bundle()
                // VipActivity gets the video id, the third-party id and IS_DETAIL.
                bundle.putString("VEDIO_ID", vedio!!.vedioId.toString())
                bundle.putString("THIRD_ID", vedio!!.thirdId)
                bundle.putBoolean("IS_DETAIL", true)
                openActivity(VipActivity::class.java, bundle)
            }

            R.id.ll_look_ad -> showRewardAd()

            R.id.ll_like -> {
                val vedio = vedio ?: return
                if (vedio.collect == 0) {
                    videoPresenter.addCollect("" + vedio.vedioId)
                } else {
                    videoPresenter.cancelCollect("" + vedio.vedioId)
                }
            }
        }
    }

    private fun showRewardAd() {
        AdManager.getInstance().showRewardAd(this, "1", object : AdCallback {
            // Set on display, so a failure after the ad has already shown does not start the
            // fallback ad.
            var isShown = false
            override fun onAdShow() {
                isShown = true
            }

            override fun onAdRewarded(bundle: HashMap<String, Any>?) {
                // On reward, the video id is added to the ad's bundle and an unlock is requested;
                // a null bundle requests nothing.
                if (bundle != null) {
                    bundle["vedioId"] = vedio!!.vedioId
                    videoPresenter.requestUnlockAfterAd(bundle)
                }
            }

            override fun onAdFailed() {
                if (isShown) return
                // 未展示成功时改用备用广告
                AdLoader.showRewardAd(this@TxVideoActivity, "1", object : AdCallback {
                    override fun onAdShow() {}

                    override fun onAdRewarded(bundle: HashMap<String, Any>?) {
                        if (bundle != null) {
                            bundle["vedioId"] = vedio!!.vedioId
                            videoPresenter.requestUnlockAfterAd(bundle)
                        }
                    }

                    override fun onAdFailed() {
                        showToast("广告太火爆了，请稍候再试")
                    }
                })
            }
        })
    }

    // ==================== 【第五部分：业务方法】 ====================
    /**
     * 显示详情页广告弹窗，点击下一步时播放激励广告
     */
    private fun showDetailAd() {
        adDialog = DetailAdDialog(context, object : DialogListener() {
            override fun onClick(v: View) {
                // Only the next button reacts: it starts the reward ad and then dismisses the
                // dialog.
                if (v.id == R.id.iv_detail_ad_next) {
                    showRewardAd()
                    adDialog?.dismiss()
                }
            }
        })
        adDialog!!.show()
    }

    /**
     * 显示剧集列表弹窗
     */
    private fun showEpisodeDialog() {
        // Prevents a second episode dialog from being stacked over one already showing.
        if (episodeDialog != null && episodeDialog!!.isShowing) return
        episodeDialog = VideoEpisodeDialog(this, vedio, object : DialogListener() {
            override fun onClick(dialog: Dialog?, v: View?) {
                super.onClick(dialog, v)
                dialog?.dismiss()
            }
        })
        // 初始化剧集列表高亮
        episodeDialog!!.setCurrentIndex(super_short_video_view.realSeeIndex)
        // Episode taps come back to onEpisodeClick on this activity.
        episodeDialog!!.setOnEpisodeClickListener(this)
        episodeDialog!!.show()
    }

    /**
     * 剧集选择回调：已解锁时跳到对应集，否则跳到列表末尾
     */
    override fun onEpisodeClick(index: Int) {
        episodeDialog?.dismiss()
        val view = super_short_video_view
        val data = view.getData()
        // index is 0-based while unlockIndex is a count. With unlockIndex 5, index 5 scrolls to
        // the last item, while index 2 scrolls to episode 3's position.
        if (index >= vedio!!.unlockIndex) {
            // 集数未解锁，滚动到最后一个
            view.scrollToPosition(data.size - 1)
        } else {
            view.scrollToPosition(positionOfEpisode(index + 1))
        }
    }

    // ==================== 【第六部分：点击事件】 ====================
    override fun onClick(v: View?) {
        // Repeated taps are filtered per view id before any action runs.
        if (ClickUtils.isFastClick(v?.id)) return
        when (v?.id) {
            R.id.close_iv -> finish()
            R.id.fm_bottom -> showEpisodeDialog()
            R.id.ll_lucky -> openActivity(NineActivity::class.java)
        }
    }

    // ==================== 【第一部分：页面切换】 ====================
    companion object {

        /**
         * 页面选择监听
         */
        private fun onPageSelected(self: TxVideoActivity, position: Int) {
            val view = self.super_short_video_view
            // On ad or lock pages, the save below is skipped and the player is paused.
            if (view.isAdItem(position) || view.isLockItem(position)) {
                // 非剧集页：隐藏底部栏和幸运入口，并暂停播放
                self.fm_bottom.visibility = View.GONE
                self.ll_lucky.visibility = View.GONE
                view.pause()
                return
            }
            self.fm_bottom.visibility = View.VISIBLE
            // 更新幸运入口
            self.updateLuckyVisibility(self.episodeIndexAt(position))
            // 保存观看进度
            val data = view.getData()
            // Only type 1 pages within the data range save progress. Landing on episode 7 stores
            // seeIndex 7 together with the launch orderTags.
            if (data.size > position && data[position].itemType == 1) {
                self.vedio!!.seeIndex = data[position].getVideo()!!.vedioIndex
                self.vedio!!.orderTags = self.orderTags
                VideoPlayHelper.save(self.vedio!!)
            }
        }

        /**
         * 弹出详情页广告并清除待弹出标记
         */
        private fun showDetailAdDelayed(activity: TxVideoActivity) {
            // Re-checked after the 300 ms delay: the flag may have been cleared by an earlier
            // post, or the page may be finishing.
            if (!AppState.payPending || activity.isFinishing) return
            activity.showDetailAd()
            // Cleared after showing, so later resumes do not open the dialog again.
            AppState.payPending = false
        }

        /**
         * 更新幸运入口可见性并加载动图
         */
        private fun TxVideoActivity.updateLuckyVisibility(index: Int) {
            val showFlag = PreferenceUtils.get().getBoolean("LUCKY_FLAG", false)
            // The entry stays hidden only when both the live flag and the persisted LUCKY_FLAG are
            // false.
            if (!luckyEnabled && !showFlag) {
                ll_lucky.visibility = View.GONE
            } else {
                ll_lucky.visibility = View.VISIBLE
                context?.let {
                    // The GIF is reloaded each time the entry is made visible, and only while a
                    // context is available.
                    ImageLoader.loadGif(it, R.drawable.ic_nine, iv_lucky_gif)
                }
            }
        }
    }
}
