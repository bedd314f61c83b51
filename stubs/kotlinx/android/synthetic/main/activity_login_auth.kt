// Stand-in for the Kotlin Android Extensions' synthetic views of layout activity_login_auth (that
// compiler plugin exists only for Kotlin 1.x): each property finds the view of that id.
package kotlinx.android.synthetic.main.activity_login_auth

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import com.lorvenor.beidou_android.R
import com.maning.pswedittextlibrary.MNPasswordEditText

/**
 * Each read runs findViewById again; the plugin caches views.
 */
val Activity.btnCode: Button get() = findViewById(R.id.btnCode)
val Activity.vcLoginInputCode: MNPasswordEditText get() = findViewById(R.id.vcLoginInputCode)
val Activity.tvLoginInputPhone: TextView get() = findViewById(R.id.tvLoginInputPhone)
