/*
 * Maps integer level and sale-state codes to image resource ids and display labels for painters
 * and paintings. Each lookup is a plain when over fixed codes. Any code not listed yields 0 for an
 * image, which is not a valid resource id, or an empty string for a label. Painter levels run 0 to
 * 4 and painting levels 0 to 3. The detail variants pick the blue versions of the same images.
 */
package com.milavan.yide.utils

import com.milavan.yide.R

object LevelUtil {

    // 画家等级图片
    fun getPainterLevelPic(level: Int): Int {
        return when (level) {
            0 -> R.mipmap.painter_level_0
            1 -> R.mipmap.painter_level_1
            2 -> R.mipmap.painter_level_2
            3 -> R.mipmap.painter_level_3
            4 -> R.mipmap.painter_level_4
            else -> 0
        }
    }

    // 画家详情等级图片
    fun getDetailPainterLevelPic(level: Int): Int {
        return when (level) {
            0 -> R.mipmap.painter_level_0_blue
            1 -> R.mipmap.painter_level_1_blue
            2 -> R.mipmap.painter_level_2_blue
            3 -> R.mipmap.painter_level_3_blue
            4 -> R.mipmap.painter_level_4_blue
            else -> 0
        }
    }

    // 画家等级字符串
    fun getPainterLevelString(level: Int): String {
        return when (level) {
            0 -> "新星"
            1 -> "超新星"
            2 -> "名家"
            3 -> "天才"
            4 -> "外星人"
            else -> ""
        }
    }

    // 画作等级图片
    fun getPaintingLevelPic(level: Int): Int {
        return when (level) {
            // Level 0 reuses the app logo instead of a level badge, and getDetailPaintingLevelPic
            // does the same.
            0 -> R.mipmap.ic_logo
            1 -> R.mipmap.painting_level_1
            2 -> R.mipmap.painting_level_2
            3 -> R.mipmap.painting_level_3
            else -> 0
        }
    }

    // 画作详情等级图片
    fun getDetailPaintingLevelPic(level: Int): Int {
        return when (level) {
            0 -> R.mipmap.ic_logo
            1 -> R.mipmap.painting_level_1_blue
            2 -> R.mipmap.painting_level_2_blue
            3 -> R.mipmap.painting_level_3_blue
            else -> 0
        }
    }

    // 画作等级字符串
    fun getPaintingLevelString(level: Int): String{
        return when(level) {
            0 -> "未知"
            1 -> "代表作"
            2 -> "精品"
            3 -> "佳作"
            else -> ""
        }
    }

    /**
     * States -1 through 2 all share the selling image and only 3 shows sold: state 2 gives
     * ic_selling, and state 4 gives 0.
     */
    fun getSellStatePic(state: Int): Int {
        return when(state) {
            -1,0,1,2 -> R.mipmap.ic_selling
            3 -> R.mipmap.ic_sold
            else -> 0
        }
    }
}
