/*
 * Drives the fan medal screens with helpers from OtherProfileTest and UserListsTest: rows are
 * found by a name they show, clicks go through OtherProfileTest.click, and each effect is read
 * from the server's userArea store. Before each test the server is reset,
 * OtherProfileTest.answersAfterAFrame is applied and 1001 signed in; the anchor test then signs in
 * 1003.
 */
package com.lormedex.feizao.fansmedal;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lormedex.feizao.R;
import com.lormedex.feizao.fansmedal.activity.AnchorAboutActivity;
import com.lormedex.feizao.fansmedal.activity.UserFansMedalActivity;
import com.lormedex.feizao.onevone.OtherProfileTest;
import com.lormedex.feizao.user.act.UserListsTest;
import com.lormedex.social.AppRun;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stub.server.ApiServer;
import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Fan medals: mine worn and taken off, the remind switch; an anchor's own medal. */
@RunWith(RobolectricTestRunner.class)
public class FanMedalsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppRun.server();
    }

    @AfterClass
    public static void stopServer() {
        AppRun.stopServer();
    }

    @Before
    public void signIn() throws Exception {
        ApiServer.reset();
        AppRun.app();
        OtherProfileTest.answersAfterAFrame();
        AppRun.signIn("1001");
    }

    /**
     * 1001's medals in the store's order; in these tests index 1 is the one Carol's row changes.
     */
    private static List<Store.FanMedal> medals() {
        return ApiServer.store().userArea.fanMedals.get("1001");
    }

    @Test
    public void myMedalsListAndWearOneAtATime() throws Exception {
        // the intent of UserFansMedalActivity.start, which the my-hub screens call
        Activity screen = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), UserFansMedalActivity.class));
        List<String> shown = AppRun.texts(screen);
        assertTrue(shown.toString(), shown.contains("Bob") && shown.contains("Carol") && shown.contains("2个勋章"));

        View carol = UserListsTest.row(screen, "Carol");
        OtherProfileTest.click(carol.findViewById(R.id.tv_wear_fans_medal));
        // Wearing Carol's medal sets it to 1 and the other to 2, so only one medal is worn at a
        // time, and Bob's row then offers to wear again.
        assertEquals(2, medals().get(0).status);
        assertEquals(1, medals().get(1).status);
        View bob = UserListsTest.row(screen, "Bob");
        assertEquals(screen.getString(R.string.wear), ((android.widget.TextView) bob.findViewById(R.id.tv_wear_fans_medal)).getText().toString());

        // A second click on the worn medal takes it off, and its status returns to 2.
        OtherProfileTest.click(UserListsTest.row(screen, "Carol").findViewById(R.id.tv_wear_fans_medal));
        assertEquals(2, medals().get(1).status);

        // Clicking the remind area puts 1001 into the store's remind set.
        OtherProfileTest.click(screen.findViewById(R.id.fl_area));
        assertTrue(ApiServer.store().userArea.medalRemind.contains("1001"));
    }

    @Test
    public void anAnchorSetsUpTheirFansMedal() throws Exception {
        AppRun.signIn("1003");
        Activity about = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), AnchorAboutActivity.class));
        OtherProfileTest.click(about, R.id.tv_set_fans_medal);
        Activity set = AppRun.next(about);
        // The setup screen shows the anchor's own name.
        assertTrue(AppRun.texts(set).contains("Carol"));
        OtherProfileTest.click(set, R.id.tv_set_fans_medal);
        // Confirming stores the first style's picture as the anchor's medal.
        assertEquals("medal/style_1.png", ApiServer.store().userArea.anchorMedals.get("1003").medalPic);
    }
}
