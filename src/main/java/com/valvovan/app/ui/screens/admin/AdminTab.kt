/*
 * Defines the five admin tabs in order, each pairing a Spanish display label with a filled
 * Material icon.
 */
package com.valvovan.app.ui.screens.admin

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.EventAvailable
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.Person
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Declaration order fixes each entry's ordinal, so moving an entry changes any order built from
 * entries.
 */
enum class AdminTab(val label: String, val icon: ImageVector) {
    INICIO("Inicio", Icons.Filled.Home),
    DEUDORES("Deudores", Icons.Filled.Description),
    PAGOS("Pagos", Icons.Filled.Payments),
    RESERVAS("Reservas", Icons.Filled.EventAvailable),
    PERFIL("Perfil", Icons.Filled.Person)
}
