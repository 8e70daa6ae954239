// Stand-in for the app server's room rank and menu endpoints (step19 job 6, step21 job 4): the
// social and live room ranks, sorted from the gifts given in the room that the store keeps; the
// games of the room menus.
package stub.server;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class RankEndpoints {

    /** Rows on a page of a room rank. */
    static final int RANK_PAGE = 20;

    static void register() {
        // A page (from 0) of a social room's rank of a period (rankType day, week or all): type 1
        // who gave the most in the room, else who received the most.
        ApiServer.register("/socialRoom/socialRank", request -> {
            Store.Room room = ApiServer.store().room(request.param("rid"));
            boolean givers = "1".equals(request.param("type"));
            return page(ranked(room.rid, givers, since(request.param("rankType"))), request.param("page"));
        });

        // A page of a live room's rank of who gave the most in a period (type day, week or all);
        // type fans: the holders of the host's fans medal by what they gave, with the viewer's place.
        ApiServer.register("/room/getRoomRankList", request -> {
            Store store = ApiServer.store();
            Store.Room room = store.room(request.param("rid"));
            if (!"fans".equals(request.param("type"))) {
                return page(ranked(room.rid, true, since(request.param("type"))), request.param("page"));
            }
            List<String> fans = new ArrayList<>();
            for (Map.Entry<String, List<Store.FanMedal>> held : store.userArea.fanMedals.entrySet()) {
                for (Store.FanMedal medal : held.getValue()) {
                    if (room.ownerUid.equals(medal.anchorId)) {
                        fans.add(held.getKey());
                    }
                }
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> row : ranked(room.rid, true, 0)) {
                if (fans.remove(String.valueOf(row.get("mid")))) {
                    list.add(row);
                }
            }
            for (String fan : fans) {
                if (store.users.containsKey(fan)) {
                    list.add(row(store.users.get(fan), 0, 0));
                }
            }
            Map<String, Object> rank = new LinkedHashMap<>();
            int mine = 0;
            for (int i = 0; i < list.size(); i++) {
                if (String.valueOf(list.get(i).get("mid")).equals(request.uid())) {
                    mine = i + 1;
                }
            }
            rank.put("myRank", mine);
            rank.put("totalFans", list.size());
            rank.put("list", list);
            return rank;
        });

        // The games the room menus offer, their pages and icons on this server.
        ApiServer.register("/configCenter/gameListMenu", request -> {
            List<Map<String, Object>> games = new ArrayList<>();
            for (Store.Game stored : ApiServer.store().games()) {
                Map<String, Object> game = new LinkedHashMap<>();
                game.put("name", stored.name);
                game.put("type", stored.type);
                game.put("icon", request.baseUrl + stored.icon);
                game.put("url", request.baseUrl + stored.url);
                game.put("direction", stored.direction);
                game.put("widthHeight", stored.widthHeight);
                games.add(game);
            }
            return games;
        });

        // A face from a seat (the host's is 0), played on that seat for the whole room; only the
        // seated send faces.
        RoomSocket.register("sendAnimFace", (member, frame) -> {
            Store store = ApiServer.store();
            Store.Room room = store.room(member.rid);
            Store.Face face = null;
            for (Store.Face stored : store.faces()) {
                if (stored.id.equals(RoomEndpoints.string(frame, "faceId"))) {
                    face = stored;
                }
            }
            if (face == null) {
                throw new ApiServer.ApiError(1, "表情不存在");
            }
            for (Store.Seat seat : store.roomState(room.rid).seats) {
                if (member.uid.equals(seat.position == 0 ? room.ownerUid : seat.uid)) {
                    Map<String, Object> sent = new LinkedHashMap<>();
                    sent.put("pos", seat.position);
                    sent.put("mid", member.uid);
                    sent.put("name", face.name);
                    sent.put("androidAnim", face.androidAnim);
                    RoomSocket.toRoom(room.rid, "onSendAnimFace", sent);
                    return;
                }
            }
            throw new ApiServer.ApiError(2, "上麦后才能发表情");
        });
    }

    /** The faces the seated may send, their pictures on this server. */
    static List<Map<String, Object>> faces(String baseUrl) {
        List<Map<String, Object>> faces = new ArrayList<>();
        for (Store.Face stored : ApiServer.store().faces()) {
            Map<String, Object> face = new LinkedHashMap<>();
            face.put("id", stored.id);
            face.put("name", stored.name);
            face.put("pic", baseUrl + stored.pic);
            faces.add(face);
        }
        return faces;
    }

    /** The start of the period in milliseconds: today, this week (from Monday), or 0 for all. */
    static long since(String period) {
        LocalDate today = LocalDate.now();
        if ("day".equals(period)) {
            return today.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        }
        if ("week".equals(period)) {
            return today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
                    .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        }
        return 0;
    }

    /** The givers (or receivers) of the room's gifts since a time, the most first. */
    static List<Map<String, Object>> ranked(String rid, boolean givers, long since) {
        Store store = ApiServer.store();
        Map<String, Long> sums = new LinkedHashMap<>();
        for (Store.GiftRecord record : store.roomState(rid).gifts) {
            if (record.time >= since) {
                sums.merge(givers ? record.fromUid : record.toUid, record.cost, Long::sum);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        sums.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).forEach(sum -> {
            Store.User user = store.users.get(sum.getKey());
            if (user != null) {
                rows.add(row(user, givers ? sum.getValue() : 0, givers ? 0 : sum.getValue()));
            }
        });
        return rows;
    }

    /** A row as LiveRoomRankBean reads it. */
    static Map<String, Object> row(Store.User user, long cost, long income) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("uid", Integer.parseInt(user.uid));
        row.put("mid", user.uid);
        row.put("nickname", user.nickname);
        row.put("headPic", user.headPic);
        row.put("level", String.valueOf(user.level));
        row.put("moderatorLevel", user.moderatorLevel);
        row.put("cost", cost);
        row.put("income", income);
        return row;
    }

    static List<Map<String, Object>> page(List<Map<String, Object>> rows, String page) {
        int from = (page == null ? 0 : Integer.parseInt(page)) * RANK_PAGE;
        return new ArrayList<>(rows.subList(Math.min(rows.size(), from), Math.min(rows.size(), from + RANK_PAGE)));
    }
}
