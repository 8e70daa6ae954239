/*
 * Keeps one lazily created user record, loaded from JSON in a private preference file on first
 * access and written back whole after every change. getInstance builds it, increments
 * enterAppCount and saves it. The update methods set fields and then call save. updateFromInfo
 * copies a server profile over the record by reflection and leaves the device-local flags
 * untouched. logout replaces the record with a blank one. save does nothing when no Context is
 * available, so changes made then live only in memory.
 */
package com.gj.basemodule.model;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;

import tv.zenlemex.core.util.AndroidUtils;
import tv.zenlemex.core.util.JsonUtils;

/**
 * The signed-in user (id "0" when nobody is signed in) and the user's own flags. Each update
 * saves the whole object to the preference file "user_info", from which it is read back at start.
 */
public class UserInfoConfig {

    private static final String PREFS = "user_info";
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built record to
     * other threads.
     */
    private static volatile UserInfoConfig instance;
    /** set when entering a room should be reported as a new event */
    public static boolean isReportNewEvent;

    /**
     * "0" marks that nobody is signed in; logout restores it by building a fresh record.
     */
    public String id = "0";
    public String account;
    public String nickname;
    public String headPic;
    public String headPicFrame;
    public String signature;
    public String birthday;
    public int sex;
    public int level;
    public int moderatorLevel;
    public int type;
    public String coin;
    public String incomeAvailable;
    public String beautyId;
    public String mobile;
    public String vip;
    public String partner;
    public String fansMedal;
    public String verifyInfo;
    public int verifyStatus;
    public int isAuth;
    public String ryToken;
    public String audioBg;
    public String defaultTab = "0";
    public int attentionNum;
    public int fansNum;
    public int guardNum;
    public int full;
    public int newMessageNum;
    public boolean largeCustomer;
    public boolean canEditSex;
    public boolean recordMobile;
    public boolean isFirstLogin;
    public boolean isControl;
    public boolean isIdVerifiedModerator;
    public boolean isSocialRoomModerator;
    public List<Tag> character;
    public List<Tag> interest;
    public MedalConfigBean gifMedal;
    public FirstCharge encourageFirstRechargeInfo;
    public EnterRoomBean enterRoom;

    /** kept on this device: a profile from the server leaves them as they are */
    private static final List<String> OWN_FLAGS = java.util.Arrays.asList("isHideBindPhone", "isSocialLiveEffectOpen",
            "isDoPersonalitySettings", "hadShowAuthDialog", "isHostShowNewSocialPlayRules", "isShowAudioHostGuide",
            "isShowAudioUserGuide", "isShowHostGuide", "isShowSocialPKRules", "isShowUseBroadcast", "isSocialMoreClick",
            "isReadLiveChat", "needShowClean", "lastEnterNearbyCount", "enterAppCount", "mLastLauchTimes", "readGames",
            "customAudioDuring", "selectAudioDuring", "lastEnterUploadAvatarTime");

    /**
     * The fields from here through mLastLauchTimes, except showCleaned, are named in OWN_FLAGS; a
     * field added here must also be listed there, or updateFromInfo will overwrite it.
     */
    public boolean isHideBindPhone;
    /**
     * Starts true, unlike the other flags, so a blank record made by logout has the effect on.
     */
    public boolean isSocialLiveEffectOpen = true;
    public boolean isDoPersonalitySettings;
    public boolean hadShowAuthDialog;
    public boolean isHostShowNewSocialPlayRules;
    public boolean isShowAudioHostGuide;
    public boolean isShowAudioUserGuide;
    public boolean isShowHostGuide;
    public boolean isShowSocialPKRules;
    public boolean isShowUseBroadcast;
    public boolean isSocialMoreClick;
    public boolean isReadLiveChat;
    public boolean needShowClean;
    /** sent by the server: whether the clean-up hint is to be shown */
    public boolean showCleaned;
    public String readGames = "";
    public String customAudioDuring = "0";
    public String selectAudioDuring = "0";
    public String lastEnterUploadAvatarTime = "";
    public int lastEnterNearbyCount;
    public int enterAppCount;
    public long mLastLauchTimes;

    public static UserInfoConfig getInstance() {
        // Double-checked locking: the outer test keeps later calls free of the lock, and the inner
        // test stops two threads from both loading.
        if (instance == null) {
            synchronized (UserInfoConfig.class) {
                if (instance == null) {
                    // prefs() returns null when no Context exists yet; saved is then null and a
                    // blank record is used.
                    String saved = prefs() == null ? null : prefs().getString("info", null);
                    // If parsing yields null, the blank record below is used instead.
                    UserInfoConfig loaded = saved == null ? null : JsonUtils.getInstance().fromJson(saved, UserInfoConfig.class);
                    instance = loaded != null ? loaded : new UserInfoConfig();
                    // Runs once per process, on first access; a record made later by logout starts
                    // at zero and is not incremented.
                    instance.enterAppCount++;
                    // Saved at once so that the incremented count persists even if nothing else
                    // changes.
                    instance.save();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when AndroidUtils has no Context; every caller checks for this before reading
     * or writing.
     */
    private static android.content.SharedPreferences prefs() {
        Context context = AndroidUtils.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** signs the user out: a blank user replaces the stored one */
    public static void logout() {
        // Locks the same monitor as getInstance, so a sign-out cannot interleave with the first
        // load.
        synchronized (UserInfoConfig.class) {
            // The new record carries the field defaults, so device-local flags such as
            // isShowHostGuide reset along with the profile.
            instance = new UserInfoConfig();
            instance.save();
        }
    }

    /**
     * apply writes asynchronously; the whole record is serialized each time, so device-local flags
     * are stored along with everything else.
     */
    private void save() {
        if (prefs() != null) {
            prefs().edit().putString("info", JsonUtils.getInstance().toJson(this)).apply();
        }
    }

    public boolean isVerifyed() {
        // Only status 1 counts as verified; 0 and any other value return false.
        return verifyStatus == 1;
    }

    /** takes every field the server sent (the non-null ones), but the device's own flags */
    public void updateFromInfo(UserInfoConfig info) {
        try {
            // getDeclaredFields lists only this class's own fields, including private and static
            // ones, which the test below filters out.
            for (Field field : UserInfoConfig.class.getDeclaredFields()) {
                // A non-static field not in OWN_FLAGS is copied when it is primitive, or when the
                // server value is non-null. As a result, a level absent from info overwrites the
                // local level with 0, while an absent nickname keeps the local one.
                if (!Modifier.isStatic(field.getModifiers()) && !OWN_FLAGS.contains(field.getName())
                        && (field.getType().isPrimitive() || field.get(info) != null)) {
                    field.set(this, field.get(info));
                }
            }
        } catch (IllegalAccessException e) {
            // Rethrown unchecked; fields copied before the failure stay changed in memory, and
            // save is skipped.
            throw new IllegalStateException(e);
        }
        // Saves once after all fields are copied, not once per field.
        save();
    }

    /** sets the fields named by the map's keys to its values */
    public void updateFromMap(Map<String, String> values) {
        try {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                // A key that names no declared field throws, and is rethrown as
                // IllegalArgumentException; entries applied before it stay in memory, and save is
                // not reached.
                Field field = UserInfoConfig.class.getDeclaredField(entry.getKey());
                Class<?> t = field.getType();
                String v = entry.getValue();
                // Converts the text by field type: "5" for level sets 5, "true" for isControl sets
                // true (any other text gives false), long fields use Long.valueOf, and other
                // fields get the raw string. Non-numeric text for an int or long field throws
                // NumberFormatException, which is not caught here.
                field.set(this, t == int.class ? Integer.valueOf(v) : t == boolean.class ? Boolean.valueOf(v)
                        : t == long.class ? (Object) Long.valueOf(v) : v);
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
        save();
    }

    /**
     * Each single-field setter from here on assigns the value and then saves the whole record, so
     * one call costs one full JSON write.
     */
    public void updateUserId(String id) {
        this.id = id;
        save();
    }

    public void updateUsername(String account) {
        this.account = account;
        save();
    }

    public void updateCoin(String coin) {
        this.coin = coin;
        save();
    }

    public void updateIsAuth(int isAuth) {
        this.isAuth = isAuth;
        save();
    }

    public void updateIsControl(boolean isControl) {
        this.isControl = isControl;
        save();
    }

    public void updateIsHideBindPhone(boolean hide) {
        this.isHideBindPhone = hide;
        save();
    }

    public void updateIsIdVerifiedModerator(boolean verified) {
        this.isIdVerifiedModerator = verified;
        save();
    }

    public void updateIsSocialLiveEffectOpen(boolean open) {
        this.isSocialLiveEffectOpen = open;
        save();
    }

    public void updateIsDoPersonalitySettings(boolean done) {
        this.isDoPersonalitySettings = done;
        save();
    }

    public void updateHadShowAuthDialog(boolean shown) {
        this.hadShowAuthDialog = shown;
        save();
    }

    public void updateIsHostShowSocialPlayRules(boolean shown) {
        this.isHostShowNewSocialPlayRules = shown;
        save();
    }

    public void updateIsShowAudioHostGuide(boolean shown) {
        this.isShowAudioHostGuide = shown;
        save();
    }

    public void updateIsShowAudioUserGuide(boolean shown) {
        this.isShowAudioUserGuide = shown;
        save();
    }

    public void updateIsShowHostGuide(boolean shown) {
        this.isShowHostGuide = shown;
        save();
    }

    public void updateIsShowSocialPKRules(boolean shown) {
        this.isShowSocialPKRules = shown;
        save();
    }

    public void updateIsShowUseBroadcast(boolean shown) {
        this.isShowUseBroadcast = shown;
        save();
    }

    public void updateIsSocialMoreClick(boolean clicked) {
        this.isSocialMoreClick = clicked;
        save();
    }

    public void updateIsReadLiveChat(boolean read) {
        this.isReadLiveChat = read;
        save();
    }

    public void updateNeedShowClean(boolean show) {
        this.needShowClean = show;
        save();
    }

    /** adds a game type to the comma-separated list of games seen */
    public void updateReadGame(String gameType) {
        // Wrapping both the list and the value in commas matches whole entries only. With
        // readGames "12,3", adding "2" does not match inside "12" and gives "12,3,2", while adding
        // "3" changes nothing and skips save.
        if (!("," + readGames + ",").contains("," + gameType + ",")) {
            // The first entry is stored without a leading comma.
            readGames = readGames.isEmpty() ? gameType : readGames + "," + gameType;
            save();
        }
    }

    public void updateCustomAudioDuring(String during) {
        this.customAudioDuring = during;
        save();
    }

    public void updateSelectAudioDuring(String during) {
        this.selectAudioDuring = during;
        save();
    }

    public void updateLastEnterUploadAvatarTime(String time) {
        this.lastEnterUploadAvatarTime = time;
        save();
    }

    public void updateLastEnterNearbyCount(int count) {
        this.lastEnterNearbyCount = count;
        save();
    }

    public void updateLaunchTime(long time) {
        this.mLastLauchTimes = time;
        save();
    }
}
