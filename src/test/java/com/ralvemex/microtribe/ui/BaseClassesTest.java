/*
 * Checks the order in which BaseActivity and LazyLoadBaseFragment call the hooks a subclass
 * overrides. Two small subclasses each add a label to their calls list as a hook runs. Screen
 * shows that the extras are read after the layout is set and before initView runs. Page shows that
 * a fragment added hidden runs nothing, that its first show runs initView and onLazyInit once, and
 * that each later hide and show runs only pause and resume.
 */
package com.ralvemex.microtribe.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ralvemex.microtribe.R;
import com.ralvemex.microtribe.ui.activitys.base.BaseActivity;
import com.ralvemex.microtribe.ui.fragment.base.LazyLoadBaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The base classes' hook order, which every screen relies on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseClassesTest {

    /**
     * Uses a platform list-item layout so no app layout is needed, and that layout's text1 view
     * tells whether the content view is already set when extras arrive.
     */
    public static class Screen extends BaseActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void getBundleExtras(Bundle extras) {
            // Recording the layout check together with the extra means "layout true" proves
            // setContentView ran before getBundleExtras; the test always puts an id extra, so
            // extras is not null here.
            calls.add("extras " + extras.getString("id") + ", layout " + (findViewById(android.R.id.text1) != null));
        }

        @Override
        protected void initView() {
            calls.add("init");
        }
    }

    public static class Page extends LazyLoadBaseFragment {
        final List<String> calls = new ArrayList<>();

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initView() {
            calls.add("init");
        }

        @Override
        protected void onLazyInit() {
            calls.add("lazyInit");
        }

        @Override
        protected void onLazyResume() {
            calls.add("resume");
        }

        @Override
        protected void onLazyPause() {
            calls.add("pause");
        }
    }

    @Test
    public void screenReadsExtrasAfterLayoutAndBeforeInit() {
        Intent intent = new Intent().putExtra("id", "42");
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class, intent);
        // Set on the activity before setup() so that onCreate inflates under the app's theme.
        controller.get().setTheme(R.style.AppTheme);
        Screen screen = controller.setup().get();

        assertEquals(Arrays.asList("extras 42, layout true", "init"), screen.calls);
    }

    @Test
    public void lazyPageInitsOnceOnFirstVisibleAndResumesWhileVisible() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page page = new Page();
        // Added and hidden in one commit, so the page is never visible, and the empty list
        // asserted next shows that not even initView runs while it stays hidden.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).hide(page).commitNow();
        assertEquals(Arrays.asList(), page.calls);

        host.getSupportFragmentManager().beginTransaction().show(page).commitNow();
        host.getSupportFragmentManager().beginTransaction().hide(page).commitNow();
        host.getSupportFragmentManager().beginTransaction().show(page).commitNow();

        // The second show adds only "resume", so onLazyInit does not run again for the same
        // instance.
        assertEquals(Arrays.asList("init", "lazyInit", "resume", "pause", "resume"), page.calls);
    }
}
