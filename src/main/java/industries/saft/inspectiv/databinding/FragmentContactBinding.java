/*
 * Binds the fragment_contact layout, a LinearLayout root with a single send-email button. inflate
 * builds the tree, and bind resolves the button, returning a binding only when it exists.
 */
package industries.saft.inspectiv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import industries.saft.inspectiv.R;

public final class FragmentContactBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final Button btnSendEmail;

    private FragmentContactBinding(LinearLayout rootView, Button btnSendEmail) {
        this.rootView = rootView;
        this.btnSendEmail = btnSendEmail;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static FragmentContactBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentContactBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_contact, parent, false);
        // The parent must be non-null when attachToParent is true, because the root is added to it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentContactBinding bind(View rootView) {
        int id = R.id.btn_send_email;
        Button btnSendEmail = ViewBindings.findChildViewById(rootView, id);
        // A missing button stops construction with a NullPointerException carrying the button's
        // resource name, so btnSendEmail is never null in a built binding.
        if (btnSendEmail == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // Throws ClassCastException if the root is not a LinearLayout.
        return new FragmentContactBinding((LinearLayout) rootView, btnSendEmail);
    }
}
