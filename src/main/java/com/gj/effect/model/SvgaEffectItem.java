/*
 * Effect item whose file is played as an SVGA animation.
 */
package com.gj.effect.model;

import java.io.File;

/**
 * An SVGA animation.
 */
public class SvgaEffectItem extends EffectItem {

    public SvgaEffectItem(File file) {
        super(file);
    }
}
