/*
 * Binds the fragment_change_password layout: a NestedScrollView root containing a button and two
 * password EditTexts. bind checks for button_change_password, editTextTextPassword1 and
 * editTextTextPassword2 in that order and returns a binding holding all three, or throws naming
 * the first one it could not find.
 */
package industries.saft.inspectiv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import industries.saft.inspectiv.R;

public final class FragmentChangePasswordBinding implements ViewBinding {
    private final NestedScrollView rootView;
    public final Button buttonChangePassword;
    public final EditText editTextTextPassword1;
    public final EditText editTextTextPassword2;

    private FragmentChangePasswordBinding(NestedScrollView rootView, Button buttonChangePassword, EditText editTextTextPassword1, EditText editTextTextPassword2) {
        this.rootView = rootView;
        this.buttonChangePassword = buttonChangePassword;
        this.editTextTextPassword1 = editTextTextPassword1;
        this.editTextTextPassword2 = editTextTextPassword2;
    }

    @Override
    public NestedScrollView getRoot() {
        return this.rootView;
    }

    /**
     * Inflates detached from any container, the same as the three-argument form with a null parent
     * and no attaching.
     */
    public static FragmentChangePasswordBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentChangePasswordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here, so the value returned is the layout root that bind
        // expects rather than the parent.
        View root = inflater.inflate(R.layout.fragment_change_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentChangePasswordBinding bind(View rootView) {
        int id = R.id.button_change_password;
        Button buttonChangePassword = ViewBindings.findChildViewById(rootView, id);
        if (buttonChangePassword != null) {
            // Reached only when the button was found; if editTextTextPassword1 is then absent, id
            // keeps this value and the exception below names editTextTextPassword1.
            id = R.id.editTextTextPassword1;
            EditText editTextTextPassword1 = ViewBindings.findChildViewById(rootView, id);
            if (editTextTextPassword1 != null) {
                id = R.id.editTextTextPassword2;
                EditText editTextTextPassword2 = ViewBindings.findChildViewById(rootView, id);
                if (editTextTextPassword2 != null) {
                    return new FragmentChangePasswordBinding((NestedScrollView) rootView, buttonChangePassword, editTextTextPassword1, editTextTextPassword2);
                }
            }
        }
        // A lookup failure at any level drops to here with id set to that view's ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
