/*
 * Holds a debt summary in six categories plus a total that is read as its own JSON field rather
 * than summed here.
 */
package com.valvovan.app.data.model

import com.google.gson.annotations.SerializedName

data class ResumenDeudas(
    @SerializedName("expensas") val expensas: Double = 0.0,
    @SerializedName("parqueos") val parqueos: Double = 0.0,
    @SerializedName("servicios") val servicios: Double = 0.0,
    @SerializedName("cuotas_extra") val cuotasExtra: Double = 0.0,
    @SerializedName("mascotas") val mascotas: Double = 0.0,
    @SerializedName("multas") val multas: Double = 0.0,
    @SerializedName("total") val total: Double = 0.0
)
