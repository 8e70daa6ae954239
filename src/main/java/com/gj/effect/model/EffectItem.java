/*
 * Base type for one animation of an effect: a fixed file and a mutable mount id.
 */
package com.gj.effect.model;

import java.io.File;

/**
 * One animation of an effect: its file and its mount id (how a mount is shown; 6 full screen).
 */
public abstract class EffectItem {

    public final File file;
    /**
     * Public and mutable, with 0 until it is set.
     */
    public int mountId;

    protected EffectItem(File file) {
        this.file = file;
    }

    public int getMountId() {
        return mountId;
    }
}
