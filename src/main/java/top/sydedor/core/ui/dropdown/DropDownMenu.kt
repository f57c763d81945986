/*
 * Builds a filter bar from three stacked parts: a row of text tabs, a thin line, and a frame that
 * holds the page content, a clickable mask and the popup holder, in that drawing order. Clicking a
 * tab shows only the popup with the same tab number and highlights that tab. Clicking the open tab
 * again, or the mask, closes the menu. currentTabPosition links the two rows by holding the tab's
 * child index, which is twice its tab number because dividers sit between tabs. No tab exists
 * until setDropDownMenu has filled both rows.
 */
package top.sydedor.core.ui.dropdown

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 下拉筛选菜单：一行标签，点击标签在内容上方展开对应的下拉视图
 *
 * The tab row holds the tabs at child index 0, 2, 4… with a divider between two tabs, so the
 * third tab is child 4 (see [setSpecificTabText]).
 */
class DropDownMenu @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val tabMenuView = LinearLayout(context)
    private val containerView = FrameLayout(context)
    private val popupMenuViews = FrameLayout(context)
    private val maskView = View(context)
    /** child index of the open tab in the tab row, -1 when closed */
    private var currentTabPosition = -1
    /**
     * selectedColor marks the open tab, and unselectedColor marks every other tab.
     */
    private val selectedColor = Color.parseColor("#333333")
    private val unselectedColor = Color.parseColor("#999999")

    init {
        orientation = VERTICAL
        tabMenuView.orientation = HORIZONTAL
        tabMenuView.setBackgroundColor(Color.WHITE)
        // The tab row is 44dp high, converted with dp() for the screen density.
        addView(tabMenuView, LayoutParams(LayoutParams.MATCH_PARENT, dp(44)))
        val underline = View(context)
        underline.setBackgroundColor(Color.parseColor("#E5E5E5"))
        addView(underline, LayoutParams(LayoutParams.MATCH_PARENT, 1))
        // containerView fills the remaining height and later stacks the content, the mask and the
        // popups.
        addView(containerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * @param tabTexts 标签文字
     * @param popupViews 与标签一一对应的下拉视图
     * @param contentView 菜单下方的内容
     */
    fun setDropDownMenu(tabTexts: List<String>, popupViews: List<View>, contentView: View) {
        // Each tab is matched to the popup at the same position, so the lists must be the same
        // length. Empty lists give a bar with no tabs.
        if (tabTexts.size != popupViews.size) {
            throw IllegalArgumentException("tabTexts.size() should be equal popupViews.size()")
        }
        for (i in tabTexts.indices) {
            // The last tab gets no trailing divider, so n tabs make 2n-1 children; for example, 3
            // tabs fill indices 0..4.
            addTab(tabTexts[i], i == tabTexts.size - 1)
        }
        // Index 0 puts the content at the bottom of the frame, so the mask and popup holder added
        // after it draw on top.
        containerView.addView(contentView, 0)
        maskView.setBackgroundColor(Color.parseColor("#88888888"))
        maskView.setOnClickListener { closeMenu() }
        maskView.visibility = View.GONE
        // The mask covers the whole frame beneath the popups, so a tap outside the open popup
        // lands on it and closes the menu.
        containerView.addView(maskView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        popupMenuViews.visibility = View.GONE
        containerView.addView(popupMenuViews, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        for (view in popupViews) {
            // Each popup takes the full width and its own height, and all of them start hidden
            // until their tab is clicked.
            view.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            view.setBackgroundColor(Color.WHITE)
            view.visibility = View.GONE
            popupMenuViews.addView(view)
        }
    }

    private fun addTab(text: String, last: Boolean) {
        val tab = TextView(context)
        tab.text = text
        tab.gravity = Gravity.CENTER
        tab.setSingleLine()
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        tab.setTextColor(unselectedColor)
        // The listener passes the TextView itself, and switchMenu finds its position in the row,
        // so the tab does not store its own index.
        tab.setOnClickListener { switchMenu(tab) }
        tabMenuView.addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        if (!last) {
            val divider = View(context)
            divider.setBackgroundColor(Color.parseColor("#E5E5E5"))
            val lp = LayoutParams(1, LayoutParams.MATCH_PARENT)
            // The divider is 1px wide and inset 12dp at the top and bottom.
            lp.setMargins(0, dp(12), 0, dp(12))
            tabMenuView.addView(divider, lp)
        }
    }

    /** 打开或关闭被点击标签的下拉视图 */
    private fun switchMenu(target: View) {
        val index = tabMenuView.indexOfChild(target)
        // Clicking the open tab again closes the menu instead of reopening it.
        if (index == currentTabPosition) {
            closeMenu()
            return
        }
        // Steps over even child indices only, which are the tabs. The popup at i/2 belongs to the
        // tab at child i; for example, child 4 matches popup 2.
        for (i in 0 until tabMenuView.childCount step 2) {
            val popup = popupMenuViews.getChildAt(i / 2)
            if (i == index) {
                popup.visibility = View.VISIBLE
                (tabMenuView.getChildAt(i) as TextView).setTextColor(selectedColor)
            } else {
                popup.visibility = View.GONE
                (tabMenuView.getChildAt(i) as TextView).setTextColor(unselectedColor)
            }
        }
        // The popup holder and the mask become visible together, and closeMenu hides them
        // together.
        popupMenuViews.visibility = View.VISIBLE
        maskView.visibility = View.VISIBLE
        currentTabPosition = index
    }

    /** 改变当前打开的标签的文字 */
    fun setTabText(text: String) {
        // Works only while a tab is open, because currentTabPosition is -1 once the menu closes.
        // Call it before closeMenu to relabel the tab that was just used.
        if (currentTabPosition != -1) {
            (tabMenuView.getChildAt(currentTabPosition) as TextView).text = text
        }
    }

    /** 改变标签行中第index个子视图（标签位于0、2、4…）的文字 */
    fun setSpecificTabText(index: Int, text: String) {
        (tabMenuView.getChildAt(index) as? TextView)?.text = text
    }

    fun closeMenu() {
        // Hides only the holder and the mask. The chosen popup itself stays VISIBLE until the next
        // switchMenu sets every popup again.
        if (currentTabPosition != -1) {
            (tabMenuView.getChildAt(currentTabPosition) as TextView).setTextColor(unselectedColor)
            popupMenuViews.visibility = View.GONE
            maskView.visibility = View.GONE
            currentTabPosition = -1
        }
    }

    /**
     * toInt truncates, so 12dp at density 1.5 gives 18px, and any fractional result loses its
     * decimals.
     */
    private fun dp(value: Int): Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()
}
