/*
 * Shows a warning hint on the activation screen for the last result code. The text is picked from
 * activationType and lastResultCode, and then the warning text and icon are shown together with
 * the activate button.
 */
package com.ralvovo.dragon.activation;

import android.view.View;

import com.ralvovo.cndragon.R;

class ShowHintRunnable implements Runnable {
    final OGActivateActivity activity;

    ShowHintRunnable(OGActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // If a pair has no match, for example type 0 with code 303, setText is skipped and the
            // warning keeps its earlier text, yet it is still made visible below.
            if (activity.activationType == 0) {
                if (activity.lastResultCode == 413) {
                    activity.resetWarningText.setText(R.string.cda_code_413);
                } else if (activity.lastResultCode == 410) {
                    activity.resetWarningText.setText(R.string.cda_code_410);
                } else if (activity.lastResultCode == 308) {
                    activity.resetWarningText.setText(R.string.cda_code_308);
                } else if (activity.lastResultCode == 412) {
                    activity.resetWarningText.setText(R.string.cda_code_412);
                }
            } else if (activity.activationType == 4) {
                if (activity.lastResultCode == 303) {
                    activity.resetWarningText.setText(R.string.cda_replace_code_303);
                } else if (activity.lastResultCode == 304) {
                    activity.resetWarningText.setText(R.string.cda_replace_code_304);
                } else if (activity.lastResultCode == 305) {
                    activity.resetWarningText.setText(R.string.cda_replace_code_305);
                } else if (activity.lastResultCode == 306) {
                    activity.resetWarningText.setText(R.string.cda_replace_code_306);
                }
            } else if (activity.activationType == 1) {
                // Type 1 shares wording for 412 with type 0 and for 415 and 7426 with type 2; type
                // 4 uses its own replace strings.
                if (activity.lastResultCode == 412) {
                    activity.resetWarningText.setText(R.string.cda_code_412);
                } else if (activity.lastResultCode == 306) {
                    activity.resetWarningText.setText(R.string.cda_code_306);
                } else if (activity.lastResultCode == 415) {
                    activity.resetWarningText.setText(R.string.cda_code_415);
                } else if (activity.lastResultCode == 7426) {
                    activity.resetWarningText.setText(R.string.cda_code_7426);
                }
            } else if (activity.activationType == 2) {
                if (activity.lastResultCode == 415) {
                    activity.resetWarningText.setText(R.string.cda_code_415);
                } else if (activity.lastResultCode == 7426) {
                    activity.resetWarningText.setText(R.string.cda_code_7426);
                }
            }

            // Runs for every type and code, including types other than 0, 1, 2 and 4, which set no
            // text here.
            activity.resetWarningText.setVisibility(View.VISIBLE);
            activity.warningImage.setVisibility(View.VISIBLE);
            activity.activateButton.setVisibility(View.VISIBLE);
            // The cloud image is left as it is here, unlike in the other layout runnables.
            activity.resetUi();
            activity.activateText.setVisibility(View.GONE);
        } catch (Throwable t) {
        }
    }
}
