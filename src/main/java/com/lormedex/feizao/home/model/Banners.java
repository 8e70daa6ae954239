/*
 * Holds the given banner list without copying it, so later changes to that list show through here.
 */
package com.lormedex.feizao.home.model;

import java.util.List;

/**
 * The banners of a home feed as one list item, so a single banner row can sit in a MultiType list.
 */
public class Banners {
    public List<Banner> banners;

    public Banners(List<Banner> banners) {
        this.banners = banners;
    }
}
