/*
 * Carries a success flag, an optional res flag and an optional message from a JSON reply.
 */
package com.valvovan.app.data.model

import com.google.gson.annotations.SerializedName

data class GenericResponse(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("res") val res: Boolean? = null,
    @SerializedName("message") val message: String? = null
)
