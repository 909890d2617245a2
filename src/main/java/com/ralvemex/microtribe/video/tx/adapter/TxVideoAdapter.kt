/*
 * Binds a RecyclerView list of short-video episode rows, lock rows and ad rows, keyed by item
 * types 1, 2 and 3. Every row reads series-level data (title, cover, unlock range, recommend flag)
 * from one shared currentVedio, while episode rows take their number from their own entity. Like,
 * VIP and unlock clicks are not handled here; they are forwarded with the row position to one
 * OnCustomChildClickListener. Video rows pass playback-end events to a separately set
 * OnVideoEndListener, and cover loads are cleared when rows are recycled.
 */
package com.ralvemex.microtribe.video.tx.adapter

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
import com.ralvemex.microtribe.mvp.model.IndexList
import com.ralvemex.microtribe.mvp.model.VedioBean
import com.ralvemex.microtribe.mvp.model.VideoMultiItemEntity
import com.ralvemex.microtribe.video.tx.TXVideoBaseView
import u4.AppState
import v4.UserManager

class TxVideoAdapter :
    BaseMultiItemQuickAdapter<VideoMultiItemEntity, BaseViewHolder>(null) {

    private var onVideoEndListener: TXVideoBaseView.OnVideoEndListener? = null
    fun setOnVideoEndListener(onVideoEndListener: TXVideoBaseView.OnVideoEndListener) {
        this.onVideoEndListener = onVideoEndListener
    }


    /**
     * Shared by all rows and read at bind time, so it should be set before items are bound; while
     * null, titles and covers load as null and the lock-row branch below is skipped.
     */
    private var currentVedio: VedioBean? = null
    fun setCurrentVedio(currentVedio: VedioBean) {
        this.currentVedio = currentVedio
    }

    private var onCustomChildClickListener: OnCustomChildClickListener? = null
    /**
     * One callback serves VIP, unlock and like clicks; the receiver tells them apart by the
     * clicked view.
     */
    interface OnCustomChildClickListener {
        fun onCustomChildClick(view: View, position: Int)
    }

    init {
        addItemType(1, R.layout.player_item_short_video_play)
        addItemType(2, R.layout.item_block_view)
        addItemType(3, R.layout.item_draw_ad)
    }

    /**
     * Type 3 rows get no binding here and show their layout as inflated.
     */
    override fun convert(helper: BaseViewHolder, item: VideoMultiItemEntity) {
        when(helper.itemViewType){
            1 -> bindVideoItem(helper, item.video)
            2 -> bindBlockView(helper)
        }
    }

    private fun bindBlockView(helper: BaseViewHolder) {
        // The lock row shows the series cover from currentVedio, not a per-row image.
        Glide.with(context).load(currentVedio?.coverImage).into(helper.getView<ImageView>(R.id.iv_bg))

        val vip = helper.getView<View>(R.id.vip)
        // This subscription check only decides visibility when currentVedio is null; otherwise the
        // branches below overwrite vip visibility. The click listener is attached only when
        // subscribed, so a vip view later made visible for a non-subscriber has no listener from
        // this bind.
        if(UserManager.getInstance().isSubscribed()){
            vip.visibility = View.VISIBLE

            vip.setOnClickListener { v -> dispatchVipClick(this, helper, v) }
        }else {
            vip.visibility = View.GONE
        }

        val ll_look_ad = helper.getView<View>(R.id.ll_look_ad)

        currentVedio?.let { item->

            try{
                // Episodes run from unlockIndex + 1 to unlockIndex + adGiveVedioNum, e.g.
                // unlockIndex 5 and adGiveVedioNum 3 give 6 to 8. If formatting throws,
                // AppState.unlockTitle keeps its previous value.
                AppState.unlockTitle = String.format("解锁%s·第%d-%d集",
                    item.title, item.unlockIndex +1, item.unlockIndex+item.adGiveVedioNum)
            }catch (e:Exception){

            }


            if(item.isRecommendVedio){
                // For a recommended series, a lock row above unlockIndex shows the ad option and
                // hides VIP, e.g. position 3 with unlockIndex 5. Position 5 or later shows VIP
                // instead. The title text is the same in every branch; only visibility differs.
                if(helper.adapterPosition < item.unlockIndex){
                    vip.visibility = View.GONE
                    ll_look_ad.visibility = View.VISIBLE

                    // A vipPrice of exactly 0.0 drops the price prefix from the label.
                    helper.getView<TextView>(com.bytedance.pangrowthsdk.R.id.tv_title).setText(if(AppState.vipPrice!=0.0)  AppState.vipPrice.toString() + "元解锁后续剧集" else "解锁后续剧集")
                }else{
                    ll_look_ad.visibility = View.GONE
                    vip.visibility = View.VISIBLE

                    helper.getView<TextView>(com.bytedance.pangrowthsdk.R.id.tv_title).setText(if(AppState.vipPrice!=0.0)  AppState.vipPrice.toString() + "元解锁后续剧集" else "解锁后续剧集")
                }
            }else{

                ll_look_ad.visibility = View.GONE
                vip.visibility = View.VISIBLE

                helper.getView<TextView>(com.bytedance.pangrowthsdk.R.id.tv_title).setText(if(AppState.vipPrice!=0.0) AppState.vipPrice.toString() + "元解锁后续剧集" else "解锁后续剧集" )

            }

            helper.getView<TextView>(R.id.ll_look_ad).text =  String.format("查看激励视频")

            // Wired only while currentVedio is non-null, so the ad option has no listener
            // otherwise.
            helper.getView<View>(R.id.ll_look_ad).setOnClickListener { v -> dispatchUnlockClick(this, helper, v) }

        }
    }

    /**
     * Reads adapterPosition at click time, not bind time, so the position reported stays current
     * after inserts or moves.
     */
    private fun dispatchVipClick(adapter: TxVideoAdapter, helper: BaseViewHolder, view: View) {
        adapter.onCustomChildClickListener?.onCustomChildClick(view, helper.adapterPosition)
    }

    private fun dispatchUnlockClick(adapter: TxVideoAdapter, helper: BaseViewHolder, view: View) {
        adapter.onCustomChildClickListener?.onCustomChildClick(view, helper.adapterPosition)
    }

    fun setOnCustomChildClickListener(listener: OnCustomChildClickListener) {
        this.onCustomChildClickListener = listener
    }

    private fun bindVideoItem(helper: BaseViewHolder, item: IndexList.VedioEpisodeBean?) {
        helper.setText(R.id.tv_title, currentVedio?.title)
        // A null episode renders the literal text null inside the label.
        helper.setText(R.id.tv_index, "第${item?.vedioIndex}集")

        //加载封面图
        Glide.with(context).load(currentVedio?.coverImage).skipMemoryCache(true).diskCacheStrategy(
            DiskCacheStrategy.ALL).centerCrop()
            .into(
            (helper.getView<TXVideoBaseView>(R.id.video)).findViewById<ImageView>(R.id.iv_cover))


        currentVedio?.let {
            //点赞数
            //判断是否点赞



            if(it.isRecommendVedio){
                // Recommended series hide the like control entirely and attach no like listener.
                helper.getView<LinearLayout>(R.id.ll_like).visibility = View.GONE
            }else{
                helper.getView<LinearLayout>(R.id.ll_like).visibility = View.VISIBLE

                helper.setText(R.id.tv_like, "${it.hot}")
                // A collect value of 0 shows the collect asset; any other value shows the cancel
                // asset, unplayed.
                if(it.collect == 0){

                    playCollectAnimationNoStop(helper.getView(R.id.lottie_like))
                }else{

                    playCancelCollectAnimationNoStop(helper.getView(R.id.lottie_like))
                }

                helper.getView<LinearLayout>(R.id.ll_like).setOnClickListener { v ->
                    dispatchCollectClick(this, helper, it, v)
                }
            }

        }

        // This is set again on every bind, so rows bound before setOnVideoEndListener keep the
        // old or null listener until rebound.
        helper.getView<TXVideoBaseView>(R.id.video).setOnVideoEndListener(onVideoEndListener)
    }

    private fun dispatchCollectClick(
        adapter: TxVideoAdapter,
        helper: BaseViewHolder,
        item:VedioBean,
        view: View
    ) {
        // The listener runs before the animation is picked, so a listener that updates
        // item.collect synchronously changes which asset plays.
        adapter?.onCustomChildClickListener?.onCustomChildClick(view, helper.adapterPosition)
        if(item.collect==0) {
            adapter.playCollectAnimation(helper.getView(R.id.lottie_like))
        } else {
            adapter.playCancelCollectAnimation(helper.getView(R.id.lottie_like))
        }
    }


    /**
     * The drawable is attached at once but stays empty until the asset loads asynchronously; the
     * composition, image folder and single playback are applied in the load callback.
     */
    private fun playCancelCollectAnimation(lottieView: LottieAnimationView) {
        val lottieDrawable = LottieDrawable()
        LottieCompositionFactory.fromAsset(context, "home_cancel_collect.json").addListener { result ->
            lottieDrawable.setImagesAssetsFolder("images/")
            lottieDrawable.setComposition(result)
            lottieDrawable.loop(false)
            lottieDrawable.playAnimation()
        }
        lottieView.setImageDrawable(lottieDrawable)
    }

    private fun playCollectAnimation(lottieView: LottieAnimationView) {
        val lottieDrawable = LottieDrawable()
        LottieCompositionFactory.fromAsset(context, "home_collect.json").addListener { result ->
            lottieDrawable.setImagesAssetsFolder("images/")
            lottieDrawable.setComposition(result)
            lottieDrawable.loop(false)
            lottieDrawable.playAnimation()
        }
        lottieView.setImageDrawable(lottieDrawable)
    }
    /**
     * Unlike the playing variants, this loads the composition without calling playAnimation,
     * leaving the static state at its initial progress.
     */
    private fun playCancelCollectAnimationNoStop(lottieView: LottieAnimationView) {
        val lottieDrawable = LottieDrawable()
        LottieCompositionFactory.fromAsset(context, "home_cancel_collect.json").addListener { result ->
            lottieDrawable.setImagesAssetsFolder("images/")
            lottieDrawable.setComposition(result)
        }
        lottieView.setImageDrawable(lottieDrawable)
    }

    /**
     * Shows the collect asset without playing it, for the state at bind time.
     */
    private fun playCollectAnimationNoStop(lottieView: LottieAnimationView) {
        val lottieDrawable = LottieDrawable()
        LottieCompositionFactory.fromAsset(context, "home_collect.json").addListener { result ->
            lottieDrawable.setImagesAssetsFolder("images/")
            lottieDrawable.setComposition(result)
        }
        lottieView.setImageDrawable(lottieDrawable)
    }


    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Only the row whose episode index equals currentVedio.seeIndex is paused and released;
        // other detached video rows keep their player, as does a row without an episode or one
        // already removed.
        if(holder.itemViewType == 1  && currentVedio != null && currentVedio?.seeIndex == data.getOrNull(holder.layoutPosition)?.video?.vedioIndex){
            // Pause comes before release, so playback stops before the player is freed.
            holder.getView<TXVideoBaseView>(R.id.video).pause()
            holder.getView<TXVideoBaseView>(R.id.video).release()
        }

    }

    /**
     * Clearing the request stops a late cover load from landing in a row rebound to another
     * episode.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        if(holder.itemViewType == 1) {
            // 在ViewHolder被回收以清除图片
            Glide.with(context).clear(holder.getView<View>(R.id.iv_cover))
        }
    }
}
