/*
 * Checks that AppConfig values survive a simulated process restart. restart() clears the static
 * singleton so that getInstance() builds a new object, which init() fills from the preference
 * files that the earlier instance wrote.
 */
package com.gj.basemodule.common;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import tv.zenlemex.core.util.AndroidUtils;
import tv.zenlemex.core.util.JsonUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    /** a new process: the singleton is gone, only the preference files remain */
    private AppConfig restart(Application app) {
        // The field name must match AppConfig's static field, or the same object would be reused
        // and the test would prove nothing.
        ReflectionHelpers.setStaticField(AppConfig.class, "instance", null);
        AppConfig config = AppConfig.getInstance();
        config.init(app);
        return config;
    }

    @Test
    public void whatItSavesIsThereAfterARestart() {
        Application app = RuntimeEnvironment.getApplication();
        AndroidUtils.init(app);
        AppConfig config = restart(app);
        // Before any update, a fresh config reads 1 here, which the later check of 0 contrasts
        // with.
        assertEquals(1, config.liveDefaultTabIndex);

        // updateInfo is given a separate AppConfig parsed from JSON. The JSON includes a nested
        // socialLive object, so nested values are covered too.
        config.updateInfo(JsonUtils.getInstance().fromJson("{\"appVersion\":\"6.1.0\",\"liveDefaultTabIndex\":0,"
                + "\"status\":2,\"showSocial\":true,\"socialLive\":{\"applyMsg\":\"apply\"}}", AppConfig.class));
        config.updateLastLoginUserNickname("nick");
        config.updateJpushRegistrationStatus(true);

        AppConfig again = restart(app);
        assertEquals("6.1.0", again.appVersion);
        // A saved 0 has to replace the 1 seen above, so zero values are not skipped when saving or
        // loading.
        assertEquals(0, again.liveDefaultTabIndex);
        assertEquals(2, again.status);
        assertTrue(again.showSocial);
        assertEquals("apply", again.socialLive.applyMsg);
        assertEquals("nick", again.lastLoginUserNickname);
        assertTrue(again.jpushRegisted);
    }

    @Test
    public void theModeratorTagsAreThereAfterARestart() {
        Application app = RuntimeEnvironment.getApplication();
        AndroidUtils.init(app);
        AppConfig config = restart(app);

        // A list of objects is the case covered here. The checks below need both the size and each
        // element's fields to come back.
        config.updateInfo(JsonUtils.getInstance().fromJson("{\"moderatorTags\":[{\"name\":\"Music\",\"id\":3}]}",
                AppConfig.class));

        AppConfig again = restart(app);
        assertEquals(1, again.moderatorTags.size());
        assertEquals("Music", again.moderatorTags.get(0).name);
        assertEquals(3, again.moderatorTags.get(0).id);
    }
}
