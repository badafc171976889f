// Stand-in for the support library's android.support.v4.app.DialogFragment: a fragment shown in a
// platform Dialog (from onCreateDialog) holding the fragment's view; dismissing the dialog
// detaches the fragment.
package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DialogFragment extends Fragment {
    private Dialog dialog;

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    public Dialog getDialog() {
        return dialog;
    }

    @Override
    View performCreateView(LayoutInflater inflater, ViewGroup container) {
        dialog = onCreateDialog(null);
        return super.performCreateView(inflater, container);
    }

    public void show(FragmentManager manager, String tag) {
        // Adds the fragment and shows the dialog immediately, unlike the library, whose show
        // commits a transaction that runs later.
        manager.add(null, this, tag);
        if (getView() != null) {
            dialog.setContentView(getView());
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (DialogFragment.this.manager != null) {
                    DialogFragment.this.manager.remove(DialogFragment.this);
                }
            }
        });
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
