/*
 * Shows the caller's prebuilt View as the whole content of an AlertDialog, with no title or
 * buttons, and dismisses it when the fragment pauses.
 */
package com.jallevio.garakuta.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * リソースを表示するダイアログ。
 */
public class DialogResource extends DialogFragment {
  /**
   * Must be assigned before the dialog is shown, since onCreateDialog reads it when building.
   */
  public View mView;
  public DialogInterface.OnClickListener mOkClickListener;

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new AlertDialog.Builder(getActivity()).setView(mView)
      .create();
  }

  @Override
  public void onPause() {
    super.onPause();
    dismiss();
  }
}
