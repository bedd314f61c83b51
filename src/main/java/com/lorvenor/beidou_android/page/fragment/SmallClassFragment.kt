package com.lorvenor.beidou_android.page.fragment

import com.lorvenor.beidou_android.base.SP

/**
 * The main screen's 小班课 page, at the config's smallClass address.
 */
class SmallClassFragment : H5BaseFragment() {
    /**
     * Read on every onCreateView; a missing config loads nothing.
     */
    override fun url(): String? = SP.getConfigInfo()?.smallClass
}
