/*
 * Opens the contact screen from the menu, presses its button and checks the mail intent that the
 * app starts.
 */
package industries.saft.inspectiv

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContactFragmentTest {

    @Test
    fun itsButtonWritesAMailToTheCompany() {
        val activity = startApp()
        shadowOf(activity).clickMenuItem(R.id.menu_contact)
        // Runs the navigation queued on the main looper so that the contact screen's button exists
        // before it is clicked.
        idle()

        activity.click(R.id.btn_send_email)

        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:contacto@saft.industries", mail.data.toString())
    }
}
