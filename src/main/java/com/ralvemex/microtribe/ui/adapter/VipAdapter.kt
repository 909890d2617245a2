/*
 * Shows the VIP plans and highlights one selected plan. The selection starts at the first plan
 * whose activityType is 1, or at 0 when no plan has it. A row tap calls the registered listener
 * and then redraws every row, so selection changes made by the listener through
 * setSelectedPosition show up in that redraw. The adapter never changes the selection by itself.
 */
package com.ralvemex.microtribe.ui.adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.mvp.model.VipBean
import com.ralvemex.microtribe.utils.SizeUtils
import com.ralvemex.microtribe.utils.SpanUtils

/**
 * VIP升级页面适配器
 */
class VipAdapter(private val vipList: List<VipBean.ListBean>) : RecyclerView.Adapter<VipAdapter.ViewHolder>() {
    /**
     * Taken from the parent in onCreateViewHolder, so it is unset until the first view holder is
     * created.
     */
    lateinit var context: Context
    /**
     * Must be registered before any row is tapped; an unset lateinit throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onItemClickListener: OnItemClickListener
    private var selectedPosition = 0

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * For activityType values [0, 1, 1] the loop stops at index 1; with an empty list or no match
     * the selection stays 0.
     */
    init {
        if (vipList.isNotEmpty()) {
            for (index in vipList.indices) {
                if (vipList[index].activityType== 1) {
                    selectedPosition =index
                    break
                }
            }
        }
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    /**
     * Stores the index without a bounds check or redraw; the row tap handler redraws right after
     * calling the listener.
     */
    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
    }

    fun registerItemClickListener(listener: OnItemClickListener) {
        this.onItemClickListener = listener;
    }

    override fun getItemCount(): Int {
        return vipList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val listBean = vipList[position]
        // Both branches set the same padding, gravity and background; only the label text depends
        // on whether trial is non-zero.
        if (listBean.trial != 0) {
            holder.labelView.setPadding(0, 0, 0, 0);
            holder.labelView!!.text = "限时特惠"
            holder.labelView.gravity = Gravity.CENTER
            holder.labelView.setBackgroundResource(R.mipmap.ic_vip_lable)
        } else {
            holder.labelView.setPadding(0, 0, 0, 0);
            holder.labelView!!.text = "热门"
            holder.labelView.gravity = Gravity.CENTER
            holder.labelView.setBackgroundResource(R.mipmap.ic_vip_lable)
        }
        holder.titleView.text = listBean.title
        // Builds styled text from the price followed by a currency suffix through SpanUtils, with
        // a font size of 34 dp converted to pixels.
        holder.curMoneyView.text =
            SpanUtils().append(listBean.price.toString()).setFontSize(SizeUtils.dp2px(34)).append("元").create()
        holder.moneyView.text = listBean.topTitle
        // The position is captured at bind time; it stays current because every tap redraws all
        // rows through notifyDataSetChanged.
        holder.rootLayout.setOnClickListener({
            onItemClickListener!!.onItemClick(position)
            notifyDataSetChanged()
        })
        // Every bind sets one of the two backgrounds, so a recycled row never keeps an old
        // highlight.
        if (selectedPosition == position) {
            holder.rootLayout.setBackgroundResource(R.drawable.shape_vip_adapter)
        } else {
            holder.rootLayout.setBackgroundResource(R.drawable.shape_vip_adapter_none)
        }
        holder.itemView.tag = position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_rv_vip, parent, false)
        return ViewHolder(itemView)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootLayout: FrameLayout = itemView.findViewById(R.id.rlVipItemRoot)
        val curMoneyView: TextView = itemView.findViewById(R.id.tvVipItemCurMoney)
        val moneyView: TextView = itemView.findViewById(R.id.tvVipItemMoney)
        val titleView: TextView = itemView.findViewById(R.id.tvVipItemTitle)
        val labelView: TextView = itemView.findViewById(R.id.tvVipItemLable)
    }
}
