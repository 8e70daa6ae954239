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
        Map<String, String> mobiles = new HashMap<>();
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
        store.mobiles.putAll(seed.mobiles);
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
}
