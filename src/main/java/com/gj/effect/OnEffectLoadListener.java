package com.gj.effect;

/**
 * The same as EffectLoadListener, under the name some callers use.
 */
public interface OnEffectLoadListener extends EffectLoadListener {
}
