/*
 * Base ViewHolder with a slide-up enter animation: the item starts one screen height below its
 * place and decelerates back to it.
 */
package top.sydedor.core.ui.base

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.DecelerateInterpolator
import top.sydedor.core.model.constant.GlobalVal
import top.sydedor.core.util.screen.ScreenUtil

open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var lastAnimatedPosition = -1

    protected fun runEnterAnimation(position: Int) {
        // Only positions above the highest one animated so far run, e.g. after 5 animates, binding
        // 3 does nothing, so scrolling back does not replay it.
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position
            itemView.translationY = ScreenUtil.getScreenHeight(itemView.context).toFloat()
            itemView.animate()
                    .translationY(0f)
                    .setInterpolator(DecelerateInterpolator(1f))
                    .setDuration(GlobalVal.ANIMATION_DURATION *2).start()
        }
    }
}
