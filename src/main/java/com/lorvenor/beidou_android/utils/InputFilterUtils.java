/*
 * Stops spaces from being typed or pasted into an EditText by putting an input filter on it.
 */
package com.lorvenor.beidou_android.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputFilterUtils {

    /**
     * 输入框不能输入空格
     */


    public static void setEditTextInhibitInputSpaChat(EditText editText) {
//禁止输入空格
        InputFilter filter1 = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Typed or pasted text, plain or spannable, is kept without its spaces.
                if (source.toString().contains(" ")) {
                    // Example: pasting "a b c" inserts "abc". The whole source is rebuilt as a
                    // plain String, so any spans on pasted text are dropped.
                    return source.toString().replace(" ", "");
                }
                // Returning null tells the EditText to accept the source text unchanged.
                return null;
            }
        };
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                Pattern pattern = Pattern
                        .compile("[`~!@#_%&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）— +|{}【】‘；：”“’。，、？\"]");
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find()) {
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces any filters the EditText already had, such as a maxLength set in
        // XML.
        editText.setFilters(new InputFilter[]{filter1});
    }
}
