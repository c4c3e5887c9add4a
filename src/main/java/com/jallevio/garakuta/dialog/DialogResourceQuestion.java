/*
 * Shows a caller-supplied View under a title, with Yes and No buttons labelled from string
 * resources. Only Yes has a handler: it runs the optional mOkClickListener and then dismisses. The
 * fields are read when onCreateDialog builds the dialog, and a pause of the fragment dismisses it.
 */
package com.jallevio.garakuta.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jallevio.garakuta.commonlib.R;

/**
 * リソースを表示し、質問をするダイアログ。ボタンは Yes/No にしておく。
 */
public class DialogResourceQuestion extends DialogFragment {
  public String mTitle = "";
  public View mView;
  public DialogInterface.OnClickListener mOkClickListener;

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // No is given a null listener, so it triggers no callback of its own.
    return new AlertDialog.Builder(getActivity()).setView(mView)
      .setTitle(mTitle)
      .setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          if (mOkClickListener != null) {
            mOkClickListener.onClick(dialog, which);
          }
          dismiss();
        }
      }).setNegativeButton(getString(R.string.dialog_no), null)
      .create();
  }

  @Override
  public void onPause() {
    super.onPause();
    dismiss();
  }
}
