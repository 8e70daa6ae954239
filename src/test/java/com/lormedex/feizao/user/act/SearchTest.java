/*
 * Drives the search screen from the home menu against the in-process ApiServer. Before a keyword
 * is typed it lists the live rooms; after one is typed, only matching rooms. A tap on a result
 * starts the room with its id. Each test resets the store and sets up the app, then reaches search
 * by tapping the menu text on a freshly opened CalMainActivity.
 */
package com.lormedex.feizao.user.act;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.social.AppRun;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search from the home menu: the live rooms first, then the rooms a keyword finds.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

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
        // Resets the store before app(), so the routes and modules set up there start against the
        // seed's data.
        ApiServer.reset();
        app = AppRun.app();
    }

    /**
     * Opens a new home screen, goes to search, sets the keyword and taps search. The returned
     * screen already holds the results, because tap runs five frames afterwards.
     */
    private Activity search(String keyword) throws Exception {
        Activity main = AppRun.open(new Intent(app, CalMainActivity.class));
        AppRun.tap(main, app.getString(R.string.menu_search));
        Activity search = AppRun.next(main);
        ((EditText) search.findViewById(R.id.etSearch)).setText(keyword);
        AppRun.tap(search, app.getString(R.string.search));
        return search;
    }

    @Test
    public void aKeywordListsTheMatchingRoomsAndATapOpensTheRoom() throws Exception {
        Activity search = search("carol");
        List<String> shown = AppRun.texts(search);
        assertTrue(shown.toString(), shown.contains("Carol plays"));
        // The keyword must filter: the other user's room, which shows when nothing is searched, is
        // gone.
        assertFalse(shown.toString(), shown.contains("Bob's room"));

        AppRun.tap(search, "Carol plays");
        // The room is started through the application context, so its intent and its room id 5003
        // are read from the application's shadow.
        assertEquals("5003", shadowOf(app).getNextStartedActivity().getStringExtra("EXTRA_RID"));
    }

    @Test
    public void theLiveRoomsShowFirstAndAKeywordWithoutMatchShowsNoResult() throws Exception {
        Activity main = AppRun.open(new Intent(app, CalMainActivity.class));
        AppRun.tap(main, app.getString(R.string.menu_search));
        Activity search = AppRun.next(main);
        List<String> shown = AppRun.texts(search);
        // the live rooms before a keyword is typed: Bob's, not Carol's (she is offline)
        assertTrue(shown.toString(), shown.contains("Bob's room") && !shown.contains("Carol plays"));

        ((EditText) search.findViewById(R.id.etSearch)).setText("nobody");
        AppRun.tap(search, app.getString(R.string.search));
        shown = AppRun.texts(search);
        // A keyword with no match shows the no-result text and none of the live rooms.
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.search_no_result)));
        assertFalse(shown.toString(), shown.contains("Bob's room"));
    }
}
