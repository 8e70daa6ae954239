// Replacement for AutoSize's per-screen adaptation contract (the AutoSize library is not served
// here): a screen says which side and what size in dp it is designed for.
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
