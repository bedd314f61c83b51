package com.lorvenor.beidou_android.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * The loading dialog's spinning indicator.
 */
class PLoading(context: Context, attrs: AttributeSet?) : ProgressBar(context, attrs)
