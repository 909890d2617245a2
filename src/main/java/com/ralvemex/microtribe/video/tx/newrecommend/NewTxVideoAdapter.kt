/*
 * Binds two kinds of rows for an episode feed: type 1 rows show an episode player with a title, an
 * episode index and a like control, and type 2 rows show a lock block that offers unlocking
 * through an ad or through payment. Every row reads one shared VedioBean and the listeners held in
 * fields, and all of these are read at bind time, so the setters must be called before the rows
 * are bound. Clicks on the like, vip and ad controls are forwarded to OnCustomChildClickListener
 * together with the holder's adapter position. When a row is detached, its player is paused and
 * released if the row's episode matches seeIndex, and when a row is recycled, its cover image load
 * is cleared.
 */
package com.ralvemex.microtribe.video.tx.newrecommend

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.ad.express.ExpressManager
import com.ralvemex.microtribe.mvp.model.IndexList
import com.ralvemex.microtribe.mvp.model.VedioBean
import com.ralvemex.microtribe.mvp.model.VideoMultiItemEntity4
import com.ralvemex.microtribe.video.tx.TXVideoBaseView
import u4.AppState
import v4.UserManager

class NewTxVideoAdapter:BaseMultiItemQuickAdapter<VideoMultiItemEntity4, BaseViewHolder>(null) {
    /**
     * This is shared by all rows. While it is null, the title and cover bind as empty, and block
     * rows skip the unlock text and the ad button setup.
     */
    private var vedioBean: VedioBean?=null
    private var onCustomChildClickListener: NewTxVideoAdapter.OnCustomChildClickListener? = null
    /**
     * The type value comes from item.type. "ad" shows the ad button and hides vip, and any other
     * value shows vip and hides the ad button. The "pay" branch and the final else branch are
     * identical.
     */
    private fun bindBlockView(holder: BaseViewHolder, type: String) {
        Glide.with(context).load(vedioBean?.coverImage).into(holder.getView<ImageView>(R.id.iv_bg))
        val vip=holder.getView<View>(R.id.vip)
        // This visibility is replaced further down whenever vedioBean is non-null, so the
        // subscription check decides only when the bean is null. The click listener is attached
        // only on this subscribed path.
        if (UserManager.getInstance().isSubscribed()) {
            vip.visibility=View.VISIBLE
            vip.setOnClickListener {
                onCustomChildClickListener?.onChildClick(it, holder.adapterPosition)
            }
        }else{
            vip.visibility=View.GONE
        }
        val view_ad = holder.getView<View>(R.id.ll_look_ad)
        vedioBean?.let { vedio ->
            try {
                // For example, with unlockIndex 4 and adGiveVedioNum 3, this gives episodes 5-7.
                // Any exception from format is swallowed, and unlockTitle keeps its earlier value.
                AppState.unlockTitle=String.format("解锁%s·第%d-%d集",vedio.title,(vedio.unlockIndex+1),vedio.unlockIndex+vedio.adGiveVedioNum )
            }catch (e: Exception){

            }
            // The price is compared exactly with 0.0. A zero price drops the price prefix, while
            // vipPrice 9.9 gives "9.9元解锁后续剧集".
            val hasPrice = AppState.vipPrice != 0.0

            if(type == "ad"){
                vip.visibility = View.GONE
                view_ad.visibility = View.VISIBLE
                holder.getView<TextView>(com.bytedance.pangrowthsdk.R.id.tv_title)
                    .text = if (hasPrice) "${AppState.vipPrice}元解锁后续剧集" else "解锁后续剧集"
            }else if(type == "pay"){
                view_ad.visibility = View.GONE
                vip.visibility = View.VISIBLE
                holder.getView<TextView>(com.bytedance.pangrowthsdk.R.id.tv_title).text = if (AppState.vipPrice != 0.0) "${AppState.vipPrice}元解锁后续剧集" else "解锁后续剧集"
            }else{
                view_ad.visibility = View.GONE
                vip.visibility = View.VISIBLE
                holder.getView<TextView>(com.bytedance.pangrowthsdk.R.id.tv_title).text = if (AppState.vipPrice != 0.0) "${AppState.vipPrice}元解锁后续剧集" else "解锁后续剧集"
            }
            // ll_look_ad is used as a TextView here, so at runtime it must be a TextView. If it is
            // not, the setText call fails with ClassCastException.
            holder.getView<TextView>(R.id.ll_look_ad).setText(String.format("查看激励视频"))
            holder.getView<View>(R.id.ll_look_ad).setOnClickListener {
                onCustomChildClickListener?.onChildClick(it, holder.adapterPosition)
            }

        }

        // A new ad load starts on each bind. The listener keeps this holder, so the ad is placed
        // in whichever row the holder is showing when the callback arrives.
        ExpressManager.getInstance().loadAd(ExpressAdHolderListener(holder))

    }

    private fun bindVideoItem(holder: BaseViewHolder, item:  IndexList.VedioEpisodeBean?) {
        holder.setText(R.id.tv_title, vedioBean?.title)
        // If item is null, the template gives "第null集".
        holder.setText(R.id.tv_index, "第${item?.vedioIndex}集")
        val videoView = holder.getView<TXVideoBaseView>(R.id.video)
        // Skipping the memory cache makes the cover load again from the disk cache on each bind.
        Glide.with(context).load(vedioBean?.coverImage).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(videoView.findViewById<ImageView>(R.id.iv_cover))
        vedioBean?.run {
            if (isRecommendVedio){
                holder.getView<LinearLayout>(R.id.ll_like).visibility=View.GONE
            }else{
                holder.getView<LinearLayout>(R.id.ll_like).visibility=View.VISIBLE
                holder.setText(R.id.tv_like, "" + hot)
                // This shows the initial like state by setting a composition that does not play.
                if (vedioBean?.collect == 0){
                    playCollectLottie(holder.getView<LottieAnimationView>(R.id.lottie_like))
                }else {
                    playCancelCollectLottie(holder.getView<LottieAnimationView>(R.id.lottie_like))
                }
                holder.getView<LinearLayout>(R.id.ll_like).setOnClickListener {
                    // The value of collect is read after onChildClick returns. A listener that
                    // changes collect synchronously therefore changes which animation plays.
                    // collect belongs to the bean captured when the row was bound.
                    onCustomChildClickListener?.onChildClick(it, holder.adapterPosition)
                    if (collect == 0){
                        playCollectLottieOnce(holder.getView<LottieAnimationView>(R.id.lottie_like))
                    }else {
                        playCancelCollectLottieOnce(holder.getView<LottieAnimationView>(R.id.lottie_like))
                    }
                }
            }
        }
        // This is applied at bind time, so a listener passed to setOnVideoEndListener later
        // reaches only rows bound after that.
        videoView.setOnVideoEndListener(onVideoEndListener) // 设置监听器
    }
    /**
     * The composition loads asynchronously from assets. The drawable is set on the view right away
     * and stays blank until the load finishes, then plays once without looping.
     */
    private fun playCancelCollectLottieOnce(view: LottieAnimationView) {
        val animation = LottieDrawable().apply {
            LottieCompositionFactory.fromAsset(context, "home_cancel_collect.json").addListener {
                this.setImagesAssetsFolder("images/")
                this.setComposition(it)
                this.loop(false)
                this.playAnimation()
            }
        }
        view.setImageDrawable(animation)
    }

    private fun playCollectLottieOnce(view: LottieAnimationView) {
        val animation = LottieDrawable().apply {
            LottieCompositionFactory.fromAsset(context,  "home_collect.json").addListener {
                this.setImagesAssetsFolder("images/")
                this.setComposition(it)
                this.loop(false)
                this.playAnimation()
            }
        }
        view.setImageDrawable(animation)
    }
    /**
     * This version only sets the composition and does not play it, so the view shows the
     * animation's starting state.
     */
    private fun playCancelCollectLottie(view: LottieAnimationView) {
        val animation = LottieDrawable().apply {
            LottieCompositionFactory.fromAsset(context, "home_cancel_collect.json").addListener {
                this.setImagesAssetsFolder("images/")
                this.setComposition(it)
            }
        }
        view.setImageDrawable(animation)
    }

    private fun playCollectLottie(view: LottieAnimationView) {
        val animation = LottieDrawable().apply {
            LottieCompositionFactory.fromAsset(context,  "home_collect.json").addListener {
                this.setImagesAssetsFolder("images/")
                this.setComposition(it)

            }
        }
        view.setImageDrawable(animation)
    }
    /**
     * bindVideoItem passes this to each player as that player is bound.
     */
    private var onVideoEndListener: TXVideoBaseView.OnVideoEndListener? = null
    fun setOnVideoEndListener(listener: TXVideoBaseView.OnVideoEndListener) {
        onVideoEndListener = listener
    }

    fun setVedioBean(vedioBean: VedioBean){
        this.vedioBean=vedioBean
    }

    // item type 1: video player, 2: locked-episode block
    init {
        // These type ids must match the itemViewType checks in convert, onViewDetachedFromWindow
        // and onViewRecycled.
        addItemType(1, R.layout.player_item_short_video_play)
        addItemType(2, R.layout.item_block_view)
    }

    /**
     * Rows of any other type are left unbound.
     */
    override fun convert(holder: BaseViewHolder, item: VideoMultiItemEntity4) {
        when (holder.itemViewType) {
            1 -> {
                bindVideoItem(holder, item.video)
            }
            2 -> {
                bindBlockView(holder, item.type)
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder.itemViewType == 1) {
            vedioBean?.let { bean ->
                if (bean.seeIndex == data.getOrNull(holder.layoutPosition)?.video?.vedioIndex) {
                    holder.getView<TXVideoBaseView>(R.id.video).pause()
                    holder.getView<TXVideoBaseView>(R.id.video).release()
                }
            }
        }
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        if (holder.itemViewType == 1) {
            // This cancels any pending cover load so that it cannot land in the reused view.
            Glide.with(context).clear(holder.getView<View>(R.id.iv_cover))
        }

    }
    fun setOnCustomChildClickListener(listener: NewTxVideoAdapter.OnCustomChildClickListener) {
        onCustomChildClickListener = listener
    }
    /**
     * The position passed in is the holder's adapterPosition at click time.
     */
    interface OnCustomChildClickListener {
        fun onChildClick(view: View, position: Int)
    }
}
