package com.valvovan.app.config

/**
 * Configuracion global de la aplicacion
 * Ajustar BASE_URL y STORAGE_URL segun el entorno
 */
object Config {
    // API Configuration
    val BASE_URL: String = "https://api.example/api/v1/"
    val STORAGE_URL: String = "https://api.example/storage/uploads/"
    val APP_VERSION: String = "1.1.0"

    // Timeouts (en segundos)
    const val CONNECT_TIMEOUT_SECONDS = 30L
    const val READ_TIMEOUT_SECONDS = 60L
    const val WRITE_TIMEOUT_SECONDS = 60L
    const val SPLASH_MIN_DURATION_MS = 1800L

    // Pagination
    const val DEFAULT_PAGE_SIZE = 15

    // DataStore
    const val DATASTORE_NAME = "auth_prefs"

    // App Info
    const val APP_NAME = "SIF"

    // Colors
    object Colors {
        /**
         * Values are ARGB with FF alpha (opaque); 0xFF2BB9D9 exceeds Int.MAX_VALUE, so these
         * constants are Long.
         */
        const val PRIMARY = 0xFF2BB9D9  // #2BB9D9
        const val PRIMARY_DARK = 0xFF1FA3C2  // #1FA3C2
        const val PRIMARY_LIGHT = 0xFF3DC6E3  // #3DC6E3
        const val ACCENT = 0xFFAFCB29  // #AFCB29
        const val ACCENT_DARK = 0xFF96B01E  // #96B01E
        const val ACCENT_LIGHT = 0xFFC0D84A  // #C0D84A
        const val DARK = 0xFF262626  // #262626
        const val STEEL = 0xFFB6B5B6  // #B6B5B6
        const val BORDER = 0xFFE5E7EB  // #E5E7EB

        const val SUCCESS = 0xFF22C55E  // #22C55E
        const val WARNING = 0xFFF59E0B  // #F59E0B
        const val DANGER = 0xFFDC2626  // #DC2626
        const val INFO = 0xFF3B82F6  // #3B82F6

        const val SIDEBAR = 0xFF262626  // #262626
        const val SIDEBAR_HOVER = 0xFF333333  // #333333

        const val DARK_BG = 0xFF111827  // #111827 (fondo oscuro)
        const val DARK_SURFACE = 0xFF1F2937  // #1F2937 (tarjetas oscuras)
        const val LIGHT_BG = 0xFFFFFFFF  // #FFFFFF (fondo claro)
        const val TEXT_PRIMARY = 0xFF262626  // #262626
        const val TEXT_SECONDARY = 0xFF6B7280  // #6B7280
    }

    // Roles del sistema
    object Rol {
        /**
         * Both checks below compare against these numbers, so changing an id changes which users
         * they accept.
         */
        const val SUPER_ADMIN = 1
        const val ADMIN_EDIFICIO = 2
        const val CONSERJE = 3
        const val RECEPCIONISTA = 4
        const val RESIDENTE = 5

        /**
         * Ids outside these groups, including unknown numbers, return false from both checks.
         */
        fun esAdmin(tipo: Int): Boolean = tipo == SUPER_ADMIN || tipo == ADMIN_EDIFICIO
        /**
         * RECEPCIONISTA counts here with RESIDENTE; CONSERJE belongs to neither group.
         */
        fun esCopropietario(tipo: Int): Boolean = tipo == RESIDENTE || tipo == RECEPCIONISTA
    }
}
