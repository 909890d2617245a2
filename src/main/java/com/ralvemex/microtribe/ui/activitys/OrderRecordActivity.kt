/*
 * Shows the order history. onResume calls loadOrders, which passes a status-200 answer with data
 * to showOrders. showOrders stores the agreement, fills OrderAdapter, and sets the empty hint,
 * refund entry and manage entry from the list and the agreement. The manage entry puts that stored
 * agreement into the bundle for ManageOrderActivity, so it reflects the latest load. Any other
 * status, a null body or a network failure shows a toast and keeps the previous list.
 */
package com.ralvemex.microtribe.ui.activitys

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.mvp.model.BaseResponse
import com.ralvemex.microtribe.mvp.model.OrderRecordBean
import com.ralvemex.microtribe.ui.activitys.base.BaseActivity
import com.ralvemex.microtribe.utils.ClickUtils
import o4.ResponseObserver
import presenter.BasePresenter
import v4.NetworkRequestHelper

/**
 * The user's paid orders (api/vip/getOrderList), reloaded each time the page shows. While an
 * auto-renewal is signed its entry opens ManageOrderActivity with the agreement; with orders the
 * refund entry opens Backcash2Activity.
 */
class OrderRecordActivity : BaseActivity(), View.OnClickListener {
    /**
     * Created with the activity and attached in initView. showOrders replaces its whole list on
     * each load.
     */
    private val orderAdapter = OrderAdapter()
    /**
     * Replaced with the server's value on every successful load. An agreement missing from a later
     * answer therefore hides the manage entry again.
     */
    private var agreement: OrderRecordBean.AgreementDTO? = null

    override fun getLayoutId(): Int = R.layout.activity_order_record

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.act_order_record_title)
        findViewById<ImageView>(R.id.iv_left_icon).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_left_icon).setOnClickListener(this)
        findViewById<View>(R.id.tv_order_manage).setOnClickListener(this)
        findViewById<View>(R.id.tv_order_refund).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.rv_order).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_order).adapter = orderAdapter
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than in initView refreshes the list after returning from
        // ManageOrderActivity or Backcash2Activity.
        loadOrders()
    }

    private fun loadOrders() {
        NetworkRequestHelper.from(getApp()).call(getApp().getApiService().getOrderList(),
            object : ResponseObserver<BaseResponse<OrderRecordBean>>() {
                override fun onNext(t: BaseResponse<OrderRecordBean>) {
                    // The answer can arrive after the page has started closing, and it is dropped
                    // then.
                    if (isFinishing) return
                    val data = t.data
                    // Status 200 with null data is handled like an error. A null msg falls back to
                    // the shared network-error text.
                    if (t.status != 200 || data == null) {
                        showToast(t.msg ?: BasePresenter.NETWORK_ERROR)
                        return
                    }
                    showOrders(data)
                }

                override fun onFailure(e: com.ralvemex.library.net.neterror.Throwable) {
                    if (!isFinishing) showToast(BasePresenter.NETWORK_ERROR)
                }
            })
    }

    private fun showOrders(data: OrderRecordBean) {
        agreement = data.agreement
        orderAdapter.setList(data.list)
        // A null list counts as empty, so the empty hint shows and the refund entry hides.
        val empty = data.list.isNullOrEmpty()
        findViewById<View>(R.id.tv_order_empty).visibility = if (empty) View.VISIBLE else View.GONE
        findViewById<View>(R.id.tv_order_refund).visibility = if (empty) View.GONE else View.VISIBLE
        findViewById<View>(R.id.tv_order_manage).visibility = if (agreement == null) View.GONE else View.VISIBLE
    }

    override fun onClick(v: View?) {
        if (ClickUtils.isFastClick(v?.id)) return
        when (v?.id) {
            R.id.iv_left_icon -> finish()
            R.id.tv_order_manage -> openActivity(ManageOrderActivity::class.java,
                Bundle().apply { putSerializable("agreement", agreement) })
            R.id.tv_order_refund -> openActivity(Backcash2Activity::class.java)
        }
    }

    /** One row per paid order: plan, price, pay time and channel. */
    private class OrderAdapter : BaseQuickAdapter<OrderRecordBean.ListDTO, BaseViewHolder>(R.layout.item_order_record) {
        override fun convert(holder: BaseViewHolder, item: OrderRecordBean.ListDTO) {
            holder.setText(R.id.tv_order_title, item.title)
            holder.setText(R.id.tv_order_price, context.getString(R.string.act_price_yuan, item.price))
            holder.setText(R.id.tv_order_time, item.payTime)
            // Any channel other than WEIXIN_PAY, including null, is labelled as Alipay.
            holder.setText(R.id.tv_order_pay_channel, if (item.payChannel == "WEIXIN_PAY") "微信支付" else "支付宝")
        }
    }
}
