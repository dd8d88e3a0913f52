/*
 * Binds a LinearLayout section with two Buttons and two TextViews. It can be inflated on its own,
 * and ApplicationRaterDialogBinding.bind also calls this bind on the view it finds under
 * R.id.group_rate, so the same checks guard both uses.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.application_rater_rate_group, looked up once at bind time.
 */
public final class ApplicationRaterRateGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnRateFiveStar;

  @NonNull
  public final Button btnRateNoThanks;

  @NonNull
  public final TextView rateAssistUs;

  @NonNull
  public final TextView txRateRemindMeLater;

  /**
   * Only bind calls this, after all four views have been found.
   */
  private ApplicationRaterRateGroupBinding(@NonNull LinearLayout rootView, @NonNull Button btnRateFiveStar, @NonNull Button btnRateNoThanks, @NonNull TextView rateAssistUs, @NonNull TextView txRateRemindMeLater) {
    this.rootView = rootView;
    this.btnRateFiveStar = btnRateFiveStar;
    this.btnRateNoThanks = btnRateNoThanks;
    this.rateAssistUs = rateAssistUs;
    this.txRateRemindMeLater = txRateRemindMeLater;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ApplicationRaterRateGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ApplicationRaterRateGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the attachment below happens at most once.
    View root = inflater.inflate(R.layout.application_rater_rate_group, parent, false);
    // Requires a non-null parent when true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static ApplicationRaterRateGroupBinding bind(@NonNull View rootView) {
    int id;
    // Four lookups in field order; each sets id first, so the break carries the missing one out,
    // for example rate_assist_us when both buttons exist but that text view does not.
    missingId: {
      id = R.id.btn_rate_five_star;
      Button btnRateFiveStar = ViewBindings.findChildViewById(rootView, id);
      if (btnRateFiveStar == null) {
        break missingId;
      }

      id = R.id.btn_rate_no_thanks;
      Button btnRateNoThanks = ViewBindings.findChildViewById(rootView, id);
      if (btnRateNoThanks == null) {
        break missingId;
      }

      id = R.id.rate_assist_us;
      TextView rateAssistUs = ViewBindings.findChildViewById(rootView, id);
      if (rateAssistUs == null) {
        break missingId;
      }

      id = R.id.tx_rate_remind_me_later;
      TextView txRateRemindMeLater = ViewBindings.findChildViewById(rootView, id);
      if (txRateRemindMeLater == null) {
        break missingId;
      }

      // When called from the dialog binding, rootView is the included section's root, and it must
      // be a LinearLayout for this cast.
      return new ApplicationRaterRateGroupBinding((LinearLayout) rootView, btnRateFiveStar, btnRateNoThanks, rateAssistUs, txRateRemindMeLater);
    }
    // Reached only by a break; the thrown message carries the resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
