/*
 * Builds the sign-in screen. Its login button checks that both the email and the password are
 * non-empty, shows a toast if either is missing, and otherwise passes them, with this fragment and
 * context, to Auth.loginWithNewCredentials. A second button moves to password recovery through the
 * navigation graph. The title is set on the activity in onViewCreated and on the support action
 * bar in onResume.
 */
package industries.saft.inspectiv

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import industries.saft.inspectiv.databinding.FragmentLoginBinding

class LoginFragment : Fragment() {

    private var _binding : FragmentLoginBinding? = null
    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLoginBinding.inflate(inflater, container, false)
        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.title = requireContext().resources.getString(R.string.login)
        binding.buttonLogin.setOnClickListener{
            val email = binding.editTextTextEmailAddress.text.toString()
            val editTextPassword = binding.editTextTextPassword.text.toString()

            // Only emptiness is checked here: a value made of spaces passes, and the email format
            // is not validated.
            if (email ==""|| editTextPassword=="" ){
                Toast.makeText(requireContext(), requireContext()
                    .resources.getString(R.string.error_empty_credentials), Toast.LENGTH_LONG).show()
            }else{
                Auth.loginWithNewCredentials(this,requireContext(), email=email, password = editTextPassword)
            }

        }
        binding.buttonRecoverPassword.setOnClickListener {
            // The navigation action must exist in the graph that hosts this fragment, or navigate
            // throws.
            findNavController().navigate(R.id.action_loginFragment_to_passwordRecoveryFragment)

        }


    }

    /**
     * Other screens, such as CaptureFragment, set the action bar title in their own onResume, so
     * the login title is set again each time this screen resumes.
     */
    override fun onResume() {
        super.onResume()
        (activity as? AppCompatActivity)?.supportActionBar?.title = requireContext().resources.getString(R.string.login)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the destroyed view is not kept alive.
        _binding = null

    }
}
