/*
 * Describes one reservation as Gson reads it: area, date and time range, amount, guarantee, paid
 * flag, status, payment deadline, QR fields and an optional period.
 */
package com.valvovan.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Dates and times stay unparsed strings, and defaults on every parameter mean a missing key leaves
 * racId 0, estado "AC" and the nullable fields null.
 */
data class Reserva(
    @SerializedName("rac_id") val racId: Int = 0,
    @SerializedName("area") val area: String = "",
    @SerializedName("fecha") val fecha: String? = null,
    @SerializedName("hora_desde") val horaDesde: String? = null,
    @SerializedName("hora_hasta") val horaHasta: String? = null,
    @SerializedName("monto") val monto: Double = 0.0,
    @SerializedName("garantia") val garantia: Double = 0.0,
    @SerializedName("pagado") val pagado: Boolean = false,
    @SerializedName("estado") val estado: String = "AC",
    @SerializedName("fecha_limite_pago") val fechaLimitePago: String? = null,
    @SerializedName("qr_token") val qrToken: String? = null,
    @SerializedName("qr_base64") val qrBase64: String? = null,
    @SerializedName("qr_imagen") val qrImagen: String? = null,
    @SerializedName("periodo") val periodo: String? = null,
    @SerializedName("fecha_inicio") val fechaInicio: String? = null,
    @SerializedName("fecha_fin") val fechaFin: String? = null
)
