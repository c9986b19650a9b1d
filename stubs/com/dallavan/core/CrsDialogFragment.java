// Stand-in for the maker's cross-promotion dialog: a plain dialog with an OK button.
package com.dallavan.core;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class CrsDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("More apps")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
