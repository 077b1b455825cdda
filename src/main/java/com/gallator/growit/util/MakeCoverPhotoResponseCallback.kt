package com.gallator.growit.util

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/**
 * The type the make-cover-photo response is read as: the JSON object itself, which
 * [MakeCoverPhotoFailureCallback] then checks.
 */
class MakeCoverPhotoResponseCallback : TypeToken<JsonObject>()
