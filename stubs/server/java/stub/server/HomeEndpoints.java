// Stand-in for the app server's home endpoints: the rooms of the home feeds (hot, newest,
// recommended, followed, by tag), the recommendation blocks, a room's live state, the room
// search and the rankings, from the store.
package stub.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class HomeEndpoints {

    /** Rooms a feed page holds. */
    static final int PAGE_SIZE = 20;

    static void register() {
        // One page of a feed (page counts from 0): type 0 newest (the last stored first), 1 hot
        // (the live rooms, most visited first), 2 recommended, 10 the rooms of followed anchors.
        ApiServer.register("/room/getRooms", request -> {
            Store store = ApiServer.store();
            List<Store.Room> rooms = new ArrayList<>();
            String type = request.param("type") == null ? "0" : request.param("type");
            switch (type) {
                case "1":
                    rooms.addAll(liveRooms(store));
                    break;
                case "2":
                    for (List<String> rids : store.homeRecommends.values()) {
                        rooms.addAll(rooms(store, rids));
                    }
                    break;
                case "10":
                    String uid = request.user(store).uid;
                    for (Store.Room room : store.rooms) {
                        if (store.follows(uid, room.ownerUid)) {
                            rooms.add(room);
                        }
                    }
                    break;
                default:
                    rooms.addAll(store.rooms);
                    Collections.reverse(rooms);
            }
            return page(store, rooms, request);
        });

        ApiServer.register("/room/getRoomsByTag", request -> {
            Store store = ApiServer.store();
            List<String> rids = store.homeTags.get(request.param("tagId"));
            return page(store, rooms(store, rids == null ? new ArrayList<>() : rids), request);
        });

        // A recommendation block: type 1 activity, 2 official.
        ApiServer.register("/room/getRecommend", request -> {
            Store store = ApiServer.store();
            List<String> rids = store.homeRecommends.get(request.param("type"));
            List<Map<String, Object>> anchors = new ArrayList<>();
            for (Store.Room room : rooms(store, rids == null ? new ArrayList<>() : rids)) {
                anchors.add(anchor(store, room));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("anchors", anchors);
            data.put("qq", null);
            return data;
        });

        // Whether a room is live (its owner is online), its kind, and its owner.
        ApiServer.register("/roomV5/isPlaying", request -> {
            Store store = ApiServer.store();
            Store.Room room = store.room(request.param("rid"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("isPlaying", store.users.get(room.ownerUid).online);
            data.put("socialType", 2);
            data.put("mid", room.ownerUid);
            return data;
        });

        // The rooms offered before a keyword is typed: the live ones, most visited first.
        ApiServer.register("/app/search", request -> {
            Store store = ApiServer.store();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Room room : liveRooms(store)) {
                list.add(found(store, room));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", list);
            return data;
        });

        // The rooms whose title or owner's name holds the keyword, or whose owner has that id.
        ApiServer.register("/room/searchRooms", request -> {
            Store store = ApiServer.store();
            String keyword = request.param("keyword") == null ? "" : request.param("keyword").trim().toLowerCase(Locale.ROOT);
            List<Map<String, Object>> list = new ArrayList<>();
            if (keyword.isEmpty()) {
                return list;
            }
            for (Store.Room room : store.rooms) {
                Store.User owner = store.users.get(room.ownerUid);
                if (room.title.toLowerCase(Locale.ROOT).contains(keyword)
                        || owner.nickname.toLowerCase(Locale.ROOT).contains(keyword) || owner.uid.equals(keyword)) {
                    list.add(found(store, room));
                }
            }
            return list;
        });

        // The rankings of the rank screen, each by day ("last"), week and in all, highest first:
        // anchors by income, users by spending, anchors by popularity, anchors by PK wins; with
        // the PKs, whether the signed-in user is an anchor, and their own record by week and in all.
        ApiServer.register("/socialRoomAudio/rankList", request -> {
            Store store = ApiServer.store();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("moderatorIncomeRank", rank(store, "income", null));
            data.put("userConsumeRank", rank(store, "consume", null));
            data.put("hotRank", rank(store, "hot", "hot_count"));
            Map<String, Object> pk = rank(store, "pk", "winCount");
            Store.User me = request.uid() == null ? null : store.users.get(request.uid());
            pk.put("isModerator", me != null && level(me.moderatorLevel) > 0);
            pk.put("myWeek", pkRecord(store, me, "week"));
            pk.put("myAll", pkRecord(store, me, "all"));
            data.put("pk", pk);
            return data;
        });

        // The level ranking: type 1 users by level, 2 anchors by anchor level.
        ApiServer.register("/user/getLevelRank", request -> {
            boolean anchors = "2".equals(request.param("type"));
            List<Store.User> users = new ArrayList<>(ApiServer.store().users.values());
            users.sort(Comparator.comparingInt((Store.User user) -> anchors ? level(user.moderatorLevel) : user.level).reversed());
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.User user : users) {
                list.add(ranked(user, null, 0));
            }
            return list;
        });
    }

    /** The rooms whose owner is online, most visited first. */
    private static List<Store.Room> liveRooms(Store store) {
        List<Store.Room> rooms = new ArrayList<>();
        for (Store.Room room : store.rooms) {
            if (store.users.get(room.ownerUid).online) {
                rooms.add(room);
            }
        }
        rooms.sort(Comparator.comparingInt((Store.Room room) -> room.onlineNum).reversed());
        return rooms;
    }

    private static List<Store.Room> rooms(Store store, List<String> rids) {
        List<Store.Room> rooms = new ArrayList<>();
        for (String rid : rids) {
            for (Store.Room room : store.rooms) {
                if (room.rid.equals(rid)) {
                    rooms.add(room);
                }
            }
        }
        return rooms;
    }

    private static List<Map<String, Object>> page(Store store, List<Store.Room> rooms, ApiServer.Request request) {
        int page = request.param("page") == null ? 0 : Math.max(0, Integer.parseInt(request.param("page")));
        List<Map<String, Object>> anchors = new ArrayList<>();
        for (int i = page * PAGE_SIZE; i < Math.min(rooms.size(), (page + 1) * PAGE_SIZE); i++) {
            anchors.add(anchor(store, rooms.get(i)));
        }
        return anchors;
    }

    private static Map<String, Object> anchor(Store store, Store.Room room) {
        Store.User owner = store.users.get(room.ownerUid);
        Map<String, Object> anchor = new LinkedHashMap<>();
        anchor.put("rid", room.rid);
        anchor.put("mid", room.ownerUid);
        anchor.put("nickname", owner.nickname);
        anchor.put("headPic", owner.headPic);
        anchor.put("announcement", room.title);
        anchor.put("onlineNum", String.valueOf(room.onlineNum));
        anchor.put("isPlaying", owner.online);
        anchor.put("socialType", 2);
        // the store keeps no city for a user
        anchor.put("city", "");
        return anchor;
    }

    private static Map<String, Object> found(Store store, Store.Room room) {
        Store.User owner = store.users.get(room.ownerUid);
        Map<String, Object> found = new LinkedHashMap<>();
        found.put("rid", room.rid);
        found.put("nickname", owner.nickname);
        found.put("moderatorDesc", room.title);
        found.put("moderatorLevel", owner.moderatorLevel);
        found.put("headPic", owner.headPic);
        found.put("isPlaying", owner.online);
        return found;
    }

    /** One list's ranking by day, week and in all; value names the field that shows the value. */
    private static Map<String, Object> rank(Store store, String list, String value) {
        Map<String, Map<String, Long>> values = store.rankValues.get(list);
        Map<String, Object> rank = new LinkedHashMap<>();
        String[][] periods = {{"last", "day"}, {"week", "week"}, {"all", "all"}};
        for (String[] period : periods) {
            List<Map<String, Object>> rows = new ArrayList<>();
            if (values != null) {
                List<String> uids = new ArrayList<>();
                for (Map.Entry<String, Map<String, Long>> entry : values.entrySet()) {
                    if (entry.getValue().get(period[1]) != null && store.users.containsKey(entry.getKey())) {
                        uids.add(entry.getKey());
                    }
                }
                uids.sort(Comparator.comparingLong((String uid) -> values.get(uid).get(period[1])).reversed());
                for (String uid : uids) {
                    rows.add(ranked(store.users.get(uid), value, values.get(uid).get(period[1])));
                }
            }
            rank.put(period[0], rows);
        }
        return rank;
    }

    /** The user's PKs won ("pk") and lost ("pkLost") in the period, none when signed out, and the share won. */
    private static Map<String, Object> pkRecord(Store store, Store.User user, String period) {
        long[] counts = new long[2];
        String[] lists = {"pk", "pkLost"};
        for (int i = 0; i < lists.length; i++) {
            Map<String, Map<String, Long>> values = store.rankValues.get(lists[i]);
            Map<String, Long> mine = values == null || user == null ? null : values.get(user.uid);
            counts[i] = mine == null || mine.get(period) == null ? 0 : mine.get(period);
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("winner", String.valueOf(counts[0]));
        record.put("loser", String.valueOf(counts[1]));
        record.put("winRate", counts[0] + counts[1] == 0 ? 0f : (float) counts[0] / (counts[0] + counts[1]));
        return record;
    }

    private static Map<String, Object> ranked(Store.User user, String value, long amount) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("uid", user.uid);
        row.put("mid", user.uid);
        row.put("nickname", user.nickname);
        row.put("headPic", user.headPic);
        row.put("level", user.level);
        row.put("moderatorLevel", level(user.moderatorLevel));
        if (value != null) {
            row.put(value, "winCount".equals(value) ? (Object) String.valueOf(amount) : (Object) amount);
        }
        return row;
    }

    private static int level(String level) {
        return level == null || level.isEmpty() ? 0 : Integer.parseInt(level);
    }
}
