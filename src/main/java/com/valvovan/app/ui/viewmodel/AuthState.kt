package com.valvovan.app.ui.viewmodel

import com.valvovan.app.config.Config

/**
 * Estado de autenticación. [isLoading] empieza en true.
 * [userTipo] es el tipo de usuario numérico que interpreta Config.Rol.
 */
data class AuthState(
    val isLoading: Boolean = true,
    val isLoggedIn: Boolean = false,
    val userName: String = "",
    val userTipo: Int = 0,
    val ediId: Int = 0,
    val ediNombre: String = "",
    val error: String? = null
) {
    // Atajos de rol desde el tipo de usuario numérico.
    val esAdmin: Boolean get() = Config.Rol.esAdmin(userTipo)
    /**
     * These are getters, not constructor fields. They are recomputed from userTipo on every read
     * and left out of equals and copy.
     */
    val esCopropietario: Boolean get() = Config.Rol.esCopropietario(userTipo)
}
