/*
 * A Robolectric test of NewTxVideoActivity, the recommended-video pager, built from the intent
 * that playIntent gives the first recommended video. Each pager entry carries an item type: 1 for
 * an episode page and 2 for the pay page that follows the unlocked episodes. Clicking a locked
 * episode jumps to the pay page, which opens VipActivity. A pending payment on resume offers one
 * ad dialog, and watching that ad extends the list. guestUser runs at the start and again at the
 * end.
 */
package com.ralvemex.microtribe.video;

import static com.ralvemex.microtribe.video.VideoTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralvemex.microtribe.MintsApplication;
import com.ralvemex.microtribe.R;
import com.ralvemex.microtribe.mvp.model.VedioBean;
import com.ralvemex.microtribe.ui.activitys.VipActivity;
import com.ralvemex.microtribe.ui.widgets.DetailAdDialog;
import com.ralvemex.microtribe.video.csj.AdSdkInitializer;
import com.ralvemex.microtribe.video.tx.newrecommend.NewSuperShortVideoView;
import com.ralvemex.microtribe.video.tx.newrecommend.NewTxVideoActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;

import testsupport.StubServerRule;
import u4.AppState;

@RunWith(RobolectricTestRunner.class)
public class NewTxVideoActivityTest {
    @Rule
    public final StubServerRule stub = new StubServerRule();

    @Test
    public void recommendedVideoShowsItsFreeEpisodesAndAnAdUnlocksMore() throws InterruptedException {
        AdSdkInitializer.INSTANCE.init(MintsApplication.getContext());
        guestUser();
        // A user's touches put the window in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // The recommend tab's first video: 5 episodes, 2 free, 2 more per ad.
        VedioBean video = api().getVideo4Msg(new HashMap<>()).toBlocking().first().getData().getList().get(0);
        Intent intent = playIntent(video);
        assertEquals(NewTxVideoActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<NewTxVideoActivity> controller = Robolectric.buildActivity(NewTxVideoActivity.class, intent).setup();
        NewTxVideoActivity activity = controller.get();
        NewSuperShortVideoView pages = activity.findViewById(R.id.new_super_short_video_view);
        // Three pages are two free episodes plus the trailing pay page.
        waitFor("episodes", () -> pages.getData().size() == 3);
        assertEquals(Arrays.asList(1, 1, 2), itemTypes(pages.getData()));
        assertEquals("pay", pages.getData().get(2).getType());

        // After the first page has played a while, a locked episode shows the pay page.
        pageView(pages, 0, R.id.video);
        idle(1000);
        // Clicking episode index 3, which is locked, moves the pager to position 2, the pay page.
        activity.onEpisodeClick(3);
        assertEquals(2, pages.getCurrentPosition());
        // The list has scrolled as well, since the first visible item is the pay page too.
        assertEquals(2, firstVisible(pages));
        pageView(pages, 2, R.id.vip).performClick();
        Intent vip = shadowOf(activity).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        // The VIP intent carries IS_RECOMMEND set to true.
        assertTrue(vip.getBooleanExtra("IS_RECOMMEND", false));
        // Back from the VIP page unpaid (VipActivity left payPending set), the page offers an ad,
        // once however often it resumes.
        AppState.INSTANCE.setPayPending(true);
        controller.pause().resume().pause().resume();
        idle(400);
        // The resumes leave the pager on the pay page.
        assertEquals(2, firstVisible(pages));
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DetailAdDialog).count());
        // The dialog's next button starts the reward ad.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_detail_ad_next).performClick();
        idle(10);
        watchAd();
        // The ad added 2 episodes, so 4 episode pages and the pay page make 5.
        waitFor("unlocked episodes", () -> pages.getData().size() == 5);
        assertEquals(Arrays.asList(1, 1, 1, 1, 2), itemTypes(pages.getData()));
        // The server's unlock index is 4: 2 free episodes plus 2 from the ad.
        assertEquals(4, unlockIndexOnServer("vedioId", 103));

        vipReloadsOnce(controller, pages::getData);
        controller.pause().stop().destroy();
        guestUser();
    }
}
