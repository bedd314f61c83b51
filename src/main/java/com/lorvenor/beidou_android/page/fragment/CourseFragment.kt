package com.lorvenor.beidou_android.page.fragment

import com.lorvenor.beidou_android.base.SP

/**
 * The main screen's 课程 page, at the config's curriculumList address.
 */
class CourseFragment : H5BaseFragment() {
    /**
     * Read on every onCreateView; a missing config loads nothing.
     */
    override fun url(): String? = SP.getConfigInfo()?.curriculumList
}
