/*
 * Inflates the login layout and finds its two buttons and two text fields by id, keeping them in
 * public final fields. bind checks the views in a fixed order and, at the first one missing,
 * throws a NullPointerException that names that view's resource. The root must be a LinearLayout,
 * because bind casts it to one.
 */
package industries.saft.inspectiv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import industries.saft.inspectiv.R;

/**
 * Binds fragment_login: the email and password fields and the two buttons, all required.
 */
public final class FragmentLoginBinding implements ViewBinding {
    /**
     * The layout's root, returned by getRoot.
     */
    private final LinearLayout rootView;
    public final Button buttonLogin;
    public final Button buttonRecoverPassword;
    public final EditText editTextTextEmailAddress;
    public final EditText editTextTextPassword;

    private FragmentLoginBinding(LinearLayout rootView, Button buttonLogin, Button buttonRecoverPassword, EditText editTextTextEmailAddress, EditText editTextTextPassword) {
        this.rootView = rootView;
        this.buttonLogin = buttonLogin;
        this.buttonRecoverPassword = buttonRecoverPassword;
        this.editTextTextEmailAddress = editTextTextEmailAddress;
        this.editTextTextPassword = editTextTextPassword;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * With no parent, the root is inflated without a container and attached to nothing.
     */
    public static FragmentLoginBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentLoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attachToRoot false and added by hand when asked, so bind
        // always receives the layout's own root and not the parent.
        View root = inflater.inflate(R.layout.fragment_login, parent, false);
        if (attachToParent) {
            // parent must not be null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentLoginBinding bind(View rootView) {
        // id always holds the id being checked, so the error below names the view that failed; for
        // example, with the password field missing it names R.id.editTextTextPassword.
        int id = R.id.button_login;
        // findChildViewById looks for the id among the views under rootView.
        Button buttonLogin = ViewBindings.findChildViewById(rootView, id);
        if (buttonLogin != null) {
            id = R.id.button_recover_password;
            Button buttonRecoverPassword = ViewBindings.findChildViewById(rootView, id);
            if (buttonRecoverPassword != null) {
                id = R.id.editTextTextEmailAddress;
                EditText editTextTextEmailAddress = ViewBindings.findChildViewById(rootView, id);
                if (editTextTextEmailAddress != null) {
                    id = R.id.editTextTextPassword;
                    EditText editTextTextPassword = ViewBindings.findChildViewById(rootView, id);
                    if (editTextTextPassword != null) {
                        // The cast throws ClassCastException if the layout's root is not a
                        // LinearLayout.
                        return new FragmentLoginBinding((LinearLayout) rootView, buttonLogin, buttonRecoverPassword, editTextTextEmailAddress, editTextTextPassword);
                    }
                }
            }
        }
        // getResourceName gives the full package:type/entry name of the missing id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
