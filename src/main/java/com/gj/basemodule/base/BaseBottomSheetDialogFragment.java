/*
 * Gives bottom sheets a fixed setup sequence: onCreateView inflates the subclass's layout,
 * onViewCreated then runs initWidget, initListener and initData in that order, and onStart applies
 * the subclass's dim amount to the dialog window.
 */
package com.gj.basemodule.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * A bottom sheet: its layout, then the hooks initWidget, initListener and initData.
 */
public abstract class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {

    protected abstract int getLayoutRes();

    protected abstract void initWidget(View view);

    protected abstract void initListener();

    protected abstract void initData();

    /** the dim behind the sheet */
    protected float getDimAmount() {
        return 0.5f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false keeps the inflated view unattached, since the fragment attaches it to the
        // container itself.
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Widgets are bound first so that initListener and initData find them ready.
        initWidget(view);
        initListener();
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dim is set in onStart, when the dialog window exists; getDialog is checked because
        // it can return null.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setDimAmount(getDimAmount());
        }
    }

    /** Whether the sheet is on the screen. */
    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }
}
