/*
 * Collects a birthday, and a gender when the "can_edit_gender" argument is true, then passes both
 * to presenter.updateSex. Gender is stored as "1" for male or "2" for female. Birthday holds the
 * text that BirthdayPickerDialog returns. Both fields start null, and submit refuses to send until
 * each required one is set. The birthday view's text is both what the user sees and what seeds the
 * picker's starting date. finishWithResult closes the activity with RESULT_OK.
 */
package com.lormedex.feizao.social.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.LifecycleOwner;

import com.lormedex.feizao.R;
import com.lormedex.feizao.dialog.picker.BirthdayPickerDialog;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.social.contract.PairContract;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.ui.widget.CornerImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * des: 更新信息界面
 */
public class SocialGuideCompleteInfoFragment extends BaseMvpFragment implements PairContract.PairPresenterContract {

    /**
     * Date pattern used to build birthdayText, the value handed to BirthdayPickerDialog as its
     * starting date.
     */
    private static final String BIRTHDAY_DISPLAY_FORMAT = "yyyy年MM月dd日";
    CornerImageView maleAvatar;
    CornerImageView femaleAvatar;
    TextView birthdayView;
    TextView hintView;
    TextView errorView;
    Button nextButton;
    Group genderGroup;
    ImageView maleCheck;
    ImageView femaleCheck;

    private PairContract.PairView presenter;

    /**
     * "1" means male, "2" female, and null means no avatar tapped yet. submit allows null only
     * when canEditGender is false.
     */
    private String gender;
    /**
     * Set when the picker closes with a new date. It is also set when the picker closes empty
     * while the view already shows a yyyy-MM-dd date. submit blocks while it is null.
     */
    private String birthday;
    /**
     * When false, the gender group and both check marks are hidden, and gender is passed to
     * updateSex as null.
     */
    private boolean canEditGender;
    // 设置生日选择的默认时间
    private String birthdayText = "1990年1月1日";

    public static SocialGuideCompleteInfoFragment newInstance(Bundle bundle) {
        SocialGuideCompleteInfoFragment fragment = new SocialGuideCompleteInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setPresenter(PairContract.PairView presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_guide_complete_info;
    }

    @Override
    protected void initViews() {
        maleAvatar = rootView.findViewById(R.id.iv_male);
        femaleAvatar = rootView.findViewById(R.id.iv_female);
        birthdayView = rootView.findViewById(R.id.tv_choose_birthday);
        hintView = rootView.findViewById(R.id.tv_input_hint);
        errorView = rootView.findViewById(R.id.tv_network_error);
        nextButton = rootView.findViewById(R.id.btn_next);
        genderGroup = rootView.findViewById(R.id.group_gender);
        maleCheck = rootView.findViewById(R.id.iv_check_male);
        femaleCheck = rootView.findViewById(R.id.iv_check_female);

        // 获取界面是否显示修改性别
        Bundle bundle = getArguments();
        canEditGender = bundle.getBoolean("can_edit_gender");

        genderGroup.setVisibility(canEditGender ? View.VISIBLE : View.GONE);
        if (!canEditGender) {
            maleCheck.setVisibility(View.GONE);
            femaleCheck.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        maleAvatar.setOnClickListener(this::onMaleClick);
        femaleAvatar.setOnClickListener(this::onFemaleClick);
        birthdayView.setOnClickListener(this::onBirthdayClick);
        nextButton.setOnClickListener(this::onNextClick);
    }

    private void onMaleClick(View view) {
        selectMale();
    }

    private void onFemaleClick(View view) {
        selectFemale();
    }

    private void onBirthdayClick(View view) {
        showBirthdayPicker();
    }

    private void onNextClick(View view) {
        submit();
    }

    public void selectMale() {
        updateGenderSelection(true);
    }

    public void selectFemale() {
        updateGenderSelection(false);
        hintView.setVisibility(View.INVISIBLE);
    }

    /**
     * Check marks and border colors switch together. The chosen avatar gets the highlight color
     * and the other gets grey, so only one gender looks selected.
     */
    private void updateGenderSelection(boolean male) {
        gender = male ? "1" : "2";
        maleCheck.setVisibility(male ? View.VISIBLE : View.GONE);
        femaleCheck.setVisibility(male ? View.GONE : View.VISIBLE);
        Resources resource = getResources();
        maleAvatar.setBorderColor(male ? resource.getColor(R.color.a_text_color_ff0071) : resource.getColor(R.color.a_text_color_999999));
        femaleAvatar.setBorderColor(male ? resource.getColor(R.color.a_text_color_999999) : resource.getColor(R.color.a_text_color_ff0071));
    }

    /**
     * 显示出生日期选择弹窗
     */
    public void showBirthdayPicker() {
        final String currentBirthday = birthdayView.getText().toString();
        // Converts the shown yyyy-MM-dd text into the display pattern, so "1995-03-08" becomes
        // 1995, 03 and 08 in that pattern. If parsing fails, birthdayText keeps its previous
        // value, which starts as the 1990 default.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = format.parse(currentBirthday);
            SimpleDateFormat dateFormat = new SimpleDateFormat(BIRTHDAY_DISPLAY_FORMAT);
            birthdayText = dateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // currentBirthday is captured before the dialog opens. The dismiss listener compares the
        // picker's result against the text shown at that moment.
        final BirthdayPickerDialog picker = new BirthdayPickerDialog(attachedActivity, birthdayText);
        picker.showDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // An empty selection means the picker was cancelled; birthday is then set to
                // what the view showed only when that text is a date.
                if (TextUtils.isEmpty(picker.getBirthday())) {
                    if (isBirthdayDate(currentBirthday)) {
                        birthday = currentBirthday;
                    }
                    return;
                }
                hintView.setVisibility(View.INVISIBLE);
                // The hint is hidden whenever a date was picked. Only a date that differs from the
                // current text updates birthday and the view.
                if (!currentBirthday.equals(picker.getBirthday())) {
                    birthday = picker.getBirthday();
                    birthdayView.setText(birthday);
                }
            }
        });
    }

    /**
     * Returns true when SimpleDateFormat.parse accepts the start of the text as yyyy-MM-dd, and
     * false on ParseException. parse(String) does not require the whole string to be used up.
     */
    private static boolean isBirthdayDate(String text) {
        try {
            new SimpleDateFormat("yyyy-MM-dd").parse(text);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    public void submit() {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        // Gender is checked before birthday, so when both are missing only the gender message is
        // shown.
        if (canEditGender && gender == null) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(R.string.must_input_gender);
            return;
        }
        if (birthday == null) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(R.string.must_input_birthday_1);
            return;
        }
        // Clears both the hint and any earlier network error before the request, so old messages
        // do not stay on screen during updateSex.
        hintView.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.INVISIBLE);
        presenter.updateSex(birthday, gender);
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void finishWithResult() {
        attachedActivity.setResult(Activity.RESULT_OK);
        attachedActivity.finish();
    }

    @Override
    public void showError(String msg) {
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(msg);
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
