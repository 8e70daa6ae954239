/*
 * Starts the app the way a launcher does and checks that it lands on the main screen with its home
 * tabs. The class hooks start and stop the in-process server around the single test. The test
 * resolves the launcher activity from the manifest and builds it with Robolectric. It lets the
 * welcome screen refuse the build, then takes the navigation step the countdown would take.
 * Finally it checks the main screen's tab strip against its pager. AppRun supplies the
 * application, frame pumping, text dumps and the PNG.
 */
package com.lormedex.social;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.Navigator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start (README): the server replacement in-process, the app as its manifest joins it
 * (SocialApp, then the launcher), each screen reached printed with its visible texts, and a PNG
 * of the last one in target/start/. The welcome screen's signature check refuses this unsigned
 * build and finishes the screen; the run then begins behind it, where its countdown leads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /**
     * Runs once per class: the test talks to the same server, which is started before it and
     * stopped after it.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppRun.server();
    }

    @AfterClass
    public static void stopServer() {
        AppRun.stopServer();
    }

    @Test
    public void theStartReachesTheMainScreenWithItsTabs() throws Exception {
        Application app = AppRun.app();
        System.out.println("[start] application " + app.getClass().getName());

        // The launcher is looked up, not named. The intent is limited to the app's own package, so
        // resolveActivity returns the manifest's MAIN/LAUNCHER entry, and setClassName makes the
        // intent explicit before the activity is built with it.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityInfo launcher = app.getPackageManager().resolveActivity(launch, 0).activityInfo;
        launch.setClassName(app, launcher.name);
        // setup() runs create, start, resume and the first layout. The idle after it lets posted
        // work, such as the check and its toast, run before the screen is read.
        Activity welcome = Robolectric.buildActivity(Class.forName(launcher.name).asSubclass(Activity.class), launch).setup().get();
        ShadowLooper.idleMainLooper();
        AppRun.texts(welcome);
        System.out.println("[start] toast: " + ShadowToast.getTextOfLatestToast());
        // an unsigned build: the signature check has shown its refusal and finished the screen
        assertTrue(welcome.isFinishing());
        System.out.println("[start] the signature check refused this build; the run goes on behind it");

        // where the welcome screen's countdown leads; frames: the pager lays out its first page,
        // whose list loads and lays out its rows
        Navigator.enterCurrentRoom(welcome);
        // The frames before the text dump are needed: without them the tab list and the room cards
        // have no children yet, and the contains checks fail.
        Activity main = AppRun.next(welcome);
        AppRun.frames(20);
        List<String> shown = AppRun.texts(main);
        AppRun.png(main, "last-screen");
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.home_social_fun)));
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.home_social_game)));
        // the first tab's list: the server's fun rooms
        assertTrue(shown.toString(), shown.contains("Bob's room"));
        // the page shown is the highlighted tab's (the user's default tab)
        ViewPager pager = main.findViewById(R.id.vp_home);
        RecyclerView tabs = main.findViewById(R.id.recycler_view_6);
        String highlighted = null;
        // Every tab row is visited and the last selected title wins. If none is selected,
        // highlighted stays null and the first equality below reports it.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView title = tabs.getChildAt(i).findViewById(R.id.tv_title);
            highlighted = title.isSelected() ? title.getText().toString() : highlighted;
        }
        assertEquals(app.getString(R.string.home_social_fun), highlighted);
        // Ties the highlighted tab to the page actually shown, so a tab strip and pager out of
        // step fail even when both tabs exist.
        assertEquals(highlighted, pager.getAdapter().getPageTitle(pager.getCurrentItem()));
    }
}
