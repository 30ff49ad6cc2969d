/*
 * Click handler that toggles the family screen's drawer menu on each tap, opening it if closed and
 * closing it if open.
 */
package com.ralvovo.dragon;

import android.view.View;

class FamilyMenuClickListener implements View.OnClickListener {
    final OGFamilyAppActivity activity;

    FamilyMenuClickListener(final OGFamilyAppActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View view) {
        this.activity.drawer.toggleMenu();
    }
}
