/*
 * Click handler whose only action is to call the family activity's logout; the clicked view is
 * ignored.
 */
package com.ralvovo.dragon;

import android.view.View;

class FamilyRefreshClickListener implements View.OnClickListener {
    final OGFamilyAppActivity activity;

    FamilyRefreshClickListener(final OGFamilyAppActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View view) {
        this.activity.logout();
    }
}
