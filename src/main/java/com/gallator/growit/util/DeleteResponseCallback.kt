/*
 * Handles the server's reply to a card delete request. A reply that carries a "message" field has
 * its text shown in an ErrorDialog. Any other reply tells the helper's listener that the delete
 * succeeded. It reads the context and listener stored in PlantCardOptionsHelper's companion, so
 * both must be set before the reply arrives.
 */
package com.gallator.growit.util

import androidx.fragment.app.FragmentActivity

import com.koushikdutta.async.future.FutureCallback

import com.google.gson.JsonObject
import com.gallator.growit.R
import com.gallator.growit.dialog.ErrorDialog

object DeleteResponseCallback : FutureCallback<JsonObject> {
    override fun onCompleted(e: Exception?, result: JsonObject?) {
        // If there is an exception or no result, the no-connection message is shown and the
        // listener is not called.
        if (e == null && result != null) {

            // A reply with a "message" key counts as an error even though the request itself
            // completed, and its value must be a JSON string for asString to work.
            if (result.has("message")) {

                // mContext must be a FragmentActivity, or this cast throws ClassCastException.
                val fragmentManager = (PlantCardOptionsHelper.mContext as FragmentActivity).supportFragmentManager
                val errorMessage = result.get("message").asString
                ErrorDialog.newInstance(errorMessage, "Error")
                        .show(fragmentManager, ErrorDialog.TAG)
            } else {
                PlantCardOptionsHelper.helperActionListener.onSuccessDelete()
            }

        } else {
            val fragmentManager = (PlantCardOptionsHelper.mContext as FragmentActivity).supportFragmentManager
            ErrorDialog.newInstance(PlantCardOptionsHelper.mContext.getString(R.string.no_connection), "Error")
                    .show(fragmentManager, ErrorDialog.TAG)
        }
    }
}
