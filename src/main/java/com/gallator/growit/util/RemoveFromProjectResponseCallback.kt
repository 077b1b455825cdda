package com.gallator.growit.util

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/**
 * The type the remove-from-project response is read as: the JSON object itself, which
 * [RemoveFromProjectFailureCallback] then checks.
 */
class RemoveFromProjectResponseCallback : TypeToken<JsonObject>()
