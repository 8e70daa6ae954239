/*
 * Holds one process-wide instance, created eagerly, whose public themeType field any caller may
 * read or change.
 */
package com.app.theme.config;

/**
 * The app's skin: screens pick their layout variant by themeType (3, 4, 6, 7, 8 are variants; 0
 * is the default skin).
 */
public class ThemeConfig {

    private static final ThemeConfig INSTANCE = new ThemeConfig();

    public int themeType;

    public static ThemeConfig getInstance() {
        return INSTANCE;
    }
}
