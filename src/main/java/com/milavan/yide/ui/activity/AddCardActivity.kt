/*
 * A form screen that validates three text fields and hands them back to the caller through
 * setResult, finishing itself only on success.
 */
package com.milavan.yide.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils

import com.milavan.yide.R
import com.milavan.yide.core.AppConstant

import kotlinx.android.synthetic.main.activity_add_card.*

import top.sydedor.core.util.ToastUtil

/**
 * 添加银行卡：持卡人、开户银行、卡号都填写后，以NAME、TITLE、NUM返回给CardActivity
 */
class AddCardActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_card)
        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        txt_title.text = "添加银行卡"
        txt_confirm.setOnClickListener {
            // Each field is trimmed first, so input made only of spaces counts as empty.
            val name = edit_name.text.toString().trim()
            val bank = edit_bank.text.toString().trim()
            val num = edit_num.text.toString().trim()
            // Checks run in the order name, bank, number. Only the first empty field gets a toast,
            // and nothing is returned until all three are filled.
            when {
                TextUtils.isEmpty(name) -> ToastUtil.showShort("请输入持卡人姓名")
                TextUtils.isEmpty(bank) -> ToastUtil.showShort("请输入开户银行")
                TextUtils.isEmpty(num) -> ToastUtil.showShort("请输入银行卡号")
                else -> {
                    val intent = Intent()
                    intent.putExtra(AppConstant.NAME, name)
                    intent.putExtra(AppConstant.TITLE, bank)
                    intent.putExtra(AppConstant.NUM, num)
                    // RESULT_OK with this Intent is what the caller reads in onActivityResult.
                    // Leaving by the toolbar or the back key sets no result, so the caller
                    // receives RESULT_CANCELED.
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }
}
