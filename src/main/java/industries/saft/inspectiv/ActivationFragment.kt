/*
 * Shows activation items in a RecyclerView, as a vertical list for one column or a grid for more,
 * with row taps handled by an adapter that shares the activity-scoped CaptureViewModel. The column
 * count comes from the arguments set by newInstance; onCreate reads it before onCreateView picks
 * the layout manager. Once the view exists, stored credentials are loaded. If the token is not an
 * empty string, Activation loads the available activations into the list; otherwise the user is
 * sent to login.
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
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A fragment representing a list of Items.
 */
class ActivationFragment : Fragment() {

    /**
     * Stays 1 when no arguments are supplied, which gives a single-column list.
     */
    private var columnCount = 1
    private val auth = Auth
    private val captureViewModel: CaptureViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // getInt returns 0 for a missing key, and the check below also treats 0 as a
            // single-column list.
            columnCount = it.getInt(ARG_COLUMN_COUNT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_activation_list, container, false)
        (activity as? AppCompatActivity)?.supportActionBar?.title = "ACTIVACIONES"

        // Set the adapter
        if (view is RecyclerView) {
            with(view) {
                // For example, columnCount 3 gives a three-column grid, while 0 or 1 gives a
                // vertical list.
                layoutManager = when {
                    columnCount <= 1 -> LinearLayoutManager(context)
                    else -> GridLayoutManager(context, columnCount)
                }
                // The view model comes from the activity, so values the adapter writes on a tap
                // reach other fragments of that activity.
                adapter = ActivationRecyclerViewAdapter(Activation.ITEMS,captureViewModel)
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Credentials are reloaded on each view creation so the token check below uses the stored
        // values.
        auth.loadCredentialsFromStorage(requireContext())
        if(auth.token!=""){
            if (view is RecyclerView) Activation.loadAvailableActivations(requireContext(),view)
        }
        else{
            // Without a token, no activations are loaded.
            findNavController().navigate(R.id.loginFragment)
        }
    }

    companion object {

        const val ARG_COLUMN_COUNT = "column-count"

        @JvmStatic
        fun newInstance(columnCount: Int) =
            ActivationFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_COLUMN_COUNT, columnCount)
                }
            }
    }
}
