/*
 * Feeds a ViewPager from two parallel lists. The fragment list sets the page count, and titles are
 * read at the same position, so titles needs at least as many entries as fragments.
 */
package top.sydedor.core.ui.widget

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * 带标题的Fragment页面适配器，titles与fragments一一对应
 */
class TabViewPagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>,
                          private val titles: List<String>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
