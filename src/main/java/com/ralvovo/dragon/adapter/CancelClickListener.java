/*
 * Handles the dialog's cancel button by dismissing the dialog, and does nothing else on that path.
 */
package com.ralvovo.dragon.adapter;

import android.content.DialogInterface;

class CancelClickListener
  implements DialogInterface.OnClickListener
{
  final CallClickListener parent;

  CancelClickListener(CallClickListener parent)
  {
    this.parent = parent;
  }

  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
