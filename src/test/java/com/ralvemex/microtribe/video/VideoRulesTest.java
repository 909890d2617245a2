/*
 * These tests check three rules of the video player against the stub API server. The first is
 * which page TxVideoActivity opens on for a watched or recommended episode. The second is that a
 * second ad unit unlocks episodes when the main one has no ad, and that a toast shows when neither
 * has one. The third is that the episode picker keeps every row it is given. Each test opens
 * players through open(), which records each controller so the test can drive its lifecycle.
 */
package com.ralvemex.microtribe.video;

import static com.ralvemex.microtribe.video.VideoTests.*;
import static org.junit.Assert.assertEquals;

import com.ralvemex.microtribe.MintsApplication;
import com.ralvemex.microtribe.R;
import com.ralvemex.microtribe.ad.AdLoader;
import com.ralvemex.microtribe.ad.AdManager;
import com.ralvemex.microtribe.mvp.model.EpisodeBean;
import com.ralvemex.microtribe.mvp.model.VedioBean;
import com.ralvemex.microtribe.ui.adapter.VideoEpisodeAdapter;
import com.ralvemex.microtribe.ui.widgets.VideoEpisodeDialog;
import com.ralvemex.microtribe.video.csj.AdSdkInitializer;
import com.ralvemex.microtribe.video.tx.SuperShortVideoView;
import com.ralvemex.microtribe.video.tx.TxVideoActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adnetwork.AdNetwork;
import testsupport.StubServerRule;
import u4.AppState;

/** The rules the players rest on: where a player opens, the fallback ad, the picker's rows. */
@RunWith(RobolectricTestRunner.class)
public class VideoRulesTest {
    @Rule
    public final StubServerRule stub = new StubServerRule();

    /**
     * JUnit runs the rule's before() ahead of this, so the stub server is already serving when the
     * ad SDK is set up.
     */
    @Before
    public void setUp() {
        AdSdkInitializer.INSTANCE.init(MintsApplication.getContext());
    }

    /** The home list's first video: 8 episodes, 3 unlocked for the guest. */
    private VedioBean video() {
        // This blocks on the first reply of the home list call and takes its first entry.
        return api().getAutoList().toBlocking().first().getData().getList().get(0);
    }

    /**
     * This builds the player from the same intent VideoPlayHelper starts, then returns its paging
     * list once the first reply is in.
     */
    private SuperShortVideoView open(VedioBean video, List<ActivityController<TxVideoActivity>> opened) {
        ActivityController<TxVideoActivity> controller = Robolectric.buildActivity(TxVideoActivity.class, playIntent(video)).setup();
        opened.add(controller);
        SuperShortVideoView pages = controller.get().findViewById(R.id.super_short_video_view);
        // Four pages are the three unlocked episodes plus one locked page.
        waitFor("episodes", () -> pages.getData().size() == 4);
        return pages;
    }

    @Test
    public void thePlayerOpensAtTheWatchedEpisodeOrTheRecommendedNextOneWithinTheUnlocked() {
        List<ActivityController<TxVideoActivity>> opened = new ArrayList<>();
        VedioBean watched = video();
        // seeIndex counts episodes from 1, so episode 2 is page 1.
        watched.setSeeIndex(2);
        assertEquals(1, open(watched, opened).getCurrentPosition());
        // Past the last episode it starts at the first.
        watched.setSeeIndex(20);
        assertEquals(0, open(watched, opened).getCurrentPosition());
        // The episode after a recommended one is capped to the last unlocked episode (3).
        VedioBean next = video();
        // With recommendIndex 6, the next episode would be 7, past the 3 unlocked, so it opens on
        // episode 3, which is page 2.
        next.setRecommendIndex(6);
        assertEquals(2, open(next, opened).getCurrentPosition());
        // With recommendIndex 1, the next episode is 2, which is unlocked, so it opens on page 1.
        next.setRecommendIndex(1);
        assertEquals(1, open(next, opened).getCurrentPosition());
    }

    @Test
    public void withoutAnAdFromTheMainSourceTheFallbackOneUnlocksAndWithoutBothAToastShows() {
        List<ActivityController<TxVideoActivity>> opened = new ArrayList<>();
        SuperShortVideoView pages = open(video(), opened);
        ActivityController<TxVideoActivity> controller = opened.get(0);
        try {
            // Only the main reward unit fails here, and the fallback ad still rewards, so
            // unlocking goes from 3 to 5 episodes and the pages go from 4 to 6.
            AdNetwork.setFill(AdManager.REWARD_UNIT, false);
            offerAd(controller);
            watchAd();
            waitFor("unlocked episodes", () -> pages.getData().size() == 6);
            assertEquals(5, unlockIndexOnServer("vedioId", 101));

            // Now both units fail, so the player shows a toast and the server's unlock index stays
            // at 5.
            AdNetwork.setFill(AdLoader.REWARD_UNIT, false);
            offerAd(controller);
            assertEquals("广告太火爆了，请稍候再试", ShadowToast.getTextOfLatestToast());
            assertEquals(5, unlockIndexOnServer("vedioId", 101));
        } finally {
            AdNetwork.setFill(AdManager.REWARD_UNIT, true);
            AdNetwork.setFill(AdLoader.REWARD_UNIT, true);
        }
    }

    /** Back from the VIP page unpaid: the player offers an ad, and the user takes it. */
    private static void offerAd(ActivityController<TxVideoActivity> controller) {
        // A pending pay flag stands for a return from the VIP page without paying, and the next
        // resume reacts to it.
        AppState.INSTANCE.setPayPending(true);
        controller.pause().resume();
        // This gives the resumed player time to show its ad offer dialog.
        idle(400);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_detail_ad_next).performClick();
        // This runs the request posted by the tap, so the ad shows or its error arrives.
        idle(10);
    }

    @Test
    public void theEpisodePickerShowsEveryRowOfThirty() {
        VideoEpisodeAdapter rows = new VideoEpisodeAdapter();
        List<List<EpisodeBean>> data = new ArrayList<>();
        // Each row holds one episode, numbered as the first of its row (row 0 holds episode 1).
        // The 31 rows check that the adapter cuts none off.
        for (int row = 0; row < 31; row++) data.add(Collections.singletonList(new EpisodeBean(VideoEpisodeDialog.EPISODES_PER_ROW * row + 1, true, false)));
        rows.setList(data);
        assertEquals(31, rows.getItemCount());
    }
}
