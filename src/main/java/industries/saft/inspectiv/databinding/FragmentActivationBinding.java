/*
 * Binds the fragment_activation layout, a LinearLayout root holding two TextViews for an item's
 * name and description. bind looks up item_desc first, then item_name, and builds the binding only
 * when both are found, so callers can rely on both fields being non-null.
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

public final class FragmentActivationBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView itemDesc;
    public final TextView itemName;

    private FragmentActivationBinding(LinearLayout rootView, TextView itemDesc, TextView itemName) {
        this.rootView = rootView;
        this.itemDesc = itemDesc;
        this.itemName = itemName;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static FragmentActivationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentActivationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_activation, parent, false);
        // When attachToParent is true the parent must be non-null, since the view is added to it
        // here rather than by the inflater.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentActivationBinding bind(View rootView) {
        // id is reassigned before each lookup so that when one fails it holds the ID that was
        // missing; e.g. if item_desc is found but item_name is not, the message names item_name.
        int id = R.id.item_desc;
        TextView itemDesc = ViewBindings.findChildViewById(rootView, id);
        if (itemDesc != null) {
            id = R.id.item_name;
            TextView itemName = ViewBindings.findChildViewById(rootView, id);
            if (itemName != null) {
                return new FragmentActivationBinding((LinearLayout) rootView, itemDesc, itemName);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
