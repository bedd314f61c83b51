/*
 * Splash screen that decides where the app starts. After a delayed task scheduled through BaseApp,
 * it opens the login screen when the stored token is blank or no user is saved, and the main
 * screen otherwise, then finishes itself.
 */
package com.lorvenor.beidou_android

import android.content.Intent
import android.os.Bundle

import com.lorvenor.beidou_android.base.BaseActivity
import com.lorvenor.beidou_android.base.BaseApp
import com.lorvenor.beidou_android.base.SP
import com.lorvenor.fuxi.FXLoginActivity
import com.lorvenor.fuxi.FuxiMainActivity

class Launcher : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When this activity is not the root of its task, it was launched on top of activities
        // that already exist, so it closes without showing the splash.
        if (!isTaskRoot) {
            finish()
            return
        }
        setContentView(R.layout.activity_splash_main)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this screen schedules the check again.
        initData()
    }

    private fun initData() {
        BaseApp.runOnDispatcherDelay(Runnable {
            if (SP.getToken().isNullOrBlank() || SP.getUser()==null) {
                this@Launcher.startActivity(Intent(this@Launcher, FXLoginActivity::class.java))
                this@Launcher.finish()
            } else {
                this@Launcher.startActivity(Intent(this@Launcher, FuxiMainActivity::class.java))
                this@Launcher.finish()
            }
        }, 100)
    }
}
