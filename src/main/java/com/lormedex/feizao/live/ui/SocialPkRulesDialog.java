package com.lormedex.feizao.live.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lormedex.feizao.R;

/**
 * 交友房PK规则说明
 */
public class SocialPkRulesDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_social_pk_rules, container, false);
        // dismiss only closes this fragment; no result is sent back to the caller.
        view.findViewById(R.id.btnConfirm).setOnClickListener(v -> dismiss());
        return view;
    }
}
