/*
 * Wraps the network API client and locally stored session data so screens get simple suspend
 * calls. Login writes the token and profile into TokenManager, and logout and clearSession erase
 * it. The read helpers take the first value each stored flow emits and fall back to a default when
 * it is missing. Network calls, apart from logout, are wrapped in runCatching, so exceptions come
 * back as failed Results instead of being thrown. Paged lists turn the server's pagination block
 * into a Paged value.
 */
package com.valvovan.app.data.repository

import android.content.Context
import android.util.Log

import com.valvovan.app.config.Config
import com.valvovan.app.data.api.RetrofitClient
import com.valvovan.app.data.local.TokenManager
import com.valvovan.app.data.model.Kpis
import com.valvovan.app.data.model.LoginRequest
import com.valvovan.app.data.model.Paged
import com.valvovan.app.data.model.User

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.firstOrNull

class SifRepository(context: Context) {

    private val api = RetrofitClient.getApiService(context)
    private val tokenManager = TokenManager(context)

    /**
     * Logged-in status depends only on a non-blank stored token. The server is not asked whether
     * the token is still valid.
     */
    suspend fun isLoggedIn(): Boolean       = !tokenManager.token.firstOrNull().isNullOrBlank()
    suspend fun userTipo(): Int             = tokenManager.userTipo.firstOrNull() ?: 0
    /**
     * The building id is stored as text. A blank or non-numeric value, such as the "" saved when
     * the user has no building, reads back as 0.
     */
    suspend fun ediId(): Int                = tokenManager.ediId.firstOrNull()?.toIntOrNull() ?: 0
    suspend fun ediNombre(): String         = tokenManager.ediNombre.firstOrNull() ?: ""
    suspend fun cachedUserName(): String    = tokenManager.userName.firstOrNull() ?: ""
    suspend fun getThemeMode(): String      = tokenManager.themeMode.firstOrNull() ?: "system"
    suspend fun isOnboardingDone(): Boolean = tokenManager.onboardingDone.firstOrNull() ?: false

    suspend fun setThemeMode(mode: String) { tokenManager.setThemeMode(mode) }
    suspend fun markOnboardingDone()        { tokenManager.setOnboardingDone(true) }

    // ── Auth ──────────────────────────────────────────────────────

    suspend fun login(email: String, password: String): Result<User> = runCatching {
        val r = api.login(LoginRequest(email, password))
        // All three checks must pass before anything is saved. Otherwise the exception becomes a
        // failed Result carrying the server message or the default text.
        if (r.success && r.user != null && !r.token.isNullOrBlank()) {
            // The session is stored before the user is returned, so later calls through the shared
            // client can use the token.
            tokenManager.saveAuth(
                token     = r.token,
                usrId     = r.user.usrId.toString(),
                name      = r.user.nombreCompleto,
                email     = r.user.email,
                ci        = r.user.ci,
                tipo      = r.user.tipo,
                ediId     = r.user.ediId?.toString() ?: "",
                ediNombre = r.user.edificio ?: ""
            )
            Log.d(TAG, "login OK → ${r.user.nombreCompleto} (tipo ${r.user.tipo})")
            r.user
        } else {
            // Thrown inside runCatching, so callers see this as a failed Result, not a crash.
            throw IllegalStateException(r.message ?: "Credenciales incorrectas")
        }
    }.onFailure { Log.e(TAG, "login FAILED → ${it.message}") }

    suspend fun getMe(): Result<User> = runCatching {
        val r = api.getMe()
        // A response without a user counts as failure. This call never updates the stored profile.
        r.user ?: throw IllegalStateException(r.message ?: "Sesión inválida")
    }

    suspend fun logout() {
        // A failed server logout is ignored, so the local session is cleared even when offline.
        runCatching { api.logout() }
        tokenManager.clearAuth()
    }

    suspend fun clearSession() { tokenManager.clearAuth() }

    // ── Propietario ───────────────────────────────────────────────

    suspend fun getPanel() = runCatching { api.getPanel() }

    suspend fun getDeudas(page: Int = 1) = runCatching {
        api.getDeudas(page = page).data ?: emptyList()
    }

    suspend fun getPagos(page: Int = 1) = runCatching {
        val r = api.getPagos(page = page, perPage = Config.DEFAULT_PAGE_SIZE)
        val data = r.data ?: emptyList()
        // If pagination is missing, the requested page becomes both the current and last page, and
        // the total is the item count. For example, page 2 returning 10 items gives Paged(data, 2,
        // 2, 10).
        Paged(data, r.pagination?.currentPage ?: page,
              r.pagination?.lastPage ?: page, r.pagination?.total ?: data.size)
    }

    suspend fun getAvisos() = runCatching {
        api.getAvisos().data ?: emptyList()
    }

    suspend fun getReservas(page: Int = 1) = runCatching {
        val r = api.getReservas(page = page, perPage = Config.DEFAULT_PAGE_SIZE)
        val data = r.data ?: emptyList()
        Paged(data, r.pagination?.currentPage ?: page,
              r.pagination?.lastPage ?: page, r.pagination?.total ?: data.size)
    }

    suspend fun getAreasComunes() = runCatching {
        api.getAreasComunes().data ?: emptyList()
    }

    suspend fun getCodigoQr() = runCatching {
        // Can succeed with a null value when the response has no data.
        api.getCodigoQr().data
    }

    suspend fun crearReserva(body: Map<String, Any>) = runCatching {
        api.crearReserva(body)
    }

    suspend fun cancelarReserva(id: Int) = runCatching {
        api.cancelarReserva(id)
    }

    suspend fun downloadRecibo(pagId: Int): Result<ByteArray> = runCatching {
        // Reading the whole response body is blocking I/O, so it is moved to the IO dispatcher.
        withContext(Dispatchers.IO) {
            api.downloadRecibo(pagId).bytes()
        }
    }

    // ── Admin ─────────────────────────────────────────────────────

    suspend fun getKpis(ediId: Int? = null): Result<Kpis?> = runCatching {
        // A success may hold null when the server sends no data.
        api.getKpis(ediId).data
    }

    suspend fun getDeudores(ediId: Int? = null) = runCatching {
        api.getDeudores(ediId)
    }

    suspend fun getPagosAdmin(
        ediId: Int?    = null,
        page: Int      = 1,
        search: String? = null,
        epaId: Int?    = null,
        fechaDesde: String? = null,
        fechaHasta: String? = null
    ) = runCatching {
        // Con filtro de estado se piden 500 por página
        val per = if (epaId != null) 500 else Config.DEFAULT_PAGE_SIZE
        // Any non-null epaId, including 0, switches to the larger page size. The same Paged
        // fallback as in getPagos applies.
        val r = api.getPagosAdmin(ediId, page, per, search, epaId, fechaDesde, fechaHasta)
        val data = r.data ?: emptyList()
        Paged(data, r.pagination?.currentPage ?: page,
              r.pagination?.lastPage ?: page, r.pagination?.total ?: data.size)
    }

    suspend fun getReservasAdmin(ediId: Int? = null, page: Int = 1) = runCatching {
        val r = api.getReservasAdmin(ediId, page, perPage = Config.DEFAULT_PAGE_SIZE)
        val data = r.data ?: emptyList()
        Paged(data, r.pagination?.currentPage ?: page,
              r.pagination?.lastPage ?: page, r.pagination?.total ?: data.size)
    }

    suspend fun getEdificios() = runCatching {
        api.getEdificios().data ?: emptyList()
    }

    /**
     * Tag shared by the login success and failure log lines.
     */
    companion object { private const val TAG = "SifRepository" }
}
