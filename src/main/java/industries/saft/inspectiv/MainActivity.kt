/*
 * Hosts the navigation graph and the toolbar menu, and runs the camera step of a capture. When the
 * permission request made with REQUEST_CODE_PERMISSIONS is fully granted,
 * onRequestPermissionsResult stores the last GPS fix in the shared CaptureViewModel, creates a new
 * JPEG file in internal storage and launches the camera on it through the FileProvider. The
 * camera's result callback stores that file's URI in the view model and hands the current screen
 * to the upload that the view model's type selects: Record, Process or Activation. A refused
 * permission or a photo that was not taken sets the status to ERROR and sends nothing.
 */
package industries.saft.inspectiv

import android.Manifest
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController

import industries.saft.inspectiv.databinding.ActivityMainBinding

import java.io.File

class MainActivity : AppCompatActivity() {

    // Asked for by CaptureFragment before each photo.
    val REQUIRED_PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
    /**
     * Compared in onRequestPermissionsResult, so results from any other permission request are
     * ignored there.
     */
    val REQUEST_CODE_PERMISSIONS = 10

    /**
     * Built from the whole graph in onCreate and reused by onSupportNavigateUp, so the graph's
     * start destination counts as top level.
     */
    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var binding: ActivityMainBinding
    // The same instance that the fragments get with activityViewModels().
    private val captureViewModel: CaptureViewModel by viewModels()
    /**
     * Assigned just before each camera launch and read in the result callback, so the permission
     * result must always come before the photo result.
     */
    private lateinit var photo: File

    // The camera app writes the photo into the file, which is then sent as the item's type asks.
    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        if (!taken) {
            // The camera returned no photo, so nothing is uploaded.
            captureViewModel.status = CaptureStatus.ERROR
            return@registerForActivityResult
        }
        // Stores a file-scheme URI built from the local path, not the content URI that the camera
        // was given.
        captureViewModel.uri = Uri.fromFile(photo).toString()
        // This is the primary navigation fragment of the nav host, meaning the destination
        // currently shown; each !! throws if the host or that fragment is missing.
        val capture = supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main)!!
            .childFragmentManager.primaryNavigationFragment!!
        // The when covers all three ModuleType values, so any new value must get a branch here.
        when (captureViewModel.type) {
            ModuleType.ACTIVITY -> Record.uploadRecord(capture, this, captureViewModel)
            ModuleType.PROCESS -> Process.createActivation(capture, this, captureViewModel)
            ModuleType.ACTIVATION -> Activation.saveActivation(capture, this, captureViewModel)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The toolbar has to be the support action bar before setupActionBarWithNavController,
        // because that call writes destination titles into it.
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        val navController = findNavController(R.id.nav_host_fragment_content_main)
        appBarConfiguration = AppBarConfiguration(navController.graph)
        setupActionBarWithNavController(navController, appBarConfiguration)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val navController = findNavController(R.id.nav_host_fragment_content_main)
        // Each menu item opens its screen, and unknown ids go to the superclass.
        when (item.itemId) {
            R.id.menu_actividades -> navController.navigate(R.id.recordFragment)
            R.id.menu_procesos -> navController.navigate(R.id.processFragment)
            R.id.menu_activaciones -> navController.navigate(R.id.activationFragment)
            R.id.menu_contact -> navController.navigate(R.id.contactFragment)
            R.id.menu_acceso -> {
                // The session is closed before navigating, so the login screen opens with the
                // stored token already cleared.
                Auth.closeSession(this)
                navController.navigate(R.id.loginFragment)
            }
            else -> return super.onOptionsItemSelected(item)
        }
        // Returning true marks the item as handled.
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_CODE_PERMISSIONS) return

        // An empty result array, as from an interrupted request, counts as a refusal; for example,
        // results [0, -1] fail because -1 is PERMISSION_DENIED.
        if (grantResults.isEmpty() || grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
            // ERROR lets the capture button ask again.
            captureViewModel.status = CaptureStatus.ERROR
            Toast.makeText(this, resources.getString(R.string.error_permissions), Toast.LENGTH_LONG).show()
            return
        }
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        // getLastKnownLocation returns null when the GPS provider has no fix, and then gpsLat and
        // gpsLong keep whatever values they already held.
        locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.let {
            captureViewModel.gpsLat = it.latitude
            captureViewModel.gpsLong = it.longitude
        }
        // The name is the current time in milliseconds, so each photo gets a new file under
        // filesDir.
        photo = File(filesDir, "${System.currentTimeMillis()}.jpg")
        // The camera app receives a content URI from the FileProvider whose authority is the
        // package name plus ".fileprovider"; that authority must match the provider declared in
        // the manifest.
        takePicture.launch(FileProvider.getUriForFile(this, "$packageName.fileprovider", photo))
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment_content_main)
        // Falls back to the superclass when the nav controller has no up destination to go to.
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }
}
