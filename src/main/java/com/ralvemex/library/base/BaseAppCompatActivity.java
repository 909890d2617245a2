package com.ralvemex.library.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvemex.microtribe.MintsApplication;
import com.ralvemex.microtribe.R;

/**
 * Base of every screen: the context, the page transition, the status bar, swipe-back, toasts, the
 * loading dialog and the navigation helpers.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {

    /** How a page comes in when it opens and goes out when it finishes. */
    public enum TransitionMode {
        NONE(0, 0),
        SCALE(R.anim.scale_in, R.anim.scale_out),
        BOTTOM(R.anim.push_bottom_in, R.anim.push_bottom_out);

        public final int enterAnim;
        public final int exitAnim;

        TransitionMode(int enterAnim, int exitAnim) {
            this.enterAnim = enterAnim;
            this.exitAnim = exitAnim;
        }
    }

    protected Context mContext;

    private Dialog loadingDialog;
    private TextView loadingText;
    private GestureDetector swipeBackDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // NONE keeps the system's default transition.
        if (getTransitionMode() != TransitionMode.NONE) {
            overridePendingTransition(getTransitionMode().enterAnim, 0);
        }
        if (shouldUseImmersive()) {
            // Content is laid out under a transparent status bar.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        if (!shouldShowStatusBar()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (shouldSwipeBack()) {
            swipeBackDetector = new GestureDetector(this, new SwipeBackListener());
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (getTransitionMode() != TransitionMode.NONE) {
            overridePendingTransition(0, getTransitionMode().exitAnim);
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackDetector != null) {
            swipeBackDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public Context getContext() {
        return this;
    }

    public MintsApplication getApp() {
        return (MintsApplication) getApplication();
    }

    protected TransitionMode getTransitionMode() {
        return TransitionMode.NONE;
    }

    /** True lays the page out under a transparent status bar. */
    protected boolean shouldUseImmersive() {
        return false;
    }

    /** False hides the status bar while the page shows. */
    protected boolean shouldShowStatusBar() {
        return true;
    }

    /** True lets a swipe from the left edge to the right act as the back key. */
    protected boolean shouldSwipeBack() {
        return false;
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoading() {
        showLoading(null);
    }

    public void showLoading(String msg) {
        if (isFinishing()) return;
        if (loadingDialog == null) {
            LinearLayout box = new LinearLayout(this);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            int padding = (int) (24 * getResources().getDisplayMetrics().density);
            box.setPadding(padding, padding, padding, padding);
            box.addView(new ProgressBar(this));
            loadingText = new TextView(this);
            box.addView(loadingText);
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(box);
        }
        loadingText.setText(msg);
        loadingText.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /** Opens the page and leaves this one, so it is no longer on the back stack. */
    public void openPageAndFinish(Class<?> cls) {
        openPageAndFinish(cls, null);
    }

    public void openPageAndFinish(Class<?> cls, Bundle bundle) {
        openActivity(cls, bundle);
        finish();
    }

    private class SwipeBackListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            int width = getWindow().getDecorView().getWidth();
            if (e1 == null || e1.getX() > width / 10f) return false;
            float dx = e2.getX() - e1.getX();
            float dy = Math.abs(e2.getY() - e1.getY());
            if (dx < width / 4f || dx < 2 * dy) return false;
            // Goes through the key path, so a page's own back handling applies.
            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return true;
        }
    }
}
