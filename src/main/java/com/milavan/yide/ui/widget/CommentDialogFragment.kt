package com.milavan.yide.ui.widget

import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.milavan.yide.R

/**
 * Comment input at the bottom of the screen: an edit box and a send button. Send hands the text to
 * the hosting activity, which must implement DialogFragmentDataCallback, then clears and closes.
 */
class CommentDialogFragment : DialogFragment() {

    private var hint = ""

    /** Shown in the empty edit box; takes effect at the next show if the dialog is not open. */
    fun setEditHint(hint: String) {
        this.hint = hint
        dialog?.findViewById<EditText>(R.id.edit_comment)?.hint = hint
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity, R.style.BottomDialogs)
        dialog.setContentView(R.layout.dialog_comment)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        val edit = dialog.findViewById<EditText>(R.id.edit_comment)
        edit.hint = hint
        dialog.findViewById<TextView>(R.id.txt_send).setOnClickListener {
            (activity as DialogFragmentDataCallback).setCommentText(edit.text.toString())
            edit.setText("")
            dismiss()
        }
        return dialog
    }
}
