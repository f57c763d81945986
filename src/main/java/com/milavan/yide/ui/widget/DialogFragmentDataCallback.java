/*
 * Single-method callback that passes a comment string to its implementer.
 */
package com.milavan.yide.ui.widget;

public interface DialogFragmentDataCallback {
	public void setCommentText(String value);
}
