/*
 * Shows the about screen: a version line built from the app name and version name, a back arrow,
 * and two text links that open WebActivity with a title and URL passed in a Bundle. Long presses
 * on the icon and on the version line show toasts with channel details and the package name, and
 * the address long press is consumed with no action. All taps go through one onClick, which drops
 * fast repeat clicks by view id before dispatching.
 */
package com.ralvemex.microtribe.ui.activitys

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import appinfo.AppUtils
import com.bytedance.hume.readapk.HumeSDK
import com.ralvemex.microtribe.MintsApplication
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.ui.activitys.base.BaseActivity
import com.ralvemex.microtribe.utils.ChannelUtils
import com.ralvemex.microtribe.utils.ClickUtils
import com.ralvemex.microtribe.utils.ToastUtils
import urls.AppUrls

@SuppressLint("SetTextI18n")
class AboutusActivity : BaseActivity(), View.OnClickListener {

    /**
     * Returning true marks the long press as handled, so it ends here.
     */
    private fun onNoopLongClick(view: View): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_aboutus
    }

    override fun initView() {
        // The text takes the form "<app name> v<version name>", read from the app's string
        // resources and AppUtils.
        findViewById<TextView>(R.id.tvAboutasVersion).text = "${getString(R.string.app_name)} v${AppUtils.getVersionName(this.context)}"
        findViewById<TextView>(R.id.tv_title).text = "关于我们"
        findViewById<ImageView>(R.id.iv_left_icon).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_left_icon).setImageResource(R.mipmap.ic_arrow_back)
        // Long-press handlers return true, so a long press never also counts as a click.
        findViewById<ImageView>(R.id.ivAboutasIcon).setOnLongClickListener { showChannelInfo(it) }
        findViewById<TextView>(R.id.tvAboutasVersion).setOnLongClickListener { showPackageName(it) }
        bindClickListeners()
    }

    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.iv_left_icon).setOnClickListener(this)
        findViewById<TextView>(R.id.tvAboutasService).setOnClickListener(this)
        findViewById<TextView>(R.id.tvAboutasPolicy).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_about_address).setOnLongClickListener { onNoopLongClick(it) }
    }

    private fun showChannelInfo(view: View): Boolean {
        // Shows two channel values together: the one stored under the manifest meta-data key
        // CHANNEL_NAME, read through the application context, and the one reported by HumeSDK.
        ToastUtils.show(this, "自有渠道：${ChannelUtils.getMetaData(MintsApplication.getContext(), "CHANNEL_NAME")}\n 头条渠道：${HumeSDK.getChannel(this.context)}")
        return true
    }

    private fun showPackageName(view: View): Boolean {
        ToastUtils.show(this, "包名：com.ralvemex.microtribe")
        return true
    }

    override fun onClick(v: View?) {
        // A null view gives a null id here, and the when below then matches no branch.
        if (ClickUtils.isFastClick(v?.id)) return
        when (v?.id) {
            R.id.iv_left_icon ->
                finish()
            R.id.tvAboutasService -> {
                // Both link branches build the same web_title and web_url pair and differ only in
                // their string resource and AppUrls getter.
                val bundle = Bundle().apply {
                    putString("web_title", getString(R.string.register_name))
                    putString("web_url", AppUrls.getRegisterUrl())
                }
                openActivity(WebActivity::class.java, bundle)
            }
            R.id.tvAboutasPolicy -> {
                val bundle = Bundle().apply {
                    putString("web_title", getString(R.string.privacy_name))
                    putString("web_url", AppUrls.getPrivacyUrl())
                }
                openActivity(WebActivity::class.java, bundle)
            }
        }
    }

    /**
     * Returning false answers the base class's title-bar check for this screen.
     */
    override fun isTitleBarHidden(): Boolean {
        return false
    }
}
