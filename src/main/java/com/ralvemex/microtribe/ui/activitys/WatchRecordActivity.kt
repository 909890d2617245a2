/*
 * Lists the watch history and toggles each row's follow state. initView wires the adapter's heart
 * callback to toggleCollect and loads the list once through getHistory. A 200 answer replaces the
 * list and shows the empty hint when there are no rows. toggleCollect reads the row's collect
 * flag, where 0 means not followed, and calls collectVideo or cancelCollect. On success it writes
 * the new flag into the row's bean; on any failure it redraws the row from the unchanged bean.
 */
package com.ralvemex.microtribe.ui.activitys

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.mvp.model.BannerList
import com.ralvemex.microtribe.mvp.model.BaseResponse
import com.ralvemex.microtribe.ui.activitys.base.BaseActivity
import com.ralvemex.microtribe.ui.adapter.WatchRecordAdapter
import o4.ResponseObserver
import presenter.BasePresenter
import v4.NetworkRequestHelper

/**
 * The videos the user has watched, latest first (api/vedio/history); each row's heart follows or
 * unfollows its video (collect / cancelCollect).
 */
class WatchRecordActivity : BaseActivity() {
    private val recordAdapter = WatchRecordAdapter()

    override fun getLayoutId(): Int = R.layout.activity_watch_record

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.act_watch_record_title)
        findViewById<ImageView>(R.id.iv_left_icon).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_left_icon).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rv_watch_record).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_watch_record).adapter = recordAdapter
        // The adapter reports a position, not a bean, and toggleCollect looks the bean up again.
        recordAdapter.setOnItemCollectClickListener { position -> toggleCollect(position) }
        // Loaded once here, not on resume, so follows made on other pages appear only after the
        // page is reopened.
        loadHistory()
    }

    private fun loadHistory() {
        NetworkRequestHelper.from(getApp()).call(getApp().getApiService().getHistory(),
            object : ResponseObserver<BaseResponse<BannerList>>() {
                override fun onNext(t: BaseResponse<BannerList>) {
                    if (isFinishing) return
                    if (t.status != 200) {
                        showToast(t.msg ?: BasePresenter.NETWORK_ERROR)
                        return
                    }
                    // Null data or a null list becomes an empty list, so a 200 answer without rows
                    // shows the empty hint.
                    val list = t.data?.list.orEmpty()
                    recordAdapter.setList(list)
                    findViewById<View>(R.id.tv_watch_empty).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                }

                override fun onFailure(e: com.ralvemex.library.net.neterror.Throwable) {
                    if (!isFinishing) showToast(BasePresenter.NETWORK_ERROR)
                }
            })
    }

    /**
     * The adapter has already started the heart's animation; on the server's answer the row keeps
     * the new state, on a refusal it is drawn again with the old one.
     */
    private fun toggleCollect(position: Int) {
        // getOrNull drops a tap whose position lies outside the current list.
        val bean = recordAdapter.data.getOrNull(position) ?: return
        // Any value other than 0 counts as followed. collect 0 sends collectVideo, and collect 1
        // sends cancelCollect.
        val collect = bean.collect == 0
        // vedioId is sent in its string form.
        val options = hashMapOf<String, Any>("vedioId" to bean.vedioId.toString())
        val api = getApp().getApiService()
        NetworkRequestHelper.from(getApp()).call(if (collect) api.collectVideo(options) else api.cancelCollect(options),
            object : ResponseObserver<BaseResponse<Any>>() {
                override fun onNext(t: BaseResponse<Any>) {
                    if (isFinishing) return
                    if (t.status == 200) {
                        // Only the bean changes, without notifyItemChanged, because the adapter
                        // has already drawn the new state.
                        bean.collect = if (collect) 1 else 0
                        showToast(if (collect) "已追剧" else "已取消追剧")
                    } else {
                        showToast(t.msg ?: BasePresenter.NETWORK_ERROR)
                        // Redrawing from the unchanged bean puts the heart back to its old state.
                        recordAdapter.notifyItemChanged(position)
                    }
                }

                override fun onFailure(e: com.ralvemex.library.net.neterror.Throwable) {
                    if (isFinishing) return
                    showToast(BasePresenter.NETWORK_ERROR)
                    // A network failure restores the row in the same way as a refusal.
                    recordAdapter.notifyItemChanged(position)
                }
            })
    }
}
