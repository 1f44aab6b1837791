/*
 * Models one JSON record through Gson key annotations, with the amounts held as Double and vencido
 * as Boolean, defaulting to zero or false.
 */
package com.valvovan.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * unidad, periodo and vencimiento are nullable strings, tipo and detalle default to empty, and the
 * three Double fields stay 0.0 unless set.
 */
data class Deuda(
    @SerializedName("tipo") val tipo: String = "",
    @SerializedName("unidad") val unidad: String? = null,
    @SerializedName("detalle") val detalle: String = "",
    @SerializedName("periodo") val periodo: String? = null,
    @SerializedName("vencimiento") val vencimiento: String? = null,
    @SerializedName("monto") val monto: Double = 0.0,
    @SerializedName("multa") val multa: Double = 0.0,
    @SerializedName("saldo") val saldo: Double = 0.0,
    @SerializedName("vencido") val vencido: Boolean = false,
)
