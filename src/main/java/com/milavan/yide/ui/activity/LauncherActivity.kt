/*
 * Entry screen that loads the saved user id into App.sUid, then makes sure both location
 * permissions are held before it opens MainActivity. On API 22 and below it moves on at once.
 * Otherwise it either proceeds or asks for both permissions and waits for
 * onRequestPermissionsResult. If any permission is denied, it stays on this screen.
 */
package com.milavan.yide.ui.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity

import com.milavan.yide.core.App
import com.milavan.yide.core.AppConstant

import top.sydedor.core.AppService

class LauncherActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reads USER_ID from preferences into the app-wide sUid before any navigation.
        App.sUid = AppService.preferencesHelper.getIntConfig(AppConstant.USER_ID)

        // Runtime permissions only exist from API 23.
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                doNext()
            } else {
                // The answer arrives in onRequestPermissionsResult under this request code.
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), AppConstant.PERMISSION_RECORD_REQUEST)
            }
        } else {
          doNext()
        }
    }

    private fun doNext() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        // finish removes this screen from the back stack, so pressing Back in MainActivity does
        // not return here.
        finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // all() over an empty array is true, so an empty grantResults counts as granted.
        val allGranted = grantResults.mapIndexed { _, item -> item == PackageManager.PERMISSION_GRANTED }.all { i -> i }
        if (requestCode == AppConstant.PERMISSION_RECORD_REQUEST && allGranted) {
            doNext()
        }
    }
}
