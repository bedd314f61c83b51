/*
 * Shows the profile page in an H5Fragment.
 */
package com.lorvenor.beidou_android.page

import android.os.Bundle
import com.lorvenor.beidou_android.R
import com.lorvenor.beidou_android.base.BaseActivity
import com.lorvenor.beidou_android.base.SP
import com.lorvenor.beidou_android.page.fragment.H5Fragment

/**
 * A new member's profile: the page that the config's improveInfo names.
 */
class EditUserInfoActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.page_h5_layout)
        val fragment = H5Fragment()
        // If no config is stored, url stays null and the fragment loads nothing.
        fragment.arguments = Bundle().apply { putString("url", SP.getConfigInfo()?.improveInfo) }
        // Replaces rather than adds, so only one fragment is in the root.
        supportFragmentManager.beginTransaction().replace(R.id.activity_h5_info_root, fragment).commit()
    }
}
