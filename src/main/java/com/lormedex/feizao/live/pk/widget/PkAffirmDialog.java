/*
 * Confirmation dialog for starting or accepting a PK. The user picks a duration from up to three
 * radios and a type from two radios, and callers read the choice back through getSelectedTime and
 * getSelectedType. Views are bound and default click handling is wired in the constructor, so the
 * chained setters can run before the dialog is shown. Durations are kept in seconds in
 * mTimeOptions and shown in minutes on the radios. setTimeOptions resets the selected time to the
 * first option without changing the checked radio, so call it before setTeamMode to keep the radio
 * and the stored time in step.
 */
package com.lormedex.feizao.live.pk.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lormedex.feizao.R;
import com.gj.basemodule.ui.dialog.BaseDialog;

/**
 * 开启/应战PK
 */
public class PkAffirmDialog extends BaseDialog {

    /**
     * Durations in seconds, one per time radio by index. The default single entry of 600 is
     * labelled 10 plus the pk_time suffix once setTimeOptions runs.
     */
    private int[] mTimeOptions = {600};
    /**
     * Seconds of the chosen duration, copied from mTimeOptions at the index of the chosen time
     * radio. It is 0 until a setter or a click sets it.
     */
    public int setectedTime = 0;

    /**
     * 1 for the normal type and 3 once team mode or the rb_type_1 radio is chosen. The starting
     * value matches the rb_type_2 radio.
     */
    public int selectedType = 1;


    public PkAffirmDialog(@NonNull Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_pk_affirm);

        messageText = findViewById(R.id.tv_message);
        titleContainer = (FrameLayout) findViewById(R.id.fy_title);
        time5Radio = findViewById(R.id.rb_time_5);
        time10Radio = findViewById(R.id.rb_time_10);
        time15Radio = findViewById(R.id.rb_time_15);
        timeRadioGroup = findViewById(R.id.rg_time);
        timeLayout = findViewById(R.id.ly_time);
        sendPkMessageText = findViewById(R.id.tv_send_pk_msg);
        positiveButton = findViewById(R.id.dialog_btn_positive);
        negativeButton = findViewById(R.id.dialog_btn_negative);
        bottomLayout = findViewById(R.id.beauty_dialog_bottom_layout);
        teamQuestionButton = findViewById(R.id.btn_team_pk_question);
        type1Radio = findViewById(R.id.rb_type_1);
        type2Radio = findViewById(R.id.rb_type_2);

        // All radios and both buttons share onOptionClick until a caller replaces the positive or
        // negative listener.
        time5Radio.setOnClickListener(this::onOptionClick);
        time10Radio.setOnClickListener(this::onOptionClick);
        time15Radio.setOnClickListener(this::onOptionClick);
        positiveButton.setOnClickListener(this::onOptionClick);
        negativeButton.setOnClickListener(this::onOptionClick);

        type1Radio.setOnClickListener(this::onOptionClick);
        type2Radio.setOnClickListener(this::onOptionClick);
    }

    FrameLayout titleContainer;
    RadioButton time5Radio, time10Radio, time15Radio, type1Radio, type2Radio;
    TextView sendPkMessageText, positiveButton, negativeButton;
    RadioGroup timeRadioGroup;
    LinearLayout bottomLayout;
    LinearLayout timeLayout;
    TextView messageText;
    Button teamQuestionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Maps the clicked view's id to state. Time radios copy the option at index 0, 1 or 2, the
     * negative button dismisses, and the type radios switch selectedType and move the time choice
     * with them.
     */
    public void onOptionClick(View view) {
        int id = view.getId();
        if (id == R.id.rb_time_5) {
            if (mTimeOptions != null) {
                setectedTime = mTimeOptions[0];
            }
        } else if (id == R.id.rb_time_10) {
            if (mTimeOptions != null) {
                // Index 1 and 2 need mTimeOptions to hold that many entries. setTimeOptions makes
                // the radios past its length invisible, and invisible views receive no clicks.
                setectedTime = mTimeOptions[1];
            }
        } else if (id == R.id.rb_time_15) {
            if (mTimeOptions != null) {
                setectedTime = mTimeOptions[2];
            }
        } else if (id == R.id.dialog_btn_positive) {
            // 确定按钮不在此处处理
        } else if (id == R.id.dialog_btn_negative) {
            // Only reached while no negative listener has been set. setNegativeListener replaces
            // this handler, so a replacement has to dismiss the dialog itself if that is wanted.
            dismiss();

        } else if (id == R.id.rb_type_1) {
            // The team type prefers the second duration. The recursive call stores mTimeOptions[1]
            // and the radio is checked to match; both are skipped when only one option exists.
            selectedType = 3;
            if (mTimeOptions != null && mTimeOptions.length > 1) {
                onOptionClick(time10Radio);
                time10Radio.setChecked(true);
            }
        } else if (id == R.id.rb_type_2) {
            // The normal type falls back to the first duration, e.g. options {300, 600} give 300
            // seconds.
            selectedType = 1;
            onOptionClick(time5Radio);
            time5Radio.setChecked(true);
        }
    }

    /**
     * 是否是团战模式
     */
    public PkAffirmDialog setTeamMode(boolean isTeamMode) {
        // Outside team mode the team radio and its question button are hidden, and the normal type
        // with the first duration is forced.
        if (!isTeamMode) {
            type1Radio.setVisibility(View.GONE);
            teamQuestionButton.setVisibility(View.GONE);
            type2Radio.setChecked(true);
            time5Radio.setChecked(true);
            selectedType = 1;
            if (mTimeOptions != null && mTimeOptions.length > 0) {
                setectedTime = mTimeOptions[0];
            }
        } else {
            // Team mode uses type 3. With options {300, 600, 900} the time becomes 600, with {300}
            // it stays 300.
            selectedType = 3;
            if (mTimeOptions != null) {
                if (mTimeOptions.length > 1) {
                    // Team mode prefers the second option and checks its radio to match.
                    time10Radio.setChecked(true);
                    setectedTime = mTimeOptions[1];
                } else {
                    time5Radio.setChecked(true);
                    setectedTime = mTimeOptions[0];
                }
            }
        }

        return this;

    }


    public PkAffirmDialog setTimeOptions(int[] timeOptions) {
        // A null or empty array keeps the current options, so index 0 always exists below.
        if (timeOptions != null && timeOptions.length > 0) {
            this.mTimeOptions = timeOptions;
        }

        setectedTime = mTimeOptions[0];

        if (mTimeOptions.length == 1) {
            // Labels show whole minutes by integer division, so 600 becomes 10 and 90 becomes 1.
            // Unused radios are made invisible rather than gone, which keeps their space in the
            // layout.
            time5Radio.setText((mTimeOptions[0] / 60) + getContext().getString(R.string.pk_time));
            time10Radio.setVisibility(View.INVISIBLE);
            time15Radio.setVisibility(View.INVISIBLE);
        } else if (mTimeOptions.length == 2) {
            time5Radio.setText((mTimeOptions[0] / 60) + getContext().getString(R.string.pk_time));
            time10Radio.setText((mTimeOptions[1] / 60) + getContext().getString(R.string.pk_time));
            time15Radio.setVisibility(View.INVISIBLE);
        } else if (mTimeOptions.length == 3) {
            time5Radio.setText((mTimeOptions[0] / 60) + getContext().getString(R.string.pk_time));
            time10Radio.setText((mTimeOptions[1] / 60) + getContext().getString(R.string.pk_time));
            time15Radio.setText((mTimeOptions[2] / 60) + getContext().getString(R.string.pk_time));
        }
        return this;
    }

    public PkAffirmDialog setMessage(String giftName) {

        // The gift name is wrapped in a coloured font tag and the formatted resource is rendered
        // as HTML, so only the name is highlighted.
        sendPkMessageText.setText(Html.fromHtml(getContext().getString(R.string.pk_send_pk_msg, "<font color = '#ff0071'>" + giftName + "</font>")));
        return this;
    }

    public PkAffirmDialog setPositiveListener(View.OnClickListener listener) {
        // Replaces the onOptionClick handler set in the constructor, which does nothing for this
        // button.
        positiveButton.setOnClickListener(listener);
        return this;
    }

    public PkAffirmDialog setNegativeListener(View.OnClickListener listener) {
        // Replaces the default dismiss on click.
        negativeButton.setOnClickListener(listener);
        return this;
    }

    public PkAffirmDialog setTeamQuestionListener(View.OnClickListener listener) {
        teamQuestionButton.setOnClickListener(listener);
        return this;
    }

    public int getSelectedTime() {
        // Returns seconds, not the minute value shown on the radio.
        return setectedTime;
    }

    public int getSelectedType() {
        return selectedType;
    }

}
