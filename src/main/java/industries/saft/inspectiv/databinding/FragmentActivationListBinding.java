/*
 * Binds the fragment_activation_list layout, whose root is itself the RecyclerView, so rootView
 * and list refer to the same view. bind needs no child lookup; it only checks for null and casts.
 */
package industries.saft.inspectiv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import industries.saft.inspectiv.R;

public final class FragmentActivationListBinding implements ViewBinding {
    private final RecyclerView rootView;
    public final RecyclerView list;

    private FragmentActivationListBinding(RecyclerView rootView, RecyclerView list) {
        this.rootView = rootView;
        this.list = list;
    }

    @Override
    public RecyclerView getRoot() {
        return this.rootView;
    }

    public static FragmentActivationListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentActivationListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_activation_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentActivationListBinding bind(View rootView) {
        // Without this check a null root would pass the cast without error and be stored in both
        // fields.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // The cast throws ClassCastException if the inflated root is any other view type.
        RecyclerView list = (RecyclerView) rootView;
        return new FragmentActivationListBinding((RecyclerView) rootView, list);
    }
}
