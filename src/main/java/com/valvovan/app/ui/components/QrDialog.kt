package com.valvovan.app.ui.components

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.valvovan.app.data.api.RetrofitClient
import com.valvovan.app.data.model.CodigoQr
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

/**
 * QR de pago del edificio: la imagen se lee de STORAGE_URL + imagen con el OkHttp de la app.
 */
@Composable
fun QrDialog(qr: CodigoQr?, onDismiss: () -> Unit) {
    val context = LocalContext.current
    // null mientras carga; un fallo deja la imagen sin mostrar.
    val imagen by produceState<Result<ImageBitmap>?>(null, qr?.imagen) {
        val archivo = qr?.imagen ?: return@produceState
        value = withContext(Dispatchers.IO) {
            runCatching {
                val request = Request.Builder().url(RetrofitClient.storageUrl + archivo).build()
                RetrofitClient.httpClient(context).newCall(request).execute().use { response ->
                    val bytes = response.body?.takeIf { response.isSuccessful }?.bytes() ?: error("HTTP ${response.code}")
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size)!!.asImageBitmap()
                }
            }
        }
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("Cerrar") } },
        title = { Text("QR de pago") },
        text = {
            Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(6.dp)) {
                if (qr == null) {
                    Text("El edificio aún no tiene un código QR de pago.")
                } else {
                    when (val r = imagen) {
                        null -> if (qr.imagen != null) CircularProgressIndicator()
                        else -> r.getOrNull()?.let { Image(it, contentDescription = "Código QR de pago", modifier = Modifier.size(220.dp)) }
                            ?: Text("No se pudo cargar la imagen del QR.", color = MaterialTheme.colorScheme.error)
                    }
                    qr.banco?.let { Text("Banco: $it") }
                    qr.cuenta?.let { Text("Cuenta: $it") }
                    qr.titular?.let { Text("Titular: $it") }
                }
            }
        }
    )
}
