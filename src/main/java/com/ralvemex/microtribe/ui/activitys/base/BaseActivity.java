package com.ralvemex.microtribe.ui.activitys.base;

import android.os.Bundle;
import android.view.Menu;

import com.ralvemex.library.base.BaseAppCompatActivity;

/**
 * The app's screens (MintsApplication keeps each in ActivityStack while it lives); the hooks run
 * in this order: the layout, then the intent extras, then the page's own init.
 */
public abstract class BaseActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        if (isTitleBarHidden() && getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        getBundleExtras(getIntent().getExtras());
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return isOptionEnabled() && super.onCreateOptionsMenu(menu);
    }

    protected abstract int getLayoutId();

    /** Reads the intent extras (null when there are none); runs before initView. */
    protected void getBundleExtras(Bundle extras) {
    }

    protected abstract void initView();

    /** True hides the window's title bar (action bar); pages draw their own bar in the layout. */
    protected boolean isTitleBarHidden() {
        return false;
    }

    /** False turns the options menu off. */
    protected boolean isOptionEnabled() {
        return true;
    }
}
