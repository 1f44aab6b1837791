/*
 * Renders the profile tab from an AuthState: an account card, a row of theme buttons and a
 * full-width logout button. It keeps no state of its own. Each button only calls one of the
 * callbacks the caller passes, so saving the theme and ending the session happen outside this
 * composable. The keys in TEMAS are the exact strings handed to onThemeChange, and the tests check
 * for them.
 */
package com.valvovan.app.ui.screens.copropietario

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.valvovan.app.ui.components.SectionCard
import com.valvovan.app.ui.viewmodel.AuthState

/** Modos de tema que guarda AuthViewModel, con su nombre visible. */
private val TEMAS = listOf("system" to "Sistema", "light" to "Claro", "dark" to "Oscuro")

@Composable
fun PerfilTab(auth: AuthState, onLogout: () -> Unit, onThemeChange: (String) -> Unit) {
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        SectionCard(title = "Mi cuenta") {
            Text(auth.userName, fontWeight = FontWeight.SemiBold)
            // A building name that is empty or only spaces is replaced by the placeholder text, so
            // the card never shows a blank second line.
            Text(auth.ediNombre.ifBlank { "Sin edificio asignado" }, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        SectionCard(title = "Tema") {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each pair is destructured into key and label. The label is only shown, and the
                // key is what a tap passes on. The buttons have no selected state, so the current
                // mode is not highlighted here.
                TEMAS.forEach { (modo, nombre) ->
                    OutlinedButton(onClick = { onThemeChange(modo) }, shape = MaterialTheme.shapes.small) { Text(nombre) }
                }
            }
        }
        // Tapping calls onLogout directly with no confirmation step. The label comes from the
        // prebuilt cerrarSesion content, and the container uses the theme's error colour.
        Button(
            onClick = onLogout,
            modifier = Modifier.fillMaxWidth(),
            shape = MaterialTheme.shapes.small,
            colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error),
            content = ComposableSingletonsPerfilTab.cerrarSesion
        )
    }
}
