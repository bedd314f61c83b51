/*
 * A callback contract with two methods, one for the positive action and one for the negative.
 */
package com.lorvenor.beidou_android.dialog;

public interface CommonDialogCallback {
    void doPositiveAction();

    void doNegativeAction();
}
