/*
 * Inflates R.layout.bw_dnd_layout and binds four views beneath its LinearLayout root: two
 * LinearLayout containers, each followed in lookup order by a SwitchCompat. inflate only prepares
 * and optionally attaches the root. All ID checks and the construction of the binding happen in
 * bind, which can also be called on a view inflated elsewhere.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.bw_dnd_layout, looked up once at bind time.
 */
public final class BwDndLayoutBinding implements ViewBinding {
  /**
   * The root passed to bind, returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bwDndActivContainerId;

  @NonNull
  public final SwitchCompat bwDndActivSwitchId;

  @NonNull
  public final LinearLayout bwDndPhoneRingSplashContainerId;

  @NonNull
  public final SwitchCompat bwDndRingSplashSwitchId;

  private BwDndLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bwDndActivContainerId, @NonNull SwitchCompat bwDndActivSwitchId, @NonNull LinearLayout bwDndPhoneRingSplashContainerId, @NonNull SwitchCompat bwDndRingSplashSwitchId) {
    this.rootView = rootView;
    this.bwDndActivContainerId = bwDndActivContainerId;
    this.bwDndActivSwitchId = bwDndActivSwitchId;
    this.bwDndPhoneRingSplashContainerId = bwDndPhoneRingSplashContainerId;
    this.bwDndRingSplashSwitchId = bwDndRingSplashSwitchId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BwDndLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BwDndLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Attaching is done separately so the returned
    // view is this layout's root.
    View root = inflater.inflate(R.layout.bw_dnd_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static BwDndLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is declared outside the block, so its last value survives the break and can be named in
    // the exception.
    missingId: {
      id = R.id.bw_dnd_activ_container_id;
      LinearLayout bwDndActivContainerId = ViewBindings.findChildViewById(rootView, id);
      if (bwDndActivContainerId == null) {
        break missingId;
      }

      id = R.id.bw_dnd_activ_switch_id;
      // The expected type comes from the declaration: a view with this ID that is not a
      // SwitchCompat fails with ClassCastException rather than a missing-view error.
      SwitchCompat bwDndActivSwitchId = ViewBindings.findChildViewById(rootView, id);
      if (bwDndActivSwitchId == null) {
        break missingId;
      }

      id = R.id.bw_dnd_phone_ring_splash_container_id;
      LinearLayout bwDndPhoneRingSplashContainerId = ViewBindings.findChildViewById(rootView, id);
      if (bwDndPhoneRingSplashContainerId == null) {
        break missingId;
      }

      id = R.id.bw_dnd_ring_splash_switch_id;
      SwitchCompat bwDndRingSplashSwitchId = ViewBindings.findChildViewById(rootView, id);
      if (bwDndRingSplashSwitchId == null) {
        break missingId;
      }

      // Only reached with all four views non-null; a root that is not a LinearLayout still fails
      // here.
      return new BwDndLayoutBinding((LinearLayout) rootView, bwDndActivContainerId, bwDndActivSwitchId, bwDndPhoneRingSplashContainerId, bwDndRingSplashSwitchId);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
