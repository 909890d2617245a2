/*
 * Builds the settings page in initView, with a version label from AppUtils and a logout entry
 * shown when UserManager reports a login. The upgrade entry sends the installed version code and
 * name to checkUpgrade and compares the returned versionCode with the installed one. A greater
 * code opens a dialog whose download button opens the URL in the browser; otherwise a toast says
 * the app is current. Logout clears the user through UserManager and closes the page.
 */
package com.ralvemex.microtribe.ui.activitys

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.pm.PackageInfoCompat
import appinfo.AppUtils
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.mvp.model.BaseResponse
import com.ralvemex.microtribe.mvp.model.Version
import com.ralvemex.microtribe.ui.activitys.base.BaseActivity
import com.ralvemex.microtribe.utils.ClickUtils
import o4.ResponseObserver
import presenter.BasePresenter
import v4.NetworkRequestHelper
import v4.UserManager

/**
 * Settings: about us, the upgrade check against the running version, and logout for a user
 * signed in by mobile.
 */
class SettingsActivity : BaseActivity(), View.OnClickListener {

    override fun getLayoutId(): Int = R.layout.activity_settings

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.act_settings_title)
        findViewById<ImageView>(R.id.iv_left_icon).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_settings_version).text = "v${AppUtils.getVersionName(this)}"
        // Checked once in initView, not on resume.
        findViewById<TextView>(R.id.tv_settings_logout).visibility =
            if (UserManager.getInstance().isLoggedIn) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.iv_left_icon).setOnClickListener(this)
        findViewById<View>(R.id.tv_settings_about).setOnClickListener(this)
        findViewById<View>(R.id.ll_settings_upgrade).setOnClickListener(this)
        findViewById<View>(R.id.tv_settings_logout).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (ClickUtils.isFastClick(v?.id)) return
        when (v?.id) {
            R.id.iv_left_icon -> finish()
            R.id.tv_settings_about -> openActivity(AboutusActivity::class.java)
            R.id.ll_settings_upgrade -> checkUpgrade()
            R.id.tv_settings_logout -> {
                // No server call is made. UserManager alone clears the login before the page
                // closes.
                UserManager.getInstance().logout()
                showToast("已退出登录")
                finish()
            }
        }
    }

    private fun checkUpgrade() {
        // PackageInfoCompat returns the installed version code as a long on every API level. The
        // same value is sent and used in the comparison below.
        val versionCode = PackageInfoCompat.getLongVersionCode(packageManager.getPackageInfo(packageName, 0))
        val options = hashMapOf<String, Any>("versionCode" to versionCode, "versionName" to AppUtils.getVersionName(this))
        NetworkRequestHelper.from(getApp()).call(getApp().getApiService().checkUpgrade(options),
            object : ResponseObserver<BaseResponse<Version>>() {
                override fun onNext(t: BaseResponse<Version>) {
                    // An answer arriving while the page is closing is dropped.
                    if (isFinishing) return
                    val version = t.data
                    when {
                        // A non-200 status is reported before data is looked at, with a fallback
                        // text when msg is null.
                        t.status != 200 -> showToast(t.msg ?: "检查失败")
                        // The server's int versionCode is widened to long. For example, 105 > 104
                        // opens the dialog, while 104, a lower number or null data falls through
                        // to the up-to-date toast.
                        version != null && version.versionCode > versionCode -> showUpgradeDialog(version)
                        else -> showToast("已是最新版本")
                    }
                }

                override fun onFailure(e: com.ralvemex.library.net.neterror.Throwable) {
                    if (!isFinishing) showToast(BasePresenter.NETWORK_ERROR)
                }
            })
    }

    /** The new version's notes; download opens its page in the browser. */
    private fun showUpgradeDialog(version: Version) {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.act_settings_new_version, version.versionName))
            .setMessage(version.content)
            .setPositiveButton(R.string.act_settings_download) { _, _ ->
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(version.url)))
            }
            .setNegativeButton(R.string.act_settings_later, null)
            .show()
    }
}
