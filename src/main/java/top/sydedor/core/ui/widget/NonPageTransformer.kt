/*
 * Shared ViewPager transformer that sets every page's horizontal scale to 0.999 and ignores the
 * position argument.
 */
package top.sydedor.core.ui.widget

import android.support.v4.view.ViewPager
import android.view.View

class NonPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.scaleX = 0.999f
    }

    companion object {
        val INSTANCE: ViewPager.PageTransformer = NonPageTransformer()
    }
}
