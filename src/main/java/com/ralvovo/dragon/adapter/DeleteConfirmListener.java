/*
 * Dialog listener that closes the delete dialog, empties the shared pending selection and notifies
 * the pager. Because the pager reports every page as stale, all pages are rebuilt with no boxes
 * ticked.
 */
package com.ralvovo.dragon.adapter;

import android.content.DialogInterface;

import com.ralvovo.command.EventManager;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
			final DeleteClickListener parent;
			
			DeleteConfirmListener(DeleteClickListener parent) {
				this.parent = parent;
			}
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				EventManager.pendingCommands.clear();
				parent.pager.notifyDataSetChanged();
			}
			
		}
