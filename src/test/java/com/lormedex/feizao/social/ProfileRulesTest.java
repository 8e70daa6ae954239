/*
 * Checks rules the stub server applies when the profile repository saves data. It covers tag
 * limits and tag kinds, the completeness figure and the single allowed sex change. Each call goes
 * through RecommendManager's observables via run, which subscribes a TestObserver and advances
 * frames so the reply lands. Every test then reads the store to see what was kept.
 */
package com.lormedex.feizao.social;

import com.lormedex.feizao.social.model.SocialEditResult;
import com.lormedex.feizao.social.repository.RecommendManager;
import com.lormedex.social.AppRun;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import io.reactivex.observers.TestObserver;
import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;

/** The profile rules the server keeps: tag limits and kinds, completeness, the one sex change. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest {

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
        AppRun.signIn("1001");
    }

    private static <T> TestObserver<T> run(io.reactivex.Observable<T> call) {
        // test() subscribes at once, so the request is sent before the frames advance.
        TestObserver<T> observer = call.test();
        // Two frames let the reply arrive on the main looper before the observer is inspected.
        AppRun.frames(2);
        return observer;
    }

    @Test
    public void tagsAreAtMostThreeOfTheirOwnKindAndRaiseTheCompleteness() {
        // Four interest tags exceed the limit of three, so the call fails; any error is accepted.
        run(RecommendManager.getInstance().editSocialInfo(null, "11,12,13,14", null, null)).assertError(error -> true);
        // An interest-kind id sent as a personality tag is rejected, and the stored interest keeps
        // its seeded value.
        run(RecommendManager.getInstance().editSocialInfo(null, null, "11", null)).assertError(error -> true);
        assertEquals(Arrays.asList("11"), ApiServer.store().profiles.get("1001").interest);

        // 5 of 8 parts before; the personality tags and the ideal type make 7
        TestObserver<SocialEditResult> saved = run(RecommendManager.getInstance().editSocialInfo(null, "12,13", "21,22,23", "kind"));
        // Seven of eight parts is 87.5, which the server returns as the string 87.
        assertEquals("87", saved.values().get(0).full);
        assertEquals(Arrays.asList("21", "22", "23"), ApiServer.store().profiles.get("1001").character);
        // fetchTags reports completeness on its own, as a string.
        assertEquals("75", run(RecommendManager.getInstance().fetchTags(false)).values().get(0).full);
    }

    @Test
    public void theSexChangesOnce() {
        // The first change is accepted and stored as 1.
        run(RecommendManager.getInstance().updateUserInfo("1", null, null)).assertComplete();
        assertEquals("1", ApiServer.store().users.get("1001").sex);
        // A second change is refused, and the stored sex stays 1.
        run(RecommendManager.getInstance().updateUserInfo("2", null, null)).assertError(error -> true);
        assertEquals("1", ApiServer.store().users.get("1001").sex);
    }
}
