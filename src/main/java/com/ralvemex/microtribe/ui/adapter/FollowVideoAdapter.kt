package com.ralvemex.microtribe.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.mvp.model.VedioBean
import imageloader.ImageLoader

/**
 * The followed list. In edit mode each row shows a check mark and a tap picks or unpicks it.
 */
class FollowVideoAdapter : BaseQuickAdapter<VedioBean, BaseViewHolder>(R.layout.item_follow_video) {
    private var editMode = false
    private val selected = LinkedHashSet<Int>()

    fun isEditMode(): Boolean = editMode

    /** Entering or leaving edit mode starts with nothing picked. */
    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        selected.clear()
        notifyDataSetChanged()
    }

    /** Picks every row (the edit bar's select-all). */
    fun selectAll() {
        data.forEach { selected.add(it.vedioId) }
        notifyDataSetChanged()
    }

    fun toggle(position: Int) {
        val id = data[position].vedioId
        if (!selected.remove(id)) selected.add(id)
        notifyItemChanged(position)
    }

    fun getSelected(): List<VedioBean> = data.filter { selected.contains(it.vedioId) }

    override fun convert(holder: BaseViewHolder, item: VedioBean) {
        ImageLoader.loadImage(context, item.coverImage, holder.getView<ImageView>(R.id.image_iv))
        holder.getView<TextView>(R.id.title_tv).text = item.title
        holder.getView<TextView>(R.id.desc_tv).text = "观看至第${item.seeIndex}集"
        val check = holder.getView<ImageView>(R.id.iv_check)
        check.visibility = if (editMode) View.VISIBLE else View.GONE
        check.isSelected = selected.contains(item.vedioId)
    }
}
