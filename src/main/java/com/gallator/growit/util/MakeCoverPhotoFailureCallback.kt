package com.gallator.growit.util

import androidx.fragment.app.FragmentActivity
import com.gallator.growit.dialog.ErrorDialog
import com.google.gson.JsonObject
import com.koushikdutta.async.future.FutureCallback

/**
 * Reports a failed make-cover-photo request: a response with a "message" key is shown in an error
 * dialog. Anything else needs nothing further.
 */
object MakeCoverPhotoFailureCallback : FutureCallback<JsonObject> {
    override fun onCompleted(e: Exception?, result: JsonObject?) {
        if (e == null && result != null && result.has("message")) {
            val fragmentManager = (PlantCardOptionsHelper.mContext as FragmentActivity).supportFragmentManager
            ErrorDialog.newInstance(result.get("message").asString, "Error")
                    .show(fragmentManager, ErrorDialog.TAG)
        }
    }
}
