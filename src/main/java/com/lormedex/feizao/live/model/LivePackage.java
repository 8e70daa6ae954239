/*
 * Holds package gifts as LiveGift entries and a flag for newly added gifts.
 */
package com.lormedex.feizao.live.model;

import java.util.List;

public class LivePackage {
    public List<LiveGift> packageItemsets;
    public boolean hasNewPkgGift;
}
