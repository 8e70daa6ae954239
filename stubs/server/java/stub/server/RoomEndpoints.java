// Stand-in for the app server's social room endpoints and room socket commands, as an audience
// member uses them: room info and config, seats, chat, gifts, the user card, ranks, leaving.
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class RoomEndpoints {

    /** How many chat messages a room keeps for those who come in later. */
    static final int CHAT_KEPT = 20;

    static void register() {
        // The room: its host, the message server, who is in it, the notice; the viewer's follow.
        ApiServer.register("/socialRoom/getInfo", request -> {
            Store store = ApiServer.store();
            Store.Room room = store.room(request.param("rid"));
            Store.User owner = store.userOr404(room.ownerUid);
            Map<String, Object> host = new LinkedHashMap<>();
            host.put("id", owner.uid);
            host.put("uid", owner.uid);
            host.put("fuid", owner.uid);
            host.put("nickName", owner.nickname);
            host.put("headPic", owner.headPic);
            host.put("moderatorLevel", owner.moderatorLevel);
            host.put("earnCoinRoom", String.valueOf(earned(room.rid, null)));
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", room.rid);
            info.put("title", room.title);
            info.put("msgIp", "127.0.0.1");
            info.put("msgIps", Arrays.asList("127.0.0.1"));
            info.put("msgPort", RoomSocket.port());
            info.put("isPlaying", owner.online);
            Store.Live live = store.lives.get(owner.uid);
            info.put("videoPlayFlv", live == null ? null : live.playUrl);
            info.put("moderator", host);
            info.put("moderatorHost", host);
            info.put("onlineNum", online(room));
            info.put("roomNotice", store.roomState(room.rid).notice);
            info.put("onlineUserList", onlineUsers(room.rid));
            String uid = request.uid();
            info.put("isAttention", uid != null && store.follows(uid, owner.uid));
            info.put("isControlAdmin", uid != null && store.roomState(room.rid).admins.contains(uid));
            info.put("socialType", room.fun ? 2 : 1);
            info.put("faces", new ArrayList<>());
            GameEndpoints.roomInfo(info, room.rid);
            info.put("faces", RankEndpoints.faces(request.baseUrl));
            return info;
        });

        // What the room screen shows besides: leave texts, notice, the chat so far.
        ApiServer.register("/socialRoom/beforeLiveConfig", request -> {
            Store store = ApiServer.store();
            Store.Room room = store.room(request.param("rid"));
            Store.RoomState state = store.roomState(room.rid);
            Map<String, Object> share = new LinkedHashMap<>();
            share.put("isShowShare", store.shareOnLive);
            share.put("shareTitle", room.title);
            share.put("shareContent", state.notice);
            share.put("shareUrl", request.baseUrl + "/h5/room?rid=" + room.rid);
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("closeConnMsg", "确定要下麦吗？");
            config.put("leaveRoomMsg", "确定要离开房间吗？");
            config.put("roomNotice", state.notice);
            config.put("share", share);
            config.put("socialType", room.fun ? 2 : 1);
            config.put("funRoom", room.fun);
            config.put("playDomain", "127.0.0.1");
            config.put("msgList", state.chat);
            Map<String, String> messages = new LinkedHashMap<>();
            messages.put("0", "欢迎来到" + room.title);
            config.put("messages", messages);
            // what the host's prepare screen fills in from the last time
            Store.Hosting hosting = store.hosting(room.rid);
            config.put("welcomeWords", hosting.welcomeWords);
            config.put("tags", store.audioTags);
            config.put("lastAudioType", hosting.lastAudioType);
            config.put("lastTagId", hosting.tagId);
            config.put("bgImg", "");
            return config;
        });

        // The seats: 0 the host's, then the guest seats, each with its user when taken.
        ApiServer.register("/socialRoom/ConnectModeratorList", request -> seats(request.param("rid")));

        ApiServer.register("/socialRoom/getExtraInfo", request -> {
            ApiServer.store().room(request.param("rid"));
            Map<String, Object> extra = new LinkedHashMap<>();
            extra.put("boxList", LiveEndpoints.boxes(request.param("rid")));
            extra.put("hasBarrage", false);
            return extra;
        });

        ApiServer.register("/SocialRoom/GetActivities", request -> {
            Map<String, Object> activities = new LinkedHashMap<>();
            activities.put("activityLists", LiveEndpoints.activities(request));
            return activities;
        });

        // Who is in the room, the biggest givers first (score: what each gave in the room).
        ApiServer.Handler audiences = request -> {
            Store store = ApiServer.store();
            String rid = store.room(request.param("rid")).rid;
            List<Map<String, Object>> lists = new ArrayList<>();
            for (RoomSocket.Member member : RoomSocket.members(rid)) {
                Store.User user = store.users.get(member.uid);
                if (user != null) {
                    Map<String, Object> audience = new LinkedHashMap<>();
                    audience.put("uid", user.uid);
                    audience.put("nickname", user.nickname);
                    audience.put("headPic", user.headPic);
                    audience.put("level", String.valueOf(user.level));
                    audience.put("score", (int) earned(rid, user.uid));
                    lists.add(audience);
                }
            }
            lists.sort((a, b) -> Integer.compare((Integer) b.get("score"), (Integer) a.get("score")));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("lists", lists);
            return data;
        };
        ApiServer.register("/socialRoomAudio/getOnlineUsers", audiences);
        ApiServer.register("/room/getOnlineUsers", audiences);

        // The gift panel's tabs (hot, guard, fans) and the counts a gift can be sent in.
        ApiServer.register("/SocialRoom/GetGifts", request -> giftPanel());

        // The viewer's package: the gifts held and how many of each.
        ApiServer.register("/userPackage/getPackageInfo", request -> {
            Store store = ApiServer.store();
            Store.User user = request.user(store);
            List<Map<String, Object>> items = new ArrayList<>();
            Map<String, Integer> held = store.packages.get(user.uid);
            if (held != null) {
                for (Map.Entry<String, Integer> item : held.entrySet()) {
                    if (item.getValue() > 0) {
                        items.add(gift(store.gift(item.getKey()), user.uid, item.getValue()));
                    }
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("packageItemsets", items);
            data.put("hasNewPkgGift", false);
            return data;
        });

        // The viewer's broadcast cards: none are kept, so each broadcast is paid.
        ApiServer.register("/room/broadcast", request -> {
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("cardNum", 0);
            card.put("price", 100);
            return card;
        });

        ApiServer.register("/socialRoomAudio/controlAdmin", request -> {
            Store store = ApiServer.store();
            List<Map<String, Object>> admins = new ArrayList<>();
            for (String uid : store.roomState(store.room(request.param("rid")).rid).admins) {
                Store.User user = store.userOr404(uid);
                Map<String, Object> admin = new LinkedHashMap<>();
                admin.put("uid", uid);
                admin.put("nickname", user.nickname);
                admin.put("level", user.level);
                admin.put("headPic", user.headPic);
                admins.add(admin);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", admins);
            return data;
        });

        // Leaving: a seat the user holds is freed (the socket's close does the rest).
        ApiServer.register("/socialRoom/leaveRoom", request -> {
            Store store = ApiServer.store();
            Store.User user = request.user(store);
            leaveSeat(store.room(request.param("rid")).rid, user.uid);
            return null;
        });

        // Asking for a seat: a seat named (pos) is taken at once; else the user waits in the room's
        // list, and the host is told (onSRConQueue); the host (or an admin) naming a user (mid) puts
        // that user on the seat asked for instead; a guest naming themself moves to the free seat
        // asked for, the old one freed, and the room is told (onAudioPosChange).
        ApiServer.register("/socialRoom/applyChat", request -> {
            Store store = ApiServer.store();
            Store.User user = request.user(store);
            Store.Room room = store.room(request.param("rid"));
            Store.RoomState state = store.roomState(room.rid);
            String mid = request.param("mid");
            Store.Seat own = seatOf(state, user.uid);
            if (own != null && user.uid.equals(mid)) {
                for (Store.Seat seat : state.seats) {
                    if (seat.position > 0 && seat.uid == null && !seat.locked
                            && String.valueOf(seat.position).equals(request.param("pos"))) {
                        seat.uid = user.uid;
                        seat.voiceOpen = own.voiceOpen;
                        own.uid = null;
                        own.voiceOpen = true;
                        Map<String, Object> move = new LinkedHashMap<>();
                        move.put("mid", user.uid);
                        move.put("pos", seat.position);
                        move.put("openVoice", seat.voiceOpen);
                        RoomSocket.toRoom(room.rid, "onAudioPosChange", move);
                        return null;
                    }
                }
                throw new ApiServer.ApiError(3, "没有空麦位");
            }
            if (mid != null && (user.uid.equals(room.ownerUid) || state.admins.contains(user.uid))) {
                takeSeat(room, store.userOr404(mid).uid, request.param("pos"));
                return null;
            }
            if (user.uid.equals(room.ownerUid) || seatOf(state, user.uid) != null) {
                throw new ApiServer.ApiError(1, "你已在麦上");
            }
            if (request.param("pos") != null) {
                takeSeat(room, user.uid, request.param("pos"));
                return null;
            }
            if (!state.applicants.contains(user.uid)) {
                state.applicants.add(user.uid);
            }
            Map<String, Object> queue = new LinkedHashMap<>();
            queue.put("mid", user.uid);
            queue.put("nickname", user.nickname);
            queue.put("headPic", user.headPic);
            queue.put("applyUserHeadPic", user.headPic);
            queue.put("userLevel", String.valueOf(user.level));
            queue.put("moderatorLevel", user.moderatorLevel);
            queue.put("applyConnectNum", state.applicants.size());
            queue.put("eType", 1);
            RoomSocket.toUser(room.rid, room.ownerUid, "onSRConQueue", queue);
            return Collections.singletonMap("canLive", 1);
        });

        // The waiting list, first come first.
        ApiServer.register("/socialRoom/getApplyList", request -> {
            Store store = ApiServer.store();
            List<Map<String, Object>> waiting = new ArrayList<>();
            for (String uid : store.roomState(store.room(request.param("rid")).rid).applicants) {
                Store.User user = store.userOr404(uid);
                Map<String, Object> anchor = new LinkedHashMap<>();
                anchor.put("mid", uid);
                anchor.put("nickname", user.nickname);
                anchor.put("headPic", user.headPic);
                anchor.put("userLevel", String.valueOf(user.level));
                waiting.add(anchor);
            }
            return waiting;
        });

        // The host accepts one who waits: the first free seat is theirs (the host's own room), and
        // the room is told who is seated and who waits now (onSRConHandling).
        ApiServer.register("/socialRoom/acceptApply", request -> {
            Store store = ApiServer.store();
            Store.User host = request.user(store);
            Store.Room room = store.roomOf(host.uid);
            if (room == null) {
                throw new ApiServer.ApiError(1, "没有房间");
            }
            String mid = request.param("mid");
            if (!store.roomState(room.rid).applicants.contains(mid)) {
                throw new ApiServer.ApiError(2, "用户没有申请");
            }
            takeSeat(room, mid, null);
            Map<String, Object> handling = queue(store.roomState(room.rid));
            handling.put("mid", mid);
            handling.put("pos", seatOf(store.roomState(room.rid), mid).position);
            RoomSocket.toRoom(room.rid, "onSRConHandling", handling);
            return null;
        });

        // Leaving the seat (the mic).
        ApiServer.register("/socialRoom/closeConn", request -> {
            Store store = ApiServer.store();
            Store.User user = request.user(store);
            leaveSeat(store.room(request.param("rid")).rid, user.uid);
            return null;
        });

        // ---- the room socket ----

        // Coming in: the room is told who came (the entry line) and who is in it now.
        RoomSocket.register("join", (member, frame) -> {
            Store store = ApiServer.store();
            Store.User user = store.users.get(member.uid);
            if (user == null) {
                return;
            }
            Map<String, Object> login = new LinkedHashMap<>();
            login.put("uId", user.uid);
            login.put("nickName", user.nickname);
            login.put("headPic", user.headPic);
            login.put("level", user.level);
            login.put("type", user.uid.equals(ownerOf(member.rid)) ? "1" : "3");
            login.put("onlineNumber", online(store.room(member.rid)));
            RoomSocket.toRoom(member.rid, "onLogin", login);
            RoomSocket.toRoom(member.rid, "onUsersUpdate", onlineUsers(member.rid));
        });

        RoomSocket.register("leave", (member, frame) -> {
            leaveSeat(member.rid, member.uid);
            RoomSocket.toRoom(member.rid, "onUsersUpdate", onlineUsers(member.rid));
        });

        // A chat message goes to every member; an empty one, or one from a banned user, is refused.
        RoomSocket.register("sendMsg", (member, frame) -> {
            Store store = ApiServer.store();
            Store.User from = store.userOr404(member.uid);
            String text = string(frame, "msg");
            if (text == null || text.trim().isEmpty()) {
                throw new ApiServer.ApiError(1, "消息不能为空");
            }
            Store.RoomState state = store.roomState(member.rid);
            if (state.banned.contains(from.uid)) {
                throw new ApiServer.ApiError(2, "你已被禁言");
            }
            for (String word : store.bannedWords) {
                if (text.contains(word)) {
                    throw new ApiServer.ApiError(3, "消息含有敏感词");
                }
            }
            Map<String, Object> msg = new LinkedHashMap<>();
            msg.put("msgId", from.uid + "_" + System.currentTimeMillis());
            msg.put("fromUid", from.uid);
            msg.put("fromNickname", from.nickname);
            msg.put("fromLevel", from.level);
            msg.put("fromModeratorLevel", from.moderatorLevel);
            msg.put("fromType", from.uid.equals(ownerOf(member.rid)) ? 1 : 3);
            msg.put("msg", text);
            msg.put("time", System.currentTimeMillis() / 1000);
            String toUid = string(frame, "toUid");
            Store.User to = toUid == null || toUid.isEmpty() ? null : store.users.get(toUid);
            if (to != null) {
                msg.put("toUid", to.uid);
                msg.put("toNickname", to.nickname);
                msg.put("toLevel", to.level);
            }
            boolean secret = frame.has("private") && frame.get("private").getAsBoolean() && to != null;
            msg.put("private", secret ? "1" : "0");
            if (secret) {
                RoomSocket.toUser(member.rid, to.uid, "onSendMsg", msg);
                RoomSocket.toUser(member.rid, from.uid, "onSendMsg", msg);
                return;
            }
            state.chat.add(msg);
            if (state.chat.size() > CHAT_KEPT) {
                state.chat.remove(0);
            }
            RoomSocket.toRoom(member.rid, "onSendMsg", msg);
        });

        RoomSocket.register("sendGift", (member, frame) -> sendGift(member, frame, false));
        RoomSocket.register("sendPkgGift", "onSendGift", (member, frame) -> sendGift(member, frame, true));
        // A follow or a share the app reports (SocketEventType); the follow itself is stored by its request.
        RoomSocket.register("sendEvent", (member, frame) -> { });
        registerUserCard();
        registerSeats();
    }

    static final String[] GIFT_COUNTS = {"1", "10", "66", "188"};

    /** How long (ms) the app's gift banner shows after a send (LiveGiftPlayFragment, SocialRoomFullScreenAnim). */
    static final long BANNER_SHOWN = 3500;

    /** The errno of a gift the giver's balance does not cover (the app offers a recharge). */
    static final int NO_BALANCE = 101;

    /**
     * A gift to the host or a seated guest: paid from the giver's balance, or (fromPackage) from
     * the giver's package; the room is told (onSendGift, with the run it makes for the banner) and
     * the giver's balance (onAccountChange).
     */
    static void sendGift(RoomSocket.Member member, JsonObject frame, boolean fromPackage) throws ApiServer.ApiError {
        Store store = ApiServer.store();
        Store.User from = store.userOr404(member.uid);
        Store.Room room = store.room(member.rid);
        Store.Gift gift = store.gift(string(frame, fromPackage ? "pid" : "giftId"));
        int num = frame.has("num") ? frame.get("num").getAsInt() : 0;
        if (num <= 0) {
            throw new ApiServer.ApiError(1, "礼物数量不对");
        }
        // a receiver on a seat (the host's is 0), or with no receiver at seat -1 all who are seated
        String toUid = string(frame, "toUid");
        int position = frame.has("pos") ? frame.get("pos").getAsInt() : -1;
        List<String> receivers = new ArrayList<>();
        for (Store.Seat seat : store.roomState(room.rid).seats) {
            String seated = seat.position == 0 ? room.ownerUid : seat.uid;
            if (seated != null && (seated.equals(toUid) || (toUid == null || toUid.isEmpty()) && position == -1)) {
                receivers.add(seated);
                if (seated.equals(toUid)) {
                    position = seat.position;
                }
            }
        }
        if (receivers.isEmpty()) {
            throw new ApiServer.ApiError(2, "请选择收礼人");
        }
        num *= receivers.size();
        long cost = gift.price * num;
        if (fromPackage) {
            Map<String, Integer> held = store.packages.get(from.uid);
            Integer count = held == null ? null : held.get(gift.id);
            if (count == null || count < num) {
                throw new ApiServer.ApiError(3, "背包礼物不足");
            }
            held.put(gift.id, count - num);
        } else {
            if (from.coin < cost) {
                throw new ApiServer.ApiError(NO_BALANCE, "余额不足");
            }
            from.coin -= cost;
        }
        long now = System.currentTimeMillis();
        int comboNum = 0;
        long comboGiftNum = 0;
        List<Store.GiftRecord> given = store.roomState(room.rid).gifts;
        for (String receiver : receivers) {
            Store.GiftRecord record = new Store.GiftRecord();
            record.fromUid = from.uid;
            record.toUid = receiver;
            record.giftId = gift.id;
            record.num = num / receivers.size();
            record.cost = cost / receivers.size();
            record.time = now;
            // the run goes on while the banner of the last such send still shows
            Store.GiftRecord last = null;
            for (int i = given.size() - 1; i >= 0 && last == null; i--) {
                Store.GiftRecord earlier = given.get(i);
                if (earlier.fromUid.equals(from.uid) && earlier.toUid.equals(receiver) && earlier.giftId.equals(gift.id)) {
                    last = earlier;
                }
            }
            boolean runsOn = last != null && now - last.time < BANNER_SHOWN;
            record.comboNum = runsOn ? last.comboNum + 1 : 1;
            record.comboGiftNum = (runsOn ? last.comboGiftNum : 0) + record.num;
            comboNum = Math.max(comboNum, record.comboNum);
            comboGiftNum += record.comboGiftNum;
            given.add(record);
        }

        Map<String, Object> sent = new LinkedHashMap<>();
        sent.put("msgId", from.uid + "_" + System.currentTimeMillis());
        sent.put("fromUid", from.uid);
        sent.put("fromNickname", from.nickname);
        sent.put("fromHeadPic", from.headPic);
        sent.put("fromLevel", from.level);
        sent.put("toUid", toUid);
        sent.put("pid", gift.id);
        sent.put("pname", gift.name);
        sent.put("giftPic", gift.imgPreview);
        sent.put("num", num);
        sent.put("cost", String.valueOf(cost));
        sent.put("combo", true);
        sent.put("comboNum", comboNum);
        sent.put("comboGiftNum", String.valueOf(comboGiftNum));
        sent.put("leftCoin", String.valueOf(from.coin));
        sent.put("pos", position);
        sent.put("allPos", receivers.size() > 1 || toUid == null || toUid.isEmpty());
        if (fromPackage) {
            sent.put("pkgItemsetId", string(frame, "pkgItemsetId"));
        }
        RoomSocket.toRoom(room.rid, "onSendGift", sent);
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("uid", from.uid);
        account.put("coin", String.valueOf(from.coin));
        RoomSocket.toUser(room.rid, from.uid, "onAccountChange", account);
        if (frame.has("command")) {
            LiveEndpoints.newBox(room.rid, from, gift, num, string(frame, "command"));
        }
        GameEndpoints.given(room.rid);
    }

    /** The gift panel: the gifts of each tab (hot, guard, fans) and the counts a gift is sent in. */
    static Map<String, Object> giftPanel() {
        Map<String, Object> data = new LinkedHashMap<>();
        for (int type = 1; type <= 3; type++) {
            List<Map<String, Object>> gifts = new ArrayList<>();
            for (Store.Gift gift : ApiServer.store().gifts) {
                if (gift.type == type) {
                    gifts.add(gift(gift, null, 0));
                }
            }
            data.put(type == 1 ? "gifts" : type == 2 ? "guardGifts" : "fansGifts", gifts);
        }
        List<Map<String, Object>> counts = new ArrayList<>();
        for (String num : GIFT_COUNTS) {
            Map<String, Object> count = new LinkedHashMap<>();
            count.put("num", num);
            counts.add(count);
        }
        data.put("giftSendItem", counts);
        return data;
    }

    /** A gift as LiveGift reads it; a package item also has its pid, item id and count. */
    static Map<String, Object> gift(Store.Gift gift, String owner, int num) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", gift.id);
        item.put("name", gift.name);
        item.put("price", String.valueOf(gift.price));
        item.put("imgPreview", gift.imgPreview);
        item.put("type", gift.type);
        if (owner != null) {
            item.put("pid", gift.id);
            item.put("pkgItemsetId", owner + "_" + gift.id);
            item.put("num", num);
        }
        return item;
    }

    /** What was given in the room: by one user, or by all (fromUid null). */
    static long earned(String rid, String fromUid) {
        long total = 0;
        for (Store.GiftRecord record : ApiServer.store().roomState(rid).gifts) {
            if (fromUid == null || fromUid.equals(record.fromUid)) {
                total += record.cost;
            }
        }
        return total;
    }

    static String ownerOf(String rid) {
        for (Store.Room room : ApiServer.store().rooms) {
            if (room.rid.equals(rid)) {
                return room.ownerUid;
            }
        }
        return null;
    }

    /** Who is in the room: the room's count of those not joined here, and the socket's members. */
    static int online(Store.Room room) {
        return room.onlineNum + RoomSocket.members(room.rid).size();
    }

    /** The room's members, the newest first. */
    static List<Map<String, Object>> onlineUsers(String rid) {
        List<Map<String, Object>> users = new ArrayList<>();
        for (RoomSocket.Member member : RoomSocket.members(rid)) {
            Store.User user = ApiServer.store().users.get(member.uid);
            if (user != null) {
                Map<String, Object> online = new LinkedHashMap<>();
                online.put("uid", user.uid);
                online.put("nickname", user.nickname);
                online.put("headPic", user.headPic);
                users.add(0, online);
            }
        }
        return users;
    }

    static List<Map<String, Object>> seats(String rid) throws ApiServer.ApiError {
        Store store = ApiServer.store();
        Store.Room room = store.room(rid);
        List<Map<String, Object>> seats = new ArrayList<>();
        for (Store.Seat seat : store.roomState(room.rid).seats) {
            seats.add(seat(room, seat));
        }
        return seats;
    }

    /** A seat as SocialAnchorInfo reads it; the host's seat holds the host. */
    static Map<String, Object> seat(Store.Room room, Store.Seat seat) {
        String uid = seat.position == 0 ? room.ownerUid : seat.uid;
        Store.User user = uid == null ? null : ApiServer.store().users.get(uid);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("position", seat.position);
        info.put("isLock", seat.locked);
        if (user != null) {
            info.put("mid", user.uid);
            info.put("nickname", user.nickname);
            info.put("headPic", user.headPic);
            info.put("modHeadPic", user.headPic);
            info.put("modSex", "1".equals(user.sex) ? 1 : 2);
            info.put("streamId", room.rid + "_" + user.uid);
            info.put("isOpenVoice", seat.voiceOpen);
            info.put("isPlaying", seat.position != 0 || user.online);
        }
        return info;
    }

    static Store.Seat seatOf(Store.RoomState state, String uid) {
        for (Store.Seat seat : state.seats) {
            if (seat.position > 0 && uid.equals(seat.uid)) {
                return seat;
            }
        }
        return null;
    }

    /** Puts the user on the seat (or the first free, unlocked one) and tells the room (onSRMixSuccess). */
    static void takeSeat(Store.Room room, String uid, String position) throws ApiServer.ApiError {
        Store.RoomState state = ApiServer.store().roomState(room.rid);
        Store.Seat free = null;
        for (Store.Seat seat : state.seats) {
            boolean asked = position == null || String.valueOf(seat.position).equals(position);
            if (free == null && seat.position > 0 && seat.uid == null && !seat.locked && asked) {
                free = seat;
            }
        }
        if (free == null) {
            throw new ApiServer.ApiError(3, "没有空麦位");
        }
        leaveSeat(room.rid, uid);
        state.applicants.remove(uid);
        free.uid = uid;
        Map<String, Object> linked = seat(room, free);
        linked.put("eType", 1);
        RoomSocket.toRoom(room.rid, "onSRMixSuccess", linked);
    }

    /** Who waits, as the room's frames tell the host: how many, and the first one's picture. */
    static Map<String, Object> queue(Store.RoomState state) {
        Map<String, Object> queue = new LinkedHashMap<>();
        queue.put("applyConnectNum", state.applicants.size());
        queue.put("applyUserHeadPic", state.applicants.isEmpty() ? null : ApiServer.store().users.get(state.applicants.get(0)).headPic);
        return queue;
    }

    /** Frees the user's guest seat, telling the room: the link ended (onSRMixSuccess, eType 3), the user left it (with who waits). */
    static void leaveSeat(String rid, String uid) {
        for (Store.Seat seat : ApiServer.store().roomState(rid).seats) {
            if (seat.position > 0 && uid.equals(seat.uid)) {
                seat.uid = null;
                seat.voiceOpen = true;
                Map<String, Object> unlinked = new LinkedHashMap<>();
                unlinked.put("mid", uid);
                unlinked.put("position", seat.position);
                unlinked.put("eType", 3);
                RoomSocket.toRoom(rid, "onSRMixSuccess", unlinked);
                Map<String, Object> leave = queue(ApiServer.store().roomState(rid));
                leave.put("mid", uid);
                leave.put("eType", 1);
                RoomSocket.toRoom(rid, "onSRULeave", leave);
            }
        }
    }

    static String string(JsonObject frame, String name) {
        JsonElement value = frame.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /**
     * The user card in a room (uid, seen by the session's user): counts, follow, the room's ban, the
     * top three who gave to the user there; the host's and admins' ban, unban and ti on the socket.
     */
    static void registerUserCard() {
        ApiServer.register("/room/getUserInfo", request -> {
            Store store = ApiServer.store();
            Store.User me = request.user(store);
            Store.User user = store.userOr404(request.param("uid"));
            Store.Room room = store.room(request.param("rid"));
            Store.RoomState state = store.roomState(room.rid);
            Map<String, Object> person = new LinkedHashMap<>();
            person.put("uid", user.uid);
            person.put("id", user.uid);
            person.put("fuid", user.uid);
            person.put("nickname", user.nickname);
            person.put("headPic", user.headPic);
            person.put("sex", user.sex);
            person.put("level", String.valueOf(user.level));
            person.put("moderatorLevel", user.moderatorLevel);
            person.put("signature", store.profile(user.uid).signature);
            person.put("fansNum", String.valueOf(UserEndpoints.fansOf(store, user.uid).size()));
            person.put("attentionNum", String.valueOf(UserEndpoints.followingOf(store, user.uid).size()));
            person.put("isAttention", store.follows(me.uid, user.uid));
            person.put("isBan", state.banned.contains(user.uid) ? "1" : "0");
            person.put("type", user.uid.equals(room.ownerUid) ? "2" : state.admins.contains(user.uid) ? "7" : "1");
            person.put("messageCardAvailable", !user.uid.equals(me.uid));
            Map<String, Long> given = new LinkedHashMap<>();
            for (Store.GiftRecord record : state.gifts) {
                if (user.uid.equals(record.toUid)) {
                    given.merge(record.fromUid, record.cost, Long::sum);
                }
            }
            List<Map<String, Object>> ranks = new ArrayList<>();
            given.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).limit(3).forEach(entry -> {
                Store.User giver = store.users.get(entry.getKey());
                Map<String, Object> rank = new LinkedHashMap<>();
                rank.put("uid", entry.getKey());
                rank.put("nickname", giver == null ? null : giver.nickname);
                rank.put("headPic", giver == null ? null : giver.headPic);
                ranks.add(rank);
            });
            person.put("userCostRanks", ranks);
            return person;
        });

        RoomSocket.register("ban", (member, frame) -> ban(member, string(frame, "uid"), true));
        RoomSocket.register("unban", (member, frame) -> ban(member, string(frame, "uid"), false));
        // The user put out of the room is told (onTi) and loses the seat and the socket.
        RoomSocket.register("ti", (member, frame) -> {
            String uid = manageable(member, string(frame, "uid"));
            Map<String, Object> ti = new LinkedHashMap<>();
            ti.put("tiUid", uid);
            ti.put("operatorUid", member.uid);
            RoomSocket.toUser(member.rid, uid, "onTi", ti);
            leaveSeat(member.rid, uid);
            RoomSocket.drop(member.rid, uid);
            RoomSocket.toRoom(member.rid, "onUsersUpdate", onlineUsers(member.rid));
        });
    }

    /** Bans (or lets speak again) a user of the room, telling the room. */
    static void ban(RoomSocket.Member member, String uid, boolean banned) throws ApiServer.ApiError {
        uid = manageable(member, uid);
        Store.RoomState state = ApiServer.store().roomState(member.rid);
        if (banned) {
            state.banned.add(uid);
        } else {
            state.banned.remove(uid);
        }
        Map<String, Object> ban = new LinkedHashMap<>();
        ban.put("uid", uid);
        ban.put("nickname", ApiServer.store().userOr404(uid).nickname);
        RoomSocket.toRoom(member.rid, banned ? "onBan" : "onUnBan", ban);
    }

    /** The user the host or an admin acts on: never the host, nor oneself. */
    static String manageable(RoomSocket.Member member, String uid) throws ApiServer.ApiError {
        String owner = ownerOf(member.rid);
        Store.User user = ApiServer.store().userOr404(uid);
        if (!member.uid.equals(owner) && !ApiServer.store().roomState(member.rid).admins.contains(member.uid)) {
            throw new ApiServer.ApiError(1, "没有权限");
        }
        if (user.uid.equals(owner) || user.uid.equals(member.uid)) {
            throw new ApiServer.ApiError(2, "不能对此用户操作");
        }
        return user.uid;
    }

    /**
     * Running the seats as the host or an admin: locking a seat (its guest leaves it) and unlocking
     * it, a guest's mic opened and closed (by the guest, or by a manager with isControl), inviting a
     * member to the mic and the member's answer, a guest put off the seat (srRemove on the socket).
     */
    static void registerSeats() {
        ApiServer.register("/socialRoomAudio/lockPos", request -> lockSeat(request, true));
        ApiServer.register("/socialRoomAudio/unlockPos", request -> lockSeat(request, false));

        ApiServer.register("/socialRoomAudio/changePos", request -> {
            Store store = ApiServer.store();
            Store.User user = request.user(store);
            Store.Room room = store.room(request.param("rid"));
            boolean control = "1".equals(request.param("isControl"));
            if (control) {
                manager(room, user.uid);
            }
            boolean open = "1".equals(request.param("isOpen"));
            List<Map<String, Object>> voices = new ArrayList<>();
            for (com.google.gson.JsonElement position : com.google.gson.JsonParser.parseString(request.param("positions") == null ? "[]" : request.param("positions")).getAsJsonArray()) {
                Store.Seat seat = seatAt(room, position.getAsInt());
                String seated = seat.position == 0 ? room.ownerUid : seat.uid;
                if (seated == null || !control && !seated.equals(user.uid)) {
                    throw new ApiServer.ApiError(2, "不能操作此麦位");
                }
                seat.voiceOpen = open;
                Map<String, Object> voice = new LinkedHashMap<>();
                voice.put("mid", seated);
                voice.put("position", seat.position);
                voices.add(voice);
            }
            RoomSocket.toRoom(room.rid, open ? "onSROpenVoice" : "onSRCloVoice", voices);
            return null;
        });

        // The invited member is told (onSRInv) and may answer once.
        ApiServer.register("/socialRoomAudio/invite", request -> {
            Store store = ApiServer.store();
            Store.User host = request.user(store);
            Store.Room room = store.room(request.param("rid"));
            manager(room, host.uid);
            Store.User user = store.userOr404(request.param("uid"));
            if (RoomSocket.member(room.rid, user.uid) == null || user.uid.equals(room.ownerUid)
                    || seatOf(store.roomState(room.rid), user.uid) != null) {
                throw new ApiServer.ApiError(2, "该用户不能上麦");
            }
            store.seatInvites(room.rid).put(user.uid, host.uid);
            Map<String, Object> invite = new LinkedHashMap<>();
            invite.put("inviterUid", host.uid);
            invite.put("nickname", host.nickname);
            invite.put("headPic", host.headPic);
            RoomSocket.toUser(room.rid, user.uid, "onSRInv", invite);
            return null;
        });

        // type 1 takes the first free seat, another type refuses; the inviter is told either way.
        ApiServer.register("/socialRoomAudio/inviteResponse", request -> {
            Store store = ApiServer.store();
            Store.User user = request.user(store);
            Store.Room room = store.room(request.param("rid"));
            String inviter = store.seatInvites(room.rid).remove(user.uid);
            if (inviter == null) {
                throw new ApiServer.ApiError(1, "邀请已失效");
            }
            boolean accept = "1".equals(request.param("type"));
            if (accept) {
                takeSeat(room, user.uid, null);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("uid", user.uid);
            answer.put("nickname", user.nickname);
            RoomSocket.toUser(room.rid, inviter, accept ? "onSRInvAgreeSuss" : "onSRInvRefuse", answer);
            Map<String, Object> state = new LinkedHashMap<>();
            state.put("canLive", 1);
            return state;
        });

        RoomSocket.register("srRemove", (member, frame) -> {
            String uid = manageable(member, string(frame, "mid"));
            if (seatOf(ApiServer.store().roomState(member.rid), uid) == null) {
                throw new ApiServer.ApiError(3, "该用户不在麦上");
            }
            leaveSeat(member.rid, uid);
        });
    }

    /** Locks (its guest leaves it) or unlocks a guest seat, telling the room (onSRLockPos, onSRUnlockPos). */
    static Object lockSeat(ApiServer.Request request, boolean lock) throws ApiServer.ApiError {
        Store store = ApiServer.store();
        Store.Room room = store.room(request.param("rid"));
        manager(room, request.user(store).uid);
        Store.Seat seat = seatAt(room, request.param("pos") == null ? -1 : Integer.parseInt(request.param("pos")));
        if (seat.position == 0) {
            throw new ApiServer.ApiError(2, "不能操作此麦位");
        }
        if (lock && seat.uid != null) {
            leaveSeat(room.rid, seat.uid);
        }
        seat.locked = lock;
        Map<String, Object> pos = new LinkedHashMap<>();
        pos.put("pos", seat.position);
        RoomSocket.toRoom(room.rid, lock ? "onSRLockPos" : "onSRUnlockPos", pos);
        return null;
    }

    static Store.Seat seatAt(Store.Room room, int position) throws ApiServer.ApiError {
        List<Store.Seat> seats = ApiServer.store().roomState(room.rid).seats;
        if (position < 0 || position >= seats.size()) {
            throw new ApiServer.ApiError(2, "麦位不存在");
        }
        return seats.get(position);
    }

    /** The room's host or one of its admins. */
    static void manager(Store.Room room, String uid) throws ApiServer.ApiError {
        if (!uid.equals(room.ownerUid) && !ApiServer.store().roomState(room.rid).admins.contains(uid)) {
            throw new ApiServer.ApiError(1, "没有权限");
        }
    }
}
