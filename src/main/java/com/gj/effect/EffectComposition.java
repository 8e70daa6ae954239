/*
 * Holds the animation items of an effect together with playback options: duration, fit and
 * auto-release. of() builds a one-item effect from a file, choosing the item type from a type
 * string. GJEffectView reads the duration and the auto-release flag when it plays.
 */
package com.gj.effect;

import com.gj.effect.model.EffectItem;
import com.gj.effect.model.SkottieEffectItem;
import com.gj.effect.model.SvgaEffectItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A loaded effect: its animations and how long it plays.
 */
public class EffectComposition {

    /**
     * Duration in milliseconds until setDuration changes it; GJEffectView uses it as the
     * animator's length.
     */
    public static final long DEFAULT_DURATION = 3000;

    private final List<EffectItem> effects = new ArrayList<>();
    private long duration = DEFAULT_DURATION;
    private boolean autoFit;
    private boolean autoRelease;

    /** an effect of one file: Skottie when the type is "skottie", else SVGA */
    public static EffectComposition of(File file, String type) {
        EffectComposition composition = new EffectComposition();
        // The match is exact and case-sensitive: only "skottie" gives a Skottie item, while null
        // or any other string, such as "Skottie", gives SVGA.
        composition.effects.add("skottie".equals(type) ? new SkottieEffectItem(file) : new SvgaEffectItem(file));
        return composition;
    }

    public List<EffectItem> getEffects() {
        return effects;
    }

    public long getDuration() {
        return duration;
    }

    /** whether the effect is scaled to fit its view */
    public boolean isAutoFit() {
        return autoFit;
    }

    public void setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
    }

    /** whether the view lets go of the effect once it has played */
    public boolean isAutoRelease() {
        return autoRelease;
    }

    public void setAutoRelease(boolean autoRelease) {
        this.autoRelease = autoRelease;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        // For example, one item at the default duration prints "EffectComposition1/3000ms".
        return "EffectComposition" + effects.size() + "/" + duration + "ms";
    }
}
