/*
 * A single-method callback; the implementer decides how the switch happens.
 */
package com.lormedex.feizao.listener;

/**
 * Told when an empty home list's "go hot" link is tapped, so the host can switch to the hot tab.
 */
public interface GoHotClickListener {
    void onGoHotClick();
}
