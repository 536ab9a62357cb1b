/*
 * Robolectric tests of sign-in, password recovery, password change and sign-out, run through the
 * real activity against a MockWebServer. Each test first queues the server answers in the order
 * the screens will make their requests, then starts the app, types into views and taps buttons. It
 * then checks the requests received, the token stored in the "auth" shared preferences, the latest
 * toast and the current navigation destination. The server is shut down after every test.
 */
package industries.saft.inspectiv

import android.content.Context
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * JUnit creates a new test instance for each test method, so each test gets its own server.
     */
    private val server = MockWebServer()

    @Before
    fun setUp() = server.serveTheApp()

    @After
    fun tearDown() = server.shutdown()

    /**
     * Fills both fields and taps the login button, as a user would.
     */
    private fun MainActivity.signIn(email: String, password: String) {
        type(R.id.editTextTextEmailAddress, email)
        type(R.id.editTextTextPassword, password)
        click(R.id.button_login)
    }

    /**
     * The token is sent in the Auth-Token header, and is_temp_pwd chooses where sign-in leads;
     * "tok" is the value that savedToken is later expected to return.
     */
    private fun answerLogin(temporary: Boolean) = server.enqueue(MockResponse().setHeader("Auth-Token", "tok")
        .setBody("""{"status":"ok","data":{"is_temp_pwd":$temporary}}"""))

    /**
     * Returns the stored token, or the default "" when none was saved.
     */
    private fun savedToken() = context().getSharedPreferences("auth", Context.MODE_PRIVATE).getString("token", "")

    /**
     * Polls instead of checking once, because the toast comes after the server answers and not at
     * the tap.
     */
    private fun toastIs(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }

    /**
     * takeRequest with a 300 ms timeout returns null when nothing arrived, which shows that no
     * request was sent in that time.
     */
    private fun noRequest() = assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS))

    @Test
    fun signInSavesTheTokenAndOpensTheRecordsWithNoWayBack() {
        // Two answers in order: the login, then the records list that the home screen loads.
        answerLogin(temporary = false)
        server.answer("""{"data":[]}""")
        val activity = startApp()

        activity.signIn("ana@saft.industries", "clave")

        waitFor { activity.currentDestination() == R.id.recordFragment }
        // Requests come back in the order they arrived: first the login, then the records list,
        // which must already carry the new token.
        val login = server.takeRequest()
        assertEquals("/login", login.path)
        assertEquals("""{"username":"ana@saft.industries","password":"clave"}""", login.body.readUtf8())
        assertEquals("tok", savedToken())
        assertEquals("tok", server.takeRequest().getHeader("Auth-Token"))
        // With no previous back-stack entry, going back cannot return to the login screen.
        assertNull(activity.navController().previousBackStackEntry)
    }

    @Test
    fun aTemporaryPasswordOpensTheChangePasswordScreen() {
        answerLogin(temporary = true)
        val activity = startApp()

        activity.signIn("luis@saft.industries", "temporal")

        waitFor { activity.currentDestination() == R.id.changePasswordFragment }
        // The token is saved even when the password is temporary.
        assertEquals("tok", savedToken())
    }

    @Test
    fun badCredentialsShowTheErrorAndSaveNoToken() {
        server.answer("""{"status":"error","description":"Usuario o contraseña incorrectos"}""")
        val activity = startApp()

        activity.signIn("ana@saft.industries", "mala")

        // The expected text ends with a period that the server's description lacks, so the toast
        // is the app's own message and not the server's.
        toastIs("Usuario o contraseña incorrectos.")
        assertEquals(R.id.loginFragment, activity.currentDestination())
        assertEquals("", savedToken())
    }

    @Test
    fun anEmptyFieldIsRefusedWithoutARequest() {
        val activity = startApp()

        activity.signIn("ana@saft.industries", "")

        // Checked straight after the tap with no wait, because the empty field is refused before
        // any request is made.
        assertEquals("Completa los campos vacíos.", ShadowToast.getTextOfLatestToast())
        noRequest()
    }

    @Test
    fun recoverPasswordSendsTheEmailAndGoesBackToLogin() {
        server.answer("""{"status":"ok"}""")
        val activity = startApp()
        activity.click(R.id.button_recover_password)
        assertEquals(R.id.passwordRecoveryFragment, activity.currentDestination())

        activity.click(R.id.button_password_recovery)
        // With the field still empty, the tap is refused locally.
        assertEquals("Completa los campos vacíos.", ShadowToast.getTextOfLatestToast())
        noRequest()

        activity.type(R.id.editTextTextEmailAddress, "luis@saft.industries")
        activity.click(R.id.button_password_recovery)

        toastIs("Te enviamos una contraseña temporal por correo.")
        // The recovery body holds only the username.
        assertEquals("""{"username":"luis@saft.industries"}""", server.takeRequest().body.readUtf8())
        assertEquals(R.id.loginFragment, activity.currentDestination())
    }

    @Test
    fun recoveringAnUnknownUserShowsTheError() {
        server.answer("""{"status":"error","description":"Usuario no encontrado"}""")
        val activity = startApp()
        activity.click(R.id.button_recover_password)

        activity.type(R.id.editTextTextEmailAddress, "nadie@saft.industries")
        activity.click(R.id.button_password_recovery)

        // The server reports an unknown user, yet the same bad-credentials text is shown and the
        // screen stays on recovery.
        toastIs("Usuario o contraseña incorrectos.")
        assertEquals(R.id.passwordRecoveryFragment, activity.currentDestination())
    }

    @Test
    fun changePasswordRefusesAMismatchThenSendsItWithTheToken() {
        // With a saved token the app opens on the records list, which uses the first answer; the
        // second answers the change and the third the records list shown afterwards.
        saveToken("tok")
        server.answer("""{"data":[]}""")
        server.answer("""{"status":"ok"}""")
        server.answer("""{"data":[]}""")
        val activity = startApp()
        activity.navController().navigate(R.id.changePasswordFragment)
        idle()

        activity.type(R.id.editTextTextPassword1, "nueva")
        activity.type(R.id.editTextTextPassword2, "otra")
        activity.click(R.id.button_change_password)
        assertEquals("Las contraseñas no coinciden.", ShadowToast.getTextOfLatestToast())
        // Takes the records-list request, so noRequest then checks only the mismatched tap.
        server.takeRequest() // the records list
        noRequest()

        // Only the second field is retyped; the first still holds the same value.
        activity.type(R.id.editTextTextPassword2, "nueva")
        activity.click(R.id.button_change_password)

        toastIs("Contraseña cambiada.")
        val change = server.takeRequest()
        assertEquals("/change-password", change.path)
        assertEquals("tok", change.getHeader("Auth-Token"))
        assertEquals("nueva", JSONObject(change.body.readUtf8()).getString("password"))
        waitFor { activity.currentDestination() == R.id.recordFragment }
    }

    @Test
    fun logOutForgetsTheTokenAndShowsTheLoginScreen() {
        saveToken("tok")
        server.answer("""{"data":[]}""")
        val activity = startApp()
        assertEquals(R.id.recordFragment, activity.currentDestination())

        // Selects the sign-out menu item as the toolbar would, which goes through
        // onOptionsItemSelected.
        shadowOf(activity).clickMenuItem(R.id.menu_acceso)
        idle()

        assertEquals("", savedToken())
        assertEquals(R.id.loginFragment, activity.currentDestination())
    }
}
