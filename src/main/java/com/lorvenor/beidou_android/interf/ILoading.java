package com.lorvenor.beidou_android.interf;

/**
 * A loading indicator that can be shown and hidden.
 */
public interface ILoading {
    /**
     * Nothing here counts calls; the implementer decides what a repeated show does.
     */
    void showLadingDialog();

    void hideLadingDialog();
}
