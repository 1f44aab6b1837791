package com.valvovan.app

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.viewmodel.compose.viewModel
import com.valvovan.app.ui.navigation.AppNavigation
import com.valvovan.app.ui.theme.SifAppTheme
import com.valvovan.app.ui.viewmodel.AuthViewModel

// Tag de la captura de crash.
private const val TAG = "MainActivity"

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // 1. Instala la pantalla de splash antes de super.onCreate.
        installSplashScreen()
        super.onCreate(savedInstanceState)

        // 2. Registra en logcat el stack trace de cualquier excepción no capturada y delega al handler previo.
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        // The previous handler is captured first and called after logging so the normal crash
        // handling still runs; if none was set, the exception is only logged.
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            Log.e(TAG, "UNCAUGHT EXCEPTION in thread '${thread.name}'", throwable)
            defaultHandler?.uncaughtException(thread, throwable)
        }

        // 3. Habilita el layout edge-to-edge (barras transparentes, contenido de borde a borde)
        enableEdgeToEdge()

        setContent {
            // 4. Estado global (ViewModel compartido para Auth + Theme)
            val authViewModel: AuthViewModel = viewModel()
            
            // 5. Observa la preferencia de tema del usuario
            val themeModePref by authViewModel.themeMode.collectAsState()
            
            // 6. Resuelve el modo oscuro en funcion de la preferencia
            val isDarkTheme = when (themeModePref) {
                "dark" -> true
                "light" -> false
                else -> isSystemInDarkTheme()
            }

            SifAppTheme(darkTheme = isDarkTheme) {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // 7. Navegación de la app en el root
                    AppNavigation(authViewModel = authViewModel)
                }
            }
        }
    }
}
