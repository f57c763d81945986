/*
 * Shows the user's bank cards in a pull-to-refresh list and drives a CardPresenter to load, add
 * and delete them. initViews wires the views and calls onRefresh. The presenter answers through
 * initList, which refills the shared cards list the adapter reads, and through success, which
 * shows a tip and reloads. With the STATUS extra true, the screen works as a picker: tapping a
 * card returns its details to the caller, and the delete toggle is hidden. New cards come from
 * AddCardActivity, and its result goes to the presenter's addCard.
 */
package com.milavan.yide.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.adapter.CardAdapter
import com.milavan.yide.ui.mvpview.CardMvpView
import com.milavan.yide.ui.presenter.CardPresenter
import kotlinx.android.synthetic.main.activity_card.*
import top.sydedor.core.model.pojo.Card
import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.util.CommonUtil

class CardActivity : BaseActivity<CardMvpView, CardPresenter>(),
        CardMvpView, SwipeRefreshLayout.OnRefreshListener {


    /**
     * The adapter holds this same list object, so it is cleared and refilled in place, never
     * replaced.
     */
    var cards: MutableList<Card> = mutableListOf()
    lateinit var adapter: CardAdapter
    lateinit var dialog: AlertDialog
    /**
     * Id of the card whose delete was tapped; it is read when the dialog is confirmed.
     */
    var selectId: Int = 0
    /**
     * Edit mode shared by all cards; the delete icon toggles it, and refreshList copies it into
     * each card.
     */
    var editStatus: Boolean = false
    /**
     * True only when the caller passes AppConstant.STATUS as true; without extras it stays false.
     */
    var status: Boolean = false

    override fun initList(cardList: ArrayList<Card>?) {
        // Ends the refresh spinner 200 ms later rather than at once.
        swipe.postDelayed({
            swipe.isRefreshing = false
        }, 200)
        cards.clear()
        // A null list leaves the screen empty, so the empty view is shown.
        if (cardList != null) {
            cards.addAll(cardList)
        }
        if (!cards.isEmpty()) {
            recycler.visibility = View.VISIBLE
            ll_empty.visibility = View.INVISIBLE
        } else {
            recycler.visibility = View.INVISIBLE
            ll_empty.visibility = View.VISIBLE
        }
        // Newly loaded cards pick up the current edit toggle.
        refreshList()
    }

    override fun success() {
        showTipMsg("银行卡添加成功")
        onRefresh()
    }

    /**
     * Runs on start, on each pull and after an add; the results come back through initList.
     */
    override fun onRefresh() {
        (mPresenter as CardPresenter).getCard()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_card
    }

    override fun initViews() {
        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        txt_title.setText("银行卡")
        if (intent.getExtras() != null) {
            status = intent.getExtras()!!.getBoolean(AppConstant.STATUS)
        }
        if (status) {
            img_delete.visibility = View.INVISIBLE
        } else {
            img_delete.visibility = View.VISIBLE
        }
        txt_add.setOnClickListener(this)
        adapter = CardAdapter(cards, object : CardAdapter.onDeleteListener {
            // Only stores the id and opens the confirmation; deletion waits for the positive
            // button.
            override fun onDelete(id: Int) {
                selectId = id
                dialog.show()
            }
        }, object : CardAdapter.onCardSelectListener {
            override fun onCardSelect(position: Int) {
                // Outside picker mode, tapping a card does nothing.
                if (status) {
                    val intent = Intent()
                    val selectCard = cards[position]
                    intent.putExtra(AppConstant.ID, selectCard.id)
                    intent.putExtra(AppConstant.NAME, selectCard.name)
                    intent.putExtra(AppConstant.NUM, selectCard.num)
                    intent.putExtra(AppConstant.TITLE, selectCard.channel)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }

        })
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter
        swipe.setOnRefreshListener(this)
        // Loads the cards when the screen first appears.
        onRefresh()

        img_delete.setOnClickListener {
            editStatus = !editStatus
            refreshList()
        }

        // Built after the listeners that show it; this works because they run only on later user
        // taps.
        dialog = AlertDialog.Builder(this)
                .setMessage("确定删除这张银行卡？")
                .setPositiveButton("确认", { _, _ ->
                    dialog.dismiss()
                    (mPresenter as CardPresenter).deleteCard(selectId)
                })
                .setNegativeButton("取消", { _, _ ->
                    dialog.dismiss()
                })
                .create()
    }

    private fun refreshList() {
        cards.forEach { item -> item.editMode = editStatus }
        adapter.notifyDataSetChanged()
    }

    override fun obtainMvpView(): CardMvpView {
        return this
    }

    override fun obtainPresenter(): CardPresenter {
        this.mPresenter = CardPresenter()
        return mPresenter as CardPresenter
    }

    /**
     * Only the add button uses this listener; its result comes back with request code 555 in
     * onActivityResult.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            CommonUtil.startActivityForResult(this, v, AddCardActivity::class.java, null,
                    555)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancels and other request codes are ignored; on success all three extras are expected to
        // be present.
        if (requestCode == 555 && resultCode == Activity.RESULT_OK) {
            val name = data?.getStringExtra(AppConstant.NAME)
            val bank = data?.getStringExtra(AppConstant.TITLE)
            val num = data?.getStringExtra(AppConstant.NUM)
            (mPresenter as CardPresenter).addCard(name!!, bank!!, num!!)
        }
    }
}
