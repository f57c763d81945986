/*
 * Shows a painting's assessment as a radar chart plus text. initViews reads the painting id,
 * requests the report from PaintingDetailPresenter, sets up xRadarView1 with five axes that all
 * start at 0.5, and makes the instruction row open WebActivity. initReport, the only callback this
 * fragment acts on, writes the report's scores into percents and its strings into the text views.
 */
package com.milavan.yide.ui.fragment

import android.graphics.Color
import android.os.Bundle

import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.activity.WebActivity
import com.milavan.yide.ui.mvpview.PaintingDetailMvpView
import com.milavan.yide.ui.presenter.PaintingDetailPresenter

import java.util.ArrayList

import kotlinx.android.synthetic.main.frag_painting_report.*

import top.sydedor.core.AppService
import top.sydedor.core.model.pojo.PaintingDetail
import top.sydedor.core.model.pojo.PaintingHistory
import top.sydedor.core.model.pojo.PaintingReport
import top.sydedor.core.ui.base.BaseFragment
import top.sydedor.core.util.CommonUtil

class PaintingReportFragment : BaseFragment<PaintingDetailMvpView, PaintingDetailPresenter>(), PaintingDetailMvpView {

    /**
     * Axis labels, where position i pairs with percents[i], so both arrays must stay five long and
     * match the index order used in initReport.
     */
    internal var titles = arrayOf("技法", "发展空间", "时代结合度", "传承创新度", "形式语言")
    /**
     * The one array handed to the chart; initReport overwrites its entries and then passes it to
     * the chart again.
     */
    internal var percents = doubleArrayOf(0.5, 0.5, 0.5, 0.5, 0.5)
    var paintingId: Int = 0

    override fun getContentViewId(): Int = R.layout.frag_painting_report

    override fun initViews() {
        if (arguments != null)
            paintingId = arguments.getInt(AppConstant.ID)
        if (paintingId > 0) {
            (mPresenter as PaintingDetailPresenter).getPaintingReport(paintingId)
        }
        xRadarView1.titles = titles
        xRadarView1.percents = percents
        xRadarView1.colors = null
        xRadarView1.isEnabledShade = true
        xRadarView1.isEnabledRadius = true
        xRadarView1.isEnabledPolygon = false
        xRadarView1.layerCount = 5
        xRadarView1.setSingleColor(Color.parseColor("#80429DED"))
        ll_instruction.setOnClickListener {
            val bundle = Bundle()
            bundle.putString(AppConstant.TITLE, "评估模型说明")
            // The page shown is a URL read from stored preferences under ASSESSCONTENT, not a
            // fixed address; activity!! throws if the fragment is detached when the row is
            // clicked.
            bundle.putString(AppConstant.URL, AppService.preferencesHelper.getStringConfig(AppConstant.ASSESSCONTENT))
            CommonUtil.startActivity(activity!!, ll_instruction, WebActivity::class.java, bundle)
        }

    }

    override fun obtainMvpView(): PaintingDetailMvpView {
        return this
    }

    override fun obtainPresenter(): PaintingDetailPresenter {
        mPresenter = PaintingDetailPresenter()
        return mPresenter as PaintingDetailPresenter
    }

    override fun initHistory(historyList: ArrayList<PaintingHistory>?) {

    }

    override fun initReport(report: PaintingReport?) {
        // A null report, or one whose five scores sum to 0, changes nothing, so the chart keeps
        // its 0.5 defaults and the texts keep their layout values.
        if (report != null && report.technique + report.styleLevel + report.innovate + report.times + report.development > 0) {
            // Each score is divided by 10.0, so a technique of 7 gives 0.7. Axis 1 takes
            // development and axis 4 takes styleLevel, an order that differs from the field order
            // in the sum check.
            percents[0] = report.technique / 10.0
            percents[1] = report.development / 10.0
            percents[2] = report.times / 10.0
            percents[3] = report.innovate / 10.0
            percents[4] = report.styleLevel / 10.0

            // Reassigning the array is how the updated values reach the chart.
            xRadarView1.percents = percents
            txt_style.text = "所属风格：${report.styleStr}"
            txt_level.text = "评估等级：${report.comprehensiveImpressionStr}"
            txt_comment.text = report.reason
            comment_1.text = report.modellingStyleStr
            comment_2.text = report.colorStyleStr
            comment_3.text = report.compositionStyleStr
            comment_4.text = report.strokeMechanismStr
            comment_5.text = report.spaceTimeStyleStr
            comment_6.text = report.styleLevelStr
            comment_7.text = report.innovateStr
            comment_8.text = report.timesStr
            comment_9.text = report.developmentStr
        }
    }

    override fun initDetail(paintingDetail: PaintingDetail?) {
    }
}
