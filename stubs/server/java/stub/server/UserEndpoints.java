// Stand-in for the app server's user endpoints of another user's profile, the follow lists, the
// blacklist, fan medals, watch history, videos and the gallery, over the store.
package stub.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.Gson;

import stub.server.ApiServer.ApiError;
import stub.server.ApiServer.Request;

/**
 * Registers request handlers with ApiServer for another user's profile, following and unfollowing,
 * fans, the blacklist, reports, received gifts, fan medals, watch history and recorded videos, all
 * working on the one Store that ApiServer.store() hands each handler. Most handlers first resolve
 * the logged-in user through request.user and any other user through userOr404, then read or
 * change the store's follow and blacklist maps or its userArea collections, and return a map, a
 * list or null for ApiServer to send back. Nothing is served until register() runs, and register()
 * adds the fan medal, watch history and video routes before its own. The shared helpers page lists
 * 20 rows at a time and order follow and fan rows by the order of the store's user map.
 */
class UserEndpoints {

    /** Rows of a list page. */
    static final int PAGE_SIZE = 20;

    static void register() {
        registerFanMedals();
        registerWatchHistory();
        registerVideos();
        // A user's profile as the logged-in user sees it: counts, whether they follow, photos.
        ApiServer.register("/user/getUserInfo", request -> {
            Store store = ApiServer.store();
            Store.User me = request.user(store);
            Store.User user = store.userOr404(request.param("uid"));
            Store.Profile profile = store.profile(user.uid);
            Map<String, Object> person = new LinkedHashMap<>();
            person.put("uid", user.uid);
            person.put("id", user.uid);
            person.put("fuid", user.uid);
            person.put("nickname", user.nickname);
            person.put("headPic", user.headPic);
            person.put("sex", user.sex);
            person.put("level", String.valueOf(user.level));
            person.put("moderatorLevel", user.moderatorLevel);
            person.put("signature", profile.signature);
            person.put("birthday", profile.birthday);
            person.put("city", profile.city);
            person.put("partner", profile.partner);
            person.put("interest", ProfileEndpoints.tags(store, profile.interest));
            person.put("character", ProfileEndpoints.tags(store, profile.character));
            // kilometres from where the viewer was last measured, as the nearby page gives them
            Store.Profile mine = store.profile(me.uid);
            if (mine.lat != 0 && profile.lat != 0) {
                person.put("distance", String.format("%.1fkm", ProfileEndpoints.distance(store, user, mine.lat, mine.lng)));
            }
            List<Map<String, Object>> gallery = new ArrayList<>();
            for (Store.Photo photo : store.gallery(user.uid)) {
                Map<String, Object> album = new LinkedHashMap<>();
                album.put("id", photo.id);
                album.put("url", request.baseUrl + photo.url);
                album.put("status", photo.status);
                gallery.add(album);
            }
            person.put("gallery", gallery);
            person.put("fansNum", String.valueOf(fansOf(store, user.uid).size()));
            person.put("attentionNum", String.valueOf(followingOf(store, user.uid).size()));
            person.put("isAttention", store.follows(me.uid, user.uid));
            Store.Room room = store.roomOf(user.uid);
            person.put("isPlaying", room != null && user.online);
            person.put("rid", room == null ? null : room.rid);
            return person;
        });

        ApiServer.register("/user/attention", request -> {
            Store store = ApiServer.store();
            Store.User me = request.user(store);
            Store.User user = store.userOr404(request.param("attentionUid"));
            if (user.uid.equals(me.uid)) {
                throw new ApiError(1, "不能关注自己");
            }
            store.follows.computeIfAbsent(me.uid, uid -> new HashSet<>()).add(user.uid);
            return null;
        });

        // The anchors recommended to one who logged in for the first time: those live now whom
        // they do not follow.
        ApiServer.register("/room/getAttentionRecMods", request -> {
            Store store = ApiServer.store();
            Store.User me = request.user(store);
            List<Map<String, Object>> anchors = new ArrayList<>();
            for (Store.Live live : store.lives.values()) {
                Store.User anchor = store.users.get(live.uid);
                Store.Room room = store.roomOf(live.uid);
                if (live.playing && anchor != null && room != null && !anchor.uid.equals(me.uid) && !store.follows(me.uid, anchor.uid)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("mid", anchor.uid);
                    row.put("rid", room.rid);
                    row.put("nickname", anchor.nickname);
                    row.put("headPic", anchor.headPic);
                    row.put("verified", "false");
                    anchors.add(row);
                }
            }
            return anchors;
        });

        // Follows each of the anchors (ids, a JSON list) at once.
        ApiServer.register("/user/attentionMulti", request -> {
            Store store = ApiServer.store();
            Store.User me = request.user(store);
            for (String uid : new Gson().fromJson(request.param("ids"), String[].class)) {
                if (!store.userOr404(uid).uid.equals(me.uid)) {
                    store.follows.computeIfAbsent(me.uid, key -> new HashSet<>()).add(uid);
                }
            }
            return null;
        });

        ApiServer.register("/user/removeAttention", request -> {
            Store store = ApiServer.store();
            Store.User me = request.user(store);
            Store.User user = store.userOr404(request.param("removeAttentionUid"));
            followingOf(store, me.uid).remove(user.uid);
            return null;
        });

        // Whom uid follows, and who follows uid: pages from 0, each row marked when the logged-in
        // user follows it.
        ApiServer.register("/user/getUserAttentions", request -> {
            Store store = ApiServer.store();
            Store.User me = request.user(store);
            Store.User user = store.userOr404(request.param("uid"));
            return userRows(store, me, new ArrayList<>(followingOf(store, user.uid)), request);
        });
        ApiServer.register("/user/getUserFans", request -> {
            Store store = ApiServer.store();
            Store.User me = request.user(store);
            Store.User user = store.userOr404(request.param("uid"));
            return userRows(store, me, fansOf(store, user.uid), request);
        });

        // The blacklist of the logged-in user: blocking also ends their follow of each other.
        ApiServer.register("/user/addBlack", request -> {
            Store store = ApiServer.store();
            Store.User me = request.user(store);
            Store.User user = store.userOr404(request.param("uid"));
            store.blacklist.computeIfAbsent(me.uid, uid -> new HashSet<>()).add(user.uid);
            followingOf(store, me.uid).remove(user.uid);
            followingOf(store, user.uid).remove(me.uid);
            return null;
        });
        ApiServer.register("/user/remBlack", request -> {
            Store store = ApiServer.store();
            Store.User me = request.user(store);
            Store.User user = store.userOr404(request.param("uid"));
            Set<String> blocked = store.blacklist.get(me.uid);
            if (blocked == null || !blocked.remove(user.uid)) {
                throw new ApiError(1, "该用户不在黑名单中");
            }
            return null;
        });
        ApiServer.register("/IM/getMyBlackList", request -> {
            Store store = ApiServer.store();
            Store.User me = request.user(store);
            List<String> blocked = new ArrayList<>(store.blacklist.getOrDefault(me.uid, Collections.emptySet()));
            Collections.sort(blocked);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String uid : page(blocked, request)) {
                Store.User user = store.users.get(uid);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("uid", user.uid);
                row.put("id", user.uid);
                row.put("nickname", user.nickname);
                row.put("headPic", user.headPic);
                row.put("signature", store.profile(user.uid).signature);
                rows.add(row);
            }
            return rows;
        });

        ApiServer.register("/App/userReport", request -> {
            Store store = ApiServer.store();
            Store.Report report = new Store.Report();
            report.fromUid = request.user(store).uid;
            report.mid = request.param("mid");
            report.code = request.param("code");
            report.type = Integer.parseInt(request.param("type"));
            store.userArea.reports.add(report);
            return null;
        });

        ApiServer.register("/user/getReceivedGifts", request -> {
            Store store = ApiServer.store();
            Store.User user = store.userOr404(request.param("uid"));
            return store.userArea.receivedGifts.getOrDefault(user.uid, new ArrayList<>());
        });
    }

    /** Fan medals: the list of mine, wearing one (the others come off) or none, the remind switch. */
    static void registerFanMedals() {
        ApiServer.register("/fans/list", request -> {
            Store store = ApiServer.store();
            Store.User me = request.user(store);
            List<Store.FanMedal> medals = store.userArea.fanMedals.getOrDefault(me.uid, Collections.emptyList());
            int size = request.param("pageSize") == null ? PAGE_SIZE : Integer.parseInt(request.param("pageSize"));
            int page = request.param("page") == null ? 0 : Integer.parseInt(request.param("page"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.FanMedal medal : medals.subList(Math.min(medals.size(), page * size), Math.min(medals.size(), (page + 1) * size))) {
                list.add(medalRow(store, medal));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", list);
            data.put("count", medals.size());
            data.put("remind", store.userArea.medalRemind.contains(me.uid));
            return data;
        });
        ApiServer.register("/fans/dealMedal", request -> {
            Store store = ApiServer.store();
            Store.User me = request.user(store);
            Store.FanMedal found = null;
            for (Store.FanMedal medal : store.userArea.fanMedals.getOrDefault(me.uid, Collections.emptyList())) {
                if (medal.id.equals(request.param("medalId"))) {
                    found = medal;
                }
            }
            if (found == null) {
                throw new ApiError(1, "没有这枚勋章");
            }
            boolean wear = "1".equals(request.param("wearType"));
            for (Store.FanMedal medal : store.userArea.fanMedals.get(me.uid)) {
                medal.status = wear && medal == found ? 1 : 2;
            }
            return medalRow(store, found);
        });
        ApiServer.register("/fans/remind", request -> {
            Store store = ApiServer.store();
            Store.User me = request.user(store);
            if ("1".equals(request.param("status"))) {
                store.userArea.medalRemind.add(me.uid);
            } else {
                store.userArea.medalRemind.remove(me.uid);
            }
            return null;
        });

        // An anchor's own fans' medal: the pictures to choose from and the one set; setting it.
        ApiServer.register("/fans/fansMedalBg", request -> {
            Store store = ApiServer.store();
            Store.User anchor = store.userOr404(request.param("uid"));
            Store.AnchorMedal medal = store.userArea.anchorMedals.get(anchor.uid);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("styles", store.userArea.medalStyles);
            data.put("selected", medal != null ? medal.medalPic : store.userArea.medalStyles.get(0));
            data.put("medalName", medal != null ? medal.medalName : anchor.nickname);
            return data;
        });
        ApiServer.register("/fans/setMedal", request -> {
            Store store = ApiServer.store();
            Store.User me = request.user(store);
            if (!me.uid.equals(request.param("anchorId"))) {
                throw new ApiError(1, "只能设置自己的粉丝勋章");
            }
            Store.AnchorMedal medal = store.userArea.anchorMedals.get(me.uid);
            if (medal == null) {
                medal = new Store.AnchorMedal();
                medal.medalPic = store.userArea.medalStyles.get(0);
                medal.medalName = me.nickname;
                store.userArea.anchorMedals.put(me.uid, medal);
            }
            return medal;
        });
    }

    private static Map<String, Object> medalRow(Store store, Store.FanMedal medal) {
        Store.User anchor = store.users.get(medal.anchorId);
        Store.Room room = store.roomOf(anchor.uid);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", medal.id);
        row.put("status", medal.status);
        row.put("anchorName", anchor.nickname);
        row.put("anchorId", anchor.uid);
        row.put("rank", medal.rank);
        row.put("medalPic", medal.medalPic);
        row.put("isPlaying", room != null && anchor.online);
        row.put("rid", room == null ? null : room.rid);
        return row;
    }

    /** The rooms I watched, the latest first, and clearing them. */
    static void registerWatchHistory() {
        ApiServer.register("/user/watchHistory", request -> {
            Store store = ApiServer.store();
            Store.User me = request.user(store);
            List<Store.Watch> watches = new ArrayList<>(store.userArea.watchHistory.getOrDefault(me.uid, Collections.emptyList()));
            watches.sort((a, b) -> Long.compare(b.time, a.time));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Store.Watch watch : watches) {
                for (Store.Room room : store.rooms) {
                    if (room.rid.equals(watch.rid)) {
                        Store.User owner = store.users.get(room.ownerUid);
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("rid", room.rid);
                        row.put("roomType", room.fun ? 1 : 2);
                        row.put("mid", owner.uid);
                        row.put("mHeadPic", owner.headPic);
                        row.put("mNickname", owner.nickname);
                        row.put("mLevel", owner.moderatorLevel);
                        row.put("announcement", room.title);
                        row.put("isPlaying", owner.online);
                        row.put("attention", store.follows(me.uid, owner.uid));
                        row.put("watchTime", watch.time / 1000);
                        rows.add(row);
                    }
                }
            }
            return rows;
        });
        ApiServer.register("/user/clearWatch", request -> {
            Store store = ApiServer.store();
            store.userArea.watchHistory.remove(request.user(store).uid);
            return null;
        });
    }

    /** Deleting and sharing one of my videos (LiveEndpoints lists them). */
    static void registerVideos() {
        ApiServer.register("/videoRecord/remove", request -> {
            Store store = ApiServer.store();
            Store.User me = request.user(store);
            if (!store.videos.removeIf(video -> video.recorderUid.equals(me.uid) && video.id.equals(request.param("videoId")))) {
                throw new ApiError(1, "视频不存在");
            }
            return null;
        });
        // What a recorded video (its code) is shared with: its page and cover, who recorded whom.
        ApiServer.register("/videoRecord/shareConfig", request -> {
            Store store = ApiServer.store();
            request.user(store);
            for (Store.Video video : store.videos) {
                if (String.valueOf(request.param("code")).equals(video.code)) {
                    Map<String, Object> share = new LinkedHashMap<>();
                    share.put("title", store.userOr404(video.recorderUid).nickname);
                    share.put("content", store.userOr404(video.mid).nickname);
                    share.put("url", request.baseUrl + video.url);
                    share.put("icon", request.baseUrl + video.cover);
                    return share;
                }
            }
            throw new ApiError(1, "视频不存在");
        });
    }

    static Set<String> followingOf(Store store, String uid) {
        return store.follows.getOrDefault(uid, new HashSet<>());
    }

    /** The users following uid, in the store's user order. */
    static List<String> fansOf(Store store, String uid) {
        List<String> fans = new ArrayList<>();
        for (String fan : store.users.keySet()) {
            if (store.follows(fan, uid)) {
                fans.add(fan);
            }
        }
        return fans;
    }

    /** One page of a list; "page" counts from 0. */
    static <T> List<T> page(List<T> all, Request request) {
        int page = request.param("page") == null ? 0 : Math.max(0, Integer.parseInt(request.param("page")));
        return all.subList(Math.min(all.size(), page * PAGE_SIZE), Math.min(all.size(), (page + 1) * PAGE_SIZE));
    }

    private static List<Map<String, Object>> userRows(Store store, Store.User me, List<String> uids, Request request) {
        List<String> sorted = new ArrayList<>();
        for (String uid : store.users.keySet()) {
            if (uids.contains(uid)) {
                sorted.add(uid);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String uid : page(sorted, request)) {
            Store.User user = store.users.get(uid);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", user.uid);
            row.put("nickname", user.nickname);
            row.put("headPic", user.headPic);
            row.put("signature", store.profile(user.uid).signature);
            row.put("isAttention", store.follows(me.uid, user.uid));
            row.put("verified", false);
            rows.add(row);
        }
        return rows;
    }
}
