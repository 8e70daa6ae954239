// Small working replacement for the card-swipe library's CardSetting (com.lin.cardlib, not served
// here): how many cards show stacked, how they shrink and shift, and whether swiped cards loop.
package com.lin.cardlib;

public class CardSetting {

    public int getShowCount() {
        return 3;
    }

    /**
     * Each card below the top one is this much smaller.
     */
    public float getCardScale() {
        return 0.1f;
    }

    /**
     * Each card below the top one is shifted down by this many pixels.
     */
    public int getCardTranslateDistance() {
        return 40;
    }

    /**
     * A swiped card goes back to the end of the stack.
     */
    public boolean isLoopCard() {
        return true;
    }
}
