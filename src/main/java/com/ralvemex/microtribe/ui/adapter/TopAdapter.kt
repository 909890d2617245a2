/*
 * A plain RecyclerView adapter. onCreateViewHolder inflates item_top_video, and onBindViewHolder
 * fills the cover and title from the list it was given. Each row's click forwards its position to
 * the single OnItemClickListener, if one is set.
 */
package com.ralvemex.microtribe.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.mvp.model.VedioBean
import imageloader.ImageLoader

/**
 * The home page's horizontal top list. It shows the list it is given, which its owner refills and
 * then notifies.
 */
class TopAdapter(private val topVideos: MutableList<VedioBean>) : RecyclerView.Adapter<TopAdapter.ViewHolder>() {
    /**
     * Stays null until setOnItemClickListener runs, so taps made before then do nothing.
     */
    private var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.onItemClickListener = listener
    }

    /**
     * Reads the size of the list reference held from the constructor, with no copy kept here.
     */
    override fun getItemCount(): Int = topVideos.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_top_video, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val video = topVideos[position]
        ImageLoader.loadImage(holder.itemView.context, video.coverImage, holder.coverView)
        holder.titleView.text = video.title
        holder.itemView.setOnClickListener {
            // The position is read at tap time rather than captured at bind, so a row that has
            // moved reports where it is now; a removed row reports NO_POSITION (-1).
            onItemClickListener?.onItemClick(holder.bindingAdapterPosition)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverView: ImageView = itemView.findViewById(R.id.iv_top_cover)
        val titleView: TextView = itemView.findViewById(R.id.tv_top_title)
    }
}
