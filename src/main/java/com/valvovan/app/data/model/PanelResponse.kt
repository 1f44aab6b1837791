/*
 * Holds one Gson-parsed panel response that bundles notices, a debt summary, debts, payments,
 * reservations and a QR code in one object.
 */
package com.valvovan.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a missing list key yields an empty list and a missing summary
 * or QR stays null.
 */
data class PanelResponse(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("avisos") val avisos: List<Aviso> = emptyList(),
    @SerializedName("resumen") val resumen: ResumenDeudas? = null,
    @SerializedName("deudas") val deudas: List<Deuda> = emptyList(),
    @SerializedName("pagos") val pagos: List<Pago> = emptyList(),
    @SerializedName("reservas") val reservas: List<Reserva> = emptyList(),
    @SerializedName("qr") val qr: CodigoQr? = null
)
