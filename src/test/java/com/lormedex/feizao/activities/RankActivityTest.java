/*
 * Opens RankActivity directly with an intent, as its menu button would, and reads what it shows as
 * the list of visible texts from AppRun.texts. Order on screen is checked through indexes in that
 * list, a tap on a row through the next started intent, and tabs are switched by tapping their
 * label strings. The server starts once per class and is reset before each test, so the ranking
 * data one test empties is back for the next.
 */
package com.lormedex.feizao.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lormedex.feizao.R;
import com.lormedex.feizao.onevone.activity.OVOOtherActivity;
import com.lormedex.social.AppRun;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rankings screen, as the home menu's rank button opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {

    private Application app;

    @BeforeClass
    public static void server() throws Exception {
        AppRun.server();
    }

    @AfterClass
    public static void stopServer() {
        AppRun.stopServer();
    }

    @Before
    public void setUp() throws Exception {
        ApiServer.reset();
        app = AppRun.app();
    }

    @Test
    public void theStarRankListsTheAnchorsByIncomeAndARowOpensTheUsersPage() throws Exception {
        Activity rank = AppRun.open(new Intent(app, RankActivity.class));
        AppRun.frames(10);
        List<String> shown = AppRun.texts(rank);
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.rank_star)));
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.rank_pk)));
        // by day Carol earned more than Bob
        assertTrue(shown.toString(), shown.indexOf("Carol") >= 0 && shown.indexOf("Carol") < shown.indexOf("Bob"));

        AppRun.tap(rank, "Bob");
        Intent user = shadowOf(rank).getNextStartedActivity();
        assertEquals(OVOOtherActivity.class.getName(), user.getComponent().getClassName());
        // The extras are searched only as text for Bob's uid, so this test does not fix the key
        // the id is sent under.
        assertTrue(user.getExtras().toString(), user.getExtras().toString().contains("1002"));
    }

    @Test
    public void everyTabOpensAndThePkTabShowsAnAnchorsOwnRecord() throws Exception {
        AppRun.signIn("1002");
        Activity rank = AppRun.open(new Intent(app, RankActivity.class));
        // The PK tab is tapped last, so the texts read after the loop are those of the PK tab.
        for (int tab : new int[]{R.string.rank_wealth, R.string.rank_level, R.string.rank_popularity, R.string.rank_pk}) {
            AppRun.tap(rank, app.getString(tab));
        }
        // Bob's PKs this week: 3 won, 1 lost
        List<String> shown = AppRun.texts(rank);
        // 3 wins out of 3 + 1 = 4 PKs gives 75%.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("本周胜率75%", "胜3", "负1")));
    }

    @Test
    public void anEmptyRankingShowsItsTabsWithoutRows() throws Exception {
        // Both the rank values and the users are emptied, so no row can be filled from either.
        ApiServer.store().rankValues.clear();
        ApiServer.store().users.clear();
        Activity rank = AppRun.open(new Intent(app, RankActivity.class));
        List<String> shown = AppRun.texts(rank);
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.rank_wealth)));
        assertTrue(shown.toString(), !shown.contains("Bob") && !shown.contains("Carol"));
    }
}
