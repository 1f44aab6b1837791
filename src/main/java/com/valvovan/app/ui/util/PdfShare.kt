package com.valvovan.app.ui.util

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.content.FileProvider
import java.io.File

private const val TAG = "PdfShare"

/**
 * Guarda [bytes] como archivo PDF en caché y abre el selector nativo de Android:
 * primero "Abrir con..." (ver el PDF) y como alternativa, compartirlo.
 *
 * Usa el FileProvider con autoridad `<packageName>.fileprovider`.
 * Devuelve false si no se pudo guardar o abrir el PDF.
 */
fun compartirPdf(context: Context, bytes: ByteArray, nombreArchivo: String): Boolean {
    try {
        val carpeta = File(context.cacheDir, "pdfs").apply { if (!exists()) mkdirs() }
        // Reusing a name overwrites the earlier PDF in the cache.
        val archivo = File(carpeta, nombreArchivo).apply { writeBytes(bytes) }
        // This throws if the authority or the cache/pdfs path is not declared for the
        // FileProvider. The catch below reports it to the caller.
        val uri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            archivo
        )

        // Intent "Abrir con" (visor nativo del dispositivo).
        val intentAbrir = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/pdf")
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        // Intent para compartir (EXTRA_STREAM).
        val intentCompartir = Intent(Intent.ACTION_SEND).apply {
            type = "application/pdf"
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        val chooser = Intent.createChooser(intentAbrir, "Abrir recibo").apply {
            putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(intentCompartir))
            // This flag is required when context is not an Activity, such as the application
            // context.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(chooser)
        return true
    } catch (e: Exception) {
        Log.e(TAG, "Error compartiendo PDF: ${e.message}", e)
        return false
    }
}
