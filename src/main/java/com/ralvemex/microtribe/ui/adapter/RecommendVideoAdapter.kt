/*
 * A BaseQuickAdapter over item_recommend_video rows: convert loads each VedioBean's cover through
 * ImageLoader and sets its title and description.
 */
package com.ralvemex.microtribe.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.mvp.model.VedioBean
import imageloader.ImageLoader

/** The videos of the recommend tab's dark video page. */
class RecommendVideoAdapter : BaseQuickAdapter<VedioBean, BaseViewHolder>(R.layout.item_recommend_video) {

    override fun convert(holder: BaseViewHolder, item: VedioBean) {
        ImageLoader.loadImage(context, item.coverImage, holder.getView<ImageView>(R.id.image_iv))
        holder.getView<TextView>(R.id.title_tv).text = item.title
        // Unlike the followed list, the second line shows the video's own vedioDesc, not a
        // watched-episode count.
        holder.getView<TextView>(R.id.desc_tv).text = item.vedioDesc
    }
}
