/*
 * Lets the user set a new password by entering it twice. On a button click it compares the two
 * fields and shows a toast if the check fails. Otherwise it passes the first value, together with
 * this fragment and its context, to Auth.changePassword. The binding is held only while the view
 * exists.
 */
package industries.saft.inspectiv

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment

import industries.saft.inspectiv.databinding.FragmentChangePasswordBinding

class ChangePasswordFragment : Fragment() {
    private var _binding : FragmentChangePasswordBinding? = null
    private val binding get() = _binding!!
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentChangePasswordBinding.inflate(inflater, container, false)

        return binding.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.actionBar?.setTitle(requireContext().resources.getString(R.string.recover_password))
        binding.buttonChangePassword.setOnClickListener{

            val editTextPassword1 = binding.editTextTextPassword1.text.toString()
            val editTextPassword2 = binding.editTextTextPassword2.text.toString()


            // An empty first field is rejected even when both are empty. The comparison is exact
            // string equality, so "abc" and "abc " count as a mismatch.
            if (editTextPassword1 ==""|| editTextPassword1 != editTextPassword2){

                Toast.makeText(requireContext(), requireContext()
                    .resources.getString(R.string.passwords_do_not_match), Toast.LENGTH_LONG).show()
            }else{
                // Reached only with a non-empty password on which both fields agree.
                Auth.changePassword(this, requireContext(), editTextPassword1)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view binding once the view is destroyed.
        _binding = null
    }


}
