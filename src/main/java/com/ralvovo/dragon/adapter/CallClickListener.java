/*
 * Opens a confirmation dialog when a contact row's call icon is tapped, showing "+" followed by
 * the contact's getEmail value in black. The adapter and row position are captured when the row is
 * bound, and the contact is read from the adapter's list at click time. The positive button passes
 * both on to CallConfirmListener, and the negative button passes them to CancelClickListener.
 */
package com.ralvovo.dragon.adapter;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.model.Contact;

class CallClickListener
  implements View.OnClickListener
{
  final ContactListAdapter owner;
  final int position;

  CallClickListener(ContactListAdapter adapter, int position)
  {
    this.owner = adapter;
    this.position = position;
  }

  public void onClick(View v) {
    LayoutInflater inflater = LayoutInflater.from(this.owner.context);
    View dialogView = inflater.inflate(R.layout.alert_dialog_call, null);
    TextView callText = (TextView)dialogView.findViewById(R.id.alert_call);
    callText.setText("+" + ((Contact)this.owner.items.get(this.position)).getEmail());
    callText.setTextColor(Color.rgb(0, 0, 0));
    new AlertDialog.Builder(this.owner.context, 3).setView(dialogView).setPositiveButton(R.string.call, new CallConfirmListener(this)).setNegativeButton(R.string.cancel, new CancelClickListener(this)).show();
  }
}
