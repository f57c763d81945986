/*
 * Shows a list of categories read from cached JSON in preferences and returns the one the user
 * picks to the calling screen. The STATUS extra picks both the title and the list: 0 loads
 * CATE_TYPE_3, and any other value loads CATE_TYPE_2. Picking a row sets RESULT_OK with the ID and
 * NAME extras and closes the screen. Leaving with back sets no result.
 */
package com.milavan.yide.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.adapter.SelectAdapter
import kotlinx.android.synthetic.main.activity_select.*
import top.sydedor.core.AppService
import top.sydedor.core.model.pojo.Category
import top.sydedor.core.ui.widget.StatusBarHelper

class SelectActivity : AppCompatActivity() {
    lateinit var adapter: SelectAdapter
    /**
     * Copied from the STATUS extra; only 0 versus non-zero matters.
     */
    var status = 0
    var cateList = mutableListOf<Category>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setStatusBarTrans(this, true)
        setContentView(R.layout.activity_select)
        // Requires the launching intent to carry extras, since !! throws otherwise.
        status = intent.extras!!.getInt(AppConstant.STATUS)
        if (status == 0) {
            txt_title.text = "选择画作风格"
        } else {
            txt_title.text = "选择画作类型"
        }
        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        recycler.layoutManager = LinearLayoutManager(this)


        if (status == 0) {
            cateList.clear()
            val cates = AppService.gson.fromJson<List<Category>>(AppService.preferencesHelper.getStringConfig(AppConstant.CATE_TYPE_3) ,
                    object : TypeToken<List<Category>>() {

                    }.type)
            cateList.addAll(cates)
        } else {
            cateList.clear()
            val cates = AppService.gson.fromJson<List<Category>>(AppService.preferencesHelper.getStringConfig(AppConstant.CATE_TYPE_2) ,
                    object : TypeToken<List<Category>>() {

                    }.type)
            cateList.addAll(cates)
        }
        // Each pick returns only the category id and name, never the Category object.
        adapter = SelectAdapter(cateList, object : SelectAdapter.OnCateSelectListener {
            override fun onCatePick(id: Int, name: String) {
                val intent = Intent()
                intent.putExtra(AppConstant.ID, id)
                intent.putExtra(AppConstant.NAME, name)
                setResult(Activity.RESULT_OK, intent)
                // Qualified finish so it targets the activity and not the anonymous listener.
                this@SelectActivity.finish()
            }
        })
        recycler.adapter = adapter
    }
}
