package com.lorvenor.beidou_android.page.fragment

import android.view.View

/**
 * The H5 page of a page of its own (H5PageForLandscape), with its title bar.
 */
class H5Fragment : H5BaseFragment() {
    fun goneTitle() {
        // Only after onCreateView; titleView is lateinit.
        titleView.visibility = View.GONE
    }
}
