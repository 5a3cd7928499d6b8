/*
 * Links a text field to an icon so the icon tracks whether the field is empty. The only state is
 * the two listeners attached to the views.
 */
package com.yw56.overseas.driver.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 输入框工具
 */
public class EtUtils {

    /**
     * The icon beside the field is a clear button: shown while the field has text, and a tap on
     * it empties the field.
     */
    public static void etListener(EditText editText, ImageView ivClear) {
        // This is set once up front because the watcher fires only on later changes. INVISIBLE
        // keeps the icon's space in the layout, so the field does not shift.
        ivClear.setVisibility(TextUtils.isEmpty(editText.getText()) ? View.INVISIBLE : View.VISIBLE);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ivClear.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }
        });
        // Setting empty text triggers afterTextChanged, which hides the icon again.
        ivClear.setOnClickListener(v -> editText.setText(""));
    }
}
