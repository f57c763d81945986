/*
 * Holds an image URL and a flag marking it as a video cover.
 */
package com.milavan.yide.ui.widget

data class CoverImg(var url: String, var videoCover: Boolean) {
    override fun toString(): String {
        return "url: $url   $videoCover"
    }
}
