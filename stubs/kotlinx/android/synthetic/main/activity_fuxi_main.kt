// Stand-in for the Kotlin Android Extensions' synthetic views of layout activity_fuxi_main (that
// compiler plugin exists only for Kotlin 1.x): each property finds the view of that id.
package kotlinx.android.synthetic.main.activity_fuxi_main

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorvenor.beidou_android.R

/**
 * Each read runs findViewById again; the plugin caches views per activity.
 */
val Activity.ll_my_class: LinearLayout get() = findViewById(R.id.ll_my_class)
val Activity.ll_my_evaluation: LinearLayout get() = findViewById(R.id.ll_my_evaluation)
val Activity.ll_my_centre: LinearLayout get() = findViewById(R.id.ll_my_centre)
val Activity.iv_my_class: ImageView get() = findViewById(R.id.iv_my_class)
val Activity.iv_my_evaluation: ImageView get() = findViewById(R.id.iv_my_evaluation)
val Activity.iv_my_centre: ImageView get() = findViewById(R.id.iv_my_centre)
val Activity.tv_my_class: TextView get() = findViewById(R.id.tv_my_class)
val Activity.tv_my_evaluation: TextView get() = findViewById(R.id.tv_my_evaluation)
val Activity.tv_my_centre: TextView get() = findViewById(R.id.tv_my_centre)
val Activity.rl_left: RelativeLayout get() = findViewById(R.id.rl_left)
