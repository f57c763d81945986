/*
 * Walks the user through nine choice pages of an aesthetic test, one AestheticDetailFragment per
 * page, advanced by the bottom button. A pick made inside a page arrives over the app bus as an
 * AnswersEvent. That event stores the chosen QuestionChoices and unlocks the button, which then
 * records an Answers entry and moves the page and the progress display on. After the ninth answer
 * the whole list goes to the presenter, and its result comes back through getAnswerResponse as a
 * dialog the user cannot cancel. The bus is registered in initViews, before any pick can arrive,
 * and released in onDestroy.
 */
package com.milavan.yide.ui.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.milavan.yide.R
import com.milavan.yide.core.App
import com.milavan.yide.core.AppConstant
import com.milavan.yide.model.event.AnswersEvent
import com.milavan.yide.ui.adapter.AestheticPagerAdapter
import com.milavan.yide.ui.fragment.AestheticDetailFragment
import com.milavan.yide.ui.mvpview.AestheticTestMvpView
import com.milavan.yide.ui.presenter.AestheticTestPresenter

import kotlinx.android.synthetic.main.activity_aesthetic_test.*

import org.greenrobot.eventbus.Subscribe

import top.sydedor.core.AppService
import top.sydedor.core.model.form.Answers
import top.sydedor.core.model.form.QuestionnaireAnswerForm
import top.sydedor.core.model.pojo.AnswersResponse
import top.sydedor.core.model.pojo.QuestionChoices
import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.util.CommonUtil

class AestheticTestActivity : BaseActivity<AestheticTestMvpView, AestheticTestPresenter>(), AestheticTestMvpView {

    /**
     * Index of the page now shown; it is held at maxPager once all answers are in, which is how
     * onClick recognises a repeat submission.
     */
    private var currentPager = 0
    /**
     * Percent shown on the bar: each answered page adds 11, so the eighth answer reaches 88 and
     * the ninth is displayed as 100 rather than 99.
     */
    private var progressNum = 0f
    private var numProgress = 0f
    private var isScroll = false
    /**
     * True only between an AnswersEvent and the next accepted button press, so each page needs its
     * own pick before the button does more than show a tip.
     */
    private var mClickable: Boolean = false
    /**
     * Number of pages and of answers per submission; also the value currentPager is clamped to
     * after the last page.
     */
    private var maxPager = 9
    /**
     * Read from the STATUS extra; when false, confirming the result also opens MainActivity and
     * Back calls CommonUtil.exit(), when true confirm only finishes and Back behaves normally.
     */
    private var status: Boolean = false

    private lateinit var mFragments: List<Fragment>
    private lateinit var questionChoices: QuestionChoices
    private lateinit var mDialog: Dialog
    /**
     * Collected answers in page order; postAnswers receives this same list.
     */
    var answers = ArrayList<Answers>()
    private lateinit var mAdapter: AestheticPagerAdapter

    override fun getAnswerResponse(response: AnswersResponse) {
        // A later result replaces the dialog of an earlier one.
        if (::mDialog.isInitialized) mDialog.dismiss()
        initDialog(response)?.show()
    }

    /**
     * Builds the result dialog from the response's two texts and stores it in mDialog, so
     * onDestroy and a later result can dismiss it. Back and outside touches do not cancel it, so
     * the user leaves through the confirm button, which finishes this activity and, when status is
     * false, starts MainActivity.
     */
    private fun initDialog(response: AnswersResponse): AlertDialog? {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_dialog, null)
        val taste = view.findViewById<TextView>(R.id.txt_taste)
        val ability = view.findViewById<TextView>(R.id.txt_ablity)
        val title = view.findViewById<TextView>(R.id.title)
        title.text = "测试结果"
        taste.text = response.tasteExtra
        ability.text = response.abilityExtra
        val builder = AlertDialog.Builder(this)
        builder.setView(view).setCancelable(false)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        mDialog = dialog
        view.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            mDialog.dismiss()
            finish()
            if (!status) {
                CommonUtil.startActivity(this@AestheticTestActivity, btn_bottom, MainActivity::class.java)
            }
        }
        return dialog
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_aesthetic_test
    }

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        AppService.bus.register(this)
        // Without extras, status stays false.
        if (intent.extras != null)
            status = intent.extras.getBoolean(AppConstant.STATUS)
        // 标题
        txt_title.text = "审美测试"
        seek_progress.setProgress(progressNum)
        txt_end_pg.text = "${numProgress.toInt()}%"
        // 添加 fragment
        mFragments = ArrayList()
        (0 until maxPager).mapTo(mFragments as ArrayList<Fragment>) {
            AestheticDetailFragment().newInstance(it)
        }
        mAdapter = AestheticPagerAdapter(mFragments, supportFragmentManager)
        viewpager_test.setScroll(isScroll)
        viewpager_test.adapter = mAdapter
        viewpager_test.offscreenPageLimit = 1 // 预加载一个
        // currentPager is 0 here, so the test opens on the first page without animation.
        viewpager_test.setCurrentItem(currentPager, false)
        toolbar.setNavigationIcon(R.color.transparent)
        btn_bottom.setOnClickListener(this)
    }

    override fun obtainMvpView(): AestheticTestMvpView {
        return this
    }

    override fun obtainPresenter(): AestheticTestPresenter {
        mPresenter = AestheticTestPresenter()
        return mPresenter as AestheticTestPresenter
    }

    private fun addAnswer(questionId: Int, questionChoicesId: Int) = answers.add(Answers(questionId, questionChoicesId))

    @SuppressLint("SetTextI18n")
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_bottom -> {
                if (!mClickable) {
                    showTipMsg("请先进行选择")
                } else {
                    // A new pick on the last page, after its answers were posted, replaces that
                    // page's answer instead of adding another.
                    if (currentPager == maxPager) answers.removeAt(answers.size - 1)
                    // questionChoices was set by onAnswersEvent; mClickable being true means one
                    // has arrived.
                    addAnswer(questionChoices.questionId, questionChoices.id)
                    // Cleared so the next page needs a fresh pick.
                    mClickable = false
                    progressNum += 11
                    txt_end_pg.text = "${progressNum.toInt()}%"
                    // Example: answering page index 8 makes currentPager 9, which is not below
                    // maxPager, so the else branch submits all nine answers.
                    currentPager++
                    if (currentPager < maxPager) {
                        viewpager_test.setCurrentItem(currentPager)
                        seek_progress.setProgress(progressNum)
                    } else {
                        // A repeat press raises the index to 10; clamping it back keeps the next
                        // press matching the last-page check.
                        currentPager = maxPager
                        seek_progress.setProgress(100f)
                        btn_bottom.text = "完成测试"
                        txt_end_pg.text = "100%"
                        (mPresenter as AestheticTestPresenter).postAnswers(QuestionnaireAnswerForm(App.sUid, answers))
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        if (!status) {
            CommonUtil.exit()
        } else
            super.onBackPressed()
    }

    /**
     * 从选择界面传递到的数据
     */
    @Subscribe
    fun onAnswersEvent(answersEvent: AnswersEvent) {
        // A second event on the same page just replaces the stored choice; nothing is added to
        // answers until the button is pressed.
        mClickable = true
        questionChoices = answersEvent.questionChoices
    }

    override fun onDestroy() {
        // Dismissing here keeps a showing result dialog from outliving this activity's window.
        if (::mDialog.isInitialized)
            mDialog.dismiss()
        AppService.bus.unregister(this)
        super.onDestroy()
    }
}
