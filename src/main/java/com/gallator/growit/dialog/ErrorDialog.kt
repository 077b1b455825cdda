/*
 * Builds an error dialog from a message and title. newInstance stores both in the fragment's
 * arguments, and onCreateDialog reads them back each time the dialog is built.
 */
package com.gallator.growit.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.gallator.growit.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Shows a server error message with a title and a single OK button that closes it.
 */
class ErrorDialog : DialogFragment() {

    companion object {
        private const val ARG_MESSAGE = "message"
        private const val ARG_TITLE = "title"

        @JvmStatic
        val TAG: String = ErrorDialog::class.java.simpleName

        @JvmStatic
        fun newInstance(message: String?, title: String?): ErrorDialog {
            val dialog = ErrorDialog()
            // Kept in arguments rather than fields, so the text is still there when the system
            // rebuilds the fragment.
            dialog.arguments = Bundle().apply {
                putString(ARG_MESSAGE, message)
                putString(ARG_TITLE, title)
            }
            return dialog
        }
    }

    /**
     * A null title or message leaves that part out. The OK button has no listener, so a tap only
     * dismisses the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        MaterialAlertDialogBuilder(requireContext(), R.style.DialogTheme)
            .setTitle(requireArguments().getString(ARG_TITLE))
            .setMessage(requireArguments().getString(ARG_MESSAGE))
            .setPositiveButton(R.string.ok, null)
            .create()
}
