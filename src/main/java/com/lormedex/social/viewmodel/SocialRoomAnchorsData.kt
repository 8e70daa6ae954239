/*
 * Keeps the nine seats of a social room, with the owner at index 0 and guests at 1 to 8, as a list
 * indexed by seat number. saveAnchorList must run first, because it builds the list and stores the
 * crown bands; calls before it throw on the uninitialized lateinit fields, except where a try
 * block catches the error. saveAnchorList and saveAnchor place entries and then recompute the
 * guests' coin badges. updateTotalRank recomputes the score rank only when called. The other
 * methods read or flip flags on the shared entries in place.
 */
package com.lormedex.social.viewmodel

import android.text.TextUtils
import androidx.annotation.IntRange
import com.lormedex.feizao.live.model.OnSocialRoomVoice
import com.lormedex.feizao.live.model.SocialAnchorInfo
import com.lormedex.feizao.live.model.http.CrownConfig
import com.orhanobut.logger.Logger

class SocialRoomAnchorsData {

    //以座位号做做为索引，取用
    private lateinit var anchorList: ArrayList<SocialAnchorInfo>
    private lateinit var crownConfig: List<CrownConfig>

    /**
     * 初始化所有的主播数据
     */
    private fun reset() {
        // Every seat gets an empty entry, so later code can index 0 to 8 without null checks.
        anchorList = ArrayList(CAPACITY)
        for (i in 0 until CAPACITY) {
            anchorList.add(i, SocialAnchorInfo.generateEmptyBean(i))
        }

        Logger.t(TAG).d("初始化后，房间内的主播 size : " + anchorList.size + " , " + anchorList)
    }

    /**
     * 添加一组主播，如果包含Owner，会发生覆盖原先的Owner数据
     */
    fun saveAnchorList(
        list: List<SocialAnchorInfo>,
        crownConfig: List<CrownConfig>,
        lockPosList: List<Int>,
    ) {
        // Replaces the whole list, so seats missing from the new data, and their lock flags, are
        // cleared.
        reset()
        this.crownConfig = crownConfig

        // 先赋值地位
        for (item in list) {
            try {
                // 刷新资产排名
                refreshCrownLevel(item)

                // A position outside 0 to 8 throws here, and that item is logged and skipped while
                // the rest are still placed.
                anchorList[item.position] = item
            } catch (e: Exception) {
                Logger.t(TAG).e("有异常出现了，position = ${item.position} 不合法")
            }
        }

        // 刷新锁麦信息
        for (position in lockPosList) {
            try {
                anchorList[position].isLock = true
            } catch (e: Exception) {
                Logger.t(TAG).e("初始化锁定位置时，有异常出现了，position = $position 不合法")
            }
        }

        // 这里只考虑收益排名，不考虑地位
        setCoinRank()

        Logger.t(TAG).d("添加时, size : " + anchorList.size + ", " + anchorList)
    }

    /**
     * 根据这个人的全部资产值，刷新当前的地位信息
     */
    fun refreshCrownLevel(info: SocialAnchorInfo) {
        try {
            // Bands are half-open [start, end), for example start 100 and end 500 take 100 to 499.
            // A score that fits no band leaves crowLevel unchanged, and fewer than four configs
            // ends the check with a logged exception.
            if (info.totalScore >= crownConfig[0].start
                && info.totalScore < crownConfig[0].end
            ) {
                info.crowLevel = 0
            } else if (info.totalScore >= crownConfig[1].start
                && info.totalScore < crownConfig[1].end
            ) {
                info.crowLevel = 1
            } else if (info.totalScore >= crownConfig[2].start
                && info.totalScore < crownConfig[2].end
            ) {
                info.crowLevel = 2
            } else if (info.totalScore >= crownConfig[3].start
                && info.totalScore < crownConfig[3].end
            ) {
                info.crowLevel = 3
            }
        } catch (e: Exception) {
            Logger.t(TAG).e("有异常出现了，position = ${info.position}  , $crownConfig")
        }
    }

    fun getAnchor(@IntRange(from = 0, to = 8) position: Int): SocialAnchorInfo {
        try {
            // An invalid position returns a new empty entry that is not stored in the list, so
            // changes to it are lost.
            return anchorList[position]
        } catch (e: Exception) {
            Logger.t(TAG).e("position = $position 不合法，给一个空的数据，避免 crash")
            return SocialAnchorInfo.generateEmptyBean(position)
        }
    }

    fun getOwner(): SocialAnchorInfo {
        return getAnchor(0)
    }

    fun getGuest(@IntRange(from = 1, to = 8) position: Int): SocialAnchorInfo {
        return getAnchor(position)
    }

    fun getAnchorList(): ArrayList<SocialAnchorInfo> {
        // Returns the live list rather than a copy, so callers share and can change the seat
        // entries.
        return anchorList
    }

    fun indexOfAnchors(mid: String, includeOwner: Boolean = false): SocialAnchorInfo? {
        for (item in anchorList) {
            // The owner's seat is skipped unless includeOwner is set, and only a seat that is
            // playing counts as a match.
            if (!includeOwner && item.position == 0) continue
            if (mid == item.mid && item.isPlaying) return item
        }
        return null
    }

    fun saveAnchor(info: SocialAnchorInfo) {
        // Only a playing entry has its crown level recomputed; other entries keep whatever level
        // they carry.
        if (info.isPlaying) {
            // 刷新资产排名
            refreshCrownLevel(info)
        }

        if (info.position == 0) {
            // The owner seat is replaced as given, so the previous owner entry's lock flag is not
            // copied.
            anchorList[0] = info
        } else {
            try {
                val anchorStatus = anchorList[info.position]

                //锁麦信息，还需要以原先为准；所有的主播下麦或者上麦都不会影响到锁麦的状态
                info.isLock = anchorStatus.isLock

                anchorList[info.position] = info
            } catch (e: Exception) {
                Logger.t(TAG).e(" 保存用户信息异常 ：${info}")
            }
        }

        Logger.t(TAG).d("更新时，size: " + anchorList.size + " , " + anchorList)

        // 这里只考虑收益排名，不考虑地位
        setCoinRank()
    }

    /**
     * Covers all seats, the owner included, and only clears isPlaying; the seat data stays in
     * place.
     */
    fun clearAnchorData() {
        for (item in anchorList) {
            item.isPlaying = false
        }
    }

    fun isRoomPlaying() = anchorList.any {
        it.isPlaying
    }

    /**
     * @return 返回值为是否有自己（房主、嘉宾）
     */
    fun banAnchorsVoice(list: List<OnSocialRoomVoice>, id: String): Boolean {
        var includeMe = false

        list.forEach { banVoiceAnchor ->
            val position = banVoiceAnchor.position
            val mid = banVoiceAnchor.mid

            try {
                val anchor = getGuest(position)
                // Voice is closed only when the seat is still held by the listed mid. This
                // protects a newer occupant of the same seat.
                if (anchor.mid == mid) {
                    anchor.isOpenVoice = false
                }

                // Reports the current user even if their seat no longer matched, because the check
                // is on the mid alone.
                if (mid == id) {
                    includeMe = true
                }
            } catch (e: Exception) {
                Logger.t(TAG).e(" 禁麦时异常，position 为 $position")
            }
        }

        return includeMe
    }

    /**
     * @return 返回值为是否有自己（房主、嘉宾）
     */
    fun unBanAnchorsVoice(list: List<OnSocialRoomVoice>, id: String): Boolean {
        var includeMe = false

        list.forEach { unBanVoiceAnchor ->
            val position = unBanVoiceAnchor.position
            val mid = unBanVoiceAnchor.mid
            try {
                val anchor = getGuest(position)
                if (anchor.mid == mid) {
                    anchor.isOpenVoice = true
                }

                if (mid == id) {
                    includeMe = true
                }
            } catch (e: Exception) {
                Logger.t(TAG).e(" 解除禁麦时异常，position 为 $position")
            }
        }

        return includeMe
    }

    fun isAnchorVoiceOpened(@IntRange(from = 1, to = 8) position: Int, mid: String): Boolean {
        val anchor = getGuest(position)
        // Returns false when another mid now holds the seat, whatever that seat's voice state is.
        return if (anchor.mid == mid) {
            anchor.isOpenVoice
        } else false
    }

    fun isInAnchors(uid: String) = anchorList.any {
        uid == it.mid && it.isPlaying
    }

    fun getPositionForMid(mid: String): Int {
        anchorList.forEach {
            // Returns the first seat with this mid whether or not it is playing, and -1 when none
            // matches.
            if (mid == it.mid) return it.position
        }
        return -1
    }

    fun isPlaying(mid: String): Boolean {
        anchorList.forEach {
            if (mid == it.mid) {
                return it.isPlaying
            }
        }
        return false
    }

    /**
     * 根据 `anchorList` 中的 `earnCoin` 值，标记出`isFirst`和`isLast`位
     */
    private fun setCoinRank() {
        // Example with guests playing on earnCoin "10", "30" and "30": max is 30 and min is 10.
        // Both "30" seats get isFirst and the "10" seat gets isLast.
        var max: Long = 0
        var min = Long.MAX_VALUE
        var validValue: Long
        var playingCount = 0

        anchorList.forEach {
            if (it.position == 0) return@forEach
            it.isFirst = false
            it.isLast = false
            // Only playing seats are counted, but every guest seat with a non-empty earnCoin feeds
            // max and min.
            if (it.isPlaying) playingCount++

            // 获取有效值，刷选此处的问题值
            if (TextUtils.isEmpty(it.earnCoin)) return@forEach
            validValue = java.lang.Long.valueOf(it.earnCoin)

            if (max < validValue) {
                max = validValue
            }
            if (min > validValue) {
                min = validValue
            }
        }

        if (playingCount <= 1) return

        // 只有只有 2 个主播以上的时候，才会产生 `first` 和 `last` 的`角标`
        if (max == min) {
            return
        }

        // isFirst and isLast are cleared on every guest seat at the top of this method and are
        // only set to true here.
        anchorList.forEach {
            if (it.position == 0) return@forEach

            if (TextUtils.isEmpty(it.earnCoin)) return@forEach

            // Matches on the string form of max and min, so every seat tied at an extreme is
            // marked.
            when (it.earnCoin) {
                max.toString() -> {
                    it.isFirst = true
                }

                min.toString() -> {
                    it.isLast = true
                }
            }
        }
    }

    /**
     * 只有两个人（及以上）时，刷新全部的排名顺序
     */
    fun updateTotalRank() {
        var max = -1
        var min = Int.MAX_VALUE

        var playingCount = 0

        // Only guest seats take part. totalRankType is reset to 0 first, so old ranks clear even
        // when too few are playing.
        anchorList.subList(1, anchorList.size).forEach {
            if (it.isPlaying) playingCount++

            it.totalRankType = 0

            // max is taken over every guest seat, but min only over playing seats.
            if (max < it.totalScore) {
                max = it.totalScore
            }
            if (min > it.totalScore && it.isPlaying) {
                min = it.totalScore
            }
        }

        if (playingCount > 1) {
            var maxCount = 0
            var minCount = 0

            // 最大值和最小值的数量
            anchorList.subList(1, anchorList.size).forEach {
                // Only playing seats are counted toward each extreme.
                if (max == it.totalScore && it.isPlaying) {
                    ++maxCount
                }
                if (min == it.totalScore && it.isPlaying) {
                    ++minCount
                }
            }

            anchorList.subList(1, anchorList.size).forEach {
                // A mark is given only to a unique extreme. For example, playing scores 50, 20 and
                // 20 give 50 the type 1 mark, and the tied 20s get none.
                if (maxCount == 1) {
                    if (max == it.totalScore) {
                        it.totalRankType = 1
                    }
                }

                if (minCount == 1) {
                    if (min == it.totalScore) {
                        it.totalRankType = 2
                    }
                }
            }
        }

        Logger.d("更新排名之后的 List ${anchorList}")
    }

    /**
     * 重置麦上某个位置用户的信息
     */
    fun resetAnchorList(position: Int) {
        // The old entry's lock flag is not copied here, unlike in saveAnchor.
        anchorList[position] = SocialAnchorInfo.generateEmptyBean(position)
    }

    fun addBossPlace() {
        // Seat 8, the last index, is the only seat used as the boss seat.
        anchorList[8].isBoss = true
    }

    fun hasBossPlace() = anchorList[8].isBoss

    /**
     * 根据流id找到主播
     */
    fun getAnchor(streamId: String): SocialAnchorInfo? {
        anchorList.forEach {
            // Returns the first seat whose streamId matches, or null when none does.
            if (it.streamId == streamId) return it
        }
        return null
    }

    /**
     * 将每个嘉宾位标记为播放为false
     */
    fun markGuestsOffline() {
        anchorList.forEach {
            // Unlike clearAnchorData, this leaves the owner seat playing.
            if (it.position == 0) return@forEach
            it.isPlaying = false
        }
    }

    companion object {
        const val CAPACITY = 9
        const val TAG = "SocialAnchors"
    }
}
