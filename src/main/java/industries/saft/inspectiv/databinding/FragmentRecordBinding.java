/*
 * Inflates the row layout used by RecordRecyclerViewAdapter and finds its content and details text
 * views. bind checks content and then details; the first one missing makes it throw a
 * NullPointerException with that id's resource name. getRoot returns the row's LinearLayout.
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
 * Binds the fragment_record row: both text views are required.
 */
public final class FragmentRecordBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView content;
    public final TextView details;

    private FragmentRecordBinding(LinearLayout rootView, TextView content, TextView details) {
        this.rootView = rootView;
        this.content = content;
        this.details = details;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static FragmentRecordBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentRecordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflated unattached, so bind sees the row's root; attaching, when asked, is done
        // separately.
        View root = inflater.inflate(R.layout.fragment_record, parent, false);
        if (attachToParent) {
            // Needs a non-null parent; RecordRecyclerViewAdapter always passes false.
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentRecordBinding bind(View rootView) {
        // Tracks the id being looked up, so the exception below names it; with details missing, it
        // names R.id.details.
        int id = R.id.content;
        TextView content = ViewBindings.findChildViewById(rootView, id);
        if (content != null) {
            id = R.id.details;
            TextView details = ViewBindings.findChildViewById(rootView, id);
            if (details != null) {
                // The root is cast to LinearLayout and throws ClassCastException if it is another
                // type.
                return new FragmentRecordBinding((LinearLayout) rootView, content, details);
            }
        }
        // getResourceName turns the failed id into its full package:type/entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
