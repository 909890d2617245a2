/*
 * Plays a short-drama series as a vertical paging list of episodes, with a pay page added at the
 * end while episodes stay locked. The series is read from the extras and loaded through
 * VideoPresenter. Each time episodes load or a reward adds more, the list handed to
 * new_super_short_video_view is rebuilt. Turning to an episode page saves progress through
 * VideoPlayHelper. The episode dialog and the unlock page call back here to scroll or to start a
 * rewarded ad. A reward reports the unlock to the presenter and unlocks the clicked position on
 * screen.
 */
package com.ralvemex.microtribe.video.tx.newrecommend

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ralvemex.microtribe.utils.ClickUtils
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.ad.AdCallback
import com.ralvemex.microtribe.ad.AdLoader
import com.ralvemex.microtribe.ad.AdManager
import com.ralvemex.microtribe.ad.express.ExpressManager
import com.ralvemex.microtribe.mvp.model.IndexList
import com.ralvemex.microtribe.mvp.model.NineShowBean
import com.ralvemex.microtribe.mvp.model.VedioBean
import com.ralvemex.microtribe.mvp.model.VideoMultiItemEntity4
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
import com.ralvemex.microtribe.video.tx.VideoModel
import com.google.gson.Gson
import imageloader.ImageLoader
import kotlinx.android.synthetic.main.activity_new_tx_video.*
import u4.AppState
import v4.UserManager
import v4.VideoPlayHelper
import w4.VideoPresenter
import x4.VideoView

/**
 * Acts as the presenter's view, the episode dialog's click target and the adapter's child-click
 * listener, so all unlock paths end in this activity.
 */
class NewTxVideoActivity : BaseActivity(),
    View.OnClickListener,
    VideoView,
    VideoEpisodeAdapter.OnEpisodeClickListener,
    NewTxVideoAdapter.OnCustomChildClickListener {

    /**
     * Parsed from the extras, then replaced by the server copy in onVideoLoaded; most methods
     * dereference it with !!, so they assume one of these has set it.
     */
    private var vedioBean: VedioBean? = null
    private var indexList: IndexList? = null // 剧集列表
    private var orderTags: ArrayList<String>? = null
    /**
     * Adapter position of the last child click; unlockEpisode sends it to the server as num + 1.
     */
    private var clickIndex = 0 // 点击解锁的集数index
    /**
     * VIP state when the page opened; onResume compares it to the current state to spot an
     * upgrade.
     */
    private var cachedVipState = UserManager.getInstance().isVip()
    private var episodeDialog: VideoEpisodeDialog? = null

    /** 激励视频广告弹窗 */
    private var adDialog: DetailAdDialog? = null
    /**
     * Loaded episodes in play order; buildPlayList turns each into one free page.
     */
    private val episodes = ArrayList<IndexList.VedioEpisodeBean>()

    private val videoPresenter: VideoPresenter by lazy { VideoPresenter() }

    /**
     * Zero-based page to open on, derived as seeIndex - 1, so seeIndex 3 opens page 2.
     */
    private var playPosition = 1

    override fun isTitleBarHidden(): Boolean {
        return false
    }

    override fun getBundleExtras(bundle: Bundle?) {
        // A missing extra gives a null string, Gson returns null, and initView then skips
        // loadVideo.
        vedioBean = Gson().fromJson(bundle?.getString("VEDIO_BEAN"), VedioBean::class.java)
        vedioBean?.recommendVedio = true
        orderTags = vedioBean?.orderTags
        super.getBundleExtras(bundle)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new_tx_video
    }

    /**
     * Only the next button acts: it starts the rewarded ad and then dismisses the dialog; fast
     * repeat clicks are dropped.
     */
    private fun showAdDialog() {
        val listener: DialogListener = object : DialogListener() {
            override fun onClick(v: View) {
                if (ClickUtils.isFastClick(v.id)) {
                    return
                }
                if (v.id == R.id.iv_detail_ad_next) {
                    showRewardAd()
                    adDialog?.dismiss()
                }
            }
        }
        adDialog = DetailAdDialog(context, listener)
        adDialog!!.show()
    }

    /**
     * Builds one type-1 "free" item per episode in order, then one type-2 "pay" item that reuses
     * the first episode while unlockIndex < vedioTotal; with 5 episodes, unlockIndex 5 and total
     * 20 this gives 6 items with the pay page at position 5.
     */
    private fun buildPlayList(): List<VideoMultiItemEntity4> {
        val list = ArrayList<VideoMultiItemEntity4>()
        var i = 0
        var position = 0
        val total = episodes.size
        while (i < total) {
            val episode = episodes[i]
            list.add(position++,
                VideoMultiItemEntity4(
                    1,
                    episode,
                    VideoModel(episode.vedioUrl),
                    "free"
                )
            )
            i++
        }
        // 未全部解锁时在末尾追加一个付费解锁项
        if (vedioBean!!.unlockIndex < vedioBean!!.vedioTotal) {
            list.add(
                VideoMultiItemEntity4(
                    2,
                    episodes[0],
                    VideoModel(episodes[0].vedioUrl),
                    "pay"
                )
            )
        }
        return list
    }

    /**
     * 通过index寻找列表的position
     *
     * @param index
     * @return position
     */
    private fun findPositionByIndex(index: Int): Int {
        val data = new_super_short_video_view.data
        if (data != null && data.size > 0) {
            var i = 0
            val total = data.size
            while (i < total) {
                if (data[i].itemType == 1 && data[i].video!!.vedioIndex == index) {
                    return i
                }
                i++
            }
        }
        return index
    }

    /**
     * Replaces the bean and the episode list with the server's data and resets the pager to
     * seeIndex - 1, so seeIndex 1 opens page 0.
     */
    override fun onVideoLoaded(indexList: IndexList) {
        vedioBean = indexList.vedioMsg
        playPosition = vedioBean!!.seeIndex - 1
        vedioBean?.recommendVedio = true
        this.indexList = indexList
        episodes.clear()
        episodes.addAll(indexList.list)
        new_super_short_video_view.setData(vedioBean, buildPlayList(), playPosition)
    }

    override fun onIndexListLoaded(indexList: IndexList) {
        // The episodes a reward unlocked join the list and the page on screen stays.
        episodes.addAll(indexList.list)
        // Keeps unlockIndex equal to the episode count so that the pay-page check in buildPlayList
        // and the lock threshold in onEpisodeClick match the list; with 6 of 20 loaded, the pay
        // page stays.
        vedioBean!!.unlockIndex = episodes.size
        new_super_short_video_view.setData(vedioBean, buildPlayList(), new_super_short_video_view.currentPosition)
    }

    /**
     * The dialog index is zero-based: a locked index jumps to the last page, which is the pay
     * page, and an unlocked one is looked up by vedioIndex index + 1.
     */
    override fun onEpisodeClick(index: Int) {
        episodeDialog?.dismiss()
        val view = new_super_short_video_view
        val data = view.data
        if (index >= vedioBean!!.unlockIndex) {
            // 切到底下的点击解锁视频
            view.scrollToPosition(data!!.size - 1)
            return
        }
        val pos = findPositionByIndex(index + 1)
        view.scrollToPosition(pos)
    }

    private fun initViews() {
        // Express ads are preloaded only for users who are not VIP.
        if (!UserManager.getInstance().isVip()) {
            ExpressManager.getInstance().preload()
        }
        val episodeTv: TextView = findViewById(R.id.episode_tv)
        episodeTv.text =
            String.format("共%d集  %s", vedioBean?.vedioTotal, if (vedioBean?.completeStatus == 0) "已完结" else "更新中")

        new_super_short_video_view.setOnCustomChildClickListener(this)
        new_super_short_video_view.setOnPageChangeListener { position -> // 翻页监听
            val view = new_super_short_video_view
            // Pay and ad pages pause playback and save no progress.
            if (view.isPayItem(position) || view.isAdItem(position)) {
                view.pause()
                return@setOnPageChangeListener
            }
            val data = view.data
            // Only an in-range episode page saves progress, with seeIndex set to that episode's
            // own vedioIndex.
            if (data!!.size > position && data[position].itemType == 1) {
                vedioBean!!.seeIndex = data[position].video!!.vedioIndex
                // onVideoLoaded replaces vedioBean with the server copy, so the orderTags read
                // from the arguments are put back before saving.
                vedioBean?.orderTags = orderTags
                vedioBean?.recommendVedio = true
                VideoPlayHelper.save(vedioBean!!)
            }
        }

        fm_bottom.setOnClickListener(this)
        close_iv.setOnClickListener(this)
        ll_lucky.setOnClickListener(this)
    }

    override fun onNineDataUpdated(data: NineShowBean) {
        // The show flag is stored under LUCKY_FLAG before the VIP check, so it is saved for VIP
        // users as well.
        PreferenceUtils.get().putBoolean("LUCKY_FLAG", data.isShow)
        if (data.isShow && !UserManager.getInstance().isVip()) {
            ll_lucky.visibility = View.VISIBLE
            context?.let {
                ImageLoader.loadGif(it, R.drawable.ic_nine, iv_lucky_gif)
            }
            val complete = data.complete
            val need = data.need
            // When complete reaches need, the entry shows the claimable text; otherwise it shows
            // "complete/need" with the count in red, such as 2/5.
            if (complete >= need) {
                tv_lucky_status.text =
                    SpanUtils().append("可领取").setForegroundColor(ContextCompat.getColor(this, R.color.apk_uninstalled))
                        .create()
            } else {
                tv_lucky_status.text = SpanUtils().append(complete.toString())
                    .setForegroundColor(ContextCompat.getColor(this, R.color.red)).append("/").append(need.toString()).create()
            }
        } else {
            ll_lucky.visibility = View.GONE
        }
    }

    override fun onChildClick(view: View, position: Int) {
        // Stored before dispatch so that a reward from the look-ad button unlocks this position.
        clickIndex = position
        when (view.id) {
            R.id.vip -> {
                val bundle = Bundle()
                bundle.putString("VEDIO_ID", vedioBean!!.vedioId.toString())
                bundle.putString("THIRD_ID", vedioBean!!.thirdId)
                bundle.putBoolean("IS_RECOMMEND", true)
                bundle.putBoolean("IS_DETAIL", true)
                openActivity(VipActivity::class.java, bundle)
            }
            R.id.ll_look_ad -> {
                showRewardAd()
            }
            R.id.leave -> {
                finish()
            }
        }
    }

    /**
     * The presenter is attached before any load; loadVideo runs only when the extras parsed.
     */
    override fun initView() {
        videoPresenter.attachView(this)
        videoPresenter.loadData()
        vedioBean?.let {
            videoPresenter.loadVideo(it.vedioId.toString())
        }
        initViews()
    }

    /**
     * Uses placement "1". If the ad fails before it is shown, the request falls back to AdLoader
     * with AdRewardCallback. A failure after it is shown is ignored, so one request never shows
     * two ads.
     */
    private fun showRewardAd() {
        AdManager.getInstance().showRewardAd(this, "1", object : AdCallback {
            private var adShown = false

            override fun onAdShow() {
                adShown = true
            }

            override fun onAdRewarded(map: HashMap<String, Any>?) {
                unlockEpisode(clickIndex, map)
            }

            override fun onAdFailed() {
                if (adShown) return

                AdLoader.showRewardAd(this@NewTxVideoActivity, "1", AdRewardCallback(this@NewTxVideoActivity))
            }
        })
    }

    override fun onVipListLoaded(data: VipBean) {
        // A null or empty list leaves AppState.vipPrice unchanged; otherwise the first entry's
        // price is used.
        if (data.list != null && data.list.size > 0) {
            AppState.vipPrice = data.list[0].price
        }
    }

    override fun onClick(v: View?) {
        if (ClickUtils.isFastClick(v?.id)) {
            return
        }
        when (v?.id) {
            R.id.close_iv -> {
                finish()
            }
            R.id.fm_bottom -> {
                showEpisodeDialog()
            }
            R.id.ll_lucky -> {
                openActivity(NineActivity::class.java)
            }
        }
    }

    private fun showEpisodeDialog() {
        // A dialog that is already showing is not opened twice.
        if (episodeDialog != null && episodeDialog!!.isShowing) {
            return
        }
        // The dialog gets a separate bean holding only the title, the total, the unlock index and
        // the seen index, and it is highlighted at the player's realSeeIndex.
        val vedio = VedioBean()
        vedioBean?.let {
            vedio.title = it.title
            vedio.vedioTotal = it.vedioTotal
            vedio.unlockIndex = it.unlockIndex
            vedio.seeIndex = it.seeIndex
        }
        episodeDialog = VideoEpisodeDialog(this, vedio, EpisodeDialogListener())
        episodeDialog?.setCurrentIndex(new_super_short_video_view.realSeeIndex)
        episodeDialog?.setOnEpisodeClickListener(this)
        episodeDialog?.show()
    }

    /**
     * The load-lifecycle callbacks need no action on this page.
     */
    override fun onLoadFailed() {
        
    }

    override fun onRequestComplete() {
        
    }

    override fun onLoadStart() {
        
    }

    override fun onDestroy() {
        // Playback stops before the base teardown, and the player is released and the presenter
        // detached after it.
        new_super_short_video_view.stop()
        super.onDestroy()
        new_super_short_video_view.release()
        ExpressManager.getInstance().destroy()
        videoPresenter.detachView()
    }

    override fun onPause() {
        super.onPause()
        val view = new_super_short_video_view
        view.pause()
    }

    override fun onResume() {
        super.onResume()
        val view = new_super_short_video_view
        view.resume()
        // Refreshes the presenter's data on every resume, which also updates the lucky-draw entry
        // and the VIP price through their callbacks.
        videoPresenter.refresh()
        // Reloads the series only on a change from non-VIP to VIP; setting the cache to true stops
        // later resumes from reloading again.
        if (cachedVipState != UserManager.getInstance().isVip() && UserManager.getInstance().isVip()) {
            cachedVipState = true
            playPosition = view.currentPosition
            vedioBean?.let {
                videoPresenter.loadVideo(it.vedioId.toString())
            }
        }

        // 需要时弹出激励视频广告弹窗
        if (AppState.payPending && !UserManager.getInstance().isVip()) {
            // The dialog opens 300 ms after resume while the page is open, and the flag is cleared
            // after showing so that it opens once per request.
            Handler(Looper.getMainLooper()).postDelayed({
                // Checks again after the delay, since the flag may have cleared or the page may be
                // closing by then.
                if (!AppState.payPending || isFinishing) return@postDelayed
                showAdDialog()
                AppState.payPending = false
            }, 300)
        }
    }

    /**
     * num is an adapter position. With map data, the server is told vedioId and num + 1, so
     * position 2 reports episode 3. With a null map, nothing is reported, but an in-range position
     * is still unlocked on screen.
     */
    private fun unlockEpisode(num: Int, map: HashMap<String, Any>?) {
        if (map != null) {
            map["vedioId"] = vedioBean!!.vedioId
            map["num"] = num + 1
            videoPresenter.requestUnlockAfterAd(map)
        }
        // Positions at or past episodes.size, such as the pay item, are reported but not unlocked
        // here; the server's answer adds them.
        if (num >= episodes.size) return
        new_super_short_video_view.unlock(num)
    }

    /**
     * Fallback callback for the AdLoader path: a reward goes through the same unlock as the main
     * path, and a failure shows a busy-try-later toast.
     */
    private class AdRewardCallback(private val activity: NewTxVideoActivity) : AdCallback {
        override fun onAdShow() {
        }

        override fun onAdRewarded(map: HashMap<String, Any>?) {
            activity.unlockEpisode(activity.clickIndex, map)
        }

        override fun onAdFailed() {
            activity.showToast("广告太火爆了，请稍候再试")
        }

    }

    /**
     * Dismisses the episode dialog after the base handling of any click in it.
     */
    class EpisodeDialogListener : DialogListener() {
        override fun onClick(dialog: Dialog?, v: View?) {
            super.onClick(dialog, v)
            dialog?.dismiss()
        }
    }
}
