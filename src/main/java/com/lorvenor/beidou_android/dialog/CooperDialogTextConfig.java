/*
 * Mutable text settings for one dialog view, where -1 means keep the layout's own value.
 */
package com.lorvenor.beidou_android.dialog;

public class CooperDialogTextConfig {
    public CharSequence text; // 文字
    public float textSize = -1; // 文字大小
    public int textColor = -1;  // 文字颜色
}
