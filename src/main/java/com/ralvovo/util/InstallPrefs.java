/*
 * Persists one boolean flag in the default shared preferences; the editor is created once and
 * reused, and each set commits synchronously.
 */
package com.ralvovo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** Stores whether this is a new install. */
public class InstallPrefs {
  private final SharedPreferences prefs;
  private final SharedPreferences.Editor editor;

  public InstallPrefs(Context context) {
    prefs = PreferenceManager.getDefaultSharedPreferences(context);
    editor = prefs.edit();
  }

  public void setNewInstall(boolean isNewInstall) {
    editor.putBoolean("isNewInstall", isNewInstall);
    editor.commit();
  }

  public boolean isNewInstall() {
    // Defaults to true, so before any setNewInstall call the app counts as a new install.
    return prefs.getBoolean("isNewInstall", true);
  }
}
