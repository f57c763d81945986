/*
 * Implements the share dialog's onFrClickListener with an empty body, so that choice does nothing.
 */
package com.milavan.yide.ui.activity

import com.milavan.yide.ui.widget.ShareDialog

object ShareFrClickListener: ShareDialog.onFrClickListener {
    override fun onFrClick() {
    }
}
