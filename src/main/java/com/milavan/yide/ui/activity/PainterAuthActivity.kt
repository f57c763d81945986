/*
 * Runs an artist-certification form screen in an MVP arrangement: the activity serves as its own
 * view and creates its presenter. initViews wires the birth, gender and confirm rows to onClick
 * and asks the presenter for any existing certification record. When the presenter returns a
 * record through initAuthInfo, the screen shows a status dialog, locks or unlocks the confirm
 * button and fills in the form. The gender and id fields carry state between the loaded record,
 * the gender sheet and the final submit. onClick checks the fields in order before passing them to
 * the presenter's auth call, and success closes the screen.
 */
package com.milavan.yide.ui.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.support.v7.widget.Toolbar
import com.milavan.yide.R
import com.milavan.yide.core.App
import com.milavan.yide.ui.mvpview.PainterAuthMvpView
import com.milavan.yide.ui.presenter.PainterAuthPresenter
import top.sydedor.core.model.pojo.PainterAuthInfo
import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.ui.widget.BottomSheet
import top.sydedor.core.ui.widget.selector.DateSelector
import top.sydedor.core.util.ToastUtil

class PainterAuthActivity : BaseActivity<PainterAuthMvpView, PainterAuthPresenter>() ,PainterAuthMvpView{
    /**
     * Gender code shared by the loaded record, the gender sheet and submission: 0 means not chosen
     * yet and blocks submission, and the sheet sets 1 or 2.
     */
    var gender: Int = 0
    /**
     * Record id sent back with auth; it stays 0 unless initAuthInfo received a record with a
     * positive id.
     */
    var id: Int = 0
    lateinit var dateSelector: DateSelector
    lateinit var genderSheet: BottomSheet
    /**
     * Built in initViews; initAuthInfo must run after that, or this lateinit property is still
     * unset when it shows the dialog.
     */
    lateinit var dialog: AlertDialog
    override fun initAuthInfo(authInfo: PainterAuthInfo?) {

        val id = authInfo?.id!!

        // Only a positive id counts as an existing record; an id of 0 or below leaves the form
        // empty and the button unchanged.
        if (id>0){

            var message = ""
            // -1: not reviewed, 0: under review, 1: approved, 2: rejected
            when(authInfo!!.status){
                -1 ->{
                    message = "您的认证信息还未审核"
                    enableBtn(false)
                }
                0 -> {
                    message = "您的认证信息正在审核中"
                    enableBtn(false)
                }
                1 -> {
                    message = "您的认证信息审核已通过"
                    enableBtn(false)
                }
                // Only a rejected record re-enables confirm, so the user can resubmit; the reason
                // is added after a blank line when it is present.
                2 -> {
                    message = if (TextUtils.isEmpty(authInfo.reason)){
                        "您的认证信息审核未通过"
                    }else{
                        "您的认证信息审核未通过\n\n原因："+authInfo.reason
                    }
                    enableBtn(true)
                }
            }
            dialog.setMessage(message)
            dialog.show()

            // Keeping the id means a later submit refers to this same record.
            this.id = id
            gender = authInfo.gender
            // Any value other than 1 shows the second label, while the field keeps the raw value;
            // for example, a stored 0 shows that label but still fails the gender check on submit.
            if (gender ==1){
                findViewById<TextView>(R.id.txt_gender).text = "男"
            }else{
                findViewById<TextView>(R.id.txt_gender).text = "女"
            }
            findViewById<TextView>(R.id.txt_birth).text = authInfo.birthdate
            findViewById<EditText>(R.id.edit_name).setText(authInfo.name)
            findViewById<EditText>(R.id.edit_school).setText(authInfo.education)
            findViewById<EditText>(R.id.edit_profile).setText(authInfo.artResume)
            findViewById<EditText>(R.id.edit_study).setText(authInfo.academicResearch)
            findViewById<EditText>(R.id.edit_word).setText(authInfo.artDeclaration)

        }
    }

    /**
     * Sets both enabled state and alpha, so the confirm text is dimmed to 0.4 whenever it cannot
     * be tapped.
     */
    private fun enableBtn(b: Boolean) {
        if (b){
            findViewById<TextView>(R.id.txt_confirm).isEnabled = true
            findViewById<TextView>(R.id.txt_confirm).alpha = 1f
        }else{
            findViewById<TextView>(R.id.txt_confirm).isEnabled = false
            findViewById<TextView>(R.id.txt_confirm).alpha = 0.4F
        }
    }

    /**
     * Called by the presenter after auth succeeds; finish closes the form.
     */
    override fun success() {
        ToastUtil.showShort("认证申请提交成功")
        finish()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.rl_birth ->{
                dateSelector.show()
            }
            R.id.rl_gender ->{
                genderSheet.show()
            }
            R.id.txt_confirm ->{
                // Checks run in screen order and stop at the first empty field, so each tap shows
                // at most one toast; text is trimmed, so input made only of spaces counts as
                // empty.
                if (TextUtils.isEmpty(getTrimText(findViewById<EditText>(R.id.edit_name)))){

                    ToastUtil.showShort("请输入真实姓名")
                }else if (TextUtils.isEmpty(findViewById<TextView>(R.id.txt_birth).text.toString().trim())){
                    ToastUtil.showShort("请选择出生日期")
                }else if (gender < 1){
                    ToastUtil.showShort("请选择性别")
                }else if (TextUtils.isEmpty(getTrimText(findViewById<EditText>(R.id.edit_school)))){
                    ToastUtil.showShort("请输入毕业院校")
                }else if (TextUtils.isEmpty(getTrimText(findViewById<EditText>(R.id.edit_profile)))){
                    ToastUtil.showShort("请输入艺术履历")
                }else if (TextUtils.isEmpty(getTrimText(findViewById<EditText>(R.id.edit_study)))){
                    ToastUtil.showShort("请输入学术参与情况")
                }else if (TextUtils.isEmpty(getTrimText(findViewById<EditText>(R.id.edit_word)))){
                    ToastUtil.showShort("请输入艺术宣言")
                }else{
                    (mPresenter as PainterAuthPresenter).auth(id,getTrimText(findViewById<EditText>(R.id.edit_name)),findViewById<TextView>(R.id.txt_birth).text.toString().trim(),gender
                    ,getTrimText(findViewById<EditText>(R.id.edit_school)),getTrimText(findViewById<EditText>(R.id.edit_profile)),getTrimText(findViewById<EditText>(R.id.edit_study)),getTrimText(findViewById<EditText>(R.id.edit_word)))
                }

            }
        }
    }

    /**
     * Returns trimmed text, so surrounding spaces neither pass validation nor get submitted.
     */
    private fun getTrimText(edit: EditText?): String {

        return edit?.text.toString().trim()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_painter_auth
    }

    override fun initViews() {
        findViewById<TextView>(R.id.txt_title).text = "艺术家认证"
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.mipmap.ic_back)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        findViewById<RelativeLayout>(R.id.rl_birth).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_gender).setOnClickListener(this)
        findViewById<TextView>(R.id.txt_confirm).setOnClickListener(this)
        // Writes the date as year-month-day with no zero padding (for example, 1990, 5 and 3 give
        // 1990-5-3), and that string is what submit reads back.
        dateSelector = DateSelector(this, DateSelector.OnDatePickedListener { year, month, day, time ->
            findViewById<TextView>(R.id.txt_birth).text = "$year-$month-$day"
        })

        initGenderSheet()

        // The dialog's only button dismisses it; initAuthInfo sets the message and shows it later.
        dialog = AlertDialog.Builder(this)
                .setNegativeButton("确定"){
                    dialogInterface: DialogInterface?, i: Int ->
                    dialog.dismiss()
                }.create()
        (mPresenter as PainterAuthPresenter).getAuthInfo()
        // User info is requested only when App.sUid is positive.
        if (App.sUid >0)
            (mPresenter as PainterAuthPresenter).getUserInfo()
    }

    override fun obtainMvpView(): PainterAuthMvpView {
        return this
    }

    override fun obtainPresenter(): PainterAuthPresenter {
        // Assigns mPresenter before returning it, so the casts of mPresenter elsewhere find this
        // instance.
        mPresenter = PainterAuthPresenter()
        return mPresenter as PainterAuthPresenter
    }

    /**
     * Each choice sets the label, closes the sheet and stores 1 or 2 in gender; genderSheet is
     * assigned at the end, which is safe because the listeners read it only when tapped.
     */
    private fun initGenderSheet() {
        val gView = LayoutInflater.from(this).inflate(R.layout.sheet_gender,null)
        val male = gView.findViewById<TextView>(R.id.male)
        val female = gView.findViewById<TextView>(R.id.female)

        male.setOnClickListener {
            findViewById<TextView>(R.id.txt_gender).text = "男"
            genderSheet.dismiss()
            gender = 1
        }
        female.setOnClickListener {
            findViewById<TextView>(R.id.txt_gender).text = "女"
            genderSheet.dismiss()
            gender = 2
        }

        genderSheet = BottomSheet
                .Builder(this).setSmallTitle("选择性别")
                .initCustomView(gView)
                .build()
    }
}
