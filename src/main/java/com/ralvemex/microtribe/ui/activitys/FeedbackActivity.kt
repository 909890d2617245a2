/*
 * Collects user feedback, made of a category chosen in a radio group and free text, and submits
 * both through FeedbackPresenter. The category is kept in feedbackType, and a text watcher caps
 * the input at maxLength and refreshes a character counter. On submit the text is trimmed and
 * checked for emptiness and against minLength and maxLength before it goes to submitFeedback. The
 * presenter is attached in initView and detached in onDestroy. showSubmitSuccess clears the field
 * for another entry.
 */
package com.ralvemex.microtribe.ui.activitys

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.ui.activitys.base.BaseActivity
import com.ralvemex.microtribe.utils.ClickUtils
import presenter.FeedbackPresenter
import views.FeedbackView

class FeedbackActivity : BaseActivity(), View.OnClickListener, FeedbackView {
    /**
     * Starts with the same value that btn_opinion_type_1 sets, so it is used when the group is
     * never changed.
     */
    private var feedbackType = "界面"
    // 建议提交内容的最小限制
    private val minLength = 5
    // 建议提交内容的最大限制
    private val maxLength = 150

    /**
     * Lazy, so it is created at attachView in initView and reused until onDestroy detaches it.
     */
    private val feedbackPresenter: FeedbackPresenter by lazy { FeedbackPresenter() }

    /**
     * An id other than the four options leaves feedbackType unchanged.
     */
    private fun onOpinionTypeChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.btn_opinion_type_1 -> {
                feedbackType = "界面"
            }
            R.id.btn_opinion_type_2 -> {
                feedbackType = "体验"
            }
            R.id.btn_opinion_type_3 -> {
                feedbackType = "功能"
            }
            R.id.btn_opinion_type_4 -> {
                feedbackType = "其他"
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feekback
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "意见反馈"
        findViewById<ImageView>(R.id.iv_left_icon).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_left_icon).setImageResource(R.mipmap.ic_arrow_back)
        findViewById<EditText>(R.id.etFeedbackContent).isFocusable = true
        findViewById<EditText>(R.id.etFeedbackContent).isFocusableInTouchMode = true
        // The text field takes focus as soon as the screen opens.
        findViewById<EditText>(R.id.etFeedbackContent).requestFocus()
        bindListeners()

        feedbackPresenter.attachView(this)
    }

    override fun showSubmitSuccess() {
        showToast("提交成功")
        findViewById<EditText>(R.id.etFeedbackContent).setText("")
    }

    private fun bindListeners() {
        findViewById<ImageView>(R.id.iv_left_icon).setOnClickListener(this)
        findViewById<Button>(R.id.btn_feedback_next).setOnClickListener(this)
        findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { group, checkedId -> onOpinionTypeChanged(group, checkedId) }
        findViewById<EditText>(R.id.etFeedbackContent).addTextChangedListener(object : TextWatcher {

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The limit is measured on the trimmed text, but the raw text is what gets cut.
                // For example, 151 characters with no outer spaces are cut to the first 150 and
                // the cursor moves to the end. setText runs this watcher again, and that pass sees
                // at most 150 characters, so it only refreshes the counter.
                if ((s.toString().trim { it <= ' ' })!!.length>maxLength) {
                    findViewById<EditText>(R.id.etFeedbackContent).setText(s.toString()!!.substring(0, maxLength)) //截取
                    findViewById<EditText>(R.id.etFeedbackContent).setSelection(maxLength)
                    showToast("您最多能输入${maxLength}个字")
                }
                // The counter shows the untrimmed length, for example "42/150".
                findViewById<TextView>(R.id.tvFeedbackCount).setText("${findViewById<EditText>(R.id.etFeedbackContent).getText().toString().length}/$maxLength")
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })
    }

    override fun onClick(v: View?) {
        if (ClickUtils.isFastClick(v?.id)) return
        when (v?.id) {
            R.id.iv_left_icon -> finish()
            R.id.btn_feedback_next -> {
                // The trim drops every leading and trailing character up to and including space.
                // For example, "  good  " becomes "good", whose length of 4 is below minLength, so
                // the user sees "字数太少".
                val feedback = findViewById<EditText>(R.id.etFeedbackContent).getText().toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(feedback)) {
                    showToast("请输入反馈内容")
                } else if (feedback.length < minLength) {
                    showToast("字数太少")
                } else if (feedback.length > maxLength) {
                    showToast("字数太多")
                } else {
                    feedbackPresenter.submitFeedback(feedbackType, feedback)
                }
            }
        }
    }

    /**
     * The view is detached so the presenter no longer calls back into this destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()

        feedbackPresenter.detachView()
    }

    override fun isTitleBarHidden(): Boolean {
        return false
    }
}
