/*
 * Effect item whose file is played as a Skottie animation.
 */
package com.gj.effect.model;

import java.io.File;

/**
 * A Skottie (Lottie) animation.
 */
public class SkottieEffectItem extends EffectItem {

    public SkottieEffectItem(File file) {
        super(file);
    }
}
