/*
 * Lists Process.ITEMS in a RecyclerView whose adapter shares the activity-scoped CaptureViewModel,
 * so a tapped row can start a capture. The adapter wraps the list object itself. After the stored
 * credentials are loaded, Process.loadAvailableProcesses is given the RecyclerView when a token
 * exists; otherwise the screen hands over to login.
 */
package industries.saft.inspectiv

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

/**
 * The processes of the user's organisation, from which an activation is started.
 */
class ProcessFragment : Fragment() {

    private val auth = Auth
    private val captureViewModel: CaptureViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_process_list, container, false)
        // The layout's root must be the RecyclerView itself; with any other root no adapter is set
        // and no processes are loaded.
        if (view is RecyclerView) {
            view.adapter = ProcessRecyclerViewAdapter(Process.ITEMS, captureViewModel)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no saved token the user signs in first.
        auth.loadCredentialsFromStorage(requireContext())
        if(auth.token!=""){
            if (view is RecyclerView) Process.loadAvailableProcesses(requireContext(),view)
        }
        else{
            findNavController().navigate(R.id.loginFragment)
        }
    }

    override fun onResume() {
        // The title is set on every resume, so it comes back whenever this screen returns to view.
        super.onResume()
        (activity as? AppCompatActivity)?.supportActionBar?.title = "PROCESOS"
    }
}
