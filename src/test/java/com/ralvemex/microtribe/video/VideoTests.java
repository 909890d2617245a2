package com.ralvemex.microtribe.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ralvemex.microtribe.MintsApplication;
import com.ralvemex.microtribe.mvp.model.UserBean;
import com.ralvemex.microtribe.mvp.model.VedioBean;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import adnetwork.AdNetwork;
import app.net.ApiService;
import v4.VideoPlayHelper;

import static org.robolectric.Shadows.shadowOf;

/** What the player tests share: the API on the stub server, opening a player, waiting. */
final class VideoTests {
    private VideoTests() {
    }

    static ApiService api() {
        return ((MintsApplication) MintsApplication.getContext()).getApiService();
    }

    /** The intent VideoPlayHelper starts for bean. */
    static Intent playIntent(VedioBean bean) {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayHelper.playVideo(launcher, bean);
        return shadowOf(launcher).getNextStartedActivity();
    }

    /** Runs the main looper until condition holds (answers arrive from the network threads). */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets a shown video ad play to its end; the stand-in rewards then. */
    static void watchAd() {
        idle(AdNetwork.PLAY_MILLIS + 100);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static int unlockIndexOnServer(String key, Object id) {
        Map<String, Object> options = new HashMap<>();
        options.put(key, id);
        return api().getIndexList(options).toBlocking().first().getData().getVedioMsg().getUnlockIndex();
    }

    /** Keeps the guest's user, as the home page does; VIP purchase is offered to it. */
    static void guestUser() {
        v4.UserManager.getInstance().saveUser(api().getBaseMsg(new HashMap<>()).toBlocking().first().getData());
    }

    /** A view of the page at position of a player's paging list, once it is laid out. */
    static android.view.View pageView(androidx.recyclerview.widget.RecyclerView pages, int position, int id) {
        waitFor("page " + position, () -> pages.findViewHolderForAdapterPosition(position) != null);
        return pages.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The page a player's paging list shows, once laid out. */
    static int firstVisible(androidx.recyclerview.widget.RecyclerView pages) {
        idle(100);
        return ((androidx.recyclerview.widget.LinearLayoutManager) pages.getLayoutManager()).findFirstVisibleItemPosition();
    }

    static List<Integer> itemTypes(List<? extends com.chad.library.adapter.base.entity.MultiItemEntity> items) {
        List<Integer> types = new ArrayList<>();
        for (com.chad.library.adapter.base.entity.MultiItemEntity item : items) types.add(item.getItemType());
        return types;
    }

    static List<Integer> collectedOnServer() {
        List<Integer> ids = new ArrayList<>();
        for (VedioBean bean : api().getCollectList().toBlocking().first().getData().getList()) ids.add(bean.getVedioId());
        return ids;
    }

    /** The user becomes VIP: the next resume reloads the episodes, later resumes keep them. */
    static void vipReloadsOnce(ActivityController<?> controller, Supplier<List<?>> episodes) throws InterruptedException {
        UserBean vipUser = api().getBaseMsg(new HashMap<>()).toBlocking().first().getData();
        vipUser.setExpireTime(System.currentTimeMillis() + 86_400_000L);
        v4.UserManager.getInstance().saveUser(vipUser);
        Object before = episodes.get().get(0);
        controller.pause().resume();
        waitFor("reloaded episodes", () -> episodes.get().get(0) != before);
        Object reloaded = episodes.get().get(0);
        controller.pause().resume();
        Thread.sleep(500);
        idle(10);
        org.junit.Assert.assertSame(reloaded, episodes.get().get(0));
    }
}
