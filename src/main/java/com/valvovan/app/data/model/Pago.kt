package com.valvovan.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * epaId is the payment state: 1 pendiente, 2 procesando, 3 confirmado.
 */
data class Pago(
    @SerializedName("pag_id") val pagId: Int = 0,
    @SerializedName("epa_id") val epaId: Int = 0,
    @SerializedName("concepto") val concepto: String = "",
    @SerializedName("fecha") val fecha: String? = null,
    @SerializedName("fecha_cobro") val fechaCobro: String? = null,
    @SerializedName("numero_recibo") val numeroRecibo: String? = null,
    @SerializedName("monto") val monto: Double = 0.0
)
