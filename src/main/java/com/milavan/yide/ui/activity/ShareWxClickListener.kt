/*
 * Implements the share dialog's onWxClickListener with an empty body, so that choice does nothing.
 */
package com.milavan.yide.ui.activity

import com.milavan.yide.ui.widget.ShareDialog

object ShareWxClickListener: ShareDialog.onWxClickListener {
    override fun onWxClick() {
    }
}
