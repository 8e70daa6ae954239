/*
 * Caps a view's text at maxLength characters in two ways: limit cuts prepared text before it is
 * shown, and for an EditText the watcher registers itself and trims after every edit.
 * RichTextUtils calls limit and reads getView for the text size.
 */
package com.gj.rong.utils;

import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Keeps a view's text to at most maxLength characters: text shown through RichTextUtils is cut
 * there, and an input field cuts what is typed beyond it.
 */
public class MaxLengthWatcher implements TextWatcher {

    private final TextView view;
    private final int maxLength;

    public MaxLengthWatcher(TextView view, int maxLength) {
        this.view = view;
        this.maxLength = maxLength;
        // Only input fields get the listener; a plain TextView is capped only when limit is called
        // on its text.
        if (view instanceof EditText) {
            view.addTextChangedListener(this);
        }
    }

    public TextView getView() {
        return view;
    }

    /**
     * The text cut to maxLength characters, its spans kept.
     */
    public SpannableString limit(CharSequence text) {
        // Counts chars, not visible symbols; e.g. maxLength 5 on "abcdefg" gives "abcde", and text
        // at or under 5 is wrapped whole.
        return new SpannableString(text.length() > maxLength ? text.subSequence(0, maxLength) : text);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            // Deleting inside afterTextChanged fires the watcher again; that second pass finds the
            // length equal to maxLength and stops. E.g. pasting 8 chars into a cap of 5 deletes
            // indexes 5 to 8.
            s.delete(maxLength, s.length());
        }
    }
}
