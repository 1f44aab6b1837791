/*
 * Defines the five copropietario tabs, each with a display label and a filled Material icon.
 */
package com.valvovan.app.ui.screens.copropietario

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.EventAvailable
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.Person
import androidx.compose.ui.graphics.vector.ImageVector

enum class CopTab(val label: String, val icon: ImageVector) {
    INICIO("Inicio", Icons.Filled.Home),
    /**
     * Shares the Description icon with AdminTab.DEUDORES; only the label differs.
     */
    DEUDAS("Deudas", Icons.Filled.Description),
    PAGOS("Pagos", Icons.Filled.Payments),
    RESERVAS("Reservas", Icons.Filled.EventAvailable),
    PERFIL("Perfil", Icons.Filled.Person)
}
