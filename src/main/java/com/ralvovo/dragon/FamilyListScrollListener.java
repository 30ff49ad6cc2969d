/*
 * Scroll handler for the family grid that hides the header and footer when the content already
 * fits at that edge, and shows them otherwise.
 */
package com.ralvovo.dragon;

import android.view.View;
import android.widget.AbsListView;

class FamilyListScrollListener implements AbsListView.OnScrollListener {
    final OGFamilyAppActivity activity;

    FamilyListScrollListener(final OGFamilyAppActivity activity) {
        this.activity = activity;
    }

    public void onScrollStateChanged(final AbsListView absListView, final int i) {
    }

    public void onScroll(final AbsListView absListView, final int i, final int i1, final int i2) {
        final int height = this.activity.gridView.getHeight();
        final int itemHeight = this.activity.adapter.getCellHeight(0);
        final int spacing = this.activity.adapter.getCellSpacing();
        final View child = this.activity.gridView.getChildAt(i);
        final View child2 = this.activity.gridView.getChildAt(i1 - 1);
        // The header is hidden only at first position 0, when that child's top lies at least one
        // cell spacing below the grid top.
        if (i == 0 && child != null && (int) child.getY() >= spacing) {
            this.activity.headerView.setVisibility(View.INVISIBLE);
        } else {
            this.activity.headerView.setVisibility(View.VISIBLE);
        }
        // The footer is hidden when the last item is visible, at most six are visible and the last
        // child's bottom plus spacing fits; for example, height 800, cell 200, spacing 10 and
        // child y 580 give 790, so it is hidden.
        if (i + i1 == i2 && i1 <= 6 && child2 != null && (int) child2.getY() + itemHeight + spacing <= height) {
            this.activity.footerView.setVisibility(View.INVISIBLE);
        } else {
            this.activity.footerView.setVisibility(View.VISIBLE);
        }
    }
}
