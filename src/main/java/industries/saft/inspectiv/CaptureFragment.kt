/*
 * Builds the screen for filling in and sending one capture record. It shows today's date and the
 * record name, and keeps its data in a CaptureViewModel scoped to the host activity, so that data
 * outlives this fragment's view. The add button checks the record's status and photo count, copies
 * the comment and checkbox into the model, and asks the host MainActivity for permissions. The
 * finalize button marks the record SENT and returns to the previous screen. onResume sets the
 * action bar title from the record's type.
 */
package industries.saft.inspectiv

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

import com.google.android.material.snackbar.Snackbar

import industries.saft.inspectiv.databinding.FragmentCaptureBinding

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CaptureFragment : Fragment() {
    /**
     * Scoped to the host activity, so every fragment of that activity that asks for it through
     * activityViewModels gets this same instance.
     */
    private val captureViewModel: CaptureViewModel by activityViewModels()
    private var _binding: FragmentCaptureBinding? = null


    /**
     * The !! throws if the binding is read before onCreateView or after onDestroyView clears
     * _binding.
     */
    private val binding get() = _binding!!


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCaptureBinding.inflate(inflater, container, false)

        // The date is formatted as year, abbreviated month name in the device locale, and day. It
        // is computed once when the view is created, so it does not change while the screen stays
        // open.
        val dateFormat = SimpleDateFormat("yyyy-MMM-dd", Locale.getDefault())
        val currentDate = dateFormat.format(Date())
        binding.tvDate.text = currentDate

        binding.tvActInfo.text = captureViewModel.name




        binding.fab.setOnClickListener {
            // The checks run in order: a pending send first, then an already sent record, then the
            // photo cap. ERROR and PHOTOSENT fall through to the final branch, as NOTSENT does.
            if(captureViewModel.status == CaptureStatus.INPROCESS || captureViewModel.status == CaptureStatus.INPHOTO){
                Snackbar.make(requireView(), "Espera, aún no se ha enviado la captura anterior", Snackbar.LENGTH_LONG)
                    .setAnchorView(R.id.fab).show()
            }
            else if(captureViewModel.status == CaptureStatus.SENT){
                Snackbar.make(requireView(), "Este registro ya fue enviado.", Snackbar.LENGTH_LONG)
                    .setAnchorView(R.id.fab).show()
            }
            else if (captureViewModel.uploaded == 6){
                Snackbar.make(requireView(), "Este registro ya no admite más fotos.", Snackbar.LENGTH_LONG)
                    .setAnchorView(R.id.fab).show()
            }
            else{
                //updating model data
                captureViewModel.comments= binding.commentsField.text.toString()
                captureViewModel.needsAttention = binding.checkBox.isChecked
                // Only NOTSENT moves to INPROCESS; for example, a PHOTOSENT record keeps its
                // status here.
                if (captureViewModel.status == CaptureStatus.NOTSENT){
                    captureViewModel.status = CaptureStatus.INPROCESS
                }
                // The permission result goes to the activity's callback, not to this fragment. The
                // host must be MainActivity, or the cast throws.
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    (requireActivity() as MainActivity).REQUIRED_PERMISSIONS,
                    (requireActivity() as MainActivity).REQUEST_CODE_PERMISSIONS
                )

            }
        }

        binding.fabFinalize.setOnClickListener {


            // While the photo is being sent, finalize only shows the snackbar: the status stays
            // INPHOTO and the screen stays.
            when(captureViewModel.status){
                CaptureStatus.INPHOTO ->{
                    Snackbar.make(requireView(), "Espera, aún no se ha enviado la captura anterior", Snackbar.LENGTH_LONG)
                        .setAnchorView(R.id.fab).show()
                    return@setOnClickListener
                }
                else -> {}
            }
            // Every status other than INPHOTO, including NOTSENT and INPROCESS, is marked SENT
            // here. The pop then runs synchronously, before the listener returns.
            captureViewModel.status = CaptureStatus.SENT
            parentFragmentManager.popBackStackImmediate()
        }

        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

    }

    override fun onResume() {
        super.onResume()
        // Any ModuleType not listed leaves an empty title. The title is set in onResume, so it is
        // restored each time this screen comes back to the front.
        val title = when (captureViewModel.type) {
            ModuleType.ACTIVITY -> {
                "ACTIVIDAD"
            }
            ModuleType.PROCESS -> {
                "PROCESO"
            }
            ModuleType.ACTIVATION -> {
                "ACTIVACION"
            }
            else -> ""
        }
        (activity as? AppCompatActivity)?.supportActionBar?.title = title
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding the destroyed view hierarchy.
        _binding = null

    }
}
