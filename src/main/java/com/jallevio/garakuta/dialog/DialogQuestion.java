/*
 * Asks a yes/no question in an AlertDialog built from the public title and message fields, with
 * button labels from string resources. Each button forwards its click to its own optional
 * listener, and Yes then calls dismiss(). The fields are read only in onCreateDialog, so they must
 * be set before the dialog is shown, and a pause of the fragment closes it.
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
 * 質問ダイアログ。YES と NO を選択される Dialog クラス。
 */
public class DialogQuestion extends DialogFragment {
  public String mTitle = "";
  public String mMessage = "";
  public DialogInterface.OnClickListener mOkClickListener;
  public DialogInterface.OnClickListener mCancelClickListener;

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new AlertDialog.Builder(getActivity()).setTitle(mTitle)
      .setMessage(mMessage)
      .setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          if (mOkClickListener != null) {
            mOkClickListener.onClick(dialog, which);
          }
          dismiss();
        }
      }).setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // No forwards to mCancelClickListener when it is set; unlike Yes, this handler does not
          // call dismiss() itself.
          if (mCancelClickListener != null) {
            mCancelClickListener.onClick(dialog, which);
          }
        }
      }).create();
  }

  @Override
  public void onPause() {
    super.onPause();
    dismiss();
  }
}
