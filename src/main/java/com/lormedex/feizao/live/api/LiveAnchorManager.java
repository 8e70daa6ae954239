/*
 * Holds the seats of a room as a list indexed by seat position, with static slots for a user-room
 * instance, an anchor-room instance and whichever one init last made current. Every position
 * always holds an object: empty positions get a seat with an empty mid, so getHostInfo always
 * finds index 0, and lookups by mid never return an empty seat. Seat reads and writes lock the
 * instance, while switching rooms locks the class. The static flags are shared by all rooms and
 * are changed by whoever sets them; init changes isAnchor.
 */
package com.lormedex.feizao.live.api;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.live.model.ControlAdmin;
import com.lormedex.feizao.live.model.OnSocialRoomVoice;
import com.lormedex.feizao.live.model.SocialAnchorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The seats of the room the user is in: the host (position 0) and the guests, kept for the room's
 * presenters, the gift panel and the floating window. One instance for a user's room and one for an
 * anchor's room; init(isUser) makes a new one current, release(isUser) drops it.
 */
public class LiveAnchorManager {
    /** Seats of a room: the host's seat and the guests' seats. */
    public static final int SEAT_COUNT = 9;

    private static LiveAnchorManager userInstance;
    private static LiveAnchorManager anchorInstance;
    /**
     * Points at userInstance or anchorInstance, or is null once that room is released;
     * getInstance() recreates a user room when it is null.
     */
    private static LiveAnchorManager current;

    /** Whether the current room is an audio room (set by the room screens). */
    public static boolean isAudioMode;
    /** Whether the own user is an anchor of the current room (init(false)). */
    public static boolean isAnchor;
    /** Whether the own user is a verified anchor, who may go on a seat without the verify page. */
    public static boolean isVerified;
    /** Whether gift effects of the social room are played. */
    public static boolean socialGiftEnabled = true;
    /** Whether the row of online users is hidden. */
    public static boolean hideOnlineUsers;

    /** The room's control admins. */
    public List<ControlAdmin> adminList = new ArrayList<>();
    /** Whether the own microphone is open. */
    public boolean isMicOn;

    /**
     * Fixed at construction. release(LiveAnchorManager) uses it to know which slot to clear.
     */
    private final boolean isUser;
    /**
     * Holds at least SEAT_COUNT entries from construction on; updateAnchor can grow it past nine
     * for a higher position.
     */
    private final List<SocialAnchorInfo> anchors = new ArrayList<>();

    private LiveAnchorManager(boolean isUser) {
        this.isUser = isUser;
        // Starts with nine empty seats, so getHostInfo and getAnchors work before any seat data
        // arrives.
        clearAnchors();
    }

    /** A room opened: its own empty seats, current from now. */
    public static synchronized void init(boolean isUser) {
        // isAnchor is static and set on every init, so opening a user room after an anchor room
        // sets it back to false.
        isAnchor = !isUser;
        // A new instance always replaces the slot, so the seats of an earlier room of the same
        // kind are dropped.
        current = new LiveAnchorManager(isUser);
        if (isUser) {
            userInstance = current;
        } else {
            anchorInstance = current;
        }
    }

    /** Drops a room's seats, unless a room opened since (before this one went) has its own. */
    public static synchronized void release(LiveAnchorManager seats) {
        // Releases only while the given instance still fills its slot. If init made a newer one
        // since, the newer one stays.
        if (seats == userInstance || seats == anchorInstance) release(seats.isUser);
    }

    public static synchronized void release(boolean isUser) {
        if (isUser) {
            // current is cleared only when it pointed at this slot, so releasing the user room
            // leaves an open anchor room current.
            if (current == userInstance) current = null;
            userInstance = null;
        } else {
            if (current == anchorInstance) current = null;
            anchorInstance = null;
        }
    }

    /** The current room's seats; a user's room when none was opened yet. */
    public static synchronized LiveAnchorManager getInstance() {
        // With nothing current, this opens a fresh user room through init(true), which also sets
        // isAnchor to false.
        if (current == null) init(true);
        return current;
    }

    /** The seats of a user's room (isUser, as init(isUser) fills them) or of an anchor's room. */
    public static synchronized LiveAnchorManager getInstance(boolean isUser) {
        if (!isUser) {
            // Unlike init, this fills an empty slot without making it current or touching
            // isAnchor.
            if (anchorInstance == null) anchorInstance = new LiveAnchorManager(false);
            return anchorInstance;
        }
        if (userInstance == null) userInstance = new LiveAnchorManager(true);
        return userInstance;
    }

    public boolean isUser() {
        return isUser;
    }

    /** The guests' seats, position 1 at index 0; the host's seat is getHostInfo(). */
    public synchronized List<SocialAnchorInfo> getAnchors() {
        // A copy of positions 1 to the end, so callers may change it without touching the seats;
        // nine seats give a list of eight.
        return new ArrayList<>(anchors.subList(1, anchors.size()));
    }

    /** All seats, the host's first (index = position): the social room's list. */
    public synchronized List<SocialAnchorInfo> getAnchorList() {
        // Returns the list itself, not a copy, so callers' changes reach the seats, and reads
        // through it happen outside the lock.
        return anchors;
    }

    /** Replaces the seats by those given, ordered by position; empty positions get empty seats. */
    public synchronized void setAnchors(List<SocialAnchorInfo> list) {
        // Every call starts from nine empty seats, so any position missing from list ends up
        // empty, and a null list leaves all seats empty.
        clearAnchors();
        if (list == null) return;
        for (SocialAnchorInfo info : list) {
            if (info != null) updateAnchor(info);
        }
    }

    public synchronized void clearAnchors() {
        anchors.clear();
        for (int i = 0; i < SEAT_COUNT; i++) {
            anchors.add(emptySeat(i));
        }
    }

    private static SocialAnchorInfo emptySeat(int position) {
        SocialAnchorInfo info = new SocialAnchorInfo();
        info.position = position;
        info.mid = "";
        return info;
    }

    /** The seat at a position, or null out of range. */
    public synchronized SocialAnchorInfo getAnchor(int position) {
        return position >= 0 && position < anchors.size() ? anchors.get(position) : null;
    }

    /** The seat that the user mid sits on, or null. */
    public synchronized SocialAnchorInfo getAnchor(String mid) {
        // Returns before the scan for a null or empty mid, so empty seats are never matched by
        // mid.
        if (mid == null || mid.isEmpty()) return null;
        for (SocialAnchorInfo info : anchors) {
            // The first match wins: if one mid sits on two seats, the lower position is returned.
            if (mid.equals(info.mid)) return info;
        }
        return null;
    }

    /** The host's seat (position 0). */
    public synchronized SocialAnchorInfo getHostInfo() {
        return anchors.get(0);
    }

    /** The own seat, or null when the user sits on none. */
    public SocialAnchorInfo getMyAnchorInfo() {
        // Not locked itself; the lock is taken inside getAnchor(String).
        return getAnchor(UserInfoConfig.getInstance().id);
    }

    public synchronized void updateAnchor(SocialAnchorInfo info) {
        // Negative positions are ignored. For position 11 with nine seats, the loop adds empty
        // seats 9, 10 and 11, then seat 11 is replaced by info.
        if (info == null || info.position < 0) return;
        while (anchors.size() <= info.position) anchors.add(emptySeat(anchors.size()));
        anchors.set(info.position, info);
    }

    public synchronized void resetSeat(int position) {
        // Out-of-range positions are ignored here rather than growing the list.
        if (position >= 0 && position < anchors.size()) anchors.set(position, emptySeat(position));
    }

    public boolean isAnchor(String mid) {
        return getAnchor(mid) != null;
    }

    public boolean isOnSeat(String mid) {
        // Same test as isAnchor: any seat counts, the host's included.
        return isAnchor(mid);
    }

    /** The seat position of mid, or -1. */
    public int getPosition(String mid) {
        SocialAnchorInfo info = getAnchor(mid);
        return info == null ? -1 : info.position;
    }

    public boolean isAnchorAt(int position, String mid) {
        SocialAnchorInfo info = getAnchor(position);
        // A null mid or an out-of-range position gives false.
        return info != null && mid != null && mid.equals(info.mid);
    }

    /** Whether the user mid sits on a seat and plays. */
    public boolean isLiving(String mid) {
        SocialAnchorInfo info = getAnchor(mid);
        return info != null && info.isPlaying;
    }

    /** Whether the own user sits on a seat (the room keeps a link when the screen is left). */
    public boolean hasLink() {
        return getMyAnchorInfo() != null;
    }

    /** Whether the room's camera plays: the host's seat is on air (a user may ask to link then). */
    public boolean isCameraEnabled() {
        // The host seat always exists at index 0, so no null check is needed.
        return getHostInfo().isPlaying;
    }

    /** Whether a guest sits on any seat besides the host's (the gift receiver list is shown then). */
    public synchronized boolean getAnchorState() {
        // Starts at index 1 to skip the host's seat; a seat with a null or empty mid counts as
        // free.
        for (int i = 1; i < anchors.size(); i++) {
            String mid = anchors.get(i).mid;
            if (mid != null && !mid.isEmpty()) return true;
        }
        return false;
    }

    public void openVoice(List<OnSocialRoomVoice> list) {
        setVoice(list, true);
    }

    public void closeVoice(List<OnSocialRoomVoice> list) {
        setVoice(list, false);
    }

    private synchronized void setVoice(List<OnSocialRoomVoice> list, boolean open) {
        if (list == null) return;
        for (OnSocialRoomVoice voice : list) {
            // An entry with a mid is matched by user, otherwise by position. Entries that match no
            // seat are skipped.
            SocialAnchorInfo info = voice.mid != null ? getAnchor(voice.mid) : getAnchor(voice.position);
            if (info != null) {
                info.isOpenVoice = open;
                // isMicOn follows only entries naming the own user id; entries that give just a
                // position never change it.
                if (voice.mid != null && voice.mid.equals(UserInfoConfig.getInstance().id)) isMicOn = open;
            }
        }
    }
}
