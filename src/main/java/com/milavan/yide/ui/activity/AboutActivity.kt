/*
 * Fills a static info screen. The back arrow acts like the back key, the name comes from
 * applicationInfo.loadLabel, and the version is the versionName of this app's own package, read
 * from PackageManager.
 */
package com.milavan.yide.ui.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.milavan.yide.R

import kotlinx.android.synthetic.main.activity_about.*

/**
 * 关于：应用名称和版本号
 */
class AboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        txt_title.text = "关于"
        txt_app_name.text = applicationInfo.loadLabel(packageManager)
        txt_version.text = "版本 " + packageManager.getPackageInfo(packageName, 0).versionName
    }
}
