/*
 * Runs single-fragment transactions that commit with state loss allowed. They do not throw when
 * issued after the activity has saved its state, but the change can be lost if that state is
 * restored.
 */
package com.gj.basemodule.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class FragmentUtils {

    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId) {
        // Skipping a fragment that is already added avoids the exception a second add would raise.
        if (!fragment.isAdded()) {
            manager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
        }
    }

    public static void replaceFragment(FragmentManager manager, Fragment fragment, int containerId) {
        manager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    public static void removeFragment(FragmentManager manager, Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
