// Stand-in for the app server's database: the in-memory store of stub.server.ApiServer, loaded
// from a seed file (users, rooms, follows, blacklists, banned words).
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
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
        /** What a tap does, the answer's type: 1 opens linkUrl, 2 jumps to roomId. */
        public int linkType;
        public String roomId;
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
        Map<String, List<String>> homeRecommends = new HashMap<>();
        Map<String, List<String>> homeTags = new HashMap<>();
        Map<String, Map<String, Map<String, Long>>> rankValues = new HashMap<>();
        Map<String, String> rechargePrices = new LinkedHashMap<>();
        SoundPlaza soundPlaza = new SoundPlaza();
        Map<String, Profile> profiles = new HashMap<>();
        List<SocialTag> socialTags = new ArrayList<>();
        Map<String, List<Photo>> galleries = new HashMap<>();
        Map<String, String> mobiles = new HashMap<>();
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
        store.homeRecommends.putAll(seed.homeRecommends);
        store.homeTags.putAll(seed.homeTags);
        store.rankValues.putAll(seed.rankValues);
        store.rechargePrices.putAll(seed.rechargePrices);
        store.loadRoomSeed(seedFile);
        store.loadLiveSeed(seedFile);
        store.soundPlaza = seed.soundPlaza;
        store.userArea = new Gson().fromJson(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8), UserArea.class);
        store.loadProfiles(seed);
        store.mobiles.putAll(seed.mobiles);
        store.audioTags.addAll(seed.audioTags);
        store.roomMenus = new Gson().fromJson(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8), RoomMenus.class);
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

    // Home feeds, search and rankings
    /** The rids of each recommendation kind (1 activity, 2 official); the recommend feed lists them all. */
    public final Map<String, List<String>> homeRecommends = new HashMap<>();
    /** The rids each home tag (by id) lists. */
    public final Map<String, List<String>> homeTags = new HashMap<>();
    /** Rank values: list (income, consume, hot, pk, pkLost: the PKs lost) → uid → period (day, week, all) → value. */
    public final Map<String, Map<String, Map<String, Long>>> rankValues = new HashMap<>();
    // Recharge and pay (PayEndpoints)

    /** A recharge order: its amount in yuan, the channel asked to pay it, and whether it is paid. */
    public static class RechargeOrder {
        public String payId;
        public String uid;
        public float money;
        public String channel;
        public boolean paid;
    }

    /** The amounts on offer in yuan, each to its label. */
    public final Map<String, String> rechargePrices = new LinkedHashMap<>();
    public final List<RechargeOrder> rechargeOrders = new ArrayList<>();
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
        /** Where this send stands in its run of sends of the gift by the sender to the receiver (1 for a first), and the gifts sent in that run. */
        public int comboNum;
        public long comboGiftNum;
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
        /** The recording's code, which its share config is asked for by. */
        public String code;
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
        if (seed.has("roomActivities")) {
            for (Map.Entry<String, com.google.gson.JsonElement> room : seed.getAsJsonObject("roomActivities").entrySet()) {
                roomActivities.put(room.getKey(), new Gson().fromJson(room.getValue(), List.class));
            }
        }
    }
    // Sound (voice plaza): the dictionaries, the voice cards, their clips and photos, the text
    // templates to record, and which clips each user has paid to hear.

    /** A voice type or skill of the plaza's dictionaries: key is its id, value its name. */
    public static class SoundKey {
        public String key;
        public String value;
    }

    /** A voice clip of a card (one for each voice type); path is where its file is served. */
    public static class VoiceClip {
        public int id;
        public String uid;
        public int typeId;
        public String path;
        public int length;
    }

    /** A photo of a card's gallery. */
    public static class CardPhoto {
        public int id;
        public String path;
    }

    /** A user's voice card; verifyStatus 1 verified, 0 under review, -1 rejected, -2 never applied. */
    public static class VoiceCard {
        public String uid;
        public int age;
        public String constellation;
        public String signature;
        /** key of the voice type, and of up to three skills */
        public String audioType;
        public List<String> skills = new ArrayList<>();
        public int verifyStatus = -2;
        public List<CardPhoto> gallery = new ArrayList<>();
    }

    public static class VoiceTemplate {
        public String title;
        public String content;
    }

    public static class SoundPlaza {
        public List<SoundKey> audioTypes = new ArrayList<>();
        public List<SoundKey> skills = new ArrayList<>();
        public List<VoiceTemplate> templates = new ArrayList<>();
        public List<VoiceCard> cards = new ArrayList<>();
        public List<VoiceClip> clips = new ArrayList<>();
        /** coins one clip of another user costs to hear (a gift to its owner) */
        public long playPrice;
        /** uid: the clips that user has paid for */
        public Map<String, Set<Integer>> paid = new HashMap<>();
        /** the next id of a new clip or photo */
        public int nextId = 100;
    }

    public SoundPlaza soundPlaza = new SoundPlaza();
    // Other profiles, followers, blacklist, fan medals, watch history, videos, gallery:
    // the seed's keys of the same names.
    public UserArea userArea;

    public static class UserArea {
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
    // Profile (step14): the social profile beyond the account, the tags one picks from, the
    // photo albums and the last known positions.
    public static class Profile {
        public String signature = "";
        public String birthday = "";
        public String partner = "";
        public String city = "";
        public boolean canEditSex = true;
        /** The avatar is a photo the user uploaded. */
        public boolean uploadHead;
        /** Tag ids of the user's interests and personality. */
        public List<String> interest = new ArrayList<>();
        public List<String> character = new ArrayList<>();
        public double lat;
        public double lng;
        /** The user lets the server greet recommended users on their behalf. */
        public boolean greetAuth;
    }

    public static class SocialTag {
        public String id;
        public String name;
        /** 1: an interest, 2: a personality trait. */
        public int type;
    }

    public static class Photo {
        public int id;
        public String url;
        /** 1: approved. */
        public int status;
    }

    public final Map<String, Profile> profiles = new HashMap<>();
    public final List<SocialTag> socialTags = new ArrayList<>();
    public final Map<String, List<Photo>> galleries = new HashMap<>();

    private void loadProfiles(Seed seed) {
        profiles.putAll(seed.profiles);
        socialTags.addAll(seed.socialTags);
        galleries.putAll(seed.galleries);
    }

    public Profile profile(String uid) {
        return profiles.computeIfAbsent(uid, key -> new Profile());
    }

    public List<Photo> gallery(String uid) {
        return galleries.computeIfAbsent(uid, key -> new ArrayList<>());
    }
    // Accounts (step12, login): the mobile each account is bound to, the third-party accounts,
    // the verification codes sent, the users whose account the last login made, and the RSA key
    // whose public half the config carries (the app encrypts passwords and mobiles with it).

    /** A verification code sent to a mobile, kept under the PHPSESSID of the client that asked. */
    public static class CodeSession {
        public String mobile;
        public String code;
        /** "register" or "reset" */
        public String scene;
        public boolean verified;
    }

    /** mobile to uid */
    public final Map<String, String> mobiles = new HashMap<>();
    /** "platform:openId" to uid */
    public final Map<String, String> thirdPartyAccounts = new HashMap<>();
    /** One-tap login tokens the carrier's verify service knows, to the mobile each stands for. */
    public final Map<String, String> carrierTokens = new HashMap<>();
    public final Map<String, CodeSession> codeSessions = new HashMap<>();
    public final Set<String> firstLogins = new HashSet<>();
    public final KeyPair rsaKeys = newRsaKeys();

    private static KeyPair newRsaKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
    // A social room's host (step20): the setup kept from going live, and whether it is on air.

    public static class Hosting {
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
    /** Whether the room may be shared: from the prepare screen and from the room. */
    public boolean shareOnLive;

    public Hosting hosting(String rid) {
        return hostings.computeIfAbsent(rid, key -> new Hosting());
    }
    // The live room's extras (step21): its activities (web pages), and the treasure boxes sent in
    // rooms, each opened by those who said its command in the room's chat.

    /** A box: gifts the sender put in it, opened from openAt on, one gift to each who opens it. */
    public static class Box {
        public String boxId;
        public String rid;
        public String senderUid;
        public String giftId;
        public int left;
        public String command;
        public long sentAt;
        public long openAt;
        public final Set<String> openedBy = new HashSet<>();
    }

    /** The boxes not yet empty, oldest first. */
    public final List<Box> boxes = new ArrayList<>();
    /** Each room's activities, as the room's activity list shows them. */
    public final Map<String, List<Map<String, Object>>> roomActivities = new HashMap<>();

    // r4-game: the score game's rounds and the social rooms' PKs

    /** A round of a room's score game: from startedAt (ms) for duration seconds, over at endedAt. */
    public static class Round {
        public long startedAt;
        public int duration;
        public long endedAt;
    }

    /** Each room's latest round. */
    public final Map<String, Round> rounds = new HashMap<>();

    /** A PK between two social rooms' hosts (pk): asked, running from startedAt (ms), over at endedAt. */
    public static class SocialPk {
        public Pk pk;
        public String inviterRid;
        public String inviteeRid;
        public long startedAt;
        public long endedAt;
    }

    public final List<SocialPk> socialPks = new ArrayList<>();

    // Social room seats (r4-seats): the open invitations to the mic of each room, invitee to inviter.

    public final Map<String, Map<String, String>> seatInvites = new HashMap<>();

    public Map<String, String> seatInvites(String rid) {
        return seatInvites.computeIfAbsent(rid, key -> new LinkedHashMap<>());
    }
    // Room ranks, menus, faces and games (step19 job 6): the seed's "games" of the room menus and
    // "faces" the seated send.

    public static class Game {
        public String name;
        public String type;
        public String icon;
        /** The page's path on this server. */
        public String url;
        /** 1 portrait, 2 landscape. */
        public int direction;
        /** 0 opens the game full screen, else its height to width in a dialog. */
        public float widthHeight;
    }

    public static class Face {
        public String id;
        public String name;
        public String pic;
        public String androidAnim;
    }

    private static class RoomMenus {
        List<Game> games = new ArrayList<>();
        List<Face> faces = new ArrayList<>();
    }

    public List<Game> games() {
        return roomMenus.games;
    }

    public List<Face> faces() {
        return roomMenus.faces;
    }

    private RoomMenus roomMenus = new RoomMenus();
}
