/*
 * The constructor parses the starting date once and falls back to a fixed default when it is null
 * or does not parse. showDialog builds a DatePicker capped at today and returns right after
 * show(), so the result must be read once the dialog is dismissed.
 */
package com.lormedex.feizao.dialog.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker for a birthday. It opens at the given date ("yyyy年MM月dd日"); after it closes,
 * getBirthday() is the chosen date as "yyyy-MM-dd", or "" when it was cancelled.
 */
public class BirthdayPickerDialog {

    private final Activity activity;
    private final Calendar initial = Calendar.getInstance();
    /**
     * Changed only by OK, so a later cancel keeps the date chosen before; it is "" only until the
     * first OK.
     */
    private String birthday = "";

    public BirthdayPickerDialog(Activity activity, String initDate) {
        this.activity = activity;
        try {
            initial.setTime(new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).parse(initDate));
        } catch (ParseException | NullPointerException e) {
            initial.set(1990, Calendar.JANUARY, 1);
        }
    }

    public Dialog showDialog() {
        final DatePicker picker = new DatePicker(activity);
        picker.init(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH), null);
        // No day after today can be picked.
        picker.setMaxDate(System.currentTimeMillis());
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(picker)
                .setPositiveButton(android.R.string.ok, (d, which) -> birthday = String.format(Locale.US,
                        "%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        return dialog;
    }

    public String getBirthday() {
        return birthday;
    }
}
