/*
 * Copies view references from an inflated layout into twenty fields of DragonWearActivity, and
 * clears them again. bind looks up each view by its resource id through the Finder and casts it to
 * the type of the field it fills. unbind sets the same twenty fields back to null. The two methods
 * mirror each other field for field, so adding a bound field means adding lines to both.
 */
package com.ralvovo.dragon;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.ralvovo.cndragon.R;

public class DragonWearActivity$$ViewBinder implements ViewBinder<DragonWearActivity> {
  /**
   * source is the object the Finder searches, such as the activity itself or a root view, and
   * target receives the fields. Every lookup is required, so a layout missing any of these ids
   * stops binding with an exception whose message carries the quoted field description. Fields
   * assigned before that point stay set.
   */
  @Override
  public void bind(final Finder finder, final DragonWearActivity target, Object source) {
    // One scratch variable is reused: each pair of lines finds a view and stores it in its field
    // before the next lookup overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.wear_opu_title, "field 'opuTitle'");
    // castView takes its result type from the field being assigned, so a field whose type does not
    // match the view in the layout fails here at runtime rather than at compile time.
    target.opuTitle = finder.castView(view, R.id.wear_opu_title, "field 'opuTitle'");
    view = finder.findRequiredView(source, R.id.wear_opu_title_icon, "field 'opuTitleIcon'");
    target.opuTitleIcon = finder.castView(view, R.id.wear_opu_title_icon, "field 'opuTitleIcon'");
    view = finder.findRequiredView(source, R.id.wear_arm_title, "field 'armTitle'");
    target.armTitle = finder.castView(view, R.id.wear_arm_title, "field 'armTitle'");
    view = finder.findRequiredView(source, R.id.wear_arm_title_icon, "field 'armTitleIcon'");
    target.armTitleIcon = finder.castView(view, R.id.wear_arm_title_icon, "field 'armTitleIcon'");
    // The enable and disable layouts, the three state icons, the offline text and the three
    // buttons are bound as separate fields; this binder only stores them and sets no visibility or
    // listeners.
    view = finder.findRequiredView(source, R.id.armButtonLayoutEnable, "field 'armButtonLayoutEnable'");
    target.armButtonLayoutEnable = finder.castView(view, R.id.armButtonLayoutEnable, "field 'armButtonLayoutEnable'");
    view = finder.findRequiredView(source, R.id.armButtonLayoutDisable, "field 'armButtonLayoutDisable'");
    target.armButtonLayoutDisable = finder.castView(view, R.id.armButtonLayoutDisable, "field 'armButtonLayoutDisable'");
    view = finder.findRequiredView(source, R.id.armButtonArmedIcon, "field 'armButtonArmedIcon'");
    target.armButtonArmedIcon = finder.castView(view, R.id.armButtonArmedIcon, "field 'armButtonArmedIcon'");
    view = finder.findRequiredView(source, R.id.armButtonDisarmedIcon, "field 'armButtonDisarmedIcon'");
    target.armButtonDisarmedIcon = finder.castView(view, R.id.armButtonDisarmedIcon, "field 'armButtonDisarmedIcon'");
    view = finder.findRequiredView(source, R.id.armButtonStayIcon, "field 'armButtonStayIcon'");
    target.armButtonStayIcon = finder.castView(view, R.id.armButtonStayIcon, "field 'armButtonStayIcon'");
    view = finder.findRequiredView(source, R.id.armButtonOfflineText, "field 'armButtonOfflineText'");
    target.armButtonOfflineText = finder.castView(view, R.id.armButtonOfflineText, "field 'armButtonOfflineText'");
    view = finder.findRequiredView(source, R.id.armButtonArmed, "field 'armButtonArmed'");
    target.armButtonArmed = finder.castView(view, R.id.armButtonArmed, "field 'armButtonArmed'");
    view = finder.findRequiredView(source, R.id.armButtonDisarmed, "field 'armButtonDisarmed'");
    target.armButtonDisarmed = finder.castView(view, R.id.armButtonDisarmed, "field 'armButtonDisarmed'");
    view = finder.findRequiredView(source, R.id.armButtonStay, "field 'armButtonStay'");
    target.armButtonStay = finder.castView(view, R.id.armButtonStay, "field 'armButtonStay'");
    // Field names and resource ids do not follow one pattern (titleText2 comes from
    // wear_title_text2), so match them by the id in each call.
    view = finder.findRequiredView(source, R.id.wear_title_text2, "field 'titleText2'");
    target.titleText2 = finder.castView(view, R.id.wear_title_text2, "field 'titleText2'");
    view = finder.findRequiredView(source, R.id.wear_auto_title, "field 'autoTitle'");
    target.autoTitle = finder.castView(view, R.id.wear_auto_title, "field 'autoTitle'");
    view = finder.findRequiredView(source, R.id.wear_auto_title_icon, "field 'autoTitleIcon'");
    target.autoTitleIcon = finder.castView(view, R.id.wear_auto_title_icon, "field 'autoTitleIcon'");
    view = finder.findRequiredView(source, R.id.wear_videogram_title, "field 'videogramTitle'");
    target.videogramTitle = finder.castView(view, R.id.wear_videogram_title, "field 'videogramTitle'");
    view = finder.findRequiredView(source, R.id.wear_videogram_title_icon, "field 'videogramTitleIcon'");
    target.videogramTitleIcon = finder.castView(view, R.id.wear_videogram_title_icon, "field 'videogramTitleIcon'");
    view = finder.findRequiredView(source, R.id.wear_videogram_detail_title, "field 'videogramDetailTitle'");
    target.videogramDetailTitle = finder.castView(view, R.id.wear_videogram_detail_title, "field 'videogramDetailTitle'");
    view = finder.findRequiredView(source, R.id.wear_videogram_detail_title_icon, "field 'videogramDetailTitleIcon'");
    target.videogramDetailTitleIcon = finder.castView(view, R.id.wear_videogram_detail_title_icon, "field 'videogramDetailTitleIcon'");
  }

  /**
   * Nulls every field that bind assigned, in the same order, so the activity holds no view
   * references after unbinding; a field left out of this list would keep its view.
   */
  @Override
  public void unbind(DragonWearActivity target) {
    target.opuTitle = null;
    target.opuTitleIcon = null;
    target.armTitle = null;
    target.armTitleIcon = null;
    target.armButtonLayoutEnable = null;
    target.armButtonLayoutDisable = null;
    target.armButtonArmedIcon = null;
    target.armButtonDisarmedIcon = null;
    target.armButtonStayIcon = null;
    target.armButtonOfflineText = null;
    target.armButtonArmed = null;
    target.armButtonDisarmed = null;
    target.armButtonStay = null;
    target.titleText2 = null;
    target.autoTitle = null;
    target.autoTitleIcon = null;
    target.videogramTitle = null;
    target.videogramTitleIcon = null;
    target.videogramDetailTitle = null;
    target.videogramDetailTitleIcon = null;
  }
}
