/*
 * Public fields only; when unset, list is null, count is 0 and remind is false.
 */
package com.lormedex.feizao.fansmedal.model;

import java.util.List;

/**
 * One page of /fans/list: the medals, their total and the state of the medal reminder switch.
 */
public class FansMedalListBean {

    public List<FansMedalBean> list;
    public int count;
    public boolean remind;
}
