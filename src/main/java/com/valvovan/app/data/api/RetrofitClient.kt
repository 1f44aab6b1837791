package com.valvovan.app.data.api

import android.content.Context
import com.valvovan.app.config.Config
import com.valvovan.app.data.local.TokenManager
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitClient {

    /** Config.BASE_URL, salvo que la propiedad del sistema "sif.base_url" indique otro servidor. */
    val baseUrl: String get() = System.getProperty("sif.base_url") ?: Config.BASE_URL

    /** Config.STORAGE_URL, salvo que la propiedad del sistema "sif.storage_url" indique otro. */
    val storageUrl: String get() = System.getProperty("sif.storage_url") ?: Config.STORAGE_URL

    // Un solo cliente por aplicación: la API y las imágenes comparten conexiones.
    private val clients = HashMap<Context, OkHttpClient>()

    /** Cliente HTTP con los timeouts de Config y el token guardado como Bearer. */
    fun httpClient(context: Context): OkHttpClient = synchronized(clients) {
        clients.getOrPut(context.applicationContext) { crearCliente(TokenManager(context)) }
    }

    private fun crearCliente(tokenManager: TokenManager): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(Config.CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(Config.READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(Config.WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val token = runBlocking { tokenManager.token.firstOrNull() }
                val request = chain.request().newBuilder().apply {
                    header("Accept", "application/json")
                    if (!token.isNullOrBlank()) header("Authorization", "Bearer $token")
                }.build()
                val response = chain.proceed(request)
                // Un 401 con token = sesión vencida o revocada (el login no lleva token).
                if (response.code == 401 && !token.isNullOrBlank()) SessionEvents.emitExpired()
                response
            }
            .build()
    }

    fun getApiService(context: Context): ApiService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(httpClient(context))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)
}
