/*
 * Holds one debtor row that Gson parses from JSON. Each snake_case key is mapped to a camelCase
 * property through SerializedName.
 */
package com.valvovan.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so missing keys keep these values. The per-category amounts stay
 * null when absent, while total and numPlanes fall back to zero.
 */
data class Deudor(
    @SerializedName("tipo") val tipo: String = "",
    @SerializedName("codigo") val codigo: String = "",
    @SerializedName("responsable") val responsable: String? = null,
    @SerializedName("expensas") val expensas: Double? = null,
    @SerializedName("servicios") val servicios: Double? = null,
    @SerializedName("cuotas_extra") val cuotasExtra: Double? = null,
    @SerializedName("mascotas") val mascotas: Double? = null,
    @SerializedName("multas") val multas: Double? = null,
    @SerializedName("parqueo") val parqueo: Double? = null,
    @SerializedName("num_planes") val numPlanes: Int = 0,
    @SerializedName("total") val total: Double = 0.0
)
