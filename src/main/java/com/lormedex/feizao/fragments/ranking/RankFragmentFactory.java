/*
 * Maps a ranking type string to one of five ranking fragments: star, PK, level, wealth, or hot as
 * the fallback. createFragment only creates the fragment. createFragmentWithBundle also attaches a
 * Bundle carrying a RankBean, and createThemeFragment does the same with the Theme6 fragment
 * classes. Each method has its own switch, so a new ranking type needs a case in all three.
 */
package com.lormedex.feizao.fragments.ranking;

import android.os.Bundle;

import com.lormedex.feizao.model.RankBean;

public class RankFragmentFactory {

    /**
     * A String switch throws NullPointerException on a null type. Any unmatched string, including
     * "extra_hot_data", yields RankHotFragment. No arguments are set, so the fragment gets no
     * RankBean from here.
     */
    public static BaseRankFragment createFragment(String type){
        BaseRankFragment baseRankFragment;
        switch (type){
            case "extra_star_data":
                baseRankFragment = new RankStarFragment();
                break;
            case "extra_pk_data":
                baseRankFragment = new RankPkFragment();
                break;
            case "extra_level_data":
                baseRankFragment = new RankLevelFragment();
                break;
            case "extra_wealth_data":
                baseRankFragment = new RankWealthFragment();
                break;
            default:
                baseRankFragment = new RankHotFragment();
                break;
        }
        return baseRankFragment;
    }

    /**
     * Example: type "extra_pk_data" gives a RankPkFragment whose arguments hold
     * rank_bundle_key="extra_pk_data" and the bean under "extra_pk_data". An unknown type such as
     * "x" gives RankHotFragment with both keys set to "extra_hot_data".
     */
    public static BaseRankFragment createFragmentWithBundle(RankBean rankBean, String type) {
        BaseRankFragment baseRankFragment;
        String extra_data_type;
        switch (type) {
            case "extra_star_data":
                baseRankFragment = new RankStarFragment();
                extra_data_type = "extra_star_data";
                break;
            case "extra_pk_data":
                baseRankFragment = new RankPkFragment();
                extra_data_type = "extra_pk_data";
                break;
            case "extra_level_data":
                baseRankFragment = new RankLevelFragment();
                extra_data_type = "extra_level_data";
                break;
            case "extra_wealth_data":
                baseRankFragment = new RankWealthFragment();
                extra_data_type = "extra_wealth_data";
                break;
            default:
                baseRankFragment = new RankHotFragment();
                extra_data_type = "extra_hot_data";
                break;
        }
        // rank_bundle_key records which key the bean was stored under, so a reader of the
        // arguments can find the bean without knowing the type. The two puts must use the same
        // extra_data_type.
        Bundle bundle = new Bundle();
        bundle.putString("rank_bundle_key", extra_data_type);
        bundle.putParcelable(extra_data_type, rankBean);
        baseRankFragment.setArguments(bundle);
        return baseRankFragment;
    }

    /**
     * Same mapping, fallback and Bundle layout as createFragmentWithBundle, but it creates the
     * Theme6 fragment classes.
     */
    public static BaseRankFragment createThemeFragment(RankBean rankBean, String type) {
        BaseRankFragment baseRankFragment;
        String extra_data_type;
        switch (type) {
            case "extra_star_data":
                baseRankFragment = new RankStarFragmentTheme6();
                extra_data_type = "extra_star_data";
                break;
            case "extra_pk_data":
                baseRankFragment = new RankPkFragmentTheme6();
                extra_data_type = "extra_pk_data";
                break;
            case "extra_level_data":
                baseRankFragment = new RankLevelFragmentTheme6();
                extra_data_type = "extra_level_data";
                break;
            case "extra_wealth_data":
                baseRankFragment = new RankWealthFragmentTheme6();
                extra_data_type = "extra_wealth_data";
                break;
            default:
                baseRankFragment = new RankHotFragmentTheme6();
                extra_data_type = "extra_hot_data";
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putString("rank_bundle_key", extra_data_type);
        bundle.putParcelable(extra_data_type, rankBean);
        baseRankFragment.setArguments(bundle);
        return baseRankFragment;
    }
}
