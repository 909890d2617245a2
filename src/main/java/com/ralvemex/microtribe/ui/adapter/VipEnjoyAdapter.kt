/*
 * Binds each video to a card showing title, description, completion label and a cover loaded with
 * rounded corners. Taps on the card's item view send that view and the bound video to the
 * listener, if one is set.
 */
package com.ralvemex.microtribe.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.mvp.model.VedioBean
import imageloader.ImageLoader

class VipEnjoyAdapter : BaseQuickAdapter<VedioBean, BaseViewHolder>(R.layout.item_vip_enjoy) {

    private var onCustomChildClickListener: OnCustomChildClickListener? = null

    fun interface OnCustomChildClickListener {
        fun onCustomChildClick(view: View, item: VedioBean)
    }

    fun setOnCustomChildClickListener(listener: OnCustomChildClickListener) {
        this.onCustomChildClickListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: VedioBean) {
        helper.getView<TextView>(R.id.title_tv).text = item.title
        helper.getView<TextView>(R.id.desc_tv).text = item.vedioDesc
        // Only completeStatus 0 gives the first label; any other value gives the second.
        helper.getView<TextView>(R.id.complete_tv).text = if (item.completeStatus == 0) "已完结" else "更新中"
        ImageLoader.loadRoundImage(
            context,
            item.coverImage,
            helper.getView<ImageView>(R.id.image_iv),
            12
        )
        // The listener is read when the tap happens, so one set after binding still receives taps;
        // without one the tap does nothing.
        helper.getView<View>(R.id.item).setOnClickListener({
            onCustomChildClickListener?.onCustomChildClick(it, item)
        })
    }
}
