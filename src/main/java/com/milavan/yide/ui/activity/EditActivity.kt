/*
 * Lets the user enter one line of text and returns it, trimmed, to the calling activity. The title
 * comes from the AppConstant.NAME extra. The confirm button stays disabled until the field holds
 * non-blank text. On confirm, the text goes back under the same key with RESULT_OK, the keyboard
 * closes and the screen finishes.
 */
package com.milavan.yide.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.milavan.yide.R
import com.milavan.yide.core.AppConstant

import kotlinx.android.synthetic.main.activity_edit.*

import top.sydedor.core.ui.widget.StatusBarHelper
import top.sydedor.core.util.CommonUtil

class EditActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setStatusBarTrans(this, true)
        setContentView(R.layout.activity_edit)

        initViews()
    }

    fun initViews() {

        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        txt_confirm.setOnClickListener(this)

        if (intent.extras != null) {
            txt_title.text = intent.extras.getString(AppConstant.NAME)
        }

        // The button starts disabled, so an untouched empty field cannot be confirmed.
        enableBtn(false)

        txt_confirm.setOnClickListener(this)
        edit.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // The predicate drops spaces and control characters from both ends, so input of "
                // " counts as empty and disables the button again.
                val input = s.toString().trim { it <= ' ' }
                if (!TextUtils.isEmpty(input)) {
                    enableBtn(true)
                } else {
                    enableBtn(false)
                }
            }
        })
    }

    /**
     * Alpha 0.4 dims the button so the disabled state can be seen as well as enforced.
     */
    private fun enableBtn(b: Boolean) {
        if (b) {
            txt_confirm.isEnabled = true
            txt_confirm.alpha = 1f
        } else {
            txt_confirm.isEnabled = false
            txt_confirm.alpha = 0.4f
        }
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.txt_confirm -> {
                val intent = Intent()
                // The caller reads the result under AppConstant.NAME, the same key that supplied
                // the title.
                intent.putExtra(AppConstant.NAME, edit.text.toString().trim())
                setResult(Activity.RESULT_OK, intent)
                CommonUtil.closeKeyboard(this)
                finish()
            }
        }
    }
}
