/*
 * Public holder of the search page's room list, which stays null until it is set.
 */
package com.lormedex.feizao.model;

import com.lormedex.feizao.user.model.ModeratorBean;
import java.util.List;

/**
 * What /app/search offers before a keyword is typed: the rooms to show.
 */
public class SearchModel {

    public List<ModeratorBean> list;
}
