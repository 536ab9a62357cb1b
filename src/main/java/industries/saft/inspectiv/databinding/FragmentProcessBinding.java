/*
 * Inflates the row layout used by ProcessRecyclerViewAdapter and finds its description and name
 * text views. bind looks up item_desc first and then item_name; if either is absent, it throws a
 * NullPointerException naming that id's resource. The layout's root must be a LinearLayout, which
 * getRoot returns.
 */
package industries.saft.inspectiv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import industries.saft.inspectiv.R;

/**
 * Binds the fragment_process row: both text views are required.
 */
public final class FragmentProcessBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView itemDesc;
    public final TextView itemName;

    private FragmentProcessBinding(LinearLayout rootView, TextView itemDesc, TextView itemName) {
        this.rootView = rootView;
        this.itemDesc = itemDesc;
        this.itemName = itemName;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static FragmentProcessBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentProcessBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching and then adding the view by hand makes bind always get the
        // row's root, never the parent.
        View root = inflater.inflate(R.layout.fragment_process, parent, false);
        if (attachToParent) {
            // Reached only with attachToParent true, which needs a non-null parent; the adapter
            // passes false.
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentProcessBinding bind(View rootView) {
        // id is updated before each lookup, so a failure reports the view that was missing;
        // item_desc is checked first.
        int id = R.id.item_desc;
        TextView itemDesc = ViewBindings.findChildViewById(rootView, id);
        if (itemDesc != null) {
            id = R.id.item_name;
            TextView itemName = ViewBindings.findChildViewById(rootView, id);
            if (itemName != null) {
                // Throws ClassCastException here if the row's root is not a LinearLayout.
                return new FragmentProcessBinding((LinearLayout) rootView, itemDesc, itemName);
            }
        }
        // The message carries the full resource name of the id that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
