// Stand-in for the app server's score game and PK of social rooms' hosts: a room's timed round with
// its scores from the gifts given in it, and a PK between two hosts' rooms with its scores and
// contributors from the gifts given in each; kept in the store and sent to the members through the
// room socket.
package stub.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import stub.server.ApiServer.ApiError;

class GameEndpoints {

    /** How long a social PK runs (s): its invite names no time. */
    static final int SOCIAL_PK_TIME = 300;
    /** The round lengths the host picks from (s). */
    static final List<Integer> ROUND_OPTIONS = Arrays.asList(600, 900, 1800);

    /** Ends rounds and PKs when their time is up. */
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "game-timer");
        thread.setDaemon(true);
        return thread;
    });

    static void register() {
        // The host starts a round of rank seconds; rank 0 ends the running round now.
        ApiServer.register("/socialRoomAudio/start", request -> {
            Store store = ApiServer.store();
            Store.Room room = ownRoom(store, request);
            int rank = request.param("rank") == null ? 0 : Integer.parseInt(request.param("rank"));
            Store.Round round = store.rounds.get(room.rid);
            boolean running = round != null && round.endedAt == 0;
            if (rank <= 0) {
                if (!running) {
                    throw new ApiError(1, "没有进行中的游戏");
                }
                endRound(room.rid, round);
                return null;
            }
            if (running) {
                throw new ApiError(1, "本轮游戏还没有结束");
            }
            if (!store.users.get(room.ownerUid).online) {
                throw new ApiError(1, "房间未开播");
            }
            Store.Round started = new Store.Round();
            started.startedAt = System.currentTimeMillis();
            started.duration = rank;
            store.rounds.put(room.rid, started);
            Map<String, Object> start = new LinkedHashMap<>();
            start.put("socialDuration", rank);
            start.put("roomLiveProgress", "2");
            RoomSocket.toRoom(room.rid, "onSRStart", start);
            later(rank, store, () -> {
                if (started.endedAt == 0) {
                    endRound(room.rid, started);
                }
            });
            return null;
        });

        // The scores of the room's latest round (running or over), the highest first.
        ApiServer.register("/socialRoomAudio/getScore", request -> {
            Store store = ApiServer.store();
            Store.Room room = store.room(request.param("rid"));
            Store.Round round = store.rounds.get(room.rid);
            if (round == null) {
                throw new ApiError(1, "还没有开始游戏");
            }
            return scores(room, round);
        });

        // The invited host accepts (type 1) or refuses (2) the PK asked of them; in a running PK,
        // type 2 gives it up and the other side wins.
        ApiServer.register("/pk/dealInvite", request -> {
            Store store = ApiServer.store();
            Store.User me = request.user(store);
            boolean accept = "1".equals(request.param("type"));
            for (Store.SocialPk pk : store.socialPks) {
                if (pk.endedAt != 0) {
                    continue;
                }
                if (pk.startedAt == 0 && pk.pk.inviteeUid.equals(me.uid)) {
                    if (accept) {
                        start(store, pk);
                    } else {
                        pk.endedAt = System.currentTimeMillis();
                        Map<String, Object> refused = new LinkedHashMap<>();
                        refused.put("nickname", me.nickname);
                        RoomSocket.toUser(pk.inviterRid, pk.pk.inviterUid, "onAudioRefusePk", refused);
                    }
                    return null;
                }
                if (pk.startedAt != 0 && !accept && (pk.pk.inviterUid.equals(me.uid) || pk.pk.inviteeUid.equals(me.uid))) {
                    endPk(store, pk, me.uid);
                    return null;
                }
            }
            throw new ApiError(1, "没有待处理的PK");
        });

        // The room's latest PK from its side: nicknames, scores, contributors and the time left.
        ApiServer.register("/pk/socialPkInfo", request -> {
            Store store = ApiServer.store();
            Store.Room room = store.room(request.param("rid"));
            for (int i = store.socialPks.size() - 1; i >= 0; i--) {
                Store.SocialPk pk = store.socialPks.get(i);
                if (pk.startedAt != 0 && (room.rid.equals(pk.inviterRid) || room.rid.equals(pk.inviteeRid))) {
                    return pkInfo(store, pk, room.rid);
                }
            }
            throw new ApiError(1, "没有PK");
        });
    }

    /**
     * A PK invite (kept by /pk/invitePk) with no time is a social one: both hosts' rooms must be
     * on air and out of any PK; the invited host is asked in their room.
     */
    static void invited(Store.Pk pk) throws ApiError {
        Store store = ApiServer.store();
        Store.Room mine = store.roomOf(pk.inviterUid);
        Store.Room theirs = store.roomOf(pk.inviteeUid);
        if (pk.time != 0 || mine == null || theirs == null) {
            return;
        }
        if (!store.users.get(pk.inviteeUid).online) {
            throw new ApiError(1, "对方未在直播");
        }
        if (running(store, mine.rid) != null || running(store, theirs.rid) != null) {
            throw new ApiError(1, "正在PK中");
        }
        Store.SocialPk social = new Store.SocialPk();
        social.pk = pk;
        social.inviterRid = mine.rid;
        social.inviteeRid = theirs.rid;
        store.socialPks.add(social);
        Store.User inviter = store.users.get(pk.inviterUid);
        Map<String, Object> invite = new LinkedHashMap<>();
        invite.put("nickname", inviter.nickname);
        invite.put("avatar", inviter.headPic);
        invite.put("rid", mine.rid);
        invite.put("uid", inviter.uid);
        RoomSocket.toUser(theirs.rid, pk.inviteeUid, "onAudioInvitePk", invite);
    }

    /** A gift given in a room: in a PK, both rooms see the new scores and contributors. */
    static void given(String rid) {
        Store store = ApiServer.store();
        Store.SocialPk pk = running(store, rid);
        if (pk == null) {
            return;
        }
        for (String side : new String[]{pk.inviterRid, pk.inviteeRid}) {
            Map<String, Object> info = pkInfo(store, pk, side);
            Map<String, Object> score = new LinkedHashMap<>();
            score.put("leftScore", info.get("leftScore"));
            score.put("rightScore", info.get("rightScore"));
            RoomSocket.toRoom(side, "onAudioPkScoreUpdate", score);
            Map<String, Object> users = new LinkedHashMap<>();
            users.put("leftUsers", info.get("leftUsers"));
            users.put("rightUsers", info.get("rightUsers"));
            RoomSocket.toRoom(side, "onAudioPkUsersUpdate", users);
        }
    }

    /** What /socialRoom/getInfo tells of the game: the round's progress and whether a PK runs. */
    static void roomInfo(Map<String, Object> info, String rid) {
        Store store = ApiServer.store();
        Store.Round round = store.rounds.get(rid);
        boolean onAir = Boolean.TRUE.equals(info.get("isPlaying"));
        info.put("selectOption", ROUND_OPTIONS);
        info.put("roomLiveProgress", !onAir ? 0 : round == null ? 1 : round.endedAt == 0 ? 2 : 3);
        if (onAir && round != null && round.endedAt == 0) {
            info.put("socialDuration", round.duration);
            info.put("playedTime", (System.currentTimeMillis() - round.startedAt) / 1000);
        }
        info.put("isPK", running(store, rid) != null);
    }

    private static Store.Room ownRoom(Store store, ApiServer.Request request) throws ApiError {
        Store.User user = request.user(store);
        Store.Room room = store.room(request.param("rid"));
        if (!room.ownerUid.equals(user.uid)) {
            throw new ApiError(1, "不是你的房间");
        }
        return room;
    }

    /** Runs the task after the given seconds, unless the store was reset meanwhile. */
    private static void later(int seconds, Store store, Runnable task) {
        TIMER.schedule(() -> {
            synchronized (store) {
                if (ApiServer.store() == store) {
                    task.run();
                }
            }
        }, seconds, TimeUnit.SECONDS);
    }

    static void endRound(String rid, Store.Round round) {
        round.endedAt = System.currentTimeMillis();
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("list", scores(room(ApiServer.store(), rid), round));
        RoomSocket.toRoom(rid, "onSRScore", result);
        RoomSocket.toRoom(rid, "onSocialResult", socialResult(room(ApiServer.store(), rid), round));
    }

    /**
     * The round's winners (the seated who received the most, each with the user who gave them the
     * most in it, userNickname) and losers (the other seated).
     */
    private static Map<String, Object> socialResult(Store.Room room, Store.Round round) {
        Store store = ApiServer.store();
        Map<String, Map<String, Long>> given = new LinkedHashMap<>();
        for (Store.Seat seat : store.roomState(room.rid).seats) {
            String seated = seat.position == 0 ? room.ownerUid : seat.uid;
            if (seated != null) {
                given.put(seated, new LinkedHashMap<>());
            }
        }
        for (Store.GiftRecord gift : store.roomState(room.rid).gifts) {
            if (given.containsKey(gift.toUid) && gift.time >= round.startedAt && gift.time <= round.endedAt) {
                given.get(gift.toUid).merge(gift.fromUid, gift.cost, Long::sum);
            }
        }
        long best = given.values().stream().mapToLong(GameEndpoints::sum).max().orElse(0);
        List<Map<String, Object>> winner = new ArrayList<>();
        List<Map<String, Object>> loser = new ArrayList<>();
        given.forEach((uid, from) -> {
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("mid", uid);
            user.put("nickname", store.users.get(uid).nickname);
            user.put("headPic", store.users.get(uid).headPic);
            from.entrySet().stream().max(Map.Entry.comparingByValue())
                    .ifPresent(top -> user.put("userNickname", store.users.get(top.getKey()).nickname));
            (best > 0 && sum(from) == best ? winner : loser).add(user);
        });
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("winner", winner);
        result.put("loser", loser);
        return result;
    }

    private static long sum(Map<String, Long> given) {
        return given.values().stream().mapToLong(Long::longValue).sum();
    }

    /** The host and the seated guests, each with the gifts received in the round, the most first. */
    private static List<Map<String, Object>> scores(Store.Room room, Store.Round round) {
        Store store = ApiServer.store();
        Map<String, Long> received = new LinkedHashMap<>();
        for (Store.Seat seat : store.roomState(room.rid).seats) {
            String seated = seat.position == 0 ? room.ownerUid : seat.uid;
            if (seated != null) {
                received.put(seated, 0L);
            }
        }
        for (Store.GiftRecord gift : store.roomState(room.rid).gifts) {
            if (gift.time >= round.startedAt && (round.endedAt == 0 || gift.time <= round.endedAt)) {
                received.merge(gift.toUid, gift.cost, Long::sum);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        received.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).forEach(entry -> {
            Store.User user = store.users.get(entry.getKey());
            Map<String, Object> score = new LinkedHashMap<>();
            score.put("nickname", user.nickname);
            score.put("headPic", user.headPic);
            score.put("score", entry.getValue());
            list.add(score);
        });
        return list;
    }

    private static Store.SocialPk running(Store store, String rid) {
        for (Store.SocialPk pk : store.socialPks) {
            if (pk.startedAt != 0 && pk.endedAt == 0 && (rid.equals(pk.inviterRid) || rid.equals(pk.inviteeRid))) {
                return pk;
            }
        }
        return null;
    }

    private static void start(Store store, Store.SocialPk pk) {
        pk.startedAt = System.currentTimeMillis();
        for (String side : new String[]{pk.inviterRid, pk.inviteeRid}) {
            Store.User left = host(store, side);
            Store.User right = host(store, other(pk, side));
            Map<String, Object> start = new LinkedHashMap<>();
            start.put("leftNickname", left.nickname);
            start.put("rightNickname", right.nickname);
            start.put("rightRid", other(pk, side));
            start.put("leftHeadPic", left.headPic);
            start.put("rightHeadPic", right.headPic);
            start.put("isPlayAnim", true);
            start.put("pkTime", SOCIAL_PK_TIME);
            RoomSocket.toRoom(side, "onAudioPkStart", start);
        }
        later(SOCIAL_PK_TIME, store, () -> {
            if (pk.endedAt == 0) {
                endPk(store, pk, null);
            }
        });
    }

    /**
     * The PK ends (given up by loserUid, or its time is up): each room is told its side's result,
     * 1 won, -1 lost, 0 a draw, 2 the other side gave up, with the winner's top contributor.
     */
    static void endPk(Store store, Store.SocialPk pk, String loserUid) {
        pk.endedAt = System.currentTimeMillis();
        for (String side : new String[]{pk.inviterRid, pk.inviteeRid}) {
            Map<String, Object> info = pkInfo(store, pk, side);
            long mine = (Long) info.get("leftScore");
            long theirs = (Long) info.get("rightScore");
            boolean mineGaveUp = host(store, side).uid.equals(loserUid);
            int status = loserUid != null ? (mineGaveUp ? -1 : 2) : Long.compare(mine, theirs);
            List<?> winners = (List<?>) info.get(status == 1 || status == 2 ? "leftUsers" : "rightUsers");
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("status", status);
            result.put("user", status == 0 || winners.isEmpty() ? null : winners.get(0));
            result.put("mod", status == 0 ? null : host(store, status > 0 ? side : other(pk, side)).nickname);
            RoomSocket.toRoom(side, "onAudioPkResult", result);
        }
    }

    private static Map<String, Object> pkInfo(Store store, Store.SocialPk pk, String side) {
        List<Map<String, Object>> left = contributors(store, pk, side);
        List<Map<String, Object>> right = contributors(store, pk, other(pk, side));
        long end = pk.endedAt == 0 ? System.currentTimeMillis() : pk.endedAt;
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("rid", side);
        info.put("type", pk.pk.type);
        info.put("leftNickname", host(store, side).nickname);
        info.put("rightNickname", host(store, other(pk, side)).nickname);
        info.put("rightRid", other(pk, side));
        info.put("leftScore", total(left));
        info.put("rightScore", total(right));
        info.put("leftUsers", left);
        info.put("rightUsers", right);
        info.put("pkTimeLeft", Math.max(0, SOCIAL_PK_TIME - (end - pk.startedAt) / 1000));
        return info;
    }

    /** Who gave in the room during the PK, the most first, with what they gave. */
    private static List<Map<String, Object>> contributors(Store store, Store.SocialPk pk, String rid) {
        Map<String, Long> given = new LinkedHashMap<>();
        for (Store.GiftRecord gift : store.roomState(rid).gifts) {
            if (gift.time >= pk.startedAt && (pk.endedAt == 0 || gift.time <= pk.endedAt)) {
                given.merge(gift.fromUid, gift.cost, Long::sum);
            }
        }
        List<Map<String, Object>> users = new ArrayList<>();
        given.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).forEach(entry -> {
            Store.User user = store.users.get(entry.getKey());
            Map<String, Object> contributor = new LinkedHashMap<>();
            contributor.put("position", users.size() + 1);
            contributor.put("uid", user.uid);
            contributor.put("nickname", user.nickname);
            contributor.put("headPic", user.headPic);
            contributor.put("score", entry.getValue());
            users.add(contributor);
        });
        return users;
    }

    private static long total(List<Map<String, Object>> users) {
        long total = 0;
        for (Map<String, Object> user : users) {
            total += (Long) user.get("score");
        }
        return total;
    }

    private static String other(Store.SocialPk pk, String rid) {
        return rid.equals(pk.inviterRid) ? pk.inviteeRid : pk.inviterRid;
    }

    private static Store.User host(Store store, String rid) {
        return store.users.get(room(store, rid).ownerUid);
    }

    private static Store.Room room(Store store, String rid) {
        for (Store.Room room : store.rooms) {
            if (room.rid.equals(rid)) {
                return room;
            }
        }
        throw new IllegalArgumentException("no room " + rid);
    }
}
