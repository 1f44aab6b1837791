/*
 * Maps one JSON object's snake_case keys onto Kotlin properties through Gson's SerializedName, and
 * every property has a default.
 */
package com.valvovan.app.data.model

import com.google.gson.annotations.SerializedName

data class AreaComun(
    @SerializedName("arc_id") val arcId: Int = 0,
    @SerializedName("nombre") val nombre: String = "",
    @SerializedName("monto") val monto: Double = 0.0,
    @SerializedName("garantia") val garantia: Double = 0.0,
)
