/*
 * A stand-in for the Inspectiv API, which can't be had here: the endpoints and fields that the
 * app's Auth, Record, Process and Activation call, served by OkHttp's MockWebServer on the address
 * of the build setting inspectiv.api.url (the manifest's inspectiv_api_url). Its state starts from
 * stubs/api-data.json and lives in memory; uploaded photos are kept under target/stand-in-uploads.
 */
package industries.saft.inspectiv.stubs

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.buffer
import okio.sink
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.util.UUID

object InspectivApiStandIn : Dispatcher() {

    private class User(val email: String, var password: String, var temporary: Boolean,
                       val records: JSONArray, val processes: JSONArray, val activations: JSONArray)

    private val users = mutableMapOf<String, User>()
    private val tokens = mutableMapOf<String, User>()
    // Activation ids handed out by /client/activations/register, with their user.
    private val activationOwners = mutableMapOf<Int, User>()
    private val uploads = File("target/stand-in-uploads")

    /** Loads the data file and listens on the address of inspectiv.api.url. */
    fun start() {
        val list = JSONObject(File("stubs/api-data.json").readText()).getJSONArray("users")
        for (i in 0 until list.length()) {
            val u = list.getJSONObject(i)
            users[u.getString("email")] = User(u.getString("email"), u.getString("password"),
                u.getBoolean("temporary"), u.getJSONArray("records"), u.getJSONArray("processes"),
                u.getJSONArray("activations"))
        }
        val url = System.getProperty("inspectiv.api.url").toHttpUrl()
        val server = MockWebServer()
        server.dispatcher = this
        server.start(InetAddress.getByName(url.host), url.port)
        println("Inspectiv API stand-in on $url, users:")
        users.values.forEach { println("  ${it.email} / ${it.password}" + if (it.temporary) " (temporal)" else "") }
    }

    // MockWebServer serves each connection on its own thread; the state is kept one call at a time.
    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath
        if (path == "/login" || path == "/recover-password") {
            val body = JSONObject(request.body.readUtf8())
            val user = users[body.optString("username")]
            return if (path == "/login") login(user, body.getString("password")) else recover(user)
        }
        val user = tokens[request.getHeader("Auth-Token")] ?: return MockResponse().setResponseCode(401)
        return when (path) {
            "/change-password" -> changePassword(user, JSONObject(request.body.readUtf8()).getString("password"))
            "/records/pending" -> list(user.records, "record_id" to "id", "activity_name" to "name", "activity_desc" to "desc")
            "/processes" -> list(user.processes, "process_id" to "id", "process_name" to "name", "description" to "description")
            "/client/activations/pending" -> list(user.activations, "instance_id" to "instance_id",
                "step_id" to "step_id", "process_name" to "process_name", "instance_comments" to "comments")
            "/client/records/register" -> registerRecord(user, form(request))
            "/client/activations/register" -> registerActivation(user, form(request))
            "/client/records/upload" -> upload(request, "id") { id -> find(user.records, "id", id) != null }
            "/client/activations/upload" -> upload(request, "activation_id") { id -> activationOwners[id] == user }
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun login(user: User?, password: String): MockResponse {
        if (user == null || user.password != password) return error("Usuario o contraseña incorrectos")
        val token = UUID.randomUUID().toString()
        tokens[token] = user
        return ok(JSONObject().put("is_temp_pwd", user.temporary)).setHeader("Auth-Token", token)
    }

    // Stands in for the mail: the new temporary password is written on the output.
    private fun recover(user: User?): MockResponse {
        if (user == null) return error("Usuario no encontrado")
        user.password = UUID.randomUUID().toString().substring(0, 8)
        user.temporary = true
        println("Correo para ${user.email}: tu contraseña temporal es ${user.password}")
        return ok()
    }

    private fun changePassword(user: User, password: String): MockResponse {
        if (password.isEmpty()) return error("Contraseña vacía")
        user.password = password
        user.temporary = false
        return ok()
    }

    // Each item of the state under the field names the app reads, ids as strings.
    private fun list(items: JSONArray, vararg fields: Pair<String, String>): MockResponse {
        val data = JSONArray()
        for (i in 0 until items.length()) {
            val item = items.getJSONObject(i)
            data.put(JSONObject().apply { fields.forEach { (out, key) -> put(out, item.get(key).toString()) } })
        }
        return MockResponse().setBody(JSONObject().put("data", data).toString())
    }

    private fun registerRecord(user: User, form: Map<String, String>): MockResponse {
        find(user.records, "id", form["id"]?.toIntOrNull())
            ?: return error("Registro desconocido: ${form["id"]}")
        // The output keeps each registration, with its position, comments and attention mark.
        println("Registro ${form["id"]} de ${user.email}: $form")
        return ok()
    }

    // From a process (process_id) a new instance starts; from an activation (instance_id, step_id)
    // its step is done and it leaves the pending list.
    private fun registerActivation(user: User, form: Map<String, String>): MockResponse {
        if (form.containsKey("process_id")) {
            find(user.processes, "id", form["process_id"]?.toIntOrNull())
                ?: return error("Proceso desconocido: ${form["process_id"]}")
        } else {
            val pending = (0 until user.activations.length()).firstOrNull {
                val a = user.activations.getJSONObject(it)
                a.get("instance_id").toString() == form["instance_id"] && a.get("step_id").toString() == form["step_id"]
            } ?: return error("Activación desconocida: ${form["instance_id"]}/${form["step_id"]}")
            user.activations.remove(pending)
        }
        val id = activationOwners.size + 1
        activationOwners[id] = user
        println("Activación $id de ${user.email}: $form")
        return ok(JSONObject().put("rv_activation_id", id))
    }

    // Keeps the JPEG of a known id under target/stand-in-uploads/<endpoint>-<id>/.
    private fun upload(request: RecordedRequest, idField: String, known: (Int?) -> Boolean): MockResponse {
        val boundary = request.getHeader("Content-Type")!!.toMediaType().parameter("boundary")!!
        var id: String? = null
        MultipartReader(request.body, boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"]!!
                when {
                    disposition.contains("name=\"$idField\"") -> id = part.body.readUtf8()
                    disposition.contains("name=\"image\"") -> {
                        if (!known(id?.toIntOrNull())) return error("Id desconocido: $id")
                        val name = Regex("filename=\"([^\"]+)\"").find(disposition)!!.groupValues[1]
                        val file = File(uploads, "${request.requestUrl!!.pathSegments[1]}-$id/$name")
                        file.parentFile.mkdirs()
                        file.sink().buffer().use { it.writeAll(part.body) }
                        println("Foto guardada: $file")
                        return ok()
                    }
                }
            }
        }
        return error("Falta la imagen")
    }

    private fun find(items: JSONArray, key: String, id: Int?): JSONObject? =
        (0 until items.length()).map { items.getJSONObject(it) }.firstOrNull { it.getInt(key) == id }

    private fun form(request: RecordedRequest): Map<String, String> =
        request.body.readUtf8().split("&").filter { it.isNotEmpty() }.associate {
            val (name, value) = it.split("=", limit = 2)
            URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }

    private fun ok(data: JSONObject? = null) =
        MockResponse().setBody(JSONObject().put("status", "ok").apply { if (data != null) put("data", data) }.toString())

    private fun error(description: String) =
        MockResponse().setBody(JSONObject().put("status", "error").put("description", description).toString())
}
