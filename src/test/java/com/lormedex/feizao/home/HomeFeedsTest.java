/*
 * Runs the main screen's home pager against the stub server with three tabs, hot, new and
 * recommend, with hot as the default tab. Each test opens the main screen and reads the current
 * tab's fragment from the pager adapter. The helpers collect its visible texts, tap its banner,
 * drive its refresh layout or count the rows of its list. The store is edited between steps to
 * change what the server answers, and a refresh or load-more makes the tab ask again. The last
 * test builds the pager adapter alone to check which fragment class each tab id gets, and how the
 * theme changes the recommend page.
 */
package com.lormedex.feizao.home;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.theme.config.ThemeConfig;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.HomeTabEntity;
import com.gj.basemodule.model.AuditModeTabBean;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.adapters.HomePagerAdapter;
import com.lormedex.feizao.fragments.FollowingAnchorsFragment;
import com.lormedex.feizao.fragments.HomeTagFragment;
import com.lormedex.feizao.home.fragment.HomeHotFragment;
import com.lormedex.feizao.home.fragment.HomeNewFragment;
import com.lormedex.feizao.home.fragment.HomeRecommendFragment;
import com.lormedex.feizao.home.fragment.HomeRecommendFragmentTheme3;
import com.lormedex.feizao.home.fragment.HomeSocialFunFragmentTheme8;
import com.lormedex.feizao.home.fragment.HomeSocialGameFragmentTheme8;
import com.lormedex.social.AppRun;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.ApiServer;
import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home feeds of the main screen, with the tabs the app config names (hot, new, recommend).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedsTest {

    /**
     * Replaced in setUp for every test; the helpers use it for strings and to read started
     * activities.
     */
    private Application app;

    @BeforeClass
    public static void server() throws Exception {
        AppRun.server();
    }

    @AfterClass
    public static void stopServer() {
        AppRun.stopServer();
    }

    /**
     * The server is reset before the app is built, and the tab list is put in the shared AppConfig
     * before any test opens the main screen, so the pager is built with these three tabs in this
     * order.
     */
    @Before
    public void setUp() throws Exception {
        ApiServer.reset();
        app = AppRun.app();
        AuditModeTabBean tabs = new AuditModeTabBean();
        tabs.showTabs = Arrays.asList("hot", "new", "recommend");
        tabs.defaultTab = "hot";
        AppConfig.getInstance().tabs = tabs;
    }

    private Activity openMain() throws Exception {
        // Twenty frames let the tabs load their first pages from the server before the test reads
        // them.
        Activity main = AppRun.open(new Intent(app, CalMainActivity.class));
        AppRun.frames(20);
        return main;
    }

    /** The main screen's current home tab. */
    private static Fragment current(Activity main) {
        // The fragment comes from the adapter at the pager's current index; requireView below
        // throws if that fragment has no view yet.
        ViewPager pager = main.findViewById(R.id.vp_home);
        return ((HomePagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem());
    }

    /** The visible texts of the main screen's current home tab. */
    private static List<String> page(Activity main) {
        List<String> shown = new ArrayList<>();
        texts(current(main).requireView(), shown);
        return shown;
    }

    /**
     * Depth-first walk in child order, so texts come out top to bottom as the views are nested. A
     * view that is not VISIBLE is skipped with its whole subtree, so a TextView inside a GONE or
     * INVISIBLE parent is never collected; TextViews with empty text are skipped too.
     */
    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Taps the banner the current tab shows. */
    private static void tapBanner(Activity main) {
        // Goes down through first children from the banner view until it reaches an ImageView; the
        // cast fails if it meets a leaf that is neither.
        ViewGroup banner = current(main).requireView().findViewById(R.id.banner_view);
        View image = banner;
        while (!(image instanceof ImageView)) {
            image = ((ViewGroup) image).getChildAt(0);
        }
        // performClick returns true only if a click listener handled the tap, so a banner image
        // with no listener fails here.
        assertTrue(image.performClick());
        AppRun.frames(5);
    }

    private static SmartRefreshLayout refreshLayout(Activity main) {
        return current(main).requireView().findViewById(R.id.refreshLayout);
    }

    /**
     * Counts the adapter's items, not the laid-out children, so rows off screen count too.
     */
    private static int rows(Activity main) {
        RecyclerView list = current(main).requireView().findViewById(R.id.recyclerView);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void theHotTabListsTheLiveRoomsAndACardOrTheBannerOpensTheRoom() throws Exception {
        Activity main = openMain();
        List<String> shown = page(main);
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.hot_anchors)));
        // The hot tab shows the title and Bob's live room but leaves out Carol's, because her room
        // is not live.
        assertTrue(shown.toString(), shown.contains("Bob's room"));
        // Carol is not online: her room is not live
        assertFalse(shown.toString(), shown.contains("Carol plays"));

        AppRun.tap(main, "Bob's room");
        // Tapping Bob's card starts the room screen with room id 5002 in EXTRA_RID.
        assertEquals("5002", shadowOf(app).getNextStartedActivity().getStringExtra("EXTRA_RID"));
        // the hot banner jumps to Bob's room, which the server says is live
        AppRun.frames(10);
        // The banner has to lead to the same room id as the card.
        tapBanner(main);
        assertEquals("5002", shadowOf(app).getNextStartedActivity().getStringExtra("EXTRA_RID"));
    }

    @Test
    public void theNewTabListsTheNewestFirstAndWhenEmptyLeadsToTheHotTab() throws Exception {
        Activity main = openMain();
        AppRun.tap(main, app.getString(R.string.anchor_tab_new));
        List<String> shown = page(main);
        // Both indexes are checked: if "Carol plays" were missing its index would be -1, which is
        // less than any index of Bob's room and would pass without the >= 0 test.
        assertTrue(shown.toString(), shown.indexOf("Carol plays") >= 0 && shown.indexOf("Carol plays") < shown.indexOf("Bob's room"));

        // Clearing the store's rooms and refreshing makes the tab get an empty list, so it shows
        // its empty page with the button to the hot tab.
        ApiServer.store().rooms.clear();
        refreshLayout(main).autoRefresh();
        AppRun.frames(20);
        shown = page(main);
        assertFalse(shown.toString(), shown.contains("Bob's room"));
        AppRun.tap(main, app.getString(R.string.go_to_hot));
        // Hot is the first of the configured tabs, so that button must move the pager to item 0.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.vp_home)).getCurrentItem());
    }

    @Test
    public void theRecommendTabShowsTheRecommendedRoomsAndTheBannerOpensItsPage() throws Exception {
        Activity main = openMain();
        // The recommend tab is labelled with the discovery string.
        AppRun.tap(main, app.getString(R.string.discovery));
        AppRun.frames(10);
        List<String> shown = page(main);
        assertTrue(shown.toString(), shown.contains("Bob's room") && shown.contains("Carol plays"));

        tapBanner(main);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(UrlActivity.class.getName(), web.getComponent().getClassName());
        // The recommend banner opens a web page through UrlActivity; its extras must carry the
        // page path.
        assertTrue(web.getExtras().toString(), web.getExtras().toString().contains("/h5/week_star"));
    }

    @Test
    public void loadingMoreAddsTheNextPageUntilTheLastAndARefreshShowsWhatChanged() throws Exception {
        // Adds 25 rooms owned by user 1001, ids 6000 to 6024, each with a distinct online count
        // from 0 to 24.
        for (int i = 0; i < 25; i++) {
            Store.Room room = new Store.Room();
            room.rid = String.valueOf(6000 + i);
            room.ownerUid = "1001";
            room.title = "room " + i;
            room.onlineNum = i;
            ApiServer.store().rooms.add(room);
        }
        // the hot tab lists the live rooms: those whose owner is online
        long rooms = ApiServer.store().rooms.stream().filter(room -> ApiServer.store().users.get(room.ownerUid).online).count();
        Activity main = openMain();
        // the banner, the title, a page of 20 rooms and the activity and official blocks
        assertEquals(4 + 20, rows(main));
        refreshLayout(main).autoLoadMore();
        AppRun.frames(20);
        // After one load-more every live room is shown: for example, with 30 live rooms the list
        // holds 4 + 30 = 34 rows.
        assertEquals(4 + rooms, rows(main));
        refreshLayout(main).autoLoadMore();
        AppRun.frames(20);
        // A second load-more after the last page must add nothing.
        assertEquals(4 + rooms, rows(main));

        // Changes the online count of the store's first room, so that a refresh has to fetch again
        // and show the new number.
        ApiServer.store().rooms.get(0).onlineNum = 99;
        refreshLayout(main).autoRefresh();
        AppRun.frames(20);
        assertTrue(page(main).toString(), page(main).contains("99"));
        assertFalse(page(main).toString(), page(main).contains("36"));
    }

    @Test
    public void theTabIdsPickTheirPagesAndTheThemePicksTheRecommendPage() {
        // Built with no fragment manager and a no-op callback; only getItem is used, so no
        // fragment is ever attached.
        HomePagerAdapter adapter = new HomePagerAdapter(null, () -> { });
        List<HomeTabEntity> tabs = new ArrayList<>();
        // Each id pairs with the class at the same position in pages below: 3 new, 2 hot, 1
        // recommend, 0 and 100 the two theme 8 pages, 5 following, 42 the tag page.
        for (int id : new int[]{3, 2, 1, 0, 100, 5, 42}) {
            tabs.add(new HomeTabEntity("tab", id));
        }
        adapter.setData(tabs);
        Class<?>[] pages = {HomeNewFragment.class, HomeHotFragment.class, HomeRecommendFragment.class,
                HomeSocialFunFragmentTheme8.class, HomeSocialGameFragmentTheme8.class, FollowingAnchorsFragment.class,
                HomeTagFragment.class};
        for (int i = 0; i < pages.length; i++) {
            assertEquals(pages[i], adapter.getItem(i).getClass());
        }
        // ThemeConfig is a shared singleton, so the theme is put back to 0 in finally and later
        // tests see the default even if the assertion fails; getItem(2) is asked again after the
        // change and must give the theme 3 recommend page.
        ThemeConfig.getInstance().themeType = 3;
        try {
            assertEquals(HomeRecommendFragmentTheme3.class, adapter.getItem(2).getClass());
        } finally {
            ThemeConfig.getInstance().themeType = 0;
        }
    }
}
