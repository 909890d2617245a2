/*
 * Builds each banner page in code as an ImageView wrapped in the library's BannerImageHolder.
 * onBindView then loads the VedioBean's coverImage into it.
 */
package com.ralvemex.microtribe.ui.adapter

import android.view.ViewGroup
import android.widget.ImageView
import com.ralvemex.microtribe.mvp.model.VedioBean
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.holder.BannerImageHolder
import imageloader.ImageLoader

/**
 * The VIP page's banner: one video cover per page.
 */
class VipBannerAdapter(videos: List<VedioBean>) : BannerAdapter<VedioBean, BannerImageHolder>(videos) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerImageHolder {
        val imageView = ImageView(parent.context)
        // The banner's pages must fill it.
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // CENTER_CROP fills the whole page without stretching and cuts off whatever part of the
        // cover overflows.
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return BannerImageHolder(imageView)
    }

    override fun onBindView(holder: BannerImageHolder, data: VedioBean, position: Int, size: Int) {
        ImageLoader.loadImage(holder.itemView.context, data.coverImage, holder.imageView)
    }
}
