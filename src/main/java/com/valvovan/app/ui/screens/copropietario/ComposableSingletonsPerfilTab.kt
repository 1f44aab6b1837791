/*
 * Keeps the profile tab's fixed logout label as one shared lambda for a row-scoped slot.
 */
package com.valvovan.app.ui.screens.copropietario

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ComposableSingletonsPerfilTab {

    internal val cerrarSesion: @Composable RowScope.() -> Unit = { Text(text = "Cerrar sesión") }
}
