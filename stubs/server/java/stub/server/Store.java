// Stand-in for the app server's database: the in-memory store of stub.server.ApiServer, loaded
// from a seed file (users, rooms, follows, blacklists, banned words).
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {

    static final String UPLOAD_PATH = "/upload/";

    public static class User {
        public String uid;
        public String nickname;
        public String headPic;
        public String password;
        public long coin;
        public int level;
        public String sex;
        public String moderatorLevel;
        public boolean online;
    }

    public static class Room {
        public String rid;
        public String ownerUid;
        public String title;
        /** A social room's kind: fun (chat) rooms, or game rooms. */
        public boolean fun;
        public int onlineNum;
    }

    /** A home banner; type names the list it shows in (2: the social tabs). */
    public static class Banner {
        public int type;
        public String imageUrl;
        public String linkUrl;
    }

    /** A private message the server accepted (or refused) for delivery. */
    public static class PrivateMessage {
        public String fromUid;
        public String toUid;
        public String type;
        public String content;
        public String picUrl;
        public boolean accepted;
    }

    private static class Seed {
        List<User> users = new ArrayList<>();
        List<Room> rooms = new ArrayList<>();
        Map<String, Set<String>> follows = new HashMap<>();
        Map<String, Set<String>> blacklist = new HashMap<>();
        List<String> bannedWords = new ArrayList<>();
        JsonObject appConfig = new JsonObject();
        JsonObject levelConfig = new JsonObject();
        JsonObject medalConfig = new JsonObject();
        List<Banner> banners = new ArrayList<>();
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final List<Room> rooms = new ArrayList<>();
    public final Map<String, Set<String>> follows = new HashMap<>();
    public final Map<String, Set<String>> blacklist = new HashMap<>();
    public final List<String> bannedWords = new ArrayList<>();
    public final List<PrivateMessage> privateMessages = new ArrayList<>();
    public final Map<String, byte[]> uploads = new HashMap<>();
    /** What the app reads at its start: its config, the level icons and the medals. */
    public JsonObject appConfig;
    public JsonObject levelConfig;
    public JsonObject medalConfig;
    public final List<Banner> banners = new ArrayList<>();
    /** IM token of each user, issued at load. */
    public final Map<String, String> imTokens = new HashMap<>();

    static Store load(File seedFile) throws IOException {
        Seed seed = new Gson().fromJson(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8), Seed.class);
        Store store = new Store();
        for (User user : seed.users) {
            store.users.put(user.uid, user);
            store.imTokens.put(user.uid, user.uid + ":" + UUID.randomUUID());
            try {
                io.rong.imlib.IMCloud.registerToken(store.imTokens.get(user.uid), user.uid);
            } catch (LinkageError noImInThisProcess) {
                // run alone, the server has no IM clients
            }
        }
        store.rooms.addAll(seed.rooms);
        store.follows.putAll(seed.follows);
        store.blacklist.putAll(seed.blacklist);
        store.bannedWords.addAll(seed.bannedWords);
        store.appConfig = seed.appConfig;
        store.levelConfig = seed.levelConfig;
        store.medalConfig = seed.medalConfig;
        store.banners.addAll(seed.banners);
        store.userArea = new Gson().fromJson(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8), UserArea.class);
        return store;
    }

    public User userOr404(String uid) throws ApiServer.ApiError {
        User user = uid == null ? null : users.get(uid);
        if (user == null) {
            throw new ApiServer.ApiError(1, "用户不存在");
        }
        return user;
    }

    public boolean follows(String uid, String targetUid) {
        Set<String> set = follows.get(uid);
        return set != null && set.contains(targetUid);
    }

    /** True when owner has put uid on their blacklist. */
    public boolean blocks(String owner, String uid) {
        Set<String> set = blacklist.get(owner);
        return set != null && set.contains(uid);
    }

    public Room roomOf(String ownerUid) {
        for (Room room : rooms) {
            if (room.ownerUid.equals(ownerUid)) {
                return room;
            }
        }
        return null;
    }

    /** Keeps an uploaded file and returns the path it is served under. */
    public String saveUpload(String name, byte[] bytes) {
        String path = UPLOAD_PATH + (uploads.size() + 1) + "_" + name;
        uploads.put(path, bytes);
        return path;
    }

    // Other profiles, followers, blacklist, fan medals, watch history, videos, gallery (issue 16):
    // the seed's keys of the same names.
    public UserArea userArea;

    public static class UserArea {
        /** What a profile shows beyond the account: signature, birthday, city, photos. */
        public Map<String, Profile> profiles = new HashMap<>();
        /** The videos each user recorded. */
        public Map<String, List<Video>> videos = new HashMap<>();
        /** The gifts each user received. */
        public Map<String, List<ReceivedGift>> receivedGifts = new HashMap<>();
        /** The fan medals each user holds, one per anchor. */
        public Map<String, List<FanMedal>> fanMedals = new HashMap<>();
        /** Users who asked to be reminded of their medals' expiry. */
        public Set<String> medalRemind = new HashSet<>();
        /** The rooms each user watched. */
        public Map<String, List<Watch>> watchHistory = new HashMap<>();
        /** The medal pictures an anchor may choose for their fans' medal. */
        public List<String> medalStyles = new ArrayList<>();
        /** Each anchor's own fans' medal. */
        public Map<String, AnchorMedal> anchorMedals = new HashMap<>();
        /** Reports received. */
        public List<Report> reports = new ArrayList<>();
    }

    public static class Report {
        public String fromUid;
        /** The reported user or room. */
        public String mid;
        /** What is reported: 1 a user (Constants.COMMON_REPORT_TYPE_*). */
        public String code;
        /** The reason chosen, from 1. */
        public int type;
    }

    public static class Profile {
        public String signature;
        public String birthday;
        public String city;
        public List<Photo> gallery = new ArrayList<>();
    }

    public static class Photo {
        public int id;
        public String url;
        public int status;
    }

    public static class Video {
        public String id;
        public String cover;
        public String url;
        /** "0" under review, "1" passed. */
        public String status;
    }

    public static class ReceivedGift {
        public String pic;
        public int num;
    }

    public static class FanMedal {
        public String id;
        public String anchorId;
        public String rank;
        public String medalPic;
        /** 1 worn, else 2. */
        public int status;
    }

    public static class AnchorMedal {
        public String medalPic;
        public String medalName;
    }

    public static class Watch {
        public String rid;
        /** Milliseconds since the epoch. */
        public long time;
    }
}
