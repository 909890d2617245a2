/*
 * This class walks the app the way a user would, saving a picture of each screen. A single stub
 * server serves the whole class, started before the walk with the app's API settings pointed at
 * its address, and stopped afterwards. The walk taps through the guide, builds MainActivity from
 * the intent the guide started, taps each visible bottom tab, and then opens the player that a tap
 * on the first hot video starts. settle() runs between steps so server replies land before save()
 * draws the screen.
 */
package walk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvemex.microtribe.R;
import com.ralvemex.microtribe.ui.activitys.GuideActivity;
import com.ralvemex.microtribe.ui.activitys.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import config.AppConfig;
import stubserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the stub API server, launches the manifest's LAUNCHER
 * activity under Robolectric, walks the guide into MainActivity, visits each bottom tab and saves
 * a PNG of each screen under target/screens/, then opens the first hot video's player.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class AppWalk {
    private static ApiServer server;
    /**
     * The path is relative, so it resolves against the working directory of the test run.
     */
    private static final File SCREENS = new File("target/screens");

    @BeforeClass
    public static void startServer() throws IOException {
        server = ApiServer.start(0);
        AppConfig.Companion.getInstance().setBaseUrl(server.baseUrl());
        AppConfig.Companion.getInstance().setRegisterBaseUrl(server.baseUrl());
        System.out.println("walk: API server at " + server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void walk() throws Exception {
        // mkdirs creates missing parent directories too, so the first save has somewhere to write.
        SCREENS.mkdirs();
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        settle();
        save(guide, "1-guide");
        Intent next = null;
        // The button is tapped up to 5 times, since a guide page may move on without starting an
        // activity, and the loop stops at the first started intent.
        for (int page = 1; next == null && page <= 5; page++) {
            guide.findViewById(R.id.btn_guide_start).performClick();
            settle();
            next = shadowOf(guide).getNextStartedActivity();
            System.out.println("walk: guide button tapped (" + page + ")");
        }
        if (next == null) {
            throw new IllegalStateException("the guide opened no screen");
        }
        System.out.println("walk: the guide opened " + next.getComponent().getShortClassName());
        // Building with the guide's intent carries over its extras.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        save(main, "2-home");
        // tabs and names are parallel, so the same index pairs each tab with the file saved after
        // tapping it.
        int[] tabs = {R.id.tab_rl_recommend, R.id.tab_rl_enjoy, R.id.tab_rl_my, R.id.tab_rl_loan};
        String[] names = {"3-recommend", "4-vip-enjoy", "5-my", "6-home-again"};
        for (int i = 0; i < tabs.length; i++) {
            View tab = main.findViewById(tabs[i]);
            // Hidden tabs are skipped rather than tapped, so the walk goes on without that screen.
            if (tab.getVisibility() != View.VISIBLE) {
                System.out.println("walk: tab " + names[i] + " is hidden by the server's flag");
                continue;
            }
            tab.performClick();
            settle();
            save(main, names[i]);
        }
        // The first hot video, as a user taps it, in the player it opens.
        RecyclerView hot = main.findViewById(R.id.rv_main_list);
        // This expects the hot list's first row to be laid out by the earlier settle().
        hot.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        // The activity class is read from the started intent, so the walk opens whichever player
        // the tap chose.
        Activity player = Robolectric.buildActivity(Class.forName(play.getComponent().getClassName()).asSubclass(Activity.class), play).setup().get();
        settle();
        save(player, "7-player");
        System.out.println("walk: done, screens in " + SCREENS.getAbsolutePath());
    }

    /** About two seconds of the app's clock, letting the stub server's replies arrive meanwhile. */
    private static void settle() throws InterruptedException {
        // Twenty steps of 100 ms add up to the two seconds.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // The real-time sleep lets network threads deliver replies, which the next idle then
            // runs.
            Thread.sleep(100);
        }
    }

    private static void save(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a width or height of zero, so a view that has not been laid
        // out still gets a 1 by 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(SCREENS, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("walk: " + activity.getClass().getSimpleName() + " -> " + file.getPath());
    }
}
