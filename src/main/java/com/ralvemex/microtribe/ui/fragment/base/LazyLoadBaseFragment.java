package com.ralvemex.microtribe.ui.fragment.base;

import android.os.Bundle;
import android.view.View;

/**
 * A page that builds itself the first time it becomes visible (resumed and not hidden): initView()
 * then onLazyInit(), once per view. Each time it becomes visible onLazyResume() runs, and
 * onLazyPause() when it stops being visible.
 */
public abstract class LazyLoadBaseFragment extends BaseFragment {

    private boolean initialized;
    private boolean visible;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // No super call: BaseFragment would run initView now, while here it waits for the first
        // visible.
        initialized = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            setVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        setVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            setVisible(!hidden);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        visible = false;
        initialized = false;
    }

    private void setVisible(boolean nowVisible) {
        if (nowVisible == visible) return;
        visible = nowVisible;
        if (nowVisible) {
            if (!initialized) {
                initialized = true;
                initView();
                onLazyInit();
            }
            onLazyResume();
        } else {
            onLazyPause();
        }
    }

    /** Runs right after initView() on the first visible. */
    protected void onLazyInit() {
    }

    protected void onLazyResume() {
    }

    protected void onLazyPause() {
    }
}
