package com.valvovan.app.data.api

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Avisa que el servidor rechazó (401) una petición que llevaba token.
 */
object SessionEvents {
    private val _expired = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val expired: SharedFlow<String> = _expired

    fun emitExpired(mensaje: String = "Tu sesión expiró. Inicia sesión nuevamente.") {
        _expired.tryEmit(mensaje)
    }
}
