/*
 * Binds a keypad layout made of twelve LinearLayout keys, dtmf0 to dtmf9 plus dtmf_ast and
 * dtmf_hash, inside a LinearLayout root. bind checks the keys in that order and stops at the first
 * one that is absent. The root is cast, not searched for. DtmfScreenBinding runs this same bind on
 * its included keypad container, so these requirements also hold when the keypad is embedded
 * there.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.dtmf_keypad, looked up once at bind time.
 */
public final class DtmfKeypadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * All twelve key fields are typed LinearLayout. If a key id sits on a view of another class in
   * the layout, bind fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout dtmf0;

  @NonNull
  public final LinearLayout dtmf1;

  @NonNull
  public final LinearLayout dtmf2;

  @NonNull
  public final LinearLayout dtmf3;

  @NonNull
  public final LinearLayout dtmf4;

  @NonNull
  public final LinearLayout dtmf5;

  @NonNull
  public final LinearLayout dtmf6;

  @NonNull
  public final LinearLayout dtmf7;

  @NonNull
  public final LinearLayout dtmf8;

  @NonNull
  public final LinearLayout dtmf9;

  @NonNull
  public final LinearLayout dtmfAst;

  @NonNull
  public final LinearLayout dtmfHash;

  /**
   * The same object as rootView, because bind passes the one cast root for both.
   */
  @NonNull
  public final LinearLayout dtmfKeypadLayout;

  /**
   * Every parameter has the same type, so a swapped argument in the call from bind would still
   * compile and attach the wrong view to a key field; the order here must match the order there.
   */
  private DtmfKeypadBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dtmf0, @NonNull LinearLayout dtmf1, @NonNull LinearLayout dtmf2, @NonNull LinearLayout dtmf3, @NonNull LinearLayout dtmf4, @NonNull LinearLayout dtmf5, @NonNull LinearLayout dtmf6, @NonNull LinearLayout dtmf7, @NonNull LinearLayout dtmf8, @NonNull LinearLayout dtmf9, @NonNull LinearLayout dtmfAst, @NonNull LinearLayout dtmfHash, @NonNull LinearLayout dtmfKeypadLayout) {
    this.rootView = rootView;
    this.dtmf0 = dtmf0;
    this.dtmf1 = dtmf1;
    this.dtmf2 = dtmf2;
    this.dtmf3 = dtmf3;
    this.dtmf4 = dtmf4;
    this.dtmf5 = dtmf5;
    this.dtmf6 = dtmf6;
    this.dtmf7 = dtmf7;
    this.dtmf8 = dtmf8;
    this.dtmf9 = dtmf9;
    this.dtmfAst = dtmfAst;
    this.dtmfHash = dtmfHash;
    this.dtmfKeypadLayout = dtmfKeypadLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DtmfKeypadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DtmfKeypadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and attaches by hand; attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.dtmf_keypad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static DtmfKeypadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // These checks run in a fixed order, and that order decides which id is reported. If dtmf3
      // and dtmf_hash are both absent, bind breaks at dtmf3 and never reaches dtmf_hash.
      id = R.id.dtmf0;
      LinearLayout dtmf0 = ViewBindings.findChildViewById(rootView, id);
      if (dtmf0 == null) {
        break missingId;
      }

      id = R.id.dtmf1;
      LinearLayout dtmf1 = ViewBindings.findChildViewById(rootView, id);
      if (dtmf1 == null) {
        break missingId;
      }

      id = R.id.dtmf2;
      LinearLayout dtmf2 = ViewBindings.findChildViewById(rootView, id);
      if (dtmf2 == null) {
        break missingId;
      }

      id = R.id.dtmf3;
      LinearLayout dtmf3 = ViewBindings.findChildViewById(rootView, id);
      if (dtmf3 == null) {
        break missingId;
      }

      id = R.id.dtmf4;
      LinearLayout dtmf4 = ViewBindings.findChildViewById(rootView, id);
      if (dtmf4 == null) {
        break missingId;
      }

      id = R.id.dtmf5;
      LinearLayout dtmf5 = ViewBindings.findChildViewById(rootView, id);
      if (dtmf5 == null) {
        break missingId;
      }

      id = R.id.dtmf6;
      LinearLayout dtmf6 = ViewBindings.findChildViewById(rootView, id);
      if (dtmf6 == null) {
        break missingId;
      }

      id = R.id.dtmf7;
      LinearLayout dtmf7 = ViewBindings.findChildViewById(rootView, id);
      if (dtmf7 == null) {
        break missingId;
      }

      id = R.id.dtmf8;
      LinearLayout dtmf8 = ViewBindings.findChildViewById(rootView, id);
      if (dtmf8 == null) {
        break missingId;
      }

      id = R.id.dtmf9;
      LinearLayout dtmf9 = ViewBindings.findChildViewById(rootView, id);
      if (dtmf9 == null) {
        break missingId;
      }

      id = R.id.dtmf_ast;
      LinearLayout dtmfAst = ViewBindings.findChildViewById(rootView, id);
      if (dtmfAst == null) {
        break missingId;
      }

      id = R.id.dtmf_hash;
      LinearLayout dtmfHash = ViewBindings.findChildViewById(rootView, id);
      if (dtmfHash == null) {
        break missingId;
      }

      // The root is cast only after all twelve lookups, so a missing key is reported before a root
      // of the wrong type would be.
      LinearLayout dtmfKeypadLayout = (LinearLayout) rootView;

      return new DtmfKeypadBinding((LinearLayout) rootView, dtmf0, dtmf1, dtmf2, dtmf3, dtmf4, dtmf5, dtmf6, dtmf7, dtmf8, dtmf9, dtmfAst, dtmfHash, dtmfKeypadLayout);
    }
    // Example: if dtmf5 is missing, dtmf0 to dtmf4 pass, id holds R.id.dtmf5 at the break, and the
    // message ends with a name of the form package:id/dtmf5.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
