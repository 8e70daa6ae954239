/*
 * VoiceActorAuthPresenterImpl caches this whole object and reads audioType for the voice dialog
 * and skill for the skill dialog.
 */
package com.lormedex.feizao.sound.model;

import java.util.ArrayList;

/**
 * The dictionaries of /audioPlaza/typeDict: voice types and skill tags.
 */
public class SoundFilterBean {
    public ArrayList<KeyValueBean> audioType;
    public ArrayList<KeyValueBean> skill;
}
