/*
 * Lists the strings in mItems as tappable rows under a title, with no buttons. A tap passes the
 * row's index to the optional listener and then dismisses, and a pause of the fragment dismisses
 * it too.
 */
package com.jallevio.garakuta.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * アイテムをクリックして、選ぶダイアログ
 */
public class DialogSelectItems extends DialogFragment {
  public String mTitle = "";
  public String[] mItems;
  public DialogInterface.OnClickListener mOkClickListener;

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new AlertDialog.Builder(getActivity()).setTitle(mTitle)
      .setItems(mItems, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // which is the tapped row's index into mItems, for example 2 for the third item.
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
