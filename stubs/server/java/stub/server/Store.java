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
        List<AudioTag> audioTags = new ArrayList<>();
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
        store.audioTags.addAll(seed.audioTags);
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

    // A social room's host (step20): the setup kept from going live, and whether it is on air.

    public static class Hosting {
        public String notice;
        public String welcomeWords;
        /** 1: video party, 2: audio. */
        public int socialType;
        /** 1: fun, 2: game, -1: never went live. */
        public int lastAudioType = -1;
        public String tagId;
        public boolean live;
    }

    public static class AudioTag {
        public String id;
        public String name;
    }

    public final Map<String, Hosting> hostings = new HashMap<>();
    public final List<AudioTag> audioTags = new ArrayList<>();
    /** Whether the prepare screen offers sharing the room. */
    public boolean shareOnLive;

    public Hosting hosting(String rid) {
        return hostings.computeIfAbsent(rid, key -> new Hosting());
    }
}
