/*
 * SetFansMedalPresenter finds selected in styles with indexOf; no match gives index -1.
 */
package com.lormedex.feizao.fansmedal.model;

import java.util.List;

/**
 * The medal backgrounds an anchor can choose from (/fans/fansMedalBg), and the one chosen.
 */
public class FansMedalStyleBean {

    public List<String> styles;
    public String selected;
    public String medalName;
}
