/*
 * A Robolectric test of DramaApiDetailActivity, the drama player built from the intent that
 * playIntent gives the seeded drama. It reads the current episode through player(), which returns
 * the text of the fragment in fl_container. It unlocks episodes with a watched reward ad, toggles
 * collect against the server, and checks that a pending payment offers one ad dialog however many
 * times the page resumes. Helpers such as api, waitFor, idle and watchAd come from VideoTests.
 */
package com.ralvemex.microtribe.video;

import static com.ralvemex.microtribe.video.VideoTests.*;
import static org.junit.Assert.assertEquals;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvemex.microtribe.MintsApplication;
import com.ralvemex.microtribe.R;
import com.ralvemex.microtribe.mvp.model.EpisodeBean;
import com.ralvemex.microtribe.mvp.model.VedioBean;
import com.ralvemex.microtribe.ui.adapter.VideoEpisodeAdapter;
import com.ralvemex.microtribe.ui.widgets.DetailAdDialog;
import com.ralvemex.microtribe.video.csj.AdSdkInitializer;
import com.ralvemex.microtribe.video.csj.DramaApiDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import testsupport.StubServerRule;
import u4.AppState;

@RunWith(RobolectricTestRunner.class)
public class DramaApiDetailActivityTest {
    @Rule
    public final StubServerRule stub = new StubServerRule();

    @Test
    public void lockedEpisodeUnlocksAfterTheRewardAndCollectReachesTheServer() {
        // The ad SDK is initialised before the page is built, so the unlock button can play a
        // reward ad.
        AdSdkInitializer.INSTANCE.init(MintsApplication.getContext());
        // The seeded drama (thirdId 3001): 10 episodes, 5 free, 2 more per ad.
        VedioBean drama = null;
        // The loop keeps the last list entry whose thirdId is set.
        for (VedioBean bean : api().getAutoList().toBlocking().first().getData().getList()) {
            if (bean.getThirdId() != null) drama = bean;
        }
        android.content.Intent intent = playIntent(drama);
        assertEquals(DramaApiDetailActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<DramaApiDetailActivity> controller = Robolectric.buildActivity(DramaApiDetailActivity.class, intent).setup();
        DramaApiDetailActivity activity = controller.get();
        View block = activity.findViewById(R.id.block_view);
        waitFor("episode 1", () -> player(activity).equals("龙门客栈\n第1集"));
        assertEquals("共10集 已完结", ((TextView) activity.findViewById(R.id.episode_tv)).getText().toString());

        activity.findViewById(R.id.fm_bottom).performClick();
        // Clicking fm_bottom shows the episode dialog, whose list is taken from the latest dialog.
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.rv_episode);
        List<Integer> open = new ArrayList<>();
        // Only the adapter's first group is read, and it lists episodes 1 to 5 as unlocked.
        for (EpisodeBean episode : ((VideoEpisodeAdapter) rows.getAdapter()).getData().get(0)) {
            if (!episode.isLock()) open.add(episode.getIndex());
        }
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), open);

        // Picking episode 8 goes to the first locked one, which asks for an ad.
        activity.onEpisodeClick(7);
        assertEquals(View.VISIBLE, block.getVisibility());
        assertEquals("龙门客栈\n第6集 未解锁", player(activity));
        activity.findViewById(R.id.unlock).performClick();
        // Ten milliseconds of idling let the unlock request run before watchAd completes the ad.
        idle(10);
        watchAd();
        waitFor("episode 6", () -> player(activity).equals("龙门客栈\n第6集"));
        assertEquals(View.GONE, block.getVisibility());
        // The server's unlock index is 7: 5 free episodes plus 2 from the one ad.
        assertEquals(7, unlockIndexOnServer("thirdId", "3001"));
        // The reward opened adGiveVedioNum episodes: 7 plays, 8 is blocked.
        activity.onEpisodeClick(6);
        assertEquals("龙门客栈\n第7集", player(activity));
        activity.onEpisodeClick(7);
        assertEquals(View.VISIBLE, block.getVisibility());

        ImageView heart = activity.findViewById(R.id.zan_iv);
        Drawable notCollected = heart.getDrawable();
        activity.findViewById(R.id.ll_collect).performClick();
        // The heart's drawable is compared by identity, so any new drawable counts as collected.
        waitFor("collected", () -> heart.getDrawable() != notCollected);
        // The drama's vedioId, 105, is the only entry in the server's collect list.
        assertEquals(Collections.singletonList(105), collectedOnServer());
        idle(1000);
        activity.findViewById(R.id.ll_collect).performClick();
        waitFor("cancelled", () -> collectedOnServer().isEmpty());
        // Back from the VIP page unpaid, the page offers an ad once however often it resumes.
        AppState.INSTANCE.setPayPending(true);
        controller.pause().resume().pause().resume();
        idle(400);
        // Two resumes with payPending set still show only one DetailAdDialog in total.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DetailAdDialog).count());
        // The page is destroyed at the end of the test.
        controller.pause().stop().destroy();
    }

    private static String player(DramaApiDetailActivity activity) {
        // The fragment's root view is itself a TextView, holding the drama title and the episode
        // on two lines.
        return ((TextView) activity.getSupportFragmentManager().findFragmentById(R.id.fl_container).getView()).getText().toString();
    }
}
