// Stand-in for the Kotlin Android Extensions' synthetic views of layout activity_crop (that
// compiler plugin exists only for Kotlin 1.x): each property finds the view of that id.
package kotlinx.android.synthetic.main.activity_crop

import android.app.Activity
import android.view.View
import com.isseiaoki.simplecropview.CropImageView
import com.lorvenor.beidou_android.R

/**
 * Each read runs findViewById again; the plugin caches views per activity.
 */
val Activity.cropImageView: CropImageView get() = findViewById(R.id.cropImageView)
val Activity.rotateColockwise: View get() = findViewById(R.id.rotateColockwise)
val Activity.rotateAnticlockwise: View get() = findViewById(R.id.rotateAnticlockwise)
val Activity.back: View get() = findViewById(R.id.back)
val Activity.crop: View get() = findViewById(R.id.crop)
