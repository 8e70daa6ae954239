/*
 * Plain data holder for one home menu tab, with public fields and no logic.
 */
package com.lormedex.feizao.theme.model;

/**
 * One tab of the home menu bars: its tab id (as HomePagerAdapter maps it), its name and whether it
 * is the selected one.
 */
public class HomeMenu {
    public int id;
    public String name;
    public boolean isSelected;
}
