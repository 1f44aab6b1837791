package com.valvovan.app.ui.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.valvovan.app.config.Config
import com.valvovan.app.data.api.SessionEvents
import com.valvovan.app.data.api.toUserMessage
import com.valvovan.app.data.repository.SifRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * This is file-private, so it coexists with other files' TAG constants.
 */
private const val TAG = "AuthViewModel"

// ═══════════════════════════════════════════════════════════════════════════
// Auth ViewModel
// ═══════════════════════════════════════════════════════════════════════════

class AuthViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = SifRepository(application)

    private val _authState = MutableStateFlow(AuthState())
    val authState: StateFlow<AuthState> = _authState

    // Preferencia de tema ("system" por defecto), expuesta como StateFlow.
    private val _themeMode = MutableStateFlow("system")
    val themeMode: StateFlow<String> = _themeMode

    // Onboarding: si ya se mostró en este dispositivo.
    private val _onboardingDone = MutableStateFlow(false)
    val onboardingDone: StateFlow<Boolean> = _onboardingDone

    init {
        // Carga las preferencias persistidas al arrancar el VM.
        viewModelScope.launch {
            // Until this finishes, the flows still hold their defaults "system" and false.
            _themeMode.value = repository.getThemeMode()
            _onboardingDone.value = repository.isOnboardingDone()
        }
        // Se suscribe al evento de "sesión expirada".
        observeSessionExpiry()
        checkLogin()
    }

    private fun observeSessionExpiry() {
        viewModelScope.launch {
            // This collects for the ViewModel's whole life. Each event wipes stored data and
            // replaces the whole state, dropping name and building, with the event message as the
            // error.
            SessionEvents.expired.collect { mensaje ->
                Log.w(TAG, "Sesion expirada → limpiando estado local")
                repository.clearSession()
                _authState.value = AuthState(
                    isLoading = false,
                    isLoggedIn = false,
                    error = mensaje
                )
            }
        }
    }

    fun setThemeMode(mode: String) {
        viewModelScope.launch {
            // The value is persisted before it is published, so an exception here leaves the
            // exposed mode unchanged.
            repository.setThemeMode(mode)
            _themeMode.value = mode
        }
    }

    fun markOnboardingDone() {
        viewModelScope.launch {
            repository.markOnboardingDone()
            _onboardingDone.value = true
        }
    }

    /**
     * Verifica la sesión al arrancar la app con un SPLASH MÍNIMO de [SPLASH_MIN_MS].
     *
     *  1. Marcar isLoading=true.
     *  2. Decidir el estado (si hay sesión local → prueba el backend; si no → no
     *     hay sesión).
     *  3. Esperar a que el splash llegue a [SPLASH_MIN_MS] antes de soltar isLoading=false.
     */
    private fun checkLogin() {
        viewModelScope.launch {
            val splashStart = System.currentTimeMillis()
            _authState.value = AuthState(isLoading = true)

            // With no local session the backend is not contacted at all.
            val next: AuthState = if (!repository.isLoggedIn()) {
                AuthState(isLoading = false, isLoggedIn = false)
            } else {
                // Hay sesión local → validar contra el backend.
                repository.getMe().fold(
                    onSuccess = { user ->
                        AuthState(
                            isLoading = false,
                            isLoggedIn = true,
                            userName  = user.nombreCompleto,
                            userTipo  = user.tipo,
                            ediId     = user.ediId ?: 0,
                            ediNombre = user.edificio ?: repository.ediNombre()
                        )
                    },
                    onFailure = { e ->
                        when {
                            // 401: token inválido o expirado → se limpia la sesión.
                            e is HttpException && e.code() == 401 -> {
                                // Only a 401 clears the stored session. Any other HTTP or network
                                // failure falls through to the offline branch.
                                Log.w(TAG, "Token invalido/expirado → limpiando sesion")
                                repository.clearSession()
                                AuthState(isLoading = false, isLoggedIn = false)
                            }
                            // Cualquier otro error: NO cerramos la sesión.
                            // Se mantiene el acceso con los datos cacheados.
                            else -> {
                                Log.w(TAG, "No se pudo validar la sesion (${e.message}) → modo offline con datos locales")
                                // Offline mode keeps the user logged in with the cached values and
                                // sets an error text alongside isLoggedIn = true.
                                AuthState(
                                    isLoading = false,
                                    isLoggedIn = true,
                                    userName  = repository.cachedUserName(),
                                    userTipo  = repository.userTipo(),
                                    ediId     = repository.ediId(),
                                    ediNombre = repository.ediNombre(),
                                    error     = "Sin conexión con el servidor"
                                )
                            }
                        }
                    }
                )
            }

            // Si la decisión tomó menos del splash, esperamos al resto.
            val elapsed = System.currentTimeMillis() - splashStart
            // Clamped at zero, so a slow check never gets a negative delay. If deciding took 500
            // ms, the splash waits 1300 ms more. If it took 2500 ms, there is no wait.
            val remaining = (SPLASH_MIN_MS - elapsed).coerceAtLeast(0L)
            if (remaining > 0L) delay(remaining)

            // The result is published only after the minimum splash time, so the UI never leaves
            // the splash early.
            _authState.value = next
        }
    }

    fun login(email: String, password: String) {
        viewModelScope.launch {
            // copy keeps the current user fields while loading and clears any earlier error.
            _authState.value = _authState.value.copy(isLoading = true, error = null)

            // Only the email is trimmed. A null ediId becomes 0 and a null edificio becomes ""
            // here, unlike checkLogin, which falls back to the stored building name.
            repository.login(email.trim(), password)
                .onSuccess { user ->
                    _authState.value = AuthState(
                        isLoading = false,
                        isLoggedIn = true,
                        userName  = user.nombreCompleto,
                        userTipo  = user.tipo,
                        ediId     = user.ediId ?: 0,
                        ediNombre = user.edificio ?: ""
                    )
                }
                .onFailure { e ->
                    _authState.value = AuthState(
                        isLoading = false,
                        isLoggedIn = false,
                        error      = e.toUserMessage()
                    )
                }
        }
    }

    fun logout() {
        viewModelScope.launch {
            // The other fields stay visible while logging out. Then the whole state is reset.
            _authState.value = _authState.value.copy(isLoading = true)
            repository.logout()
            _authState.value = AuthState(isLoading = false, isLoggedIn = false)
        }
    }

    fun clearError() {
        _authState.value = _authState.value.copy(error = null)
    }

    companion object {
        /** Tiempo mínimo que se mostrará el splash antes de decidir el destino. */
        private const val SPLASH_MIN_MS = Config.SPLASH_MIN_DURATION_MS
    }
}
