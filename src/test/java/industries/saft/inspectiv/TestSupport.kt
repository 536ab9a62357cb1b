package industries.saft.inspectiv

import android.content.Context
import android.os.Looper
import androidx.navigation.findNavController
import org.robolectric.RuntimeEnvironment
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

// Helpers for the tests: the app as the launcher starts it, and a server on 127.0.0.1 for its calls.

fun context(): Context = RuntimeEnvironment.getApplication()

fun startApp(): MainActivity {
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

// Points the manifest's inspectiv_api_url at the server.
fun MockWebServer.serveTheApp(): MockWebServer {
    start(java.net.InetAddress.getByName("127.0.0.1"), 0)
    shadowOf(context().packageManager).getInternalMutablePackageInfo(context().packageName)
        .applicationInfo!!.metaData.putString("inspectiv_api_url", url("").toString().trimEnd('/'))
    return this
}

fun MockWebServer.answer(body: String, code: Int = 200) = enqueue(MockResponse().setResponseCode(code).setBody(body))

fun saveToken(token: String) =
    context().getSharedPreferences("auth", Context.MODE_PRIVATE).edit().putString("token", token).commit()

fun MainActivity.currentDestination() = findNavController(R.id.nav_host_fragment_content_main).currentDestination!!.id
