/*
 * Judges each edit by the whole text it would produce, not by the typed characters alone.
 */
package com.yw56.overseas.driver.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 只允许输入正整数：只收数字，且不能以 0 开头
 */
public class PositiveIntegerInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // Returning null keeps the edit and returning "" drops it. For example, 0 typed into an
        // empty field is dropped, while clearing the field is allowed.
        if (result.isEmpty() || result.matches("[1-9][0-9]*")) {
            return null;
        }
        return "";
    }
}
