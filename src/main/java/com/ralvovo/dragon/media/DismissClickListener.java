/*
 * Dialog button handler whose click only dismisses the dialog it belongs to and has no other
 * effect on the activity.
 */
package com.ralvovo.dragon.media;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
   final OGVideoActivity activity;

   DismissClickListener(OGVideoActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int id) {
      dialog.dismiss();
   }
}
