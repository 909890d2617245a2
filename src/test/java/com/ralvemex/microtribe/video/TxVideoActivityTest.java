package com.ralvemex.microtribe.video;

import static com.ralvemex.microtribe.video.VideoTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieDrawable;
import com.ralvemex.microtribe.R;
import com.ralvemex.microtribe.MintsApplication;
import com.ralvemex.microtribe.mvp.model.VedioBean;
import com.ralvemex.microtribe.ui.activitys.VipActivity;
import com.ralvemex.microtribe.ui.widgets.DetailAdDialog;
import com.ralvemex.microtribe.video.csj.AdSdkInitializer;
import com.ralvemex.microtribe.video.tx.SuperShortVideoView;
import com.ralvemex.microtribe.video.tx.TxVideoActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import testsupport.StubServerRule;
import u4.AppState;
import v4.VideoPlayHelper;

@RunWith(RobolectricTestRunner.class)
public class TxVideoActivityTest {
    @Rule
    public final StubServerRule stub = new StubServerRule();

    @Test
    public void episodesShowAndAnAdAfterTheUnpaidVipPageUnlocksTheNextOnes() throws InterruptedException {
        AdSdkInitializer.INSTANCE.init(MintsApplication.getContext());
        guestUser();
        // A user's touches put the window in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // The home list's first video: 8 episodes, 3 free, 2 more per ad.
        VedioBean video = api().getAutoList().toBlocking().first().getData().getList().get(0);
        Intent intent = playIntent(video);
        assertEquals(TxVideoActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<TxVideoActivity> controller = Robolectric.buildActivity(TxVideoActivity.class, intent).setup();
        TxVideoActivity activity = controller.get();
        SuperShortVideoView pages = activity.findViewById(R.id.super_short_video_view);
        waitFor("episodes", () -> pages.getData().size() == 4);
        assertEquals(Arrays.asList(1, 1, 1, 2), itemTypes(pages.getData()));
        assertEquals("共8集  已完结", ((TextView) activity.findViewById(R.id.episode_tv)).getText().toString());

        pageView(pages, 0, R.id.ll_like).performClick();
        waitFor("collected", () -> collectOf(activity) == 1);
        // The heart's animation is loaded from the app's assets.
        waitFor("heart", () -> ((LottieDrawable) ((ImageView) pageView(pages, 0, R.id.lottie_like)).getDrawable()).getComposition() != null);
        assertEquals(Collections.singletonList(101), collectedOnServer());
        pageView(pages, 0, R.id.ll_like).performClick();
        waitFor("cancelled", () -> collectOf(activity) == 0);
        assertTrue(collectedOnServer().isEmpty());

        // After the first page has played a while, a locked episode leads to the locked page on
        // screen; its VIP button opens the VIP page.
        idle(1000);
        activity.onEpisodeClick(5);
        assertEquals(3, pages.getCurrentPosition());
        assertEquals(3, firstVisible(pages));
        pageView(pages, 3, R.id.vip).performClick();
        Intent vip = shadowOf(activity).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        assertTrue(vip.getBooleanExtra("IS_DETAIL", false));
        // Back from it unpaid (VipActivity left payPending set), the page offers an ad, once
        // however often it resumes.
        AppState.INSTANCE.setPayPending(true);
        controller.pause().resume().pause().resume();
        idle(400);
        assertEquals(3, firstVisible(pages));
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DetailAdDialog).count());
        DetailAdDialog offer = (DetailAdDialog) ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.iv_detail_ad_next).performClick();
        idle(10);
        watchAd();
        waitFor("unlocked episodes", () -> pages.getData().size() == 6);
        assertEquals(5, unlockIndexOnServer("vedioId", 101));
        // The locked page became episode 4, which plays and is kept as the watch record.
        assertEquals(3, pages.getCurrentPosition());
        assertEquals(4, VideoPlayHelper.getWatchRecord().getSeeIndex());

        vipReloadsOnce(controller, pages::getData);
        controller.pause().stop().destroy();
        guestUser();
    }

    /** The page's video as the player keeps it (its collect flag follows the server's answer). */
    private static int collectOf(TxVideoActivity activity) {
        try {
            java.lang.reflect.Field field = TxVideoActivity.class.getDeclaredField("vedio");
            field.setAccessible(true);
            return ((VedioBean) field.get(activity)).getCollect();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
