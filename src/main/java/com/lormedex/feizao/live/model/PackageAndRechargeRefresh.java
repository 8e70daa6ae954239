/*
 * An immutable pair of flags, both fixed in the constructor. RxPackageAndRecharge publishes these
 * objects, and whoever receives one reads the two getters to decide what to reload. For example,
 * new PackageAndRechargeRefresh(true, false) asks for the balance only.
 */
package com.lormedex.feizao.live.model;

/**
 * What a game asked to refresh: the recharge balance, the gift package, or both.
 */
public class PackageAndRechargeRefresh {
    private final boolean needRefreshRecharge;
    private final boolean needRefreshPackage;

    public PackageAndRechargeRefresh(boolean needRefreshRecharge, boolean needRefreshPackage) {
        this.needRefreshRecharge = needRefreshRecharge;
        this.needRefreshPackage = needRefreshPackage;
    }

    public boolean getNeedRefreshRecharge() {
        return needRefreshRecharge;
    }

    public boolean getNeedRefreshPackage() {
        return needRefreshPackage;
    }
}
