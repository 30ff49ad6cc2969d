/*
 * Handles the dialog's call button: it re-reads the contact at the captured position, prefixes "+"
 * to its getEmail value, and passes that string with the adapter's activity to PhoneDialer.dial.
 */
package com.ralvovo.dragon.adapter;

import android.content.DialogInterface;

import com.ralvovo.dragon.PhoneDialer;
import com.ralvovo.model.Contact;

class CallConfirmListener
  implements DialogInterface.OnClickListener
{
  final CallClickListener parent;

  CallConfirmListener(CallClickListener parent)
  {
    this.parent = parent;
  }

  public void onClick(DialogInterface dialog, int which) {
    PhoneDialer.dial("+" + ((Contact)parent.owner.items.get(parent.position)).getEmail(), parent.owner.activity);
  }
}
