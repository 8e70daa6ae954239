// Stand-in for the app server's account endpoints (com.lormedex.user.api.AccountApi and the login
// calls of UserApiService): password login, verification codes per mobile, registration, password
// reset, third-party and one-tap logins, and the signed-in user's profile. A login answers with
// the session cookies the app reads: "uid" and "PHPSESSID".
package stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import stub.server.ApiServer.ApiError;
import stub.server.ApiServer.Request;

class AccountEndpoints {

    private static final Random RANDOM = new Random();

    static void register() {
        // Account (a bound mobile or the uid) and the password the app encrypted with the config's key.
        ApiServer.register("/user/login", request -> {
            Store store = ApiServer.store();
            String account = request.param("username");
            String uid = store.mobiles.containsKey(account) ? store.mobiles.get(account) : account;
            Store.User user = uid == null ? null : store.users.get(uid);
            String password = request.param("password") == null ? null : decrypt(store, request.param("password"));
            if (user == null || user.password == null || !user.password.equals(password)) {
                throw new ApiError(1, "账号或密码错误");
            }
            return signIn(store, request, user, false);
        });

        // Codes: one to a new mobile before registering, one to a bound mobile before a reset.
        ApiServer.register("/user/getMobileRegisterVCode2", request -> {
            Store store = ApiServer.store();
            String mobile = decrypt(store, request.param("mobile"));
            if (store.mobiles.containsKey(mobile)) {
                throw new ApiError(1, "该手机号已注册");
            }
            return sendCode(store, request, mobile, "register");
        });
        ApiServer.register("/user/getMobileModifyVCode2", request -> {
            Store store = ApiServer.store();
            String mobile = decrypt(store, request.param("mobile"));
            if (!store.mobiles.containsKey(mobile)) {
                throw new ApiError(1, "该手机号未注册");
            }
            return sendCode(store, request, mobile, "reset");
        });
        ApiServer.register("/user/checkMobileVCode", request -> {
            Store.CodeSession session = ApiServer.store().codeSessions.get(request.cookies.get("PHPSESSID"));
            if (session == null || !session.code.equals(request.param("vcode"))) {
                throw new ApiError(1, "验证码错误");
            }
            session.verified = true;
            return null;
        });

        // The profile of a new account on the verified mobile; it is signed in.
        ApiServer.register("/user/mobileRegister", request -> {
            Store store = ApiServer.store();
            String nickname = request.param("nickname");
            if (nickname == null || nickname.trim().isEmpty()) {
                throw new ApiError(1, "请输入昵称");
            }
            for (Store.User user : store.users.values()) {
                if (nickname.equals(user.nickname)) {
                    throw new ApiError(1, "昵称已被使用");
                }
            }
            String password = decrypt(store, request.param("password"));
            // the code is used up once the profile is taken
            Store.CodeSession session = verifiedSession(store, request, "register");
            Store.User user = newUser(store, nickname, null, request.param("sex"));
            user.password = password;
            store.mobiles.put(session.mobile, user.uid);
            return signIn(store, request, user, true);
        });

        ApiServer.register("/user/modifyPassword", request -> {
            Store store = ApiServer.store();
            Store.CodeSession session = verifiedSession(store, request, "reset");
            store.users.get(store.mobiles.get(session.mobile)).password = decrypt(store, request.param("newPassword"));
            return null;
        });

        // Third-party logins: the platform's account is found, or an account is made for it.
        ApiServer.register("/user/thirdPartyLogin", request ->
                thirdPartyLogin(request, "qq", request.param("openId"), request.param("accessToken"), null, null, null));
        ApiServer.register("/user/socialLogin", request -> {
            String unionId = request.param("unionid");
            return thirdPartyLogin(request, "wx", unionId != null ? unionId : request.param("openId"), request.param("accessToken"), null, null, null);
        });
        ApiServer.register("/user/thirdPartyTokenLogin", request ->
                thirdPartyLogin(request, "weibo", request.param("uid"), request.param("accessToken"), null, null, null));
        // Huawei: the fields come AES-encrypted, under an AES key encrypted with the config's key.
        ApiServer.register("/user/huaweiLogin", request -> {
            Store store = ApiServer.store();
            JsonObject fields;
            try {
                byte[] aesKey = Base64.getMimeDecoder().decode(decrypt(store, request.param("key")));
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
                byte[] json = cipher.doFinal(Base64.getMimeDecoder().decode(request.param("params")));
                fields = JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (GeneralSecurityException | RuntimeException e) {
                throw new ApiError(1, "参数错误");
            }
            return thirdPartyLogin(request, "huawei", text(fields, "openId"), text(fields, "accessToken"),
                    text(fields, "nickName"), text(fields, "headPic"), text(fields, "gender"));
        });
        // One-tap: the carrier's verify service tells the mobile the token stands for.
        ApiServer.register("/user/tokenLogin", request -> {
            Store store = ApiServer.store();
            String mobile = store.carrierTokens.remove(String.valueOf(request.param("loginToken")));
            if (mobile == null) {
                throw new ApiError(1, "一键登录失败，请使用其他方式登录");
            }
            String uid = store.mobiles.get(mobile);
            boolean made = uid == null;
            Store.User user = made ? newUser(store, "用户" + mobile.substring(mobile.length() - 4), null, null) : store.users.get(uid);
            store.mobiles.put(mobile, user.uid);
            return signIn(store, request, user, made);
        });
    }

    /** The public half of the server's RSA key, Base64 X.509, as the app's RsaEncryptor reads it. */
    static String publicKey(Store store) {
        return Base64.getEncoder().encodeToString(store.rsaKeys.getPublic().getEncoded());
    }

    private static String decrypt(Store store, String base64) throws ApiError {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, store.rsaKeys.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new ApiError(1, "数据解密失败");
        }
    }

    /** The session cookies of the signed-in user; a login that made the account is a first login. */
    private static Object signIn(Store store, Request request, Store.User user, boolean made) {
        if (made) {
            store.firstLogins.add(user.uid);
        } else {
            store.firstLogins.remove(user.uid);
        }
        request.setCookies.put("uid", user.uid);
        request.setCookies.put("PHPSESSID", UUID.randomUUID().toString().replace("-", ""));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", user.uid);
        return data;
    }

    private static Object sendCode(Store store, Request request, String mobile, String scene) {
        String sessionId = request.cookies.get("PHPSESSID");
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString().replace("-", "");
            request.setCookies.put("PHPSESSID", sessionId);
        }
        Store.CodeSession session = new Store.CodeSession();
        session.mobile = mobile;
        session.code = String.valueOf(100000 + RANDOM.nextInt(900000));
        session.scene = scene;
        store.codeSessions.put(sessionId, session);
        return null;
    }

    private static Store.CodeSession verifiedSession(Store store, Request request, String scene) throws ApiError {
        Store.CodeSession session = store.codeSessions.get(request.cookies.get("PHPSESSID"));
        if (session == null || !session.verified || !scene.equals(session.scene)) {
            throw new ApiError(1, "请先验证手机号");
        }
        store.codeSessions.remove(request.cookies.get("PHPSESSID"));
        return session;
    }

    private static Object thirdPartyLogin(Request request, String platform, String openId, String accessToken,
                                          String nickname, String headPic, String sex) throws ApiError {
        Store store = ApiServer.store();
        if (openId == null || openId.isEmpty() || accessToken == null || accessToken.isEmpty()) {
            throw new ApiError(1, "授权信息无效");
        }
        String uid = store.thirdPartyAccounts.get(platform + ":" + openId);
        boolean made = uid == null;
        Store.User user = made ? newUser(store, nickname != null ? nickname : platform + "_" + openId, headPic, sex) : store.users.get(uid);
        store.thirdPartyAccounts.put(platform + ":" + openId, user.uid);
        return signIn(store, request, user, made);
    }

    private static Store.User newUser(Store store, String nickname, String headPic, String sex) {
        int max = 1000;
        for (String uid : store.users.keySet()) {
            max = Math.max(max, Integer.parseInt(uid));
        }
        Store.User user = new Store.User();
        user.uid = String.valueOf(max + 1);
        user.nickname = nickname;
        user.headPic = headPic == null ? "" : headPic;
        user.sex = sex == null ? "0" : sex;
        user.level = 1;
        user.moderatorLevel = "0";
        store.users.put(user.uid, user);
        store.imTokens.put(user.uid, user.uid + ":" + UUID.randomUUID());
        try {
            io.rong.imlib.IMCloud.registerToken(store.imTokens.get(user.uid), user.uid);
        } catch (LinkageError noImInThisProcess) {
            // run alone, the server has no IM clients
        }
        return user;
    }

    static String mobileOf(Store store, String uid) {
        for (Map.Entry<String, String> entry : store.mobiles.entrySet()) {
            if (entry.getValue().equals(uid)) {
                return entry.getKey();
            }
        }
        return null;
    }

    private static String text(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }
}
