// Stand-in for the app server's own-profile endpoints: my profile, its edits and avatar, the
// photo album, the social tags, the nearby page's onboarding config, nearby users by distance
// and the greeting authorisation, from the store.
package stub.server;

import com.google.gson.Gson;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stub.server.ApiServer.ApiError;

/**
 * Profile edits go to the shared Store: the user record holds the nickname, sex and avatar, and
 * store.profile(uid) holds the rest. updateInfo, edittag, deleteFullTag and deletePic answer with
 * the completeness from full, which counts eight parts; for example, five filled gives 5 * 100 / 8
 * = 62. Sex may change only once, because updateInfo clears canEditSex on the first change. Nearby
 * users are the others with a nonzero stored latitude, sorted by great-circle distance on a 6371
 * km sphere, and each getUsersByLocation call also stores the caller's position. Uploads go
 * through store.saveUpload and are addressed from the request's base URL.
 */
class ProfileEndpoints {

    /** At most this many tags of one kind. */
    static final int MAX_TAGS = 3;

    static void register() {
        ApiServer.register("/user/getMyInfo", request -> {
            Store store = ApiServer.store();
            return myInfo(store, request.user(store));
        });

        // The profile form: nickname, sex (once), birthday, bio and the avatar file; answers the
        // completeness, and the new avatar's address when one came.
        ApiServer.register("/user/updateInfo", request -> {
            Store store = ApiServer.store();
            Store.User user = request.user(store);
            Store.Profile profile = store.profile(user.uid);
            String nickname = request.param("nickname");
            if (nickname != null) {
                if (nickname.trim().isEmpty() || nickname.length() > 16) {
                    throw new ApiError(1, "昵称须为1-16个字");
                }
                user.nickname = nickname;
            }
            if (request.param("desc") != null) {
                profile.signature = request.param("desc");
            }
            updateInfo(store, request, user, request.files.get("headPic"));
            Map<String, Object> result = fullness(store, user);
            if (request.files.get("headPic") != null) {
                result.put("headPic", user.headPic);
            }
            return result;
        });

        // Going live in one's social (fun) room, with its hosts.
        ApiServer.register("/socialRoom/canILive", request -> {
            Store store = ApiServer.store();
            Store.User user = request.user(store);
            Store.Room room = socialRoom(store, user.uid);
            Store.Live live = store.lives.get(user.uid);
            if (room == null || live == null || !live.canLive) {
                throw new ApiError(50031, "暂未开通多人直播权限");
            }
            Map<String, Object> state = new LinkedHashMap<>();
            state.put("canLive", true);
            state.put("rid", room.rid);
            return state;
        });

        // The guides' sex, birthday and avatar.
        ApiServer.register("/social/editinfo", request -> {
            Store store = ApiServer.store();
            Store.User user = request.user(store);
            updateInfo(store, request, user, request.files.get("head_pic"));
            return null;
        });

        // Bio, ideal type and the tags (ids joined by commas); absent fields stay.
        ApiServer.register("/social/edittag", request -> {
            Store store = ApiServer.store();
            Store.User user = request.user(store);
            Store.Profile profile = store.profile(user.uid);
            List<String> interest = tagIds(store, request.param("interest"), 1);
            List<String> character = tagIds(store, request.param("character"), 2);
            if (request.param("signature") != null) {
                profile.signature = request.param("signature");
            }
            if (request.param("partner") != null) {
                if (request.param("partner").length() > 40) {
                    throw new ApiError(1, "理想型最多40个字");
                }
                profile.partner = request.param("partner");
            }
            if (interest != null) {
                profile.interest = interest;
            }
            if (character != null) {
                profile.character = character;
            }
            return fullness(store, user);
        });

        ApiServer.register("/social/deleteFullTag", request -> {
            Store store = ApiServer.store();
            Store.User user = request.user(store);
            if ("1".equals(request.param("type"))) {
                store.profile(user.uid).interest = new ArrayList<>();
            } else {
                store.profile(user.uid).character = new ArrayList<>();
            }
            return fullness(store, user);
        });

        // One page (from 1) of the tags of a kind, the user's own marked selected.
        ApiServer.register("/social/taginfo", request -> {
            Store store = ApiServer.store();
            Store.User user = request.user(store);
            int type = Integer.parseInt(request.param("type"));
            List<String> mine = type == 1 ? store.profile(user.uid).interest : store.profile(user.uid).character;
            List<Store.SocialTag> kind = new ArrayList<>();
            for (Store.SocialTag tag : store.socialTags) {
                if (tag.type == type) {
                    kind.add(tag);
                }
            }
            int page = Math.max(1, intParam(request, "page", 1));
            int size = intParam(request, "pageSize", 12);
            List<Map<String, Object>> tags = new ArrayList<>();
            for (int i = (page - 1) * size; i < Math.min(kind.size(), page * size); i++) {
                tags.add(tag(kind.get(i), mine.contains(kind.get(i).id)));
            }
            return tags;
        });

        // Which onboarding steps of the nearby page are done.
        ApiServer.register("/social/getConfig", request -> {
            Store store = ApiServer.store();
            Store.User user = request.user(store);
            Store.Profile profile = store.profile(user.uid);
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("uploadHead", profile.uploadHead);
            config.put("complete", user.sex != null && !user.sex.isEmpty() && !profile.birthday.isEmpty());
            config.put("chatUser", false);
            config.put("editSex", profile.canEditSex);
            config.put("setTag", !profile.character.isEmpty());
            config.put("womanModerator", "2".equals(user.sex) && store.roomOf(user.uid) != null);
            config.put("auth", user.level >= 10);
            return config;
        });

        // One page (from 0) of the other users, nearest to the given position first; the
        // position is kept as the user's own.
        ApiServer.register("/social/getUsersByLocation", request -> {
            Store store = ApiServer.store();
            Store.User me = request.user(store);
            double lat = Double.parseDouble(request.param("lat"));
            double lng = Double.parseDouble(request.param("lng"));
            store.profile(me.uid).lat = lat;
            store.profile(me.uid).lng = lng;
            List<Store.User> others = new ArrayList<>();
            for (Store.User user : store.users.values()) {
                if (!user.uid.equals(me.uid) && store.profile(user.uid).lat != 0) {
                    others.add(user);
                }
            }
            others.sort((a, b) -> Double.compare(distance(store, a, lat, lng), distance(store, b, lat, lng)));
            int page = intParam(request, "page", 0);
            int size = intParam(request, "pageSize", 20);
            List<Map<String, Object>> users = new ArrayList<>();
            for (int i = page * size; i < Math.min(others.size(), (page + 1) * size); i++) {
                Store.User user = others.get(i);
                Store.Profile profile = store.profile(user.uid);
                Store.Room room = store.roomOf(user.uid);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("uid", user.uid);
                row.put("nickname", user.nickname);
                row.put("distance", String.format("%.1fkm", distance(store, user, lat, lng)));
                row.put("sex", user.sex);
                row.put("headPic", user.headPic);
                row.put("signature", profile.signature);
                row.put("isPlaying", room != null && user.online ? "1" : "0");
                row.put("age", age(profile.birthday));
                row.put("rid", room == null ? null : room.rid);
                users.add(row);
            }
            return users;
        });

        ApiServer.register("/gallery/getGalleryByUid", request -> {
            Store store = ApiServer.store();
            return store.gallery(store.userOr404(request.param("uid")).uid);
        });

        ApiServer.register("/gallery/upload", request -> {
            Store store = ApiServer.store();
            Store.User user = request.user(store);
            byte[] file = request.files.get("file");
            if (file == null) {
                throw new ApiError(1, "请选择图片");
            }
            List<Store.Photo> gallery = store.gallery(user.uid);
            Store.Photo photo = new Store.Photo();
            for (Store.Photo each : gallery) {
                photo.id = Math.max(photo.id, each.id);
            }
            photo.id++;
            photo.url = request.baseUrl + store.saveUpload("gallery.png", file);
            gallery.add(photo);
            return photo;
        });

        // Deletes the photos of the given ids (a JSON list) from the user's album.
        ApiServer.register("/gallery/deletePic", request -> {
            Store store = ApiServer.store();
            Store.User user = request.user(store);
            Set<Integer> ids = new java.util.HashSet<>();
            for (double id : new Gson().fromJson(request.param("ids"), double[].class)) {
                ids.add((int) id);
            }
            store.gallery(user.uid).removeIf(photo -> ids.contains(photo.id));
            return fullness(store, user);
        });

        // The user's album in the order of the given ids (a JSON list); photos not listed follow.
        ApiServer.register("/gallery/resortPic", request -> {
            Store store = ApiServer.store();
            List<Integer> order = new ArrayList<>();
            for (int id : new Gson().fromJson(request.param("ids"), int[].class)) {
                order.add(id);
            }
            store.gallery(request.user(store).uid).sort(java.util.Comparator.comparingInt(
                    photo -> order.contains(photo.id) ? order.indexOf(photo.id) : order.size()));
            return null;
        });

        // The users the greeting dialog shows: the others of the opposite sex.
        ApiServer.register("/mf/business/heartRecommend", request -> {
            Store store = ApiServer.store();
            Store.User me = request.user(store);
            List<Map<String, Object>> users = new ArrayList<>();
            for (Store.User user : store.users.values()) {
                if (!user.uid.equals(me.uid) && (user.sex == null || !user.sex.equals(me.sex))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("headPic", user.headPic);
                    users.add(row);
                }
            }
            return users;
        });

        ApiServer.register("/mf/business/autoGreetAuth", request -> {
            Store store = ApiServer.store();
            store.profile(request.user(store).uid).greetAuth = "1".equals(request.param("auth"));
            return null;
        });
    }

    /** The user's own social (fun) room, or null. */
    static Store.Room socialRoom(Store store, String uid) {
        Store.Room room = store.roomOf(uid);
        return room != null && room.fun ? room : null;
    }

    static Map<String, Object> myInfo(Store store, Store.User user) {
        Store.Profile profile = store.profile(user.uid);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", user.uid);
        info.put("beautyId", user.uid);
        info.put("nickname", user.nickname);
        info.put("headPic", user.headPic);
        info.put("sex", user.sex == null || user.sex.isEmpty() ? 0 : Integer.parseInt(user.sex));
        info.put("birthday", profile.birthday);
        info.put("signature", profile.signature);
        info.put("partner", profile.partner);
        info.put("level", user.level);
        info.put("moderatorLevel", Integer.parseInt(user.moderatorLevel));
        info.put("coin", String.valueOf(user.coin));
        info.put("fansNum", UserEndpoints.fansOf(store, user.uid).size());
        info.put("attentionNum", UserEndpoints.followingOf(store, user.uid).size());
        info.put("canEditSex", profile.canEditSex);
        info.put("isSocialRoomModerator", socialRoom(store, user.uid) != null);
        info.put("full", full(store, user));
        info.put("interest", tags(store, profile.interest));
        info.put("character", tags(store, profile.character));
        info.put("isAuth", profile.greetAuth ? 1 : 0);
        // the voice card's review state (-2: never applied), and the kind: 2 an anchor, 1 a user
        Store.VoiceCard card = SoundEndpoints.card(store, user.uid);
        info.put("verifyStatus", card == null ? -2 : card.verifyStatus);
        info.put("type", Integer.parseInt(user.moderatorLevel) > 0 ? 2 : 1);
        String mobile = AccountEndpoints.mobileOf(store, user.uid);
        info.put("mobile", mobile);
        info.put("recordMobile", mobile != null);
        info.put("isFirstLogin", store.firstLogins.contains(user.uid));
        info.put("ryToken", store.imTokens.get(user.uid));
        return info;
    }

    /** Sex (while it may still be changed, then no more), birthday and the avatar file. */
    private static void updateInfo(Store store, ApiServer.Request request, Store.User user, byte[] headPic) throws ApiError {
        Store.Profile profile = store.profile(user.uid);
        String sex = request.param("sex");
        if (sex != null && !sex.equals(user.sex)) {
            if (!profile.canEditSex) {
                throw new ApiError(1, "性别只能修改一次");
            }
            user.sex = sex;
            profile.canEditSex = false;
        }
        String birthday = request.param("birthday");
        if (birthday != null && !birthday.isEmpty()) {
            try {
                if (LocalDate.parse(birthday).isAfter(LocalDate.now())) {
                    throw new ApiError(1, "生日不能晚于今天");
                }
            } catch (java.time.format.DateTimeParseException e) {
                throw new ApiError(1, "生日格式不对");
            }
            profile.birthday = birthday;
        }
        if (headPic != null) {
            user.headPic = request.baseUrl + store.saveUpload("avatar_" + user.uid + ".png", headPic);
            profile.uploadHead = true;
        }
    }

    /** The ids of a comma-joined list, each a tag of the kind; null when the list is absent. */
    private static List<String> tagIds(Store store, String joined, int type) throws ApiError {
        if (joined == null) {
            return null;
        }
        List<String> ids = new ArrayList<>();
        for (String id : joined.split(",")) {
            if (id.isEmpty() || ids.contains(id)) {
                continue;
            }
            Store.SocialTag tag = tagOf(store, id);
            if (tag == null || tag.type != type) {
                throw new ApiError(1, "没有这个标签");
            }
            ids.add(id);
        }
        if (ids.size() > MAX_TAGS) {
            throw new ApiError(1, "最多选择" + MAX_TAGS + "个标签");
        }
        return ids;
    }

    private static Store.SocialTag tagOf(Store store, String id) {
        for (Store.SocialTag tag : store.socialTags) {
            if (tag.id.equals(id)) {
                return tag;
            }
        }
        return null;
    }

    static List<Map<String, Object>> tags(Store store, List<String> ids) {
        List<Map<String, Object>> tags = new ArrayList<>();
        for (String id : ids) {
            Store.SocialTag tag = tagOf(store, id);
            if (tag != null) {
                tags.add(tag(tag, true));
            }
        }
        return tags;
    }

    private static Map<String, Object> tag(Store.SocialTag tag, boolean selected) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", tag.id);
        row.put("name", tag.name);
        row.put("selected", selected);
        return row;
    }

    /** The profile's completeness in percent: one share for each part filled in. */
    static int full(Store store, Store.User user) {
        Store.Profile profile = store.profile(user.uid);
        boolean[] parts = {profile.uploadHead, user.nickname != null && !user.nickname.isEmpty(),
                !profile.birthday.isEmpty(), !profile.signature.isEmpty(), !profile.partner.isEmpty(),
                !profile.interest.isEmpty(), !profile.character.isEmpty(), !store.gallery(user.uid).isEmpty()};
        int filled = 0;
        for (boolean part : parts) {
            filled += part ? 1 : 0;
        }
        return filled * 100 / parts.length;
    }

    private static Map<String, Object> fullness(Store store, Store.User user) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("full", String.valueOf(full(store, user)));
        return result;
    }

    /** Kilometres from the position to the user's, on the earth's surface. */
    static double distance(Store store, Store.User user, double lat, double lng) {
        Store.Profile profile = store.profile(user.uid);
        double dLat = Math.toRadians(profile.lat - lat);
        double dLng = Math.toRadians(profile.lng - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(profile.lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String age(String birthday) {
        return birthday.isEmpty() ? "" : String.valueOf(LocalDate.now().getYear() - LocalDate.parse(birthday).getYear());
    }

    private static int intParam(ApiServer.Request request, String name, int fallback) {
        return request.param(name) == null ? fallback : Integer.parseInt(request.param(name));
    }
}
