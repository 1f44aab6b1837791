package com.valvovan.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * ediId and edificio stay null for a user without a building (e.g. a super admin).
 */
data class User(
    @SerializedName("usr_id") val usrId: Int = 0,
    @SerializedName("email") val email: String = "",
    @SerializedName("ci") val ci: String? = null,
    @SerializedName("tipo") val tipo: Int = 0,
    @SerializedName("edi_id") val ediId: Int? = null,
    @SerializedName("edificio") val edificio: String? = null,
    @SerializedName("nombre_completo") val nombreCompleto: String = ""
)
