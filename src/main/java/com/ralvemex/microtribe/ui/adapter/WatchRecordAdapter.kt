/*
 * Lists watch history entries with cover, title, the episode reached and a collect toggle icon.
 * The icon reflects the item's collect flag; a tap reports the row position to the listener and
 * plays a one-shot Lottie animation chosen by that flag. The item's flag is not changed here, so
 * the icon shown after the next bind depends on the caller updating the data. getTabRemark and
 * isTabStart read topTabsReamrk so callers can mark where each group of consecutive rows begins.
 */
package com.ralvemex.microtribe.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.mvp.model.VedioBean
import imageloader.ImageLoader

class WatchRecordAdapter : BaseQuickAdapter<VedioBean, BaseViewHolder>(R.layout.item_watch_record) {
    private var onItemCollectClickListener: OnItemCollectClickListener? = null

    fun interface OnItemCollectClickListener {
        fun onCollectClick(position: Int)
    }

    fun setOnItemCollectClickListener(listener: OnItemCollectClickListener) {
        this.onItemCollectClickListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: VedioBean) {
        ImageLoader.loadImage(
            context,
            item.coverImage,
            helper.getView<ImageView>(R.id.image_iv)
        )
        helper.getView<TextView>(R.id.title_tv).text = item.title
        helper.getView<TextView>(R.id.desc_tv).text = "观看至第${item.seeIndex}集"
        // A collect value of 0 shows the first image; any other value shows the second.
        if (item.collect == 0) {
            helper.getView<LottieAnimationView>(R.id.iv_collect)
                .setImageResource(R.mipmap.home_collect_img_0)
        } else {
            helper.getView<LottieAnimationView>(R.id.iv_collect)
                .setImageResource(R.mipmap.home_collect_img_1)
        }
        // Both branches report the same adapterPosition, read at tap time; only the animation
        // differs by the collect flag.
        helper.getView<View>(R.id.iv_collect_layout).setOnClickListener {
            if (item.collect == 0) {
                onItemCollectClickListener?.onCollectClick(helper.adapterPosition)
                playCollectAnimation(helper.getView(R.id.iv_collect))
            } else {
                onItemCollectClickListener?.onCollectClick(helper.adapterPosition)
                playCancelCollectAnimation(helper.getView(R.id.iv_collect))
            }
        }
    }

    private fun playCancelCollectAnimation(imageView: LottieAnimationView) {
        // A new drawable goes on the view at once, while the composition loads from assets; once
        // loaded it plays a single time.
        val lottieDrawable = LottieDrawable()
        LottieCompositionFactory.fromAsset(context, "home_cancel_collect.json")
            .addListener { composition ->
                lottieDrawable.setImagesAssetsFolder("images/")
                lottieDrawable.setComposition(composition)
                lottieDrawable.loop(false)
                lottieDrawable.playAnimation()
            }
        imageView.setImageDrawable(lottieDrawable)
    }

    private fun playCollectAnimation(imageView: LottieAnimationView) {
        val lottieDrawable = LottieDrawable()
        LottieCompositionFactory.fromAsset(context, "home_collect.json")
            .addListener { composition ->
                lottieDrawable.setImagesAssetsFolder("images/")
                lottieDrawable.setComposition(composition)
                lottieDrawable.loop(false)
                lottieDrawable.playAnimation()
            }
        imageView.setImageDrawable(lottieDrawable)
    }

    /**
     * 通过下标获取分组名称
     *
     * @param index 下标
     * @return 分组名称
     */
    fun getTabRemark(index: Int): String {
        // An empty list gives an empty name; on a non-empty list an out-of-range index throws from
        // the list lookup.
        if (data.isEmpty()) {
            return ""
        }
        return data[index].topTabsReamrk
    }

    /**
     * 判断当前下标是否属于新分组
     *
     * @param position 下标
     * @return true->是分组开头 false->不属于分组
     */
    fun isTabStart(position: Int): Boolean {
        // Rows with remarks [A, A, B] give true at 0, false at 1 and true at 2; any index at or
        // past the end gives false.
        if (data.isEmpty()) {
            return false
        }
        if (position >= data.size) {
            return false
        }
        if (position == 0) {
            return true
        }
        val previousTab: String = data[position - 1].topTabsReamrk
        val curTab: String = data[position].topTabsReamrk

        return previousTab != curTab
    }
}
