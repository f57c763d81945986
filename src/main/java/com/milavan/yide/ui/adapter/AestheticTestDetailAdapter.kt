/*
 * Lays out the image choices of one aesthetic test question and keeps a single-choice selection
 * across them. The constructor records the choice count and the last pre-selected index. bind
 * sizes each cell from the screen height, loads its image, opens a GalleryDialog on tap and wires
 * the checkbox. A checkbox tap moves the selected flag from mSelectedPos to the tapped choice,
 * then posts an AnswersEvent on AppService.bus.
 */
package com.milavan.yide.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.milavan.yide.R
import com.milavan.yide.model.event.AnswersEvent
import com.milavan.yide.ui.widget.GalleryDialog

import top.sydedor.core.AppService
import top.sydedor.core.model.pojo.QuestionChoices
import top.sydedor.core.ui.materialImageView.MaterialImageView
import top.sydedor.core.util.screen.ScreenUtil

class AestheticTestDetailAdapter(var context: Context, var questionChoices: ArrayList<QuestionChoices>,
                                 var recycler: RecyclerView) : RecyclerView.Adapter<AestheticTestDetailAdapter.ViewHolder>() {
    var TYPE_SIX: Int = 0
        private set
    val TYPE_TWO = 1
    /**
     * Index of the selected choice, or -1 before any choice is selected; the checkbox handler
     * reads and moves it.
     */
    var mSelectedPos: Int = -1
    /**
     * Set once in init; item count, view type and cell size all read this value rather than the
     * live list.
     */
    var mSize: Int = 0
    private var galleryDialog: GalleryDialog? = null

    init {
        mSize = questionChoices.size
        // For an empty list the range 0..-1 is empty, so mSelectedPos stays -1; if several choices
        // arrive selected, the last one wins.
        for (i in 0..(questionChoices.size-1)){
            if (questionChoices[i].isSelected){
                mSelectedPos = i
            }
        }
    }

     override fun getItemViewType(position: Int): Int {
        // Both types inflate the same layout, and the size difference is applied in bind.
        return if (mSize > 2) {
            TYPE_SIX
        } else {
            TYPE_TWO
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_aesthetic_six_img, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (mSize > 0) {
            mSize
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder?.bind(position)
    }

    fun onDialogDestroy() {
        galleryDialog?.dismiss()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            // Sizes use integer division: with a 1920 px screen and more than two choices a cell
            // is 384 high and 512 wide, and with two or fewer it is 640 high and 1024 wide.
            val realHeight = if (mSize > 2) {
                ScreenUtil.getScreenHeight(itemView.context) / 5
            } else {
                ScreenUtil.getScreenHeight(itemView.context) / 3
            }
            val params = itemView.layoutParams
            params.height = realHeight
            params.width = if (mSize > 2) {
                realHeight * 4 / 3
            } else {
                realHeight * 16 / 10
            }
            itemView.layoutParams = params
            Glide.with(itemView.context).load(questionChoices[position].img).into(itemView.findViewById<MaterialImageView>(R.id.img_test))

            itemView.setOnClickListener {
                // The dialog is stored so onDialogDestroy can dismiss it, and each tap replaces
                // the stored reference.
                galleryDialog = GalleryDialog(itemView.context)
                galleryDialog?.show(questionChoices[position].img!!, position)
            }
            setQuestionChoice(itemView, position)
        }

        private fun setQuestionChoice(view: View, position: Int) {

            view.findViewById<ImageView>(R.id.img_checkbox)?.setSelected(
                    questionChoices[position].isSelected)
            view.findViewById<ImageView>(R.id.img_checkbox).setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View) {
                    if (mSelectedPos == -1) { // 默认选中
                        // Marking the tapped choice first gives the clear-then-set steps below a
                        // valid previous index, so the tapped choice ends up selected.
                        mSelectedPos = position
                        questionChoices[mSelectedPos].isSelected = true
                    }

                    // A visible previous holder is unticked directly. An off-screen one is rebound
                    // later, after its flag has been cleared below, so bind shows it unticked.
                    var viewHolder = recycler.findViewHolderForLayoutPosition(mSelectedPos) as ViewHolder?
                    if (viewHolder != null){
                        viewHolder.itemView.findViewById<ImageView>(R.id.img_checkbox).setSelected(false)
                    }else{
                        notifyItemChanged(mSelectedPos)
                    }

                    questionChoices[mSelectedPos].isSelected = false
                    mSelectedPos = position
                    questionChoices[mSelectedPos].isSelected = true
                    itemView.findViewById<ImageView>(R.id.img_checkbox).setSelected(
                            true)

                    // Posts an AnswersEvent carrying the question id, the choice id and the choice
                    // itself for every choice whose flag is set.
                    for (i in 0..(questionChoices.size-1)) {
                        if (questionChoices[i].isSelected) {
                            var questionChoicesId = questionChoices[i].id
                            var questionId = questionChoices[i].questionId
                            val answersEvent = AnswersEvent(questionId,questionChoicesId,questionChoices[i])
                            AppService.bus.post(answersEvent)
                        }
                    }
                }
            })
        }
    }
}
