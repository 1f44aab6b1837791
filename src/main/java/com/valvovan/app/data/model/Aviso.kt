/*
 * Describes a JSON record that Gson reads or writes under the annotated key names; desde and hasta
 * are the only nullable fields.
 */
package com.valvovan.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * tipo falls back to "informativo" rather than an empty string when it is not given.
 */
data class Aviso(
    @SerializedName("avi_id") val aviId: Int = 0,
    @SerializedName("titulo") val titulo: String = "",
    @SerializedName("contenido") val contenido: String = "",
    @SerializedName("tipo") val tipo: String = "informativo",
    @SerializedName("desde") val desde: String? = null,
    @SerializedName("hasta") val hasta: String? = null,
)
