/*
 * Stand-in for SIF's REST API server (the real one at Config.BASE_URL can't be had here).
 * It answers every call of ApiService, computing each reply from stubs/seed.json, and serves
 * the buildings' QR images from stubs/storage under /storage/uploads/.
 * Standalone: see README ("Servidor de prueba"); in-process: StubServer().start().
 */
package stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.UUID
import javax.imageio.ImageIO
import kotlin.math.ceil

class StubServer(private val dir: File = File("stubs"), port: Int = 0) {

    private class Fail(val code: Int, message: String) : Exception(message)

    private val gson = Gson()
    private val seed = JsonParser.parseString(File(dir, "seed.json").readText()).asJsonObject
    private fun list(name: String): MutableList<JsonObject> = seed.getAsJsonArray(name).map { it.asJsonObject }.toMutableList()

    private val hoy = LocalDate.parse(seed["hoy"].asString)
    private val edificios = list("edificios")
    private val unidades = list("unidades")
    private val usuarios = list("usuarios")
    private val areas = list("areas")
    private val deudas = list("deudas")
    private val pagos = list("pagos")
    private val gastos = list("gastos")
    private val avisos = list("avisos")
    private val reservas = list("reservas")
    private val tokens = HashMap<String, JsonObject>()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/api/v1/"
    val storageUrl: String get() = "http://127.0.0.1:$port/storage/uploads/"

    init {
        server.createContext("/") { ex -> synchronized(this) { handle(ex) } }
    }

    fun start(): StubServer = apply { server.start() }

    fun stop() = server.stop(0)

    // ── HTTP ──

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val (code, type, body) = try {
            when {
                path.startsWith("/storage/uploads/") -> {
                    val file = File(dir, "storage/" + path.substringAfterLast('/'))
                    if (!file.isFile) throw Fail(404, "Archivo no encontrado")
                    Triple(200, "image/png", file.readBytes())
                }
                path.startsWith("/api/v1/") -> {
                    val reply = route(ex.requestMethod, path.removePrefix("/api/v1/").trimEnd('/'), query(ex), ex)
                    if (reply is ByteArray) Triple(200, "application/pdf", reply)
                    else Triple(200, "application/json", gson.toJson(reply).toByteArray())
                }
                else -> throw Fail(404, "Ruta no encontrada")
            }
        } catch (e: Exception) {
            val f = e as? Fail ?: Fail(500, "Error interno: $e").also { e.printStackTrace() }
            Triple(f.code, "application/json", gson.toJson(mapOf("success" to false, "res" to false, "message" to f.message)).toByteArray())
        }
        ex.responseHeaders.add("Content-Type", "$type; charset=utf-8")
        ex.sendResponseHeaders(code, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    private fun query(ex: HttpExchange): Map<String, String> =
        ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }

    private fun route(method: String, path: String, q: Map<String, String>, ex: HttpExchange): Any {
        if (method == "POST" && path == "auth/login") return login(body(ex))
        val user = tokens[ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")]
            ?: throw Fail(401, "Sesión no válida o expirada")
        val seg = path.split('/')
        return when {
            method == "GET" && path == "auth/me" -> mapOf("success" to true, "user" to userJson(user))
            method == "POST" && path == "auth/logout" -> {
                tokens.values.removeAll { it === user }
                mapOf("success" to true, "message" to "Sesión cerrada")
            }
            seg[0] == "propietario" -> propietario(method, seg.drop(1), q, user, ex)
            seg[0] == "admin" && method == "GET" -> admin(seg.getOrNull(1), q, user)
            else -> throw Fail(404, "Ruta no encontrada")
        }
    }

    private fun body(ex: HttpExchange): JsonObject =
        runCatching { JsonParser.parseString(ex.requestBody.readBytes().decodeToString()).asJsonObject }.getOrElse { JsonObject() }

    // ── Auth ──

    private fun login(body: JsonObject): Any {
        val email = body.s("email").orEmpty().trim()
        val password = body.s("password").orEmpty()
        if (email.isEmpty() || password.isEmpty()) {
            throw Fail(422, "Ingrese su correo y su contraseña")
        }
        val user = usuarios.firstOrNull { it.s("email").equals(email, true) && it.s("password") == password }
            ?: throw Fail(401, "El correo o la contraseña no son válidos")
        val token = UUID.randomUUID().toString()
        tokens[token] = user
        return mapOf("success" to true, "token" to token, "user" to userJson(user), "message" to "Bienvenido")
    }

    private fun userJson(u: JsonObject) = mapOf(
        "usr_id" to u.i("usr_id"), "email" to u.s("email"), "ci" to u.s("ci"), "tipo" to u.i("tipo"),
        "edi_id" to u.i("edi_id"), "edificio" to u.i("edi_id")?.let { edificio(it).s("nombre") },
        "nombre_completo" to u.s("nombre_completo")
    )

    // ── Copropietario ──

    private fun propietario(method: String, seg: List<String>, q: Map<String, String>, user: JsonObject, ex: HttpExchange): Any {
        val uniIds = unidades.filter { it.i("usr_id") == user.i("usr_id") }.map { it.i("uni_id") }
        val misDeudas = deudas.filter { it.i("uni_id") in uniIds }
        val misPagos = pagos.filter { it.i("uni_id") in uniIds }.sortedByDescending { it.s("fecha") }
        val misReservas = reservas.filter { it.i("usr_id") == user.i("usr_id") }
            .sortedWith(RECIENTES)
        val edi = user.i("edi_id")
        return when {
            method == "GET" && seg == listOf("panel") -> mapOf(
                "success" to true,
                "avisos" to avisos.filter { it.i("edi_id") == edi && vigente(it) }.map(::avisoJson),
                "resumen" to resumen(misDeudas),
                "deudas" to misDeudas.map(::deudaJson),
                "pagos" to misPagos.take(5).map(::pagoJson),
                "reservas" to misReservas.take(5).map(::reservaJson),
                "qr" to edi?.let { edificio(it)["qr"] }
            )
            method == "GET" && seg == listOf("deudas") -> ok(misDeudas.map(::deudaJson))
            method == "GET" && seg == listOf("avisos") -> ok(avisos.filter { it.i("edi_id") == edi && vigente(it) }.map(::avisoJson))
            method == "GET" && seg == listOf("codigo-qr") -> ok(edi?.let { edificio(it)["qr"] })
            method == "GET" && seg == listOf("areas-comunes") -> ok(areas.filter { it.i("edi_id") == edi })
            method == "GET" && seg == listOf("pagos") -> pagina(misPagos.map(::pagoJson), q)
            method == "GET" && seg == listOf("reservas") -> pagina(misReservas.map(::reservaJson), q)
            method == "POST" && seg == listOf("reservas") -> crearReserva(body(ex), user)
            method == "POST" && seg.size == 3 && seg[0] == "reservas" && seg[2] == "cancelar" -> {
                val r = misReservas.firstOrNull { it.i("rac_id") == seg[1].toIntOrNull() }
                    ?: throw Fail(404, "Reserva no encontrada")
                if (r.s("estado") != "AC") throw Fail(422, "La reserva ya no está activa")
                r.addProperty("estado", "CA")
                mapOf("success" to true, "res" to true, "message" to "Reserva cancelada")
            }
            method == "GET" && seg.size == 3 && seg[0] == "pagos" && seg[2] == "recibo" -> {
                val p = misPagos.firstOrNull { it.i("pag_id") == seg[1].toIntOrNull() } ?: throw Fail(404, "Pago no encontrado")
                if (p.i("epa_id") != 3) throw Fail(422, "El recibo solo está disponible para pagos confirmados")
                recibo(p, user)
            }
            else -> throw Fail(404, "Ruta no encontrada")
        }
    }

    private fun crearReserva(body: JsonObject, user: JsonObject): Any {
        val area = areas.firstOrNull { it.i("arc_id") == body.i("arc_id") && it.i("edi_id") == user.i("edi_id") }
            ?: throw Fail(422, "El área común no existe")
        val fecha = body.s("fecha_reserva")?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
            ?: throw Fail(422, "Indique la fecha de la reserva")
        val desde = body.s("hora_desde").orEmpty()
        val hasta = body.s("hora_hasta").orEmpty()
        if (desde.isEmpty() || hasta <= desde) throw Fail(422, "La hora de fin debe ser mayor a la de inicio")
        val choque = reservas.any {
            it.i("arc_id") == area.i("arc_id") && it.s("estado") == "AC" && it.s("fecha") == fecha.toString() &&
                it.s("hora_desde")!! < hasta && desde < it.s("hora_hasta")!!
        }
        if (choque) return mapOf("success" to false, "res" to false, "message" to "${area.s("nombre")} ya está reservado en ese horario")
        val id = (reservas.maxOfOrNull { it.i("rac_id")!! } ?: 0) + 1
        val r = JsonObject().apply {
            addProperty("rac_id", id); addProperty("arc_id", area.i("arc_id")); addProperty("usr_id", user.i("usr_id"))
            addProperty("fecha", fecha.toString()); addProperty("hora_desde", desde); addProperty("hora_hasta", hasta)
            addProperty("estado", "AC"); addProperty("pagado", false)
            addProperty("qr_token", "RSV-%04d-%s".format(id, UUID.randomUUID().toString().take(8)))
            body.s("observacion")?.let { addProperty("observacion", it) }
        }
        reservas += r
        return mapOf("success" to true, "res" to true, "message" to "Reserva registrada", "data" to reservaJson(r))
    }

    // ── Admin ──

    private fun admin(what: String?, q: Map<String, String>, user: JsonObject): Any {
        val tipo = user.i("tipo")
        if (tipo != 1 && tipo != 2) throw Fail(403, "No tiene permiso para acceder a la administración")
        if (what == "edificios") return ok(edificios.filter { tipo == 1 || it.i("edi_id") == user.i("edi_id") }.map {
            mapOf("edi_id" to it.i("edi_id"), "nombre" to it.s("nombre"), "sigla" to it.s("sigla"))
        })
        // El admin de edificio ve solo el suyo; el super admin, el elegido (o el primero).
        val ediId = if (tipo == 2) user.i("edi_id")!!
            else q["edi_id"]?.toIntOrNull()?.takeIf { id -> edificios.any { it.i("edi_id") == id } }
                ?: user.i("edi_id") ?: edificios.first().i("edi_id")!!
        val unis = unidades.filter { it.i("edi_id") == ediId }
        val uniIds = unis.map { it.i("uni_id") }
        val susDeudas = deudas.filter { it.i("uni_id") in uniIds }
        val susPagos = pagos.filter { it.i("uni_id") in uniIds }.sortedByDescending { it.s("fecha") }
        return when (what) {
            "kpis" -> {
                val mes = hoy.toString().take(7)
                val cobrados = susPagos.filter { it.i("epa_id") == 3 }
                val susGastos = gastos.filter { it.i("edi_id") == ediId }
                val ingresosMes = cobrados.filter { it.s("fecha_cobro")!!.startsWith(mes) }.sumOf { it.d("monto") }
                val egresosMes = susGastos.filter { it.s("fecha")!!.startsWith(mes) }.sumOf { it.d("monto") }
                ok(mapOf(
                    "edificio" to edificio(ediId).s("nombre"), "periodo" to "%02d/%d".format(hoy.monthValue, hoy.year),
                    "ingresos_mes" to r2(ingresosMes), "egresos_mes" to r2(egresosMes),
                    "saldo_actual" to r2(ingresosMes - egresosMes),
                    "balance_general" to r2(cobrados.sumOf { it.d("monto") } - susGastos.sumOf { it.d("monto") }),
                    "deuda_total" to r2(susDeudas.sumOf(::saldo)),
                    "num_deudores" to unis.count { u -> susDeudas.any { it.i("uni_id") == u.i("uni_id") && saldo(it) > 0 } }
                ))
            }
            "deudores" -> {
                val items = unis.mapNotNull { u ->
                    val suyas = susDeudas.filter { it.i("uni_id") == u.i("uni_id") }
                    if (suyas.sumOf(::saldo) <= 0) return@mapNotNull null
                    val r = resumen(suyas)
                    mapOf(
                        "tipo" to u.s("tipo"), "codigo" to u.s("codigo"), "responsable" to responsable(u)?.s("nombre_completo"),
                        "expensas" to r["expensas"], "servicios" to r["servicios"], "cuotas_extra" to r["cuotas_extra"],
                        "mascotas" to r["mascotas"], "multas" to r["multas"], "parqueo" to r["parqueos"],
                        "num_planes" to 0, "total" to r["total"]
                    )
                }.sortedByDescending { it["total"] as Double }
                mapOf("success" to true, "items" to items,
                    "total_general" to r2(items.sumOf { it["total"] as Double }), "total_deudores" to items.size)
            }
            "pagos" -> {
                val texto = q["search"]?.trim()?.lowercase().orEmpty()
                val desde = q["fecha_desde"]?.let(::fechaDeApp)
                val hasta = q["fecha_hasta"]?.let(::fechaDeApp)
                pagina(susPagos.filter { p ->
                    val fecha = LocalDate.parse(p.s("fecha"))
                    val nombre = responsable(unidad(p))?.s("nombre_completo")
                    (texto.isEmpty() || listOf(nombre, p.s("concepto"), p.s("numero_recibo")).any { it?.lowercase()?.contains(texto) == true }) &&
                        (q["epa_id"] == null || p.i("epa_id") == q["epa_id"]!!.toIntOrNull()) &&
                        (desde == null || !fecha.isBefore(desde)) && (hasta == null || !fecha.isAfter(hasta))
                }.map(::pagoJson), q)
            }
            "reservas" -> pagina(reservas.filter { r -> areas.any { it.i("arc_id") == r.i("arc_id") && it.i("edi_id") == ediId } }
                .sortedWith(RECIENTES)
                .map(::reservaJson), q)
            else -> throw Fail(404, "Ruta no encontrada")
        }
    }

    // ── Reglas y formatos ──

    private fun ok(data: Any?) = mapOf("success" to true, "data" to data)

    private fun pagina(items: List<Any>, q: Map<String, String>): Any {
        val per = q["per_page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 15
        val last = maxOf(1, ceil(items.size / per.toDouble()).toInt())
        val page = (q["page"]?.toIntOrNull() ?: 1).coerceIn(1, last)
        return mapOf(
            "success" to true, "data" to items.drop((page - 1) * per).take(per),
            "pagination" to mapOf("current_page" to page, "last_page" to last, "total" to items.size)
        )
    }

    private fun edificio(id: Int) = edificios.first { it.i("edi_id") == id }
    private fun unidad(o: JsonObject) = unidades.first { it.i("uni_id") == o.i("uni_id") }
    private fun responsable(u: JsonObject) = usuarios.firstOrNull { it.i("usr_id") == u.i("usr_id") }
    private fun saldo(d: JsonObject) = d.d("monto") + d.d("multa")
    private fun vigente(a: JsonObject) = !hoy.isBefore(LocalDate.parse(a.s("desde"))) && !hoy.isAfter(LocalDate.parse(a.s("hasta")))
    private fun r2(x: Double) = Math.round(x * 100) / 100.0
    private fun fechaApp(iso: String?) = iso?.let { LocalDate.parse(it).format(APP) }
    private fun fechaDeApp(app: String): LocalDate =
        runCatching { LocalDate.parse(app, APP) }.getOrElse { throw Fail(422, "Fecha no válida: $app") }

    private fun resumen(d: List<JsonObject>): Map<String, Double> {
        fun por(tipo: String) = r2(d.filter { it.s("tipo") == tipo }.sumOf(::saldo))
        return mapOf(
            "expensas" to por("Expensa"), "parqueos" to por("Parqueo"), "servicios" to por("Servicio"),
            "cuotas_extra" to por("Cuota Extra"), "mascotas" to por("Mascota"), "multas" to por("Multa"),
            "total" to r2(d.sumOf(::saldo))
        )
    }

    private fun deudaJson(d: JsonObject) = mapOf(
        "tipo" to d.s("tipo"), "unidad" to unidad(d).s("codigo"),
        "detalle" to d.s("detalle"), "periodo" to d.s("periodo"), "vencimiento" to fechaApp(d.s("vencimiento")),
        "monto" to d.d("monto"), "multa" to d.d("multa"), "saldo" to r2(saldo(d)),
        "vencido" to LocalDate.parse(d.s("vencimiento")).isBefore(hoy)
    )

    private fun pagoJson(p: JsonObject) = mapOf(
        "pag_id" to p.i("pag_id"), "epa_id" to p.i("epa_id"), "concepto" to p.s("concepto"),
        "fecha" to fechaApp(p.s("fecha")), "fecha_cobro" to fechaApp(p.s("fecha_cobro")),
        "numero_recibo" to p.s("numero_recibo"), "monto" to p.d("monto")
    )

    private fun avisoJson(a: JsonObject) = mapOf(
        "avi_id" to a.i("avi_id"), "titulo" to a.s("titulo"), "contenido" to a.s("contenido"), "tipo" to a.s("tipo"),
        "desde" to fechaApp(a.s("desde")), "hasta" to fechaApp(a.s("hasta"))
    )

    private fun reservaJson(r: JsonObject): Map<String, Any?> {
        val area = areas.first { it.i("arc_id") == r.i("arc_id") }
        val activa = r.s("estado") == "AC"
        val fecha = LocalDate.parse(r.s("fecha"))
        return mapOf(
            "rac_id" to r.i("rac_id"), "area" to area.s("nombre"), "fecha" to fechaApp(r.s("fecha")),
            "hora_desde" to r.s("hora_desde"), "hora_hasta" to r.s("hora_hasta"),
            "monto" to area.d("monto"), "garantia" to area.d("garantia"), "pagado" to r["pagado"].asBoolean, "estado" to r.s("estado"),
            // Una reserva activa sin pagar vence el pago dos días antes de la fecha.
            "fecha_limite_pago" to if (activa && !r["pagado"].asBoolean) fecha.minusDays(2).format(APP) else null,
            "qr_token" to r.s("qr_token").takeIf { activa },
            "qr_base64" to r.s("qr_token")?.takeIf { activa }?.let(::qrPng)
        )
    }

    /** QR del token como PNG en data URI. */
    private fun qrPng(texto: String): String {
        val m = QRCodeWriter().encode(texto, BarcodeFormat.QR_CODE, 160, 160)
        val img = BufferedImage(m.width, m.height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until m.width) for (y in 0 until m.height) img.setRGB(x, y, if (m[x, y]) 0 else 0xFFFFFF)
        val out = ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray())
    }

    /** Recibo PDF de un pago confirmado. */
    private fun recibo(p: JsonObject, user: JsonObject): ByteArray = PDDocument().use { doc ->
        val page = PDPage(PDRectangle.A5).also(doc::addPage)
        val unidad = unidad(p)
        PDPageContentStream(doc, page).use { cs ->
            cs.beginText()
            cs.setFont(PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD), 14f)
            cs.setLeading(20f)
            cs.newLineAtOffset(40f, page.mediaBox.height - 60f)
            cs.showText("Recibo ${p.s("numero_recibo")}")
            cs.newLine()
            cs.setFont(PDType1Font(Standard14Fonts.FontName.HELVETICA), 11f)
            listOf(
                edificio(unidad.i("edi_id")!!).s("nombre"), "Unidad ${unidad.s("codigo")}",
                "Copropietario: ${user.s("nombre_completo")}", "Concepto: ${p.s("concepto")}",
                "Fecha de cobro: ${fechaApp(p.s("fecha_cobro"))}", "Monto: Bs %.2f".format(p.d("monto"))
            ).forEach { cs.showText(it); cs.newLine() }
            cs.endText()
        }
        ByteArrayOutputStream().also(doc::save).toByteArray()
    }

    companion object {
        private val APP: DateTimeFormatter = DateTimeFormatter.ofPattern("dd/MM/yyyy")
        /** Reservas de la más reciente a la más antigua. */
        private val RECIENTES = compareByDescending<JsonObject> { it.s("fecha") }.thenByDescending { it.i("rac_id") }

        private fun JsonObject.s(k: String): String? = get(k)?.takeUnless { it.isJsonNull }?.asString
        private fun JsonObject.i(k: String): Int? = get(k)?.takeUnless { it.isJsonNull }?.asInt
        private fun JsonObject.d(k: String): Double = get(k)?.takeUnless { it.isJsonNull }?.asDouble ?: 0.0

        /** Standalone: StubServer [puerto], hasta Ctrl+C. */
        @JvmStatic
        fun main(args: Array<String>) {
            val s = StubServer(port = args.firstOrNull()?.toInt() ?: 8080).start()
            println("SIF stand-in server: ${s.baseUrl} (storage ${s.storageUrl})")
        }
    }
}
