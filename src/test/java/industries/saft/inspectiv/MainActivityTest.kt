/*
 * With no token in the auth preferences, the app starts on the login fragment and the action bar
 * shows the login title.
 */
package industries.saft.inspectiv

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startsOnTheLoginScreenWithNoSavedToken() {
        val activity = startApp()

        assertEquals(R.id.loginFragment, activity.currentDestination())
        assertEquals("Iniciar sesión", activity.supportActionBar!!.title)
    }
}
