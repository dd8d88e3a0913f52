/*
 * Inflates R.layout.bw_enterprise_layout and binds four views under its LinearLayout root: two
 * LinearLayout containers, a SwitchCompat and a TextView. Either inflate overload passes the fresh
 * root to bind. bind checks the views in a fixed order and constructs the binding only when all of
 * them exist.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.bw_enterprise_layout, looked up once at bind time.
 */
public final class BwEnterpriseLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout enterpriseContainter;

  @NonNull
  public final SwitchCompat enterpriseCallsId;

  @NonNull
  public final LinearLayout xspContainter;

  @NonNull
  public final TextView xspDesc;

  private BwEnterpriseLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout enterpriseContainter, @NonNull SwitchCompat enterpriseCallsId, @NonNull LinearLayout xspContainter, @NonNull TextView xspDesc) {
    this.rootView = rootView;
    this.enterpriseContainter = enterpriseContainter;
    this.enterpriseCallsId = enterpriseCallsId;
    this.xspContainter = xspContainter;
    this.xspDesc = xspDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BwEnterpriseLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the root stays detached and has no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BwEnterpriseLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bw_enterprise_layout, parent, false);
    // Attaching manually, instead of through the inflater, keeps root pointing at the inflated
    // layout rather than at parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static BwEnterpriseLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Order matters for the error message: with both xsp_containter and xsp_desc missing, only
    // xsp_containter is reported, because the break happens at the first failure.
    missingId: {
      id = R.id.enterprise_containter;
      LinearLayout enterpriseContainter = ViewBindings.findChildViewById(rootView, id);
      if (enterpriseContainter == null) {
        break missingId;
      }

      id = R.id.enterprise_calls_id;
      SwitchCompat enterpriseCallsId = ViewBindings.findChildViewById(rootView, id);
      if (enterpriseCallsId == null) {
        break missingId;
      }

      id = R.id.xsp_containter;
      LinearLayout xspContainter = ViewBindings.findChildViewById(rootView, id);
      if (xspContainter == null) {
        break missingId;
      }

      id = R.id.xsp_desc;
      TextView xspDesc = ViewBindings.findChildViewById(rootView, id);
      if (xspDesc == null) {
        break missingId;
      }

      // The private constructor copies the four found views and the cast root into final fields.
      return new BwEnterpriseLayoutBinding((LinearLayout) rootView, enterpriseContainter, enterpriseCallsId, xspContainter, xspDesc);
    }
    // The name comes from the root's Resources, so the reported string is the resource name rather
    // than the raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
