/*
 * Robolectric tests of the capture flow for the three ModuleType values: picking an item, taking a
 * photo, registering it and uploading the photo to a MockWebServer. setUp stores a token and
 * queues a records list with one row, so each app start shows that row and uses up that answer.
 * Tests then queue the register and upload answers in order and read the requests back to check
 * paths, the Auth-Token header and the form bodies. Other cases cover server refusals, denied
 * permissions, a cancelled camera, the checks made by the capture buttons, and how Record reads
 * and resets its saved preferences.
 */
package industries.saft.inspectiv

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CaptureTest {
    private val server = MockWebServer()
    /**
     * The minimal success answer for a register or an upload.
     */
    private val ok = """{"status":"ok"}"""

    @Before
    fun setUp() {
        server.serveTheApp()
        saveToken("tok")
        // The single row has record_id "5", so openRecord captures record 5.
        server.answer("""{"data":[{"record_id":"5","activity_name":"Extintores","activity_desc":"Planta"}]}""")
    }

    @After
    fun tearDown() = server.shutdown()

    private fun toastIs(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }

    // The capture screen of the records list's row.
    private fun openRecord(): MainActivity {
        val activity = startApp()
        // Waits until the list has loaded its one row before tapping it.
        waitFor { activity.rows().size == 1 }
        activity.rows()[0].performClick()
        idle()
        // Takes the list request out of the way, so later takeRequest calls return the capture's
        // own requests first.
        server.takeRequest() // the records list
        return activity
    }

    // The capture screen of an item of another list, as its row fills the view model.
    private fun open(type: ModuleType, id: Int, stepId: Int = 0): MainActivity {
        val activity = startApp()
        // Takes the records-list request made at start-up.
        server.takeRequest()
        with(activity.captureViewModel()) {
            this.type = type
            this.id = id
            name = "Alta de equipo"
            step_id = stepId
        }
        activity.navController().navigate(R.id.CaptureFragment)
        idle()
        return activity
    }

    @Test
    fun aPhotoOfARecordIsRegisteredWithItsPositionAndUploaded() {
        // The answers are, in order: the register, the upload, then the records list loaded again
        // when the screen closes.
        server.answer(ok)
        server.answer(ok)
        server.answer("""{"data":[]}""")
        val activity = openRecord()
        activity.type(R.id.comments_field, "Vencido")
        activity.findViewById<CheckBox>(R.id.checkBox)!!.isChecked = true

        val photo = activity.takePhoto()

        toastIs("LISTO!")
        val register = server.takeRequest()
        assertEquals("/client/records/register", register.path)
        assertEquals("tok", register.getHeader("Auth-Token"))
        // The URL-encoded form holds, in this order, the position, record id 5, the typed comment
        // and the checked box as needs-attention=true.
        assertEquals("gps-lat=19.43&gps-lon=-99.13&id=5&comments=Vencido&needs-attention=true", register.body.readUtf8())
        val upload = server.takeRequest()
        assertEquals("/client/records/upload", upload.path)
        val body = upload.body.readByteArray()
        // ISO_8859_1 maps each byte to one character, so a substring check compares the multipart
        // body with the JPEG bytes byte for byte.
        assertTrue(String(body, Charsets.ISO_8859_1).contains(String(JPEG, Charsets.ISO_8859_1)))
        // The local photo file is deleted once the upload succeeds.
        assertFalse(photo.exists())
        // One photo uploaded gives an uploaded count of 1.
        assertEquals(1, activity.captureViewModel().uploaded)
        waitFor { activity.shows("ACTIVIDADES") && activity.findViewById<CheckBox>(R.id.checkBox) == null }
    }

    @Test
    fun processesAndActivationsRegisterAnActivationAndUploadTheirPhotoToIt() {
        server.answer("""{"status":"ok","data":{"rv_activation_id":9}}""")
        server.answer(ok)
        val activity = open(ModuleType.PROCESS, 4)

        activity.takePhoto()

        toastIs("LISTO!")
        val register = server.takeRequest()
        assertEquals("/client/activations/register", register.path)
        val form = register.body.readUtf8()
        // The view model's id 4 goes out as process_id, and the item's name goes into
        // instance_comments URL-encoded, where %20 is a space and %2F a slash.
        assertTrue(form, form.contains("&process_id=4&") && form.contains("instance_comments=Alta%20de%20equipo%2F"))
        val upload = server.takeRequest()
        assertEquals("/client/activations/upload", upload.path)
        // The upload sends the rv_activation_id 9 from the register answer as a one-byte multipart
        // field named activation_id.
        assertTrue(upload.body.readUtf8().contains("name=\"activation_id\"\r\nContent-Length: 1\r\n\r\n9"))
    }

    @Test
    fun anActivationRegistersItsInstanceAndStep() {
        server.answer("""{"status":"ok","data":{"rv_activation_id":9}}""")
        server.answer(ok)
        val activity = open(ModuleType.ACTIVATION, 12, stepId = 3)

        activity.takePhoto()

        toastIs("LISTO!")
        val form = server.takeRequest().body.readUtf8()
        // For ACTIVATION, the view model's id is sent as instance_id and step_id as step_id.
        assertTrue(form, form.contains("&instance_id=12&") && form.contains("&step_id=3&"))
        assertEquals("/client/activations/upload", server.takeRequest().path)
    }

    @Test
    fun theUploadsSendNothingWhenSentInPhotoOrNotSent() {
        val activity = startApp()
        server.takeRequest()
        // A separate view model that no screen observes, holding a real photo file.
        val vm = CaptureViewModel()
        vm.uri = Uri.fromFile(File(activity.filesDir, "foto.jpg").apply { writeBytes(JPEG) }).toString()
        // Each of these statuses must send nothing from any register call; the photo uploads are
        // also called except when the status is INPHOTO.
        for (status in listOf(CaptureStatus.SENT, CaptureStatus.INPHOTO, CaptureStatus.NOTSENT)) {
            vm.status = status
            Record.uploadRecord(Fragment(), activity, vm)
            Process.createActivation(Fragment(), activity, vm)
            Activation.saveActivation(Fragment(), activity, vm)
            if (status != CaptureStatus.INPHOTO) {
                Record.uploadPhoto(Fragment(), activity, vm)
                Process.uploadPhoto(Fragment(), activity, vm)
                Activation.uploadPhoto(Fragment(), activity, vm)
            }
        }
        // Nothing reached the server within 300 ms of all those calls.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS))
    }

    @Test
    fun aRefusalFromTheServerShowsItsDescriptionAndUploadsNoPhoto() {
        server.answer("""{"status":"error","description":"Registro desconocido"}""")
        val activity = openRecord()

        val photo = activity.takePhoto()

        // The toast shows the server's description word for word.
        toastIs("Registro desconocido")
        assertEquals("/client/records/register", server.takeRequest().path)
        // After the refused register, no upload follows.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS))
        // The photo is kept because it was never uploaded.
        assertTrue(photo.exists())
    }

    @Test
    fun whatTheServerDoesNotTakeShowsWhyAndKeepsThePhoto() {
        val registered = """{"status":"ok","data":{"rv_activation_id":9}}"""
        // Each case holds a type, the answers in order and the expected toast. A null answer is
        // sent as an empty 500 response and shows "Server Error", while an error with no
        // description shows org.json's missing-key message. The last case fails at register, so it
        // has a single answer and no upload.
        val cases = listOf(
            Triple(ModuleType.ACTIVITY, listOf(registered, null), "Server Error"),
            Triple(ModuleType.PROCESS, listOf(registered, """{"status":"error","description":"Foto ilegible"}"""), "Foto ilegible"),
            Triple(ModuleType.ACTIVATION, listOf(registered, """{"status":"error"}"""), "No value for description"),
            Triple(ModuleType.ACTIVATION, listOf("""{"status":"error"}"""), "No value for description"))
        for ((type, answers, reason) in cases) {
            // Cleared so that toastIs sees only the toast from this case.
            ShadowToast.reset()
            answers.forEach { if (it == null) server.answer("", 500) else server.answer(it) }
            val activity = open(type, 5)

            val photo = activity.takePhoto()

            toastIs(reason)
            assertTrue(photo.exists())
            // Queues a list answer for the next case's app start, since setUp queued only one.
            server.answer("""{"data":[]}""")
        }
    }

    @Test
    fun refusedPermissionsOrAPhotoNotTakenLeaveErrorAndTheButtonAsksAgain() {
        val activity = openRecord()
        val vm = activity.captureViewModel()

        // The capture button starts the permission request.
        activity.click(R.id.fab)
        val request = shadowOf(activity).lastRequestedPermission
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED, so one denial is enough to give
        // ERROR.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0, -1))
        assertEquals("Se necesitan los permisos de cámara y ubicación.", ShadowToast.getTextOfLatestToast())
        assertEquals(CaptureStatus.ERROR, vm.status)
        // No camera intent was started after the refusal.
        assertNull(activity.cameraIntent())

        activity.click(R.id.fab)
        val again = shadowOf(activity).lastRequestedPermission
        // Both permissions are granted this time, so the camera is launched and then answers
        // RESULT_CANCELED.
        activity.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, intArrayOf(0, 0))
        idle()
        shadowOf(activity).receiveResult(activity.cameraIntent(), Activity.RESULT_CANCELED, null)
        idle()
        assertEquals(CaptureStatus.ERROR, vm.status)
        // A cancelled photo leaves ERROR and sends nothing to the server.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS))
    }

    @Test
    fun theButtonsRefuseWhileAPhotoIsInProgressOnceSentAndAtSixPhotos() {
        val activity = openRecord()
        val vm = activity.captureViewModel()
        // Each pair sets a state and gives the message its capture tap must show; PHOTOSENT
        // together with uploaded 6 reaches the six-photo limit.
        val refusals = listOf(
            { vm.status = CaptureStatus.INPROCESS } to "Espera, aún no se ha enviado la captura anterior",
            { vm.status = CaptureStatus.INPHOTO } to "Espera, aún no se ha enviado la captura anterior",
            { vm.status = CaptureStatus.SENT } to "Este registro ya fue enviado.",
            { vm.status = CaptureStatus.PHOTOSENT; vm.uploaded = 6 } to "Este registro ya no admite más fotos.")
        for ((state, message) in refusals) {
            state()
            activity.click(R.id.fab)
            assertTrue(message, activity.shows(message))
        }
        // None of the refused taps asked for permissions.
        assertNull(shadowOf(activity).lastRequestedPermission)

        vm.status = CaptureStatus.INPHOTO
        activity.click(R.id.fab_finalize)
        // Finalize is refused while a photo is in progress: the status stays INPHOTO and the
        // screen stays open with its checkbox.
        assertEquals(CaptureStatus.INPHOTO, vm.status)
        assertTrue(activity.shows("Espera, aún no se ha enviado la captura anterior"))
        assertTrue(activity.findViewById<CheckBox>(R.id.checkBox) != null)
    }

    @Test
    fun finalizeMarksItSentAndClosesTheScreenThoughAnUploadAnswersLater() {
        server.answer(ok)
        server.answer(ok)
        server.answer("""{"data":[]}""")
        val activity = openRecord()
        val vm = activity.captureViewModel()
        activity.takePhoto()
        // The upload is answered, and its UI work waits on the main thread behind the tap.
        while (vm.status != CaptureStatus.PHOTOSENT) Thread.sleep(5)
        // The short extra wait lets the upload's main-thread work be queued, so the finalize tap
        // is handled before it.
        Thread.sleep(100)

        activity.click(R.id.fab_finalize)

        // The status becomes SENT and the capture screen closes even though the upload's UI work
        // runs afterwards.
        assertEquals(CaptureStatus.SENT, vm.status)
        assertEquals(null, activity.findViewById<CheckBox>(R.id.checkBox))
        toastIs("LISTO!")
        assertTrue(activity.shows("ACTIVIDADES"))
    }

    @Test
    fun readRecordAndResetRecordKeepTheSavedRecord() {
        // commit writes synchronously, so readRecord sees these values straight away.
        context().getSharedPreferences("records", Context.MODE_PRIVATE).edit()
            .putString("gps-lat", "19.43").putString("gps-long", "-99.13").putString("image-uri", "file:///f.jpg")
            .putInt("sent", 1).putInt("id", 5).putInt("uploaded", 2).putBoolean("needs-attention", true)
            .putString("comments", "Vencido").commit()

        Record.readRecord(context())
        assertEquals(listOf("19.43", "-99.13", "file:///f.jpg", "Vencido"),
            listOf(Record.getLat(), Record.getLong(), Record.getFile(), Record.getComments()))
        assertEquals(listOf(1, 5, 2), listOf(Record.getSent(), Record.getId(), Record.getUploaded()))
        assertTrue(Record.getNeedsAttention())

        // After a reset, sent becomes EMPTY_ID and uploaded 0, while the id 5 and the comments are
        // kept.
        Record.resetRecord(context())
        Record.readRecord(context())
        assertEquals(listOf(Record.EMPTY_ID, 5, 0), listOf(Record.getSent(), Record.getId(), Record.getUploaded()))
        assertEquals("Vencido", Record.getComments())
    }
}
