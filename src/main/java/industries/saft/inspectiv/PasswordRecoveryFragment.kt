/*
 * Shows an email field and a button. For a non-empty address the button calls
 * Auth.recoverPassword, passing this fragment and its context; an empty field only shows the
 * empty-credentials toast. The view binding exists only from onCreateView to onDestroyView.
 */
package industries.saft.inspectiv

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment

import industries.saft.inspectiv.databinding.PasswordRecoveryFragmentBinding

/**
 * Asks Auth to send a temporary password to the given email.
 */
class PasswordRecoveryFragment : Fragment() {

    private var _binding : PasswordRecoveryFragmentBinding? = null
    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PasswordRecoveryFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.buttonPasswordRecovery.setOnClickListener{
            val email = binding.editTextTextEmailAddress.text.toString()

            // Only the exact empty string is refused, so an address made of spaces is still sent.
            if (email ==""){
                Toast.makeText(requireContext(), requireContext()
                    .resources.getString(R.string.error_empty_credentials), Toast.LENGTH_LONG).show()
            }else{
                // AccountTest shows that after an ok answer the user sees the temporary-password
                // toast and returns to the login screen.
                Auth.recoverPassword(this, requireContext(), email)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding frees the views, and any later use of binding throws.
        _binding = null
    }
}
