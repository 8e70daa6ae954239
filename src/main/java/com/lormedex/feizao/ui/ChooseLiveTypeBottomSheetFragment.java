/*
 * Shows a bottom sheet where the user picks a normal or a multi live type. Either choice dismisses
 * the sheet first and then reports isMulti to the listener given through setListener. The close
 * button only dismisses. The listener is dropped when the view is destroyed, so it has to be set
 * again before a later showing.
 */
package com.lormedex.feizao.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lormedex.feizao.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * 选择直播的类型
 */
public class ChooseLiveTypeBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * May be null and is cleared in onDestroyView, so each callback checks it first.
     */
    private LiveTypeListener listener;

    public static ChooseLiveTypeBottomSheetFragment newInstance() {
        ChooseLiveTypeBottomSheetFragment fragment = new ChooseLiveTypeBottomSheetFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set in onCreate so the custom theme is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_choose_live_type, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.llNormalLive).setOnClickListener(v -> {
            onNormalLiveClick(v);
        });
        view.findViewById(R.id.llMultiLive).setOnClickListener(v -> {
            onMultiLiveClick(v);
        });
        view.findViewById(R.id.ivClose).setOnClickListener(v -> {
            onCloseClick(v);
        });
    }
    private void onNormalLiveClick(View view){
        dismiss();
        if (listener != null) {
            listener.onItemClick(false);
        }
    }

    private void onMultiLiveClick(View view){
        dismiss();
        if (listener != null) {
            listener.onItemClick(true);
        }
    }

    private void onCloseClick(View view){
        dismiss();
    }

    public void setListener(LiveTypeListener listener) {
        this.listener = listener;
    }

    /**
     * False before the dialog exists and after it has been hidden.
     */
    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the caller's listener so the destroyed sheet no longer holds on to it.
        listener = null;
    }

    /**
     * 直接通过事务添加，并允许状态丢失地提交
     */
    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // Adds the fragment itself instead of using the base show, so it can be shown after the
        // host saved its state; in exchange the addition can be lost if that saved state is
        // restored.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    public interface LiveTypeListener {
        /**
         * isMulti is true for the multi live option and false for normal live.
         */
        void onItemClick(boolean isMulti);
    }
}
