/*
 * Holds summary figures for one edificio and periodo: monthly ingresos and egresos, saldo,
 * balance, total debt and the number of debtors.
 */
package com.valvovan.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Numeric fields default to zero when their keys are absent, so a missing figure looks the same as
 * a real zero. Only the two labels can be null.
 */
data class Kpis(
    @SerializedName("edificio") val edificio: String? = null,
    @SerializedName("periodo") val periodo: String? = null,
    @SerializedName("ingresos_mes") val ingresosMes: Double = 0.0,
    @SerializedName("egresos_mes") val egresosMes: Double = 0.0,
    @SerializedName("saldo_actual") val saldoActual: Double = 0.0,
    @SerializedName("balance_general") val balanceGeneral: Double = 0.0,
    @SerializedName("deuda_total") val deudaTotal: Double = 0.0,
    @SerializedName("num_deudores") val numDeudores: Int = 0
)
