package com.lorvenor.beidou_android.page.fragment

import com.lorvenor.beidou_android.base.SP

/**
 * The main screen's 首页 page, at the config's online address.
 */
class HomeFragment : H5BaseFragment() {
    /**
     * Read on every onCreateView; a missing config loads nothing.
     */
    override fun url(): String? = SP.getConfigInfo()?.online
}
