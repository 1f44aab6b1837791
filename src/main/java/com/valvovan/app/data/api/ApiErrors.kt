package com.valvovan.app.data.api

import com.google.gson.JsonParser

import java.io.IOException

import retrofit2.HttpException

/**
 * Convierte un error lanzado por la capa de red en un mensaje claro para mostrar al usuario final.
 */
fun Throwable.toUserMessage(): String = when (this) {
    // Sin conexión a internet / servidor no alcanzable
    is IOException -> "Sin conexión a internet. Verifica tu red."

    // Respuesta HTTP del servidor: se intenta extraer su mensaje real primero, y como
    // último recurso se usa el genérico según el código de estado.
    is HttpException -> {
        val code = code()
        // errorBody().string() consumes the body, so it is read only here.
        val serverMessage = leerMensajeDelServidor(this)
        val fallback = when (code) {
            400 -> "La solicitud no es válida"
            // Any 401 without a usable server message shows this credentials text.
            401 -> "Correo o contraseña incorrectos"
            403 -> "No tienes permiso para realizar esta acción"
            404 -> "El recurso solicitado no existe"
            409 -> "La operación no se pudo completar"
            422 -> "Los datos enviados no son válidos"
            429 -> "Demasiados intentos. Espera unos minutos"
            in 500..599 -> "El servidor no está disponible. Intenta más tarde"
            else -> "Ocurrió un error inesperado (HTTP $code)"
        }
        // El mensaje del servidor tiene prioridad, salvo que sea una clave técnica.
        serverMessage?.takeUnless { it.esClaveTecnica() } ?: fallback
    }

    // Cualquier otro error
    else -> message?.takeIf { it.isNotBlank() } ?: "Ocurrió un error inesperado"
}

/**
 * Extrae el mensaje legible del cuerpo JSON de una respuesta de error del servidor.
 * Soporta el formato { "message": "...", "errors": { "campo": ["..."] } }.
 */
private fun leerMensajeDelServidor(exception: HttpException): String? {
    // A missing body or a read failure gives null, leaving the caller on the status-code fallback.
    val raw = try {
        exception.response()?.errorBody()?.string()
    } catch (_: Exception) {
        null
    } ?: return null

    // A blank message falls through to errors: {"errors":{"email":["taken"]}} yields "taken", the
    // first field in body order.
    return try {
        // Arrays and primitives return null; malformed JSON throws and is caught below.
        val json = JsonParser.parseString(raw).takeIf { it.isJsonObject }?.asJsonObject ?: return null

        // Forma simple: { "message": "..." }
        json.get("message")?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }
            // Forma de validación: tomar el primer error listado
            ?: json.getAsJsonObject("errors")
                ?.entrySet()
                ?.firstOrNull()
                ?.value
                ?.takeIf { it.isJsonArray }
                ?.asJsonArray
                ?.firstOrNull()
                ?.takeIf { it.isJsonPrimitive }
                ?.asString
    } catch (_: Exception) {
        null
    }
}

/**
 * Detecta mensajes en formato de clave técnica ("validation.unique", "auth.failed", etc. sin
 * traducir), que no deben mostrarse crudos al usuario final.
 */
private fun String.esClaveTecnica(): Boolean {
    // Trimmed and lowercased first, so " Auth.Failed " also matches.
    val valor = trim().lowercase()
    return valor.startsWith("validation.") ||
        valor.startsWith("passwords.") ||
        valor.startsWith("auth.") ||
        valor == "the given data was invalid." ||
        valor == "unauthenticated." ||
        valor == "this action is unauthorized."
}
