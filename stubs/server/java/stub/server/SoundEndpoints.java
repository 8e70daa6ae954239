// Stand-in for the app server's voice plaza endpoints (com.lormedex.feizao.sound.AudioPlazaApi):
// voice cards and their clips, the dictionaries, certification, paid play, and follows.
package stub.server;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stub.server.ApiServer.ApiError;

class SoundEndpoints {

    static final int MAX_SKILLS = 3;
    static final int MIN_CLIP_SECONDS = 5;
    static final int MAX_CLIP_SECONDS = 30;

    static void register() {
        // One page (from 0) of the verified voice actors.
        ApiServer.register("/audioPlaza/listData", request -> {
            Store store = ApiServer.store();
            int page = request.param("page") == null ? 0 : Integer.parseInt(request.param("page"));
            int limit = request.param("limit") == null ? 20 : Integer.parseInt(request.param("limit"));
            List<Store.VoiceCard> verified = new ArrayList<>();
            for (Store.VoiceCard card : store.soundPlaza.cards) {
                if (card.verifyStatus == 1) {
                    verified.add(card);
                }
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = page * limit; i < Math.min(verified.size(), (page + 1) * limit); i++) {
                Store.VoiceCard card = verified.get(i);
                Map<String, Object> info = profile(store, card);
                info.put("playing", partyOf(store, card.uid) != null);
                list.add(info);
            }
            return list;
        });

        ApiServer.register("/audioPlaza/typeDict", request -> {
            Store.SoundPlaza plaza = ApiServer.store().soundPlaza;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("audioType", plaza.audioTypes);
            data.put("skill", plaza.skills);
            return data;
        });

        // A card (type 1: one's own, a blank one when never applied); clip urls only for the
        // owner and for clips the viewer has paid to hear.
        ApiServer.register("/audioPlaza/getUserInfo", request -> {
            Store store = ApiServer.store();
            Store.User me = request.user(store);
            Store.User user = store.userOr404(request.param("mid"));
            Store.VoiceCard card = card(store, user.uid);
            if (card == null && !user.uid.equals(me.uid)) {
                throw new ApiError(1, "该用户还没有声音名片");
            }
            if (card == null) {
                card = new Store.VoiceCard();
                card.uid = user.uid;
            }
            Map<String, Object> info = profile(store, card);
            info.put("signature", card.signature);
            info.put("isPlaying", partyOf(store, user.uid) != null);
            info.put("isAttention", store.follows(me.uid, user.uid));
            info.put("verifyStatus", card.verifyStatus);
            List<Map<String, Object>> clips = new ArrayList<>();
            for (Store.VoiceClip clip : store.soundPlaza.clips) {
                if (clip.uid.equals(user.uid)) {
                    boolean mayHear = me.uid.equals(clip.uid) || paid(store, me.uid).contains(clip.id);
                    clips.add(clip(store, clip, mayHear ? request.baseUrl : null));
                }
            }
            info.put("audioUrls", clips);
            List<Map<String, Object>> gallery = new ArrayList<>();
            for (Store.CardPhoto photo : card.gallery) {
                gallery.add(photo(photo, request.baseUrl));
            }
            info.put("gallery", gallery);
            return info;
        });

        // Type 1: the voice type (ids "[key]"); type 2: the skills (ids a JSON array, at most three).
        ApiServer.register("/audioPlaza/updateInfo", request -> {
            Store store = ApiServer.store();
            Store.VoiceCard card = ownCard(store, request.user(store).uid);
            int[] ids = new Gson().fromJson(request.param("ids"), int[].class);
            if ("1".equals(request.param("type"))) {
                if (ids == null || ids.length != 1 || name(store.soundPlaza.audioTypes, String.valueOf(ids[0])) == null) {
                    throw new ApiError(1, "请选择声音类型");
                }
                card.audioType = String.valueOf(ids[0]);
                return null;
            }
            if (ids == null || ids.length == 0) {
                throw new ApiError(1, "请选择技能标签");
            }
            if (ids.length > MAX_SKILLS) {
                throw new ApiError(2, "最多选择" + MAX_SKILLS + "个技能标签");
            }
            List<String> skills = new ArrayList<>();
            for (int id : ids) {
                if (name(store.soundPlaza.skills, String.valueOf(id)) == null) {
                    throw new ApiError(1, "没有这个技能标签");
                }
                skills.add(String.valueOf(id));
            }
            card.skills = skills;
            return null;
        });

        // A photo into the logged-in user's card gallery.
        ApiServer.register("/audioGallery/upload", request -> {
            Store store = ApiServer.store();
            Store.VoiceCard card = ownCard(store, request.user(store).uid);
            byte[] file = request.files.get("file");
            if (file == null) {
                throw new ApiError(1, "图片不能为空");
            }
            Store.CardPhoto photo = new Store.CardPhoto();
            photo.id = store.soundPlaza.nextId++;
            photo.path = store.saveUpload("photo.jpg", file);
            card.gallery.add(photo);
            return photo(photo, request.baseUrl);
        });

        // Photos out of the logged-in user's card gallery (ids a JSON array).
        ApiServer.register("/audioGallery/delete", request -> {
            Store store = ApiServer.store();
            Store.VoiceCard card = ownCard(store, request.user(store).uid);
            Set<Integer> ids = new HashSet<>();
            for (int id : new Gson().fromJson(request.param("ids"), int[].class)) {
                ids.add(id);
            }
            card.gallery.removeIf(photo -> ids.contains(photo.id));
            return null;
        });

        // The card gallery in the order of the given ids (a JSON array); photos not listed follow.
        ApiServer.register("/audioGallery/sort", request -> {
            Store store = ApiServer.store();
            Store.VoiceCard card = ownCard(store, request.user(store).uid);
            List<Integer> order = new ArrayList<>();
            for (int id : new Gson().fromJson(request.param("ids"), int[].class)) {
                order.add(id);
            }
            card.gallery.sort(java.util.Comparator.comparingInt(
                    photo -> order.contains(photo.id) ? order.indexOf(photo.id) : order.size()));
            return null;
        });

        // Certification: the card goes under review once it has all its parts.
        ApiServer.register("/audioPlaza/apply", request -> {
            Store store = ApiServer.store();
            Store.User user = request.user(store);
            Store.VoiceCard card = ownCard(store, user.uid);
            if (card.verifyStatus == 0 || card.verifyStatus == 1) {
                throw new ApiError(1, card.verifyStatus == 0 ? "审核中" : "已认证");
            }
            boolean hasClip = false;
            for (Store.VoiceClip clip : store.soundPlaza.clips) {
                hasClip |= clip.uid.equals(user.uid);
            }
            if (card.gallery.isEmpty() || card.audioType == null || card.skills.isEmpty() || !hasClip) {
                throw new ApiError(2, "请完善声音名片");
            }
            card.verifyStatus = 0;
            return null;
        });

        // The party (social room) the user is in now.
        ApiServer.register("/audioPlaza/isPlaying", request -> {
            Store store = ApiServer.store();
            Store.Room room = partyOf(store, store.userOr404(request.param("mid")).uid);
            if (room == null) {
                throw new ApiError(1, "对方不在派对中");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("recordId", room.rid);
            return data;
        });

        // Another user's clip costs playPrice coins once, sent as a gift to its owner: type 1
        // asks first (3000), type 2 is the confirmed play; 5005 when the balance is short.
        ApiServer.register("/audioPlaza/playAudio", request -> {
            Store store = ApiServer.store();
            Store.User me = request.user(store);
            Store.VoiceClip clip = null;
            for (Store.VoiceClip each : store.soundPlaza.clips) {
                if (String.valueOf(each.id).equals(request.param("audioId"))) {
                    clip = each;
                }
            }
            if (clip == null) {
                throw new ApiError(1, "声音不存在");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("url", request.baseUrl + clip.path);
            data.put("haveGift", false);
            data.put("msg", "");
            if (me.uid.equals(clip.uid) || paid(store, me.uid).contains(clip.id)) {
                return data;
            }
            long price = store.soundPlaza.playPrice;
            if (me.coin < price) {
                throw new ApiError(5005, "余额不足");
            }
            Store.User owner = store.userOr404(clip.uid);
            if (!"2".equals(request.param("type"))) {
                throw new ApiError(3000, "收听这段声音将送给" + owner.nickname + "价值" + price + "金币的礼物，继续收听吗？");
            }
            me.coin -= price;
            owner.coin += price;
            paid(store, me.uid).add(clip.id);
            data.put("haveGift", true);
            data.put("msg", "你送给" + owner.nickname + "一份礼物");
            return data;
        });

        // Deletes one of the user's own clips; the last one stays.
        ApiServer.register("/modVoice/delete", request -> {
            Store store = ApiServer.store();
            Store.User user = request.user(store);
            Store.VoiceClip clip = null;
            int count = 0;
            for (Store.VoiceClip each : store.soundPlaza.clips) {
                if (each.uid.equals(user.uid)) {
                    count++;
                    if (String.valueOf(each.id).equals(request.param("id"))) {
                        clip = each;
                    }
                }
            }
            if (clip == null) {
                throw new ApiError(1, "声音不存在");
            }
            if (count == 1) {
                throw new ApiError(2, "至少保留一段声音");
            }
            store.soundPlaza.clips.remove(clip);
            return null;
        });

        ApiServer.register("/audioPlaza/templates", request -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("templates", ApiServer.store().soundPlaza.templates);
            return data;
        });

        // A recorded clip of one voice type, 5 to 30 s; it takes the place of the type's old clip.
        ApiServer.register("/modVoice/upload", request -> {
            Store store = ApiServer.store();
            Store.User user = request.user(store);
            byte[] voice = request.files.get("voice");
            String type = request.param("type");
            if (voice == null || voice.length == 0) {
                throw new ApiError(1, "声音不能为空");
            }
            if (name(store.soundPlaza.audioTypes, type) == null) {
                throw new ApiError(1, "没有这个声音类型");
            }
            int length = Integer.parseInt(request.param("length"));
            if (length < MIN_CLIP_SECONDS || length > MAX_CLIP_SECONDS) {
                throw new ApiError(2, "声音时长需在" + MIN_CLIP_SECONDS + "-" + MAX_CLIP_SECONDS + "秒之间");
            }
            ownCard(store, user.uid);
            store.soundPlaza.clips.removeIf(clip -> clip.uid.equals(user.uid) && String.valueOf(clip.typeId).equals(type));
            Store.VoiceClip clip = new Store.VoiceClip();
            clip.id = store.soundPlaza.nextId++;
            clip.uid = user.uid;
            clip.typeId = Integer.parseInt(type);
            clip.length = length;
            clip.path = store.saveUpload("voice.m4a", voice);
            store.soundPlaza.clips.add(clip);
            return clip(store, clip, request.baseUrl);
        });

    }

    static Store.VoiceCard card(Store store, String uid) {
        for (Store.VoiceCard card : store.soundPlaza.cards) {
            if (card.uid.equals(uid)) {
                return card;
            }
        }
        return null;
    }

    /** The user's own card, made when they first edit it. */
    private static Store.VoiceCard ownCard(Store store, String uid) {
        Store.VoiceCard card = card(store, uid);
        if (card == null) {
            card = new Store.VoiceCard();
            card.uid = uid;
            store.soundPlaza.cards.add(card);
        }
        return card;
    }

    private static Set<Integer> paid(Store store, String uid) {
        return store.soundPlaza.paid.computeIfAbsent(uid, key -> new HashSet<>());
    }

    /** The owner's room while they are online in it. */
    private static Store.Room partyOf(Store store, String uid) {
        Store.Room room = store.roomOf(uid);
        return room != null && store.users.get(uid).online ? room : null;
    }

    private static String name(List<Store.SoundKey> keys, String key) {
        for (Store.SoundKey each : keys) {
            if (each.key.equals(key)) {
                return each.value;
            }
        }
        return null;
    }

    /** What the plaza's list and the card both show. */
    private static Map<String, Object> profile(Store store, Store.VoiceCard card) {
        Store.User user = store.users.get(card.uid);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("mid", user.uid);
        info.put("nickname", user.nickname);
        info.put("headPic", user.headPic);
        info.put("sex", user.sex == null ? 0 : Integer.parseInt(user.sex));
        info.put("age", card.age);
        info.put("constellation", card.constellation);
        info.put("audioTag", card.audioType == null ? null : name(store.soundPlaza.audioTypes, card.audioType));
        List<Map<String, Object>> skills = new ArrayList<>();
        for (String key : card.skills) {
            Map<String, Object> skill = new LinkedHashMap<>();
            skill.put("id", Integer.parseInt(key));
            skill.put("name", name(store.soundPlaza.skills, key));
            skills.add(skill);
        }
        info.put("skill", skills);
        return info;
    }

    /** A clip as the app reads it; no url when baseUrl is null (not yet paid for). */
    private static Map<String, Object> clip(Store store, Store.VoiceClip clip, String baseUrl) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", clip.id);
        bean.put("url", baseUrl == null ? "" : baseUrl + clip.path);
        bean.put("typeId", clip.typeId);
        bean.put("typeName", name(store.soundPlaza.audioTypes, String.valueOf(clip.typeId)));
        bean.put("length", clip.length);
        bean.put("status", 0);
        return bean;
    }

    private static Map<String, Object> photo(Store.CardPhoto photo, String baseUrl) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", photo.id);
        bean.put("url", baseUrl + photo.path);
        bean.put("status", 0);
        return bean;
    }
}
