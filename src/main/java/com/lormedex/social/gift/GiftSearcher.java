/*
 * Splits the gift list into grid pages of PAGE_SIZE items and finds where a gift with a given id
 * sits in that paging, as page, slot within the page and overall index.
 */
package com.lormedex.social.gift;

import com.lormedex.feizao.live.model.LiveGift;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the gift grid (4 columns, 2 rows) and where a gift stands in them.
 */
class GiftSearcher {

    static final int PAGE_SIZE = 8;

    static List<List<LiveGift>> splitIntoPages(List<LiveGift> gifts) {
        List<List<LiveGift>> pages = new ArrayList<>();
        // Example: 19 gifts give three pages holding indices 0–7, 8–15 and 16–18; an empty list
        // gives no pages.
        for (int start = 0; start < gifts.size(); start += PAGE_SIZE) {
            // Each page is copied, so the pages do not change when the source list changes later.
            pages.add(new ArrayList<>(gifts.subList(start, Math.min(start + PAGE_SIZE, gifts.size()))));
        }
        return pages;
    }

    /**
     * {page, index within the page, index in gifts} of the gift with this id, or {-1, -1, -1}.
     */
    static int[] findGiftIndexes(List<LiveGift> gifts, String giftId) {
        for (int i = 0; i < gifts.size(); i++) {
            // A null id never matches and gives the not-found triple; when ids repeat, the first
            // match wins.
            if (giftId != null && giftId.equals(gifts.get(i).id)) {
                // Example: index 10 gives {1, 2, 10}, that is, page 1 and slot 2.
                return new int[]{i / PAGE_SIZE, i % PAGE_SIZE, i};
            }
        }
        return new int[]{-1, -1, -1};
    }
}
