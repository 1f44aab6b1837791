package com.valvovan.app.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import com.valvovan.app.config.Config
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import java.io.File

/**
 * Sesión y preferencias en un DataStore de preferencias ([Config.DATASTORE_NAME]).
 */
class TokenManager(context: Context) {

    private val store = dataStore(context)

    val token: Flow<String?> = store.data.map { it[TOKEN] }
    val userTipo: Flow<Int?> = store.data.map { it[USER_TIPO] }
    val ediId: Flow<String?> = store.data.map { it[EDI_ID] }
    val ediNombre: Flow<String?> = store.data.map { it[EDI_NOMBRE] }
    val userName: Flow<String?> = store.data.map { it[USER_NAME] }
    val themeMode: Flow<String?> = store.data.map { it[THEME_MODE] }
    val onboardingDone: Flow<Boolean?> = store.data.map { it[ONBOARDING_DONE] }

    suspend fun saveAuth(
        token: String, usrId: String, name: String, email: String, ci: String?,
        tipo: Int, ediId: String, ediNombre: String
    ) {
        store.edit {
            it[TOKEN] = token
            it[USR_ID] = usrId
            it[USER_NAME] = name
            it[EMAIL] = email
            if (ci != null) it[CI] = ci else it.remove(CI)
            it[USER_TIPO] = tipo
            it[EDI_ID] = ediId
            it[EDI_NOMBRE] = ediNombre
        }
    }

    /** Borra solo la sesión: el tema y el onboarding se conservan. */
    suspend fun clearAuth() {
        store.edit { prefs -> SESSION_KEYS.forEach { prefs.remove(it) } }
    }

    suspend fun setThemeMode(mode: String) { store.edit { it[THEME_MODE] = mode } }

    suspend fun setOnboardingDone(done: Boolean) { store.edit { it[ONBOARDING_DONE] = done } }

    companion object {
        private val TOKEN = stringPreferencesKey("token")
        private val USR_ID = stringPreferencesKey("usr_id")
        private val USER_NAME = stringPreferencesKey("user_name")
        private val EMAIL = stringPreferencesKey("email")
        private val CI = stringPreferencesKey("ci")
        private val USER_TIPO = intPreferencesKey("user_tipo")
        private val EDI_ID = stringPreferencesKey("edi_id")
        private val EDI_NOMBRE = stringPreferencesKey("edi_nombre")
        private val THEME_MODE = stringPreferencesKey("theme_mode")
        private val ONBOARDING_DONE = booleanPreferencesKey("onboarding_done")
        private val SESSION_KEYS = listOf(TOKEN, USR_ID, USER_NAME, EMAIL, CI, USER_TIPO, EDI_ID, EDI_NOMBRE)

        // Un solo DataStore por archivo en todo el proceso, como exige DataStore.
        private val stores = HashMap<File, DataStore<Preferences>>()

        private fun dataStore(context: Context): DataStore<Preferences> = synchronized(stores) {
            val file = context.applicationContext.preferencesDataStoreFile(Config.DATASTORE_NAME)
            stores.getOrPut(file) { PreferenceDataStoreFactory.create { file } }
        }
    }
}
