package com.valvovan.app.data.api

import com.valvovan.app.data.model.AreaComun
import com.valvovan.app.data.model.Aviso
import com.valvovan.app.data.model.CodigoQr
import com.valvovan.app.data.model.Deuda
import com.valvovan.app.data.model.DeudoresResponse
import com.valvovan.app.data.model.Edificio
import com.valvovan.app.data.model.GenericResponse
import com.valvovan.app.data.model.Kpis
import com.valvovan.app.data.model.LoginRequest
import com.valvovan.app.data.model.LoginResponse
import com.valvovan.app.data.model.Pago
import com.valvovan.app.data.model.PagedResponse
import com.valvovan.app.data.model.PanelResponse
import com.valvovan.app.data.model.Reserva
import com.valvovan.app.data.model.SimpleResponse
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

/**
 * REST API de SIF, relativa a BASE_URL. Los parámetros null no se envían.
 */
interface ApiService {

    // ── Auth ──
    @POST("auth/login")
    suspend fun login(@Body body: LoginRequest): LoginResponse

    @GET("auth/me")
    suspend fun getMe(): LoginResponse

    @POST("auth/logout")
    suspend fun logout(): GenericResponse

    // ── Propietario ──
    @GET("propietario/panel")
    suspend fun getPanel(): PanelResponse

    @GET("propietario/deudas")
    suspend fun getDeudas(@Query("page") page: Int): SimpleResponse<List<Deuda>>

    @GET("propietario/pagos")
    suspend fun getPagos(@Query("page") page: Int, @Query("per_page") perPage: Int): PagedResponse<Pago>

    @GET("propietario/avisos")
    suspend fun getAvisos(): SimpleResponse<List<Aviso>>

    @GET("propietario/reservas")
    suspend fun getReservas(@Query("page") page: Int, @Query("per_page") perPage: Int): PagedResponse<Reserva>

    @GET("propietario/areas-comunes")
    suspend fun getAreasComunes(): SimpleResponse<List<AreaComun>>

    @GET("propietario/codigo-qr")
    suspend fun getCodigoQr(): SimpleResponse<CodigoQr>

    @POST("propietario/reservas")
    suspend fun crearReserva(@Body body: Map<String, @JvmSuppressWildcards Any>): GenericResponse

    @POST("propietario/reservas/{id}/cancelar")
    suspend fun cancelarReserva(@Path("id") id: Int): GenericResponse

    @Streaming
    @GET("propietario/pagos/{id}/recibo")
    suspend fun downloadRecibo(@Path("id") pagId: Int): ResponseBody

    // ── Admin ──
    @GET("admin/kpis")
    suspend fun getKpis(@Query("edi_id") ediId: Int?): SimpleResponse<Kpis>

    @GET("admin/deudores")
    suspend fun getDeudores(@Query("edi_id") ediId: Int?): DeudoresResponse

    @GET("admin/pagos")
    suspend fun getPagosAdmin(
        @Query("edi_id") ediId: Int?,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int,
        @Query("search") search: String?,
        @Query("epa_id") epaId: Int?,
        @Query("fecha_desde") fechaDesde: String?,
        @Query("fecha_hasta") fechaHasta: String?
    ): PagedResponse<Pago>

    @GET("admin/reservas")
    suspend fun getReservasAdmin(
        @Query("edi_id") ediId: Int?,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int
    ): PagedResponse<Reserva>

    @GET("admin/edificios")
    suspend fun getEdificios(): SimpleResponse<List<Edificio>>
}
