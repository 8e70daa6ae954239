package com.lormedex.feizao.sound;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.social.AppRun;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The voice plaza jobs as a user runs them from the main screen's sound tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoicePlazaTest {

    @BeforeClass
    public static void server() throws Exception {
        AppRun.server();
    }

    @AfterClass
    public static void stopServer() {
        AppRun.stopServer();
    }

    @Before
    public void reset() throws Exception {
        ApiServer.reset();
    }

    private Activity mainScreen(String uid) throws Exception {
        Application app = AppRun.app();
        AppRun.signIn(uid);
        Activity main = AppRun.open(new Intent(app, CalMainActivity.class));
        AppRun.frames(20);
        return main;
    }

    @Test
    public void thePlazaListsTheVoiceActorsAndATapOpensTheCard() throws Exception {
        Activity main = mainScreen("1001");
        List<String> shown = AppRun.texts(main);
        assertTrue(shown.toString(), shown.contains(main.getString(R.string.home_social_sound)));
        assertTrue(shown.toString(), shown.contains("Bob"));
        assertTrue(shown.toString(), shown.contains("Carol"));
        assertTrue(shown.toString(), shown.contains("哄睡"));

        AppRun.tap(main, "Bob");
        Activity card = AppRun.next(main);
        AppRun.frames(10);
        shown = AppRun.texts(card);
        assertEquals(SoundCardActivity.class, card.getClass());
        assertTrue(shown.toString(), shown.contains("Bob sings at night"));
    }
}
