package com.valvovan.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Reply of login and me; token comes only with login.
 */
data class LoginResponse(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("token") val token: String? = null,
    @SerializedName("user") val user: User? = null,
    @SerializedName("message") val message: String? = null
)
