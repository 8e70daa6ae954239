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
        store.loadRoomSeed(seedFile);
        store.loadLiveSeed(seedFile);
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

    // Social rooms as an audience member (step19): the gifts, the users' packages, each room's seats,
    // chat, admins, bans and what was given in it (the room socket's members are in RoomSocket).

    public static class Gift {
        public String id;
        public String name;
        public long price;
        public String imgPreview;
        /** 1: the hot tab, 2: guard gifts, 3: fans gifts. */
        public int type;
    }

    public static class Seat {
        public int position;
        public String uid;
        public boolean locked;
        public boolean voiceOpen = true;
    }

    /** A gift given in a room. */
    public static class GiftRecord {
        public String fromUid;
        public String toUid;
        public String giftId;
        public int num;
        public long cost;
        public long time;
    }

    public static class RoomState {
        public String notice;
        /** Seat 0 is the host's, then SEATS guest seats. */
        public final List<Seat> seats = new ArrayList<>();
        /** The newest chat messages, as the socket sent them. */
        public final List<Map<String, Object>> chat = new ArrayList<>();
        /** Who asked for a seat, first come first. */
        public final List<String> applicants = new ArrayList<>();
        public final Set<String> admins = new java.util.LinkedHashSet<>();
        public final Set<String> banned = new java.util.HashSet<>();
        public final List<GiftRecord> gifts = new ArrayList<>();
    }

    public static final int SEATS = 8;
    public final List<Gift> gifts = new ArrayList<>();
    /** Each user's package: gift id to count. */
    public final Map<String, Map<String, Integer>> packages = new HashMap<>();
    public final Map<String, RoomState> roomStates = new HashMap<>();

    private void loadRoomSeed(File seedFile) throws IOException {
        JsonObject seed = new Gson().fromJson(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8), JsonObject.class);
        if (seed.has("gifts")) {
            for (com.google.gson.JsonElement gift : seed.getAsJsonArray("gifts")) {
                gifts.add(new Gson().fromJson(gift, Gift.class));
            }
        }
        if (seed.has("packages")) {
            for (Map.Entry<String, com.google.gson.JsonElement> user : seed.getAsJsonObject("packages").entrySet()) {
                Map<String, Integer> items = new LinkedHashMap<>();
                for (Map.Entry<String, com.google.gson.JsonElement> item : user.getValue().getAsJsonObject().entrySet()) {
                    items.put(item.getKey(), item.getValue().getAsInt());
                }
                packages.put(user.getKey(), items);
            }
        }
        if (seed.has("roomNotices")) {
            for (Map.Entry<String, com.google.gson.JsonElement> notice : seed.getAsJsonObject("roomNotices").entrySet()) {
                roomState(notice.getKey()).notice = notice.getValue().getAsString();
            }
        }
    }

    public Room room(String rid) throws ApiServer.ApiError {
        for (Room room : rooms) {
            if (room.rid.equals(rid)) {
                return room;
            }
        }
        throw new ApiServer.ApiError(1, "房间不存在");
    }

    /** The room's state, its seats made empty when first asked for. */
    public RoomState roomState(String rid) {
        return roomStates.computeIfAbsent(rid, key -> {
            RoomState state = new RoomState();
            for (int position = 0; position <= SEATS; position++) {
                Seat seat = new Seat();
                seat.position = position;
                state.seats.add(seat);
            }
            return state;
        });
    }

    public Gift gift(String id) throws ApiServer.ApiError {
        for (Gift gift : gifts) {
            if (gift.id.equals(id)) {
                return gift;
            }
        }
        throw new ApiServer.ApiError(1, "礼物不存在");
    }

    // Live rooms, the camera and recorded videos (step21): each user's recorded videos, each anchor's
    // live state, the PKs asked for.

    /** A recorded video; status "0" is under review, "1" approved. */
    public static class Video {
        public String id;
        public String recorderUid;
        public String mid;
        public String cover;
        public String url;
        public String status;
    }

    /** An anchor's live room: may they go live, are they live, and where it plays. */
    public static class Live {
        public String uid;
        public boolean canLive;
        public boolean playing;
        public String playUrl;
    }

    /** A PK between two live anchors: who invited whom, for how long and of what kind. */
    public static class Pk {
        public String inviterUid;
        public String inviteeUid;
        public int time;
        public int type;
    }

    public final List<Video> videos = new ArrayList<>();
    /** The PKs asked for, oldest first. */
    public final List<Pk> pks = new ArrayList<>();
    public final Map<String, Live> lives = new LinkedHashMap<>();

    private void loadLiveSeed(File seedFile) throws IOException {
        JsonObject seed = new Gson().fromJson(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8), JsonObject.class);
        if (seed.has("videos")) {
            for (com.google.gson.JsonElement video : seed.getAsJsonArray("videos")) {
                videos.add(new Gson().fromJson(video, Video.class));
            }
        }
        if (seed.has("pks")) {
            for (com.google.gson.JsonElement pk : seed.getAsJsonArray("pks")) {
                pks.add(new Gson().fromJson(pk, Pk.class));
            }
        }
        if (seed.has("lives")) {
            for (com.google.gson.JsonElement element : seed.getAsJsonArray("lives")) {
                Live live = new Gson().fromJson(element, Live.class);
                lives.put(live.uid, live);
            }
        }
    }
}
