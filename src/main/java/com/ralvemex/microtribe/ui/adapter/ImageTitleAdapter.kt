/*
 * Extends the banner library's adapter. onCreateHolder inflates item_banner into an
 * ImageTitleHolder, and onBindView fills that holder from each BannerBean, loading imageRes
 * through ImageLoader and setting the title text.
 */
package com.ralvemex.microtribe.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.mvp.model.BannerBean
import com.youth.banner.adapter.BannerAdapter
import imageloader.ImageLoader

/**
 * The home banners: each shows its image with its title over it.
 */
class ImageTitleAdapter(banners: MutableList<BannerBean>) :
    BannerAdapter<BannerBean, ImageTitleAdapter.ImageTitleHolder>(banners) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageTitleHolder {
        // The parent is passed so the view gets layout params, but with false so it is not
        // attached; the banner's RecyclerView attaches it itself.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_banner, parent, false)
        return ImageTitleHolder(itemView)
    }

    override fun onBindView(holder: ImageTitleHolder, data: BannerBean, position: Int, size: Int) {
        ImageLoader.loadImage(holder.itemView.context, data.imageRes, holder.imageView)
        holder.titleView.text = data.title
    }

    class ImageTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The holder looks up both views once, so each later bind reuses them instead of searching
         * the item view again.
         */
        val imageView: ImageView = itemView.findViewById(R.id.iv_banner_image)
        val titleView: TextView = itemView.findViewById(R.id.tv_banner_title)
    }
}
