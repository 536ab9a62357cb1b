/*
 * Binds the fragment_capture layout: a NestedScrollView root holding a checkbox, a comments
 * EditText, two floating action buttons, a Space and three TextViews. inflate creates the tree and
 * delegates to bind, which resolves every child in a fixed order and constructs the binding only
 * when all eight are present. The fields are final and public, so callers read the views directly,
 * and each is non-null once a binding exists.
 */
package industries.saft.inspectiv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import industries.saft.inspectiv.R;

public final class FragmentCaptureBinding implements ViewBinding {
    private final NestedScrollView rootView;
    public final CheckBox checkBox;
    public final EditText commentsField;
    public final FloatingActionButton fab;
    public final FloatingActionButton fabFinalize;
    public final Space spacer;
    public final TextView textviewFirst;
    public final TextView tvActInfo;
    public final TextView tvDate;

    private FragmentCaptureBinding(NestedScrollView rootView, CheckBox checkBox, EditText commentsField, FloatingActionButton fab, FloatingActionButton fabFinalize, Space spacer, TextView textviewFirst, TextView tvActInfo, TextView tvDate) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.commentsField = commentsField;
        this.fab = fab;
        this.fabFinalize = fabFinalize;
        this.spacer = spacer;
        this.textviewFirst = textviewFirst;
        this.tvActInfo = tvActInfo;
        this.tvDate = tvDate;
    }

    @Override
    public NestedScrollView getRoot() {
        return this.rootView;
    }

    /**
     * Convenience overload for callers with no container; the root is inflated detached and
     * without parent layout params.
     */
    public static FragmentCaptureBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentCaptureBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent is applied by hand after inflation so the returned view is always this
        // layout's root; a null parent with attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.fragment_capture, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentCaptureBinding bind(View rootView) {
        // Each lookup runs only if the previous one succeeded, and id always holds the ID being
        // looked up, so falling out of the nested ifs leaves id at the first missing view.
        // Example: with checkBox, comments_field and fab found but fab_finalize absent, id equals
        // R.id.fab_finalize when control reaches the throw.
        int id = R.id.checkBox;
        CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
        if (checkBox != null) {
            id = R.id.comments_field;
            EditText commentsField = ViewBindings.findChildViewById(rootView, id);
            if (commentsField != null) {
                id = R.id.fab;
                FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
                if (fab != null) {
                    id = R.id.fab_finalize;
                    FloatingActionButton fabFinalize = ViewBindings.findChildViewById(rootView, id);
                    if (fabFinalize != null) {
                        id = R.id.spacer;
                        Space spacer = ViewBindings.findChildViewById(rootView, id);
                        if (spacer != null) {
                            id = R.id.textview_first;
                            TextView textviewFirst = ViewBindings.findChildViewById(rootView, id);
                            if (textviewFirst != null) {
                                id = R.id.tv_act_info;
                                TextView tvActInfo = ViewBindings.findChildViewById(rootView, id);
                                if (tvActInfo != null) {
                                    id = R.id.tv_date;
                                    TextView tvDate = ViewBindings.findChildViewById(rootView, id);
                                    if (tvDate != null) {
                                        // Casting the root to NestedScrollView throws
                                        // ClassCastException if the layout root is another type.
                                        return new FragmentCaptureBinding((NestedScrollView) rootView, checkBox, commentsField, fab, fabFinalize, spacer, textviewFirst, tvActInfo, tvDate);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
