/*
 * Holds a JSON record mapped by Gson; only cqrId is non-null, defaulting to 0, while the four text
 * fields may be null.
 */
package com.valvovan.app.data.model

import com.google.gson.annotations.SerializedName

data class CodigoQr(
    @SerializedName("cqr_id") val cqrId: Int = 0,
    @SerializedName("imagen") val imagen: String? = null,
    @SerializedName("banco") val banco: String? = null,
    @SerializedName("cuenta") val cuenta: String? = null,
    @SerializedName("titular") val titular: String? = null,
)
