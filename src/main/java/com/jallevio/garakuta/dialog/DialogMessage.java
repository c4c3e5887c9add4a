/*
 * Shows an AlertDialog with the title and message from the public fields and a single OK button
 * labelled from a string resource. The caller sets the fields before showing, since onCreateDialog
 * reads them when it builds the dialog. A tap runs the optional listener and then dismisses, and a
 * pause of the fragment also dismisses.
 */
package com.jallevio.garakuta.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jallevio.garakuta.commonlib.R;

/**
 * OKだけのDialogのクラス
 */
public class DialogMessage extends DialogFragment {
  public String mTitle = "";
  public String mMessage = "";
  public DialogInterface.OnClickListener mOkClickListener;

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new AlertDialog.Builder(getActivity()).setTitle(mTitle)
      .setMessage(mMessage)
      .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // The listener is optional; without it OK only closes the dialog.
          if (mOkClickListener != null) {
            mOkClickListener.onClick(dialog, which);
          }
          dismiss();
        }
      }).create();
  }

  @Override
  public void onPause() {
    super.onPause();
    dismiss();
  }
}
