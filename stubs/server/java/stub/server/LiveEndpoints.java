// Stand-in for the app server's live room, camera and recorded video endpoints (step21): the
// videos a user recorded, the live state of an anchor's room, ranks and boxes, from the store.
package stub.server;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.server.ApiServer.ApiError;


class LiveEndpoints {

    /** Videos on a page of a video list. */
    static final int VIDEO_PAGE = 8;

    static void register() {
        // A page (from 0) of the videos a user recorded, newest first; the recorder sees theirs
        // under review too (entryType 1: my videos), others only the approved ones.
        ApiServer.register("/videoRecord/videoList", request -> {
            Store store = ApiServer.store();
            Store.User recorder = store.userOr404(request.param("recorderUid"));
            boolean mine = "1".equals(request.param("entryType")) && recorder.uid.equals(request.uid());
            List<Store.Video> shown = new ArrayList<>();
            for (int i = store.videos.size() - 1; i >= 0; i--) {
                Store.Video video = store.videos.get(i);
                if (video.recorderUid.equals(recorder.uid) && (mine || "1".equals(video.status))) {
                    shown.add(video);
                }
            }
            int page = request.param("page") == null ? 0 : Integer.parseInt(request.param("page"));
            return new ArrayList<>(shown.subList(Math.min(shown.size(), page * VIDEO_PAGE),
                    Math.min(shown.size(), (page + 1) * VIDEO_PAGE)));
        });

        // The live room's gift panel: its tabs (hot, guard, fans) and the counts a gift is sent in.
        ApiServer.register("/roomV5/getGifts", request -> {
            ApiServer.store().room(request.param("rid"));
            return RoomEndpoints.giftPanel();
        });

        // The fans gift the signed-in user holds (a fans gift in their package), with its count.
        ApiServer.register("/room/GetSendedFansGiftInfo", request -> {
            Store store = ApiServer.store();
            Store.User user = request.user(store);
            Map<String, Integer> held = store.packages.get(user.uid);
            for (Store.Gift gift : store.gifts) {
                Integer count = held == null ? null : held.get(gift.id);
                if (gift.type == 3 && count != null && count > 0) {
                    Map<String, Object> fansGift = new LinkedHashMap<>();
                    fansGift.put("medalPic", "");
                    fansGift.put("giftImage", gift.imgPreview);
                    fansGift.put("giftName", gift.name);
                    fansGift.put("count", count);
                    return fansGift;
                }
            }
            throw new ApiError(1, "还没有粉丝礼物");
        });

        // May the signed-in user go live: 1 with their room, else 3 with the reason.
        ApiServer.register("/room/canILive", request -> {
            Store store = ApiServer.store();
            Store.User user = request.user(store);
            Store.Live live = store.lives.get(user.uid);
            Store.Room room = store.roomOf(user.uid);
            Map<String, Object> state = new LinkedHashMap<>();
            if (live != null && live.canLive && room != null) {
                state.put("canLive", 1);
                state.put("rid", room.rid);
            } else {
                state.put("canLive", 3);
                state.put("reason", "暂未开通直播权限");
            }
            return state;
        });

        // The room's share card for its prepare screen: its title, notice, page and the owner's picture.
        ApiServer.register("/roomV5/getConfig", request -> {
            Store store = ApiServer.store();
            Store.Room room = store.room(request.param("rid"));
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("shareTitle", room.title);
            config.put("shareContent", store.roomState(room.rid).notice);
            config.put("shareUrl", request.baseUrl + "/h5/room?rid=" + room.rid);
            config.put("sharePic", store.users.get(room.ownerUid).headPic);
            return config;
        });

        // A page (pager from 0) of the anchors live now that the signed-in anchor may ask for a PK,
        // those whose nickname or id holds the key when one is given.
        ApiServer.register("/pk/getPlayingRooms", request -> {
            Store store = ApiServer.store();
            Store.User me = request.user(store);
            String key = request.param("key");
            List<Map<String, Object>> anchors = new ArrayList<>();
            for (Store.Live live : store.lives.values()) {
                Store.User anchor = store.users.get(live.uid);
                Store.Room room = store.roomOf(live.uid);
                if (!live.playing || live.uid.equals(me.uid) || anchor == null || room == null
                        || key != null && !key.isEmpty() && !anchor.nickname.contains(key) && !anchor.uid.equals(key)) {
                    continue;
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("mid", anchor.uid);
                item.put("rid", room.rid);
                item.put("nickname", anchor.nickname);
                item.put("headPic", anchor.headPic);
                anchors.add(item);
            }
            int pager = request.param("pager") == null ? 0 : Integer.parseInt(request.param("pager"));
            int size = request.param("pagerSize") == null ? 20 : Integer.parseInt(request.param("pagerSize"));
            return new ArrayList<>(anchors.subList(Math.min(anchors.size(), pager * size), Math.min(anchors.size(), (pager + 1) * size)));
        });

        // Sliding from a room: the next live room of the store after rid ("up", round the rooms)
        // or the one before it ("down"), but those whose anchor was passed (passMids, a JSON array).
        ApiServer.register("/room/slideUpOrDown", request -> {
            Store store = ApiServer.store();
            int at = store.rooms.indexOf(store.room(request.param("rid")));
            int step = "down".equals(request.param("direction")) ? -1 : 1;
            List<String> passed = request.param("passMids") == null ? new ArrayList<>()
                    : Arrays.asList(new Gson().fromJson(request.param("passMids"), String[].class));
            for (int i = 1; i < store.rooms.size(); i++) {
                Store.Room room = store.rooms.get(Math.floorMod(at + step * i, store.rooms.size()));
                Store.Live live = store.lives.get(room.ownerUid);
                if (live != null && live.playing && !passed.contains(room.ownerUid)) {
                    Map<String, Object> next = new LinkedHashMap<>();
                    next.put("rid", room.rid);
                    next.put("mid", room.ownerUid);
                    next.put("videoPlayUrl", live.playUrl);
                    return next;
                }
            }
            throw new ApiError(1, "没有更多直播了");
        });

        // The signed-in anchor asks a live anchor (mid) for a PK of the given time and kind.
        ApiServer.register("/pk/invitePk", request -> {
            Store store = ApiServer.store();
            Store.User me = request.user(store);
            Store.User opponent = store.userOr404(request.param("mid"));
            Store.Live live = store.lives.get(opponent.uid);
            if (opponent.uid.equals(me.uid)) {
                throw new ApiError(1, "不能邀请自己PK");
            }
            if (live == null || !live.playing) {
                throw new ApiError(1, "对方未在直播");
            }
            Store.Pk pk = new Store.Pk();
            pk.inviterUid = me.uid;
            pk.inviteeUid = opponent.uid;
            pk.time = request.param("time") == null ? 0 : Integer.parseInt(request.param("time"));
            pk.type = request.param("pkType") == null ? 0 : Integer.parseInt(request.param("pkType"));
            GameEndpoints.invited(pk);
            store.pks.add(pk);
            return null;
        });

        // The signed-in anchor's past PK opponents, the latest first, each once (a social invite
        // goes to uid, a team PK's to pkUid: both are the opponent's).
        ApiServer.register("/pk/record", request -> {
            Store store = ApiServer.store();
            Store.User me = request.user(store);
            Map<String, Map<String, Object>> opponents = new LinkedHashMap<>();
            for (int i = store.pks.size() - 1; i >= 0; i--) {
                Store.Pk pk = store.pks.get(i);
                String other = me.uid.equals(pk.inviterUid) ? pk.inviteeUid : me.uid.equals(pk.inviteeUid) ? pk.inviterUid : null;
                Store.User user = other == null ? null : store.users.get(other);
                if (user != null && !opponents.containsKey(other)) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("uid", user.uid);
                    item.put("pkUid", user.uid);
                    item.put("nickname", user.nickname);
                    item.put("headPic", user.headPic);
                    opponents.put(other, item);
                }
            }
            return new ArrayList<>(opponents.values());
        });
    }

    // The live room's extras (step21): activities and treasure boxes.

    /** Seconds from a box's sending until it may be opened. */
    static final int BOX_WAIT = 60;

    static {
        // The signed-in user opens a box of the room: after its wait, once, having said its
        // command in the room's chat since it came; one of its gifts goes to their package.
        ApiServer.register("/room/openBox", request -> {
            Store store = ApiServer.store();
            Store.User user = request.user(store);
            Store.Box box = null;
            for (Store.Box kept : store.boxes) {
                if (kept.boxId.equals(request.param("boxId")) && kept.rid.equals(request.param("rid"))) {
                    box = kept;
                }
            }
            if (box == null) {
                throw new ApiError(1, "宝箱已被领完");
            }
            if (System.currentTimeMillis() < box.openAt) {
                throw new ApiError(2, "宝箱还未开启");
            }
            if (box.openedBy.contains(user.uid)) {
                throw new ApiError(3, "你已经领过这个宝箱");
            }
            boolean said = false;
            for (Map<String, Object> msg : store.roomState(box.rid).chat) {
                said |= user.uid.equals(msg.get("fromUid")) && box.command.equals(msg.get("msg"))
                        && ((Number) msg.get("time")).longValue() >= box.sentAt / 1000;
            }
            if (!said) {
                throw new ApiError(4, "先在聊天里发送口令才能领取");
            }
            Store.Gift gift = store.gift(box.giftId);
            store.packages.computeIfAbsent(user.uid, key -> new LinkedHashMap<>()).merge(gift.id, 1, Integer::sum);
            box.openedBy.add(user.uid);
            if (--box.left == 0) {
                store.boxes.remove(box);
            }
            Map<String, Object> opened = new LinkedHashMap<>();
            opened.put("giftName", gift.name);
            opened.put("num", 1);
            return opened;
        });
    }

    /** A box of num gifts sent with its command: kept, and shown to the room (onNewBox). */
    static void newBox(String rid, Store.User sender, Store.Gift gift, int num, String command) {
        Store store = ApiServer.store();
        Store.Box box = new Store.Box();
        box.boxId = rid + "_" + (store.boxes.size() + 1) + "_" + System.currentTimeMillis();
        box.rid = rid;
        box.senderUid = sender.uid;
        box.giftId = gift.id;
        box.left = num;
        box.command = command;
        box.sentAt = System.currentTimeMillis();
        box.openAt = box.sentAt + BOX_WAIT * 1000L;
        store.boxes.add(box);
        List<Map<String, Object>> shown = new ArrayList<>();
        shown.add(boxBean(store, box));
        RoomSocket.toRoom(rid, "onNewBox", shown);
    }

    /** The room's boxes not yet empty, with the seconds left until each opens. */
    static List<Map<String, Object>> boxes(String rid) {
        Store store = ApiServer.store();
        List<Map<String, Object>> shown = new ArrayList<>();
        for (Store.Box box : store.boxes) {
            if (box.rid.equals(rid)) {
                shown.add(boxBean(store, box));
            }
        }
        return shown;
    }

    private static Map<String, Object> boxBean(Store store, Store.Box box) {
        Store.User sender = store.users.get(box.senderUid);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("boxId", box.boxId);
        bean.put("nickname", sender.nickname);
        bean.put("headPic", sender.headPic);
        bean.put("command", box.command);
        bean.put("leftTime", Math.max(0, (box.openAt - System.currentTimeMillis() + 999) / 1000));
        return bean;
    }

    /** The room's activities, each page's address on this server. */
    static List<Map<String, Object>> activities(ApiServer.Request request) {
        List<Map<String, Object>> shown = new ArrayList<>();
        List<Map<String, Object>> kept = ApiServer.store().roomActivities.get(request.param("rid"));
        for (Map<String, Object> activity : kept == null ? new ArrayList<Map<String, Object>>() : kept) {
            Map<String, Object> item = new LinkedHashMap<>(activity);
            item.put("logo", request.baseUrl + activity.get("logo"));
            item.put("logoJumpUrl", request.baseUrl + activity.get("logoJumpUrl"));
            shown.add(item);
        }
        return shown;
    }
}
