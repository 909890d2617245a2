/*
 * Stands in for the ByteDance drama SDK's player page (see DPSdk): a plain placeholder naming the
 * episode on screen; a tap ends the episode and the widget goes on to the next one.
 */
package com.bytedance.sdk.dp;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class DPDramaDetailFragment extends Fragment {
    DramaDetailWidget widget;
    private TextView screen;
    private CharSequence text = "";
    private boolean paused;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new TextView(inflater.getContext());
        screen.setBackgroundColor(Color.parseColor("#FF1B1B2F"));
        screen.setTextColor(Color.WHITE);
        screen.setTextSize(20);
        screen.setGravity(Gravity.CENTER);
        screen.setText(text);
        screen.setOnClickListener(v -> {
            if (widget != null) widget.next();
        });
        return screen;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (widget != null) widget.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (paused && widget != null) widget.paused(false);
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        if (widget != null) widget.paused(true);
    }

    void show(CharSequence text) {
        this.text = text;
        if (screen != null) screen.setText(text);
    }
}
