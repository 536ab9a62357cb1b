/*
 * Inflates the password recovery layout and finds its button and email field by id for
 * PasswordRecoveryFragment. bind checks the button first and then the email field; the first one
 * missing makes it throw a NullPointerException that names the id's resource. The root must be a
 * LinearLayout. The fragment drops this object in onDestroyView, so the fields are only used while
 * the view exists.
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
 * Binds password_recovery_fragment: the email field and its button, both required.
 */
public final class PasswordRecoveryFragmentBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final Button buttonPasswordRecovery;
    public final EditText editTextTextEmailAddress;

    private PasswordRecoveryFragmentBinding(LinearLayout rootView, Button buttonPasswordRecovery, EditText editTextTextEmailAddress) {
        this.rootView = rootView;
        this.buttonPasswordRecovery = buttonPasswordRecovery;
        this.editTextTextEmailAddress = editTextTextEmailAddress;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no container, so nothing is attached.
     */
    public static PasswordRecoveryFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PasswordRecoveryFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false here; adding to the parent is done separately below, so the
        // value returned by inflate is always the layout's root.
        View root = inflater.inflate(R.layout.password_recovery_fragment, parent, false);
        if (attachToParent) {
            // A null parent here would throw, so true must come with a real parent; the fragment
            // passes false.
            parent.addView(root);
        }
        return bind(root);
    }

    public static PasswordRecoveryFragmentBinding bind(View rootView) {
        // id is reassigned before each lookup, so on failure it names the first view that was
        // missing, either the button or the email field.
        int id = R.id.button_password_recovery;
        Button buttonPasswordRecovery = ViewBindings.findChildViewById(rootView, id);
        if (buttonPasswordRecovery != null) {
            id = R.id.editTextTextEmailAddress;
            EditText editTextTextEmailAddress = ViewBindings.findChildViewById(rootView, id);
            if (editTextTextEmailAddress != null) {
                // The unchecked cast of the root throws ClassCastException unless the layout's
                // root is a LinearLayout.
                return new PasswordRecoveryFragmentBinding((LinearLayout) rootView, buttonPasswordRecovery, editTextTextEmailAddress);
            }
        }
        // Builds the message from the full resource name of the missing id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
