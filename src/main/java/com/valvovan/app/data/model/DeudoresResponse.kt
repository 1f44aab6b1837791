/*
 * Wraps a list of Deudor rows with overall totals. If keys are absent, success stays false and
 * items stays empty.
 */
package com.valvovan.app.data.model

import com.google.gson.annotations.SerializedName

data class DeudoresResponse(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("items") val items: List<Deudor> = emptyList(),
    @SerializedName("total_general") val totalGeneral: Double = 0.0,
    @SerializedName("total_deudores") val totalDeudores: Int = 0
)
