package industries.saft.inspectiv

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetAddress

// Helpers for the tests: the app as the launcher starts it, a server on 127.0.0.1 for its calls,
// and the parts of the system and the camera app that a photo needs.

fun context(): Context = RuntimeEnvironment.getApplication()

fun startApp(): MainActivity {
    // FileProvider keeps its paths across the tests, whose files folders differ.
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    idle()
    return activity
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

// Runs the main looper until the condition holds, while OkHttp's threads answer.
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (true) {
        idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) fail("timed out")
        Thread.sleep(10)
    }
}

// Waits, without running it, for work that another thread posts to the main thread.
fun waitForPost() {
    val end = System.currentTimeMillis() + 5000
    while (shadowOf(Looper.getMainLooper()).isIdle) {
        if (System.currentTimeMillis() > end) fail("timed out")
        Thread.sleep(5)
    }
}

// Points the manifest's inspectiv_api_url at the server.
fun MockWebServer.serveTheApp() {
    start(InetAddress.getByName("127.0.0.1"), 0)
    shadowOf(context().packageManager).getInternalMutablePackageInfo(context().packageName)
        .applicationInfo!!.metaData.putString("inspectiv_api_url", url("").toString().trimEnd('/'))
}

fun MockWebServer.answer(body: String, code: Int = 200) = enqueue(MockResponse().setResponseCode(code).setBody(body))

fun saveToken(token: String) =
    context().getSharedPreferences("auth", Context.MODE_PRIVATE).edit().putString("token", token).commit()

fun MainActivity.navController() = findNavController(R.id.nav_host_fragment_content_main)

fun MainActivity.currentDestination() = navController().currentDestination!!.id

fun MainActivity.captureViewModel() = ViewModelProvider(this).get(CaptureViewModel::class.java)

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id)!!.setText(text)

fun Activity.click(id: Int) {
    findViewById<View>(id)!!.performClick()
    idle()
}

// Whether a view with this text shows, a snackbar's included.
fun Activity.shows(text: String): Boolean {
    fun find(view: View): Boolean = view.isShown && (view is TextView && view.text.toString() == text ||
        view is ViewGroup && (0 until view.childCount).any { find(view.getChildAt(it)) })
    return find(window.decorView)
}

// The list's rows, laid out, and the first text of each.
fun Activity.rows(): List<View> {
    val list = findViewById<RecyclerView>(R.id.list)!!
    list.measure(0, 0)
    list.layout(0, 0, 720, 1280)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

fun View.title() = ((this as ViewGroup).getChildAt(0) as TextView).text.toString()

// The system grants the permissions and has a position; the camera app writes a JPEG into the
// file that it is given. Returns that file.
fun MainActivity.takePhoto(): File {
    click(R.id.fab)
    val request = shadowOf(this).lastRequestedPermission
    shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
    shadowOf(getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
        Location(LocationManager.GPS_PROVIDER).apply { latitude = 19.43; longitude = -99.13 })
    onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0, 0))
    idle()
    val camera = cameraIntent()!!
    val photo = File(filesDir, camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment!!)
    photo.writeBytes(JPEG)
    shadowOf(this).receiveResult(camera, Activity.RESULT_OK, null)
    return photo
}

// What the app asked of the camera app, if anything.
fun Activity.cameraIntent(): Intent? = generateSequence { shadowOf(this).nextStartedActivityForResult }
    .map { it.intent }.firstOrNull { it.action == MediaStore.ACTION_IMAGE_CAPTURE }

// The markers that begin and end a JPEG.
val JPEG = byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte(), 0xD9.toByte())
