/*
 * Resets the activation screen to its idle layout, then picks a dialog title and message from
 * uiState, lastResultCode and activationType and shows them. Codes 7435 to 7438 go to a
 * subscription message; all other codes get a plain error dialog whose OK button is handled by
 * ErrorDialogClickListener.
 */
package com.ralvovo.dragon.activation;

import android.util.Log;
import android.view.View;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.util.ErrorCodes;

class ShowErrorDialogRunnable implements Runnable {
    final OGActivateActivity activity;

    ShowErrorDialogRunnable(OGActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Any exception is swallowed, leaving the screen in whatever state it had reached.
        try {
            int titleDialog = 0;
            String msg = "";

            activity.resetWarningText.setVisibility(View.GONE);
            activity.warningImage.setVisibility(View.GONE);
            activity.activateButton.setVisibility(View.VISIBLE);
            activity.resetUi();
            activity.activateText.setVisibility(View.GONE);
            activity.cloudImage.setVisibility(View.VISIBLE);

            // Code 6200 gets the app_title title; any other code gets notic.
            if (activity.lastResultCode == 6200)
                titleDialog = R.string.app_title;
            else {
                titleDialog = R.string.notic;
            }

            //刷新界面之后再进行判断和切换
            Log.e("ACTIVATE", "################## lastCode=" + activity.lastResultCode);

            // uiState 5 and 9 pick fixed messages and skip the code table.
            if (activity.uiState == 5)
                msg = activity.getString(R.string.cda_timeout);
            else if (activity.uiState == 9)
                msg = activity.getString(R.string.cda_interrupted);
            else {
                // A code missing from ErrorCodes.errorMessages leaves msg as the empty string, and
                // none of the overrides below apply.
                Integer errorCodeResInt = ErrorCodes.errorMessages.get(activity.lastResultCode);
                Log.e("ACTIVATE", "################## errorCodeResInt=" + errorCodeResInt);
                if (errorCodeResInt != null) {
                    msg = activity.getString(errorCodeResInt);

                    // Overrides replace the table text per type; for example code 302 ends as
                    // cda_code_302 for both type 1 and type 0, while 301 and 303 get wording that
                    // depends on the type.
                    if (activity.activationType == 1) {
                        if (activity.lastResultCode == 301) {
                            msg = activity.getString(R.string.cda_code_sameas302_301);
                        } else if (activity.lastResultCode == 302) {
                            msg = activity.getString(R.string.cda_code_302);
                        } else if (activity.lastResultCode == 303)
                            msg = activity.getString(R.string.cda_code_sameas302_303);
                    }
                    if (activity.activationType == 0) {
                        if (activity.lastResultCode == 301) {
                            msg = activity.getString(R.string.cda_code_301);
                        } else if (activity.lastResultCode == 302) {
                            msg = activity.getString(R.string.cda_code_302);
                        }
                    }
                    // Code 501 is overridden for types 1 and 4; other types keep the table text.
                    if (activity.lastResultCode == 501)
                        if (activity.activationType == 1)
                            msg = activity.getString(R.string.cda_code_ipcam_501);
                        else if (activity.activationType == 4) {
                            msg = activity.getString(R.string.cda_code_replace_501);
                        }
                    Log.e("ACTIVATE", "################## msg=" + msg);
                }
            }

            // These four codes go through showSubscribeMessage with the unit uid and leave
            // activity.dialog untouched.
            if ((activity.lastResultCode == 7435) || (activity.lastResultCode == 7436) || (activity.lastResultCode == 7437) || (activity.lastResultCode == 7438)) {
                boolean isActivated = true;
                DragonNotifier.showSubscribeMessage(activity, titleDialog, msg, activity.opuUid);
            } else {
                // An earlier dialog that is still showing is dismissed first, so only one is on
                // screen.
                if (activity.dialog != null && activity.dialog.isShowing()) {
                    activity.dialog.dismiss();
                }
                activity.dialog = DragonNotifier.createDialog(activity, titleDialog, msg, R.string.ok, new ErrorDialogClickListener(this));
                // Not cancelable, so back cannot close it and closing always goes through
                // ErrorDialogClickListener.
                activity.dialog.setCancelable(false);
                activity.dialog.show();
            }
        } catch (Throwable t) {
        }
    }
}
