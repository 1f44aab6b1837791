package com.valvovan.app.data.model

import com.google.gson.annotations.SerializedName

/** One page of a list, as the repository hands it to the ViewModels. */
data class Paged<T>(
    val items: List<T>,
    val currentPage: Int,
    val lastPage: Int,
    val total: Int
)

/** A page of items as the server sends it. */
data class PagedResponse<T>(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("data") val data: List<T>? = null,
    @SerializedName("pagination") val pagination: Pagination? = null
)

data class Pagination(
    @SerializedName("current_page") val currentPage: Int = 1,
    @SerializedName("last_page") val lastPage: Int = 1,
    @SerializedName("total") val total: Int = 0
)
