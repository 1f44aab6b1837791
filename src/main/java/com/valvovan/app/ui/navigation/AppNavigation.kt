/*
 * Picks the app's top-level screen from the state collected from AuthViewModel: a loader until the
 * first auth load ends, then LoginScreen, AdminShell or CopropietarioShell. One HomeViewModel is
 * shared by both shells. A keyed effect resets it whenever the signed-in identity changes, so one
 * user's data does not carry over to the next. Login, logout, error clearing and theme changes all
 * go back to AuthViewModel.
 */
package com.valvovan.app.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import com.valvovan.app.ui.components.AppLoader
import com.valvovan.app.ui.screens.LoginScreen
import com.valvovan.app.ui.screens.admin.AdminShell
import com.valvovan.app.ui.screens.copropietario.CopropietarioShell
import com.valvovan.app.ui.viewmodel.AuthViewModel
import com.valvovan.app.ui.viewmodel.HomeViewModel

@Composable
fun AppNavigation(
    authViewModel: AuthViewModel
) {
    val state  by authViewModel.authState.collectAsState()
    val home: HomeViewModel = viewModel()

    // The last identity key seen, kept across recompositions; null means logged out.
    var lastContextKey by remember { mutableStateOf<String?>(null) }

    // Clears the shared home data whenever the logged-in identity changes
    LaunchedEffect(
        state.isLoggedIn,
        state.userTipo,
        state.userName,
        state.ediId
    ) {
        // The key joins userTipo, userName and ediId with "|". On logout newKey becomes null and
        // differs from the old key, so reset runs. At a logged-out start it equals the initial
        // null, so nothing runs.
        val newKey = if (state.isLoggedIn) {
            "${state.userTipo}|${state.userName}|${state.ediId}"
        } else null
        if (newKey != lastContextKey) {
            home.reset()
            lastContextKey = newKey
        }
    }

    // Set once and never cleared, so a later load such as a login attempt shows LoginScreen with
    // isLoading instead of the loader.
    var splashDone by remember { mutableStateOf(false) }

    LaunchedEffect(state.isLoading) {
        if (!state.isLoading) splashDone = true
    }

    when {
        !splashDone ->
            AppLoader()

        !state.isLoggedIn ->
            LoginScreen(
                isLoading = state.isLoading,
                error     = state.error,
                onLogin   = { email, pass -> authViewModel.login(email, pass) },
                onClearError = { authViewModel.clearError() }
            )

        // Reached only when logged in; every non-admin session falls to the else branch.
        state.esAdmin ->
            AdminShell(
                state = state,
                homeViewModel = home,
                onLogout = { authViewModel.logout() },
                onChangeTheme = { mode -> authViewModel.setThemeMode(mode) }
            )

        else ->
            CopropietarioShell(
                auth = state,
                home = home,
                onLogout = { authViewModel.logout() },
                onThemeChange = { mode -> authViewModel.setThemeMode(mode) }
            )
    }
}
