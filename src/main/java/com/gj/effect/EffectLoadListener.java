/*
 * Callback that receives the result of an effect load.
 */
package com.gj.effect;

/**
 * Gets the loaded effect, or null when it could not be loaded.
 */
public interface EffectLoadListener {
    void onLoadComplete(EffectComposition composition);
}
