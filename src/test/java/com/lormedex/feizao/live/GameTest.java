/*
 * Opens a game from a room's game list and pays coins through the game page's JavaScript bridge,
 * against the stub server. A one-game list is shown as a dialog on a plain FragmentActivity, with
 * a listener that starts GameActivity the way the rooms do. The test checks the page loaded on the
 * X5 game web view, which under Robolectric wraps a system WebView, and the session cookie for the
 * web host. It then calls the bridge's pay method by reflection and checks the coins the store
 * keeps and the result callback sent back to the page.
 */
package com.lormedex.feizao.live;

import android.app.Activity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentActivity;

import com.gj.basemodule.common.Consts;
import com.lormedex.feizao.R;
import com.lormedex.feizao.live.activities.GameActivity;
import com.lormedex.feizao.live.fragment.GameListDialog;
import com.lormedex.feizao.live.model.LiveGame;
import com.lormedex.feizao.ui.GameWebView;
import com.lormedex.social.AppRun;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game list of a room and a game's page on the X5 web view, paying coins through its bridge. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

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
        AppRun.app();
        // Every test runs signed in as Alice, 1001, so the cookie and the coin payment are hers.
        AppRun.signIn("1001");
    }

    @Test
    public void aGameFromTheListOpensAndPaysCoins() throws Exception {
        LiveGame game = new LiveGame();
        game.name = "Fishing";
        game.type = "fish";
        // The game URL is on the app's web host, which is where the cookies are read from below.
        game.url = Consts.BASE_M_URL_SERVER + "/game/fish";
        game.direction = 2;
        ArrayList<LiveGame> games = new ArrayList<>();
        games.add(game);
        FragmentActivity room = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GameListDialog list = GameListDialog.newInstance(games);
        // as the rooms open a game
        list.setItemListener(chosen -> GameActivity.start(room, chosen));
        list.show(room.getSupportFragmentManager(), GameListDialog.TAG);
        AppRun.frames(5);
        RecyclerView recycler = list.getDialog().findViewById(R.id.recycler_view);
        View item = recycler.getChildAt(0);
        assertEquals("Fishing", ((TextView) item.findViewById(R.id.tvGameName)).getText().toString());
        item.performClick();

        Activity page = AppRun.next(room);
        assertTrue(page instanceof GameActivity);
        GameWebView web = page.findViewById(R.id.web_view);
        // The X5 view's inner view is cast to the system WebView, so the Robolectric shadow can
        // report loads and bridges.
        WebView system = (WebView) web.getView();
        // the page was loaded (then told the frame rate starts) with the session's cookies
        assertEquals("javascript:startFrameRate()", shadowOf(system).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(Consts.BASE_M_URL_SERVER);
        assertTrue(cookies, cookies.contains("uid=1001"));
        // The bridge is found under the name it was registered with, gBridge.
        Object bridge = shadowOf(system).getJavascriptInterface("gBridge");
        Method pay = bridge.getClass().getMethod("gameCoinPay", String.class);
        // setAccessible lets the public method be called by reflection even when the bridge's own
        // class is not public.
        pay.setAccessible(true);
        pay.invoke(bridge, "200");
        AppRun.frames(3);
        // Paying 200 must leave 300 coins in the store, so Alice held 500 before the call.
        assertEquals(300, ApiServer.store().users.get("1001").coin);
        // The pay result is reported to the page by loading a gameCoinPayResult JavaScript call.
        assertTrue(shadowOf(system).getLastLoadedUrl(), shadowOf(system).getLastLoadedUrl().startsWith("javascript:gameCoinPayResult("));
    }
}
