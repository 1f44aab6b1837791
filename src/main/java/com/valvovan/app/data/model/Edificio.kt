/*
 * Identifies a building by a numeric id and a name, with an optional sigla.
 */
package com.valvovan.app.data.model

import com.google.gson.annotations.SerializedName

data class Edificio(
    @SerializedName("edi_id") val ediId: Int = 0,
    @SerializedName("nombre") val nombre: String = "",
    @SerializedName("sigla") val sigla: String? = null
)
