/*
 * Wraps an API result as a success flag, an optional message and an optional payload of type T.
 */
package com.valvovan.app.data.model

import com.google.gson.annotations.SerializedName

data class SimpleResponse<T>(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("message") val message: String? = null,
    @SerializedName("data") val data: T? = null
)
