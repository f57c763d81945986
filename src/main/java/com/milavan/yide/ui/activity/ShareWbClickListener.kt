/*
 * Implements the share dialog's onWbClickListener with an empty body, so that choice does nothing.
 */
package com.milavan.yide.ui.activity

import com.milavan.yide.ui.widget.ShareDialog

object ShareWbClickListener: ShareDialog.onWbClickListener {
    override fun onWbClick() {
    }
}
