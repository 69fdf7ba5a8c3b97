/*
 * Each Builder makes a fresh instance and sets its texts and yes callback, and show attaches it
 * under TAG. onCreateDialog then turns those fields into an AlertDialog. The companion's create
 * overloads cover the two common cases.
 */
package com.callavia.android.base

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A message with an OK button, or with yes and no buttons when a no text is given.
 */
class DialogSimpleMessage : DialogFragment() {
    /**
     * These values live only in this instance's fields, not in the fragment's arguments. They
     * start empty, with a listener that does nothing.
     */
    private var title = ""
    private var message = ""
    private var yesMessage = ""
    private var noMessage = ""
    private var yesListener: () -> Unit = {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // An empty title becomes null, so no title is set. An empty yes text falls back to the
        // platform OK string, and that button runs yesListener.
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(title.ifEmpty { null })
            .setMessage(message)
            .setPositiveButton(yesMessage.ifEmpty { getString(android.R.string.ok) }) { _, _ -> yesListener() }
        // The no button gets no listener, so tapping it only dismisses the dialog.
        if (noMessage.isNotEmpty()) builder.setNegativeButton(noMessage, null)
        return builder.create()
    }

    class Builder {
        private val dialog = DialogSimpleMessage()

        fun setTitle(title: String) = apply { dialog.title = title }

        fun setMessage(message: String) = apply { dialog.message = message }

        fun setYesMessage(yesMessage: String) = apply { dialog.yesMessage = yesMessage }

        fun setNoMessage(noMessage: String) = apply { dialog.noMessage = noMessage }

        fun setYesListener(listener: () -> Unit) = apply { dialog.yesListener = listener }

        fun show(fragmentManager: FragmentManager) = dialog.show(fragmentManager, TAG)
    }

    companion object {
        const val TAG = "DialogSimpleMessage"

        /**
         * Message only: no title, an OK button and a listener that does nothing.
         */
        fun create(message: String, fragmentManager: FragmentManager) =
            Builder().setMessage(message).show(fragmentManager)

        fun create(title: String, message: String, listener: () -> Unit, fragmentManager: FragmentManager) =
            Builder().setTitle(title).setMessage(message).setYesListener(listener).show(fragmentManager)
    }
}
