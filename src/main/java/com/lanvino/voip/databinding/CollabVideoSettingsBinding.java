/*
 * Binds the four check boxes of the collab_video_settings layout, whose root is a LinearLayout, to
 * typed fields. The inflate overloads inflate the layout and hand its root to bind. bind finds
 * each check box by id, stops at the first one missing and throws, and builds the instance only
 * when all four are present.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds the views of collab_video_settings. Every field is set once by bind and none is null.
 */
public final class CollabVideoSettingsBinding implements ViewBinding {

  /**
   * Returned by getRoot. bind casts the given view to LinearLayout after all lookups succeed, so a
   * root of another type throws ClassCastException at that point.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox ckVideoBridgeGrid;

  @NonNull
  public final CheckBox ckVideoBridgeFocus;

  @NonNull
  public final CheckBox ckVideoBridgeRibbon;

  @NonNull
  public final CheckBox ckTownHall;

  private CollabVideoSettingsBinding(@NonNull LinearLayout rootView, @NonNull CheckBox ckVideoBridgeGrid, @NonNull CheckBox ckVideoBridgeFocus, @NonNull CheckBox ckVideoBridgeRibbon, @NonNull CheckBox ckTownHall) {
    this.rootView = rootView;
    this.ckVideoBridgeGrid = ckVideoBridgeGrid;
    this.ckVideoBridgeFocus = ckVideoBridgeFocus;
    this.ckVideoBridgeRibbon = ckVideoBridgeRibbon;
    this.ckTownHall = ckTownHall;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollabVideoSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CollabVideoSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attachToRoot false lets the root take layout parameters from
    // the parent without being added yet. addView below then attaches it only when asked;
    // attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.collab_video_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollabVideoSettingsBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so when a lookup breaks out of the block it still holds the id
    // that was not found.
    int id;
    missingId: {
      id = R.id.ck_video_bridge_grid;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself. The result is cast to CheckBox on assignment, so a view of another type under this
      // id throws ClassCastException.
      CheckBox ckVideoBridgeGrid = ViewBindings.findChildViewById(rootView, id);
      if (ckVideoBridgeGrid == null) {
        break missingId;
      }

      id = R.id.ck_video_bridge_focus;
      CheckBox ckVideoBridgeFocus = ViewBindings.findChildViewById(rootView, id);
      if (ckVideoBridgeFocus == null) {
        break missingId;
      }

      id = R.id.ck_video_bridge_ribbon;
      CheckBox ckVideoBridgeRibbon = ViewBindings.findChildViewById(rootView, id);
      if (ckVideoBridgeRibbon == null) {
        break missingId;
      }

      id = R.id.ck_town_hall;
      CheckBox ckTownHall = ViewBindings.findChildViewById(rootView, id);
      if (ckTownHall == null) {
        break missingId;
      }

      return new CollabVideoSettingsBinding((LinearLayout) rootView, ckVideoBridgeGrid, ckVideoBridgeFocus, ckVideoBridgeRibbon, ckTownHall);
    }
    // getResourceName turns the numeric id into its full resource name for the message. With
    // ck_town_hall missing, all three earlier check boxes were found and only that name appears.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
