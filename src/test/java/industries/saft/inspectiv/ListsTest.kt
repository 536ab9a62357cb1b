/*
 * Tests the app's three lists against a local MockWebServer: the pending records, which are the
 * home screen once a token is saved, and the processes and activations, which open from the menu.
 * Each test queues answers in the order the app asks for them, waits for the rows, then clicks one
 * and checks the destination, the title and the CaptureViewModel fields.
 */
package industries.saft.inspectiv

import androidx.recyclerview.widget.RecyclerView
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ListsTest {
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.serveTheApp()
        // With a token already saved, the app skips the login screen and opens the records list,
        // and it sends the token back in the Auth-Token header.
        saveToken("tok")
    }

    @After
    fun tearDown() = server.shutdown()

    // Starts on the records list, answered with `records`, then opens the menu's list, if any.
    private fun open(records: String, menuItem: Int? = null, answer: String? = null, code: Int = 200): MainActivity {
        // The home screen asks for the records first, so when a menu list is opened the records
        // get 200 and only the menu list's answer carries code; answer must then be non-null.
        server.answer(records, if (menuItem == null) code else 200)
        val activity = startApp()
        if (menuItem != null) {
            server.answer(answer!!, code)
            shadowOf(activity).clickMenuItem(menuItem)
        }
        return activity
    }

    /**
     * Runs the main looper until the laid-out rows' titles equal these exactly and in order, and
     * fails after five seconds.
     */
    private fun MainActivity.waitForRows(vararg titles: String) = waitFor { rows().map { it.title() } == titles.toList() }

    @Test
    fun recordsAreTheHomeScreenAndARowOpensItsCapture() {
        val activity = open("""{"data":[{"record_id":"7","activity_name":"Extintores","activity_desc":"Planta norte"}]}""")

        activity.waitForRows("Extintores")
        val request = server.takeRequest()
        assertEquals("/records/pending", request.path)
        assertEquals("tok", request.getHeader("Auth-Token"))
        assertEquals("ACTIVIDADES", activity.supportActionBar!!.title)

        activity.rows()[0].performClick()
        idle()

        assertEquals(R.id.CaptureFragment, activity.currentDestination())
        assertEquals("ACTIVIDAD", activity.supportActionBar!!.title)
        // The view model comes from the activity's provider, so it holds what the clicked row
        // handed to the capture screen; the string "7" arrives as the Int 7.
        with(activity.captureViewModel()) {
            assertEquals(7, id)
            assertEquals(ModuleType.ACTIVITY, type)
            assertEquals("Extintores", name)
            assertEquals(CaptureStatus.NOTSENT, status)
        }
    }

    @Test
    fun processesOpenFromTheMenuAndARowOpensItsCapture() {
        val activity = open("""{"data":[]}""", R.id.menu_procesos,
            """{"data":[{"process_id":"4","process_name":"Alta de equipo","description":"Equipo nuevo"}]}""")

        activity.waitForRows("Alta de equipo")
        // The first recorded request is the home screen's /records/pending; it is taken and
        // dropped so that the second one, the menu list's, is the one checked.
        assertEquals("/processes", server.takeRequest().let { server.takeRequest() }.path)
        assertEquals("PROCESOS", activity.supportActionBar!!.title)

        activity.rows()[0].performClick()
        idle()

        assertEquals(R.id.CaptureFragment, activity.currentDestination())
        assertEquals(4, activity.captureViewModel().id)
        assertEquals(ModuleType.PROCESS, activity.captureViewModel().type)
    }

    @Test
    fun activationsOpenFromTheMenuAndARowOpensItsCaptureWithItsStep() {
        val activity = open("""{"data":[]}""", R.id.menu_activaciones,
            """{"data":[{"instance_id":"12","step_id":"3","process_name":"Alta de equipo","instance_comments":"Falta la placa"}]}""")

        activity.waitForRows("Alta de equipo")
        assertEquals("/client/activations/pending", server.takeRequest().let { server.takeRequest() }.path)
        assertEquals("ACTIVACIONES", activity.supportActionBar!!.title)

        activity.rows()[0].performClick()
        idle()

        assertEquals(R.id.CaptureFragment, activity.currentDestination())
        with(activity.captureViewModel()) {
            assertEquals(12, id)
            assertEquals(3, step_id)
            assertEquals(ModuleType.ACTIVATION, type)
        }
    }

    @Test
    fun anEmptyListOrAnHttpErrorShowsOnePlaceholderRowThatOpensNothing() {
        val lists = listOf(
            Triple(null, "No hay actividades", R.id.recordFragment),
            Triple(R.id.menu_procesos, "No hay procesos", R.id.processFragment),
            Triple(R.id.menu_activaciones, "No hay activaciones", R.id.activationFragment))
        for ((menuItem, placeholder, destination) in lists) {
            for (code in listOf(200, 500)) {
                // The ITEMS lists are held outside the activity, so they are emptied before each
                // case to keep the previous case's rows out.
                Record.ITEMS.clear()
                Process.ITEMS.clear()
                Activation.ITEMS.clear()
                val empty = """{"data":[]}"""
                // On a menu list, the home screen gets an empty 200 and only the menu list gets
                // code, so a 500 tests that list alone.
                val activity = if (menuItem == null) open(empty, code = code) else open(empty, menuItem, empty, code)

                activity.waitForRows(placeholder)
                activity.rows()[0].performClick()
                idle()

                // The placeholder row opens nothing, so the destination stays that of the list.
                assertEquals(destination, activity.currentDestination())
            }
        }
    }

    // The rows change only on the main thread, where the list reads them while it lays out.
    @Test
    fun aLoadChangesTheRowsOnlyOnTheMainThread() {
        val activity = open("""{"data":[]}""")
        activity.waitForRows("No hay actividades")
        val view = activity.findViewById<RecyclerView>(R.id.list)!!
        val loads = listOf(
            Record.ITEMS to { Record.loadPendingRecords(activity, view) },
            Process.ITEMS to { Process.loadAvailableProcesses(activity, view) },
            Activation.ITEMS to { Activation.loadAvailableActivations(activity, view) })
        for ((items, load) in loads) {
            for (code in listOf(200, 500)) {
                items.clear()
                server.answer("""{"data":[]}""", code)
                // Runs any work still queued from the earlier load, so that whatever is posted
                // next comes from this load.
                idle()
                load()
                // The answer arrives on an OkHttp thread, which posts the change; until the looper
                // runs that change, the list stays empty.
                waitForPost()
                assertTrue(items.isEmpty())
                idle()
                // For both an empty 200 and a 500, the list ends with exactly one item, the
                // placeholder row.
                assertEquals(1, items.size)
            }
        }
    }
}
