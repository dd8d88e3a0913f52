/*
 * Binds a send-log dialog layout: a title, a message area with a reference id, an editable
 * description, a screen recording checkbox, a progress area, and six TextViews with button ids
 * (share, cancel, no, yes, continue, ok). The inflate methods create the layout and pass its root
 * to bind, which fetches fifteen children by id in a fixed order. A binding exists only if all
 * fifteen are found; the first miss aborts with a NullPointerException that names its id.
 */
package com.lanvino.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.common.R;

/**
 * Holds the views of send_log. Every field is set once by bind and none is null.
 */
public final class SendLogBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; it is the same object that was passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView sendLogTitle;

  @NonNull
  public final LinearLayout sendLogMessageContainer;

  @NonNull
  public final TextView sendLogMessage;

  @NonNull
  public final TextView sendLogRefId;

  /**
   * The one editable field, typed as EditText, so the layout must provide an editable text view
   * under this id.
   */
  @NonNull
  public final EditText sendLogDescription;

  @NonNull
  public final CheckBox sendLogScreenrec;

  @NonNull
  public final LinearLayout sendLogProgressContainer;

  @NonNull
  public final ProgressBar sendLogProgressBar;

  @NonNull
  public final TextView sendLogProgressMessage;

  /**
   * The six button fields are TextViews, not Buttons, so only TextView methods are available on
   * them.
   */
  @NonNull
  public final TextView sendLogButtonsShare;

  @NonNull
  public final TextView sendLogButtonsCancel;

  @NonNull
  public final TextView sendLogButtonsNo;

  @NonNull
  public final TextView sendLogButtonsYes;

  @NonNull
  public final TextView sendLogButtonsContinue;

  @NonNull
  public final TextView sendLogButtonsOk;

  /**
   * Private: instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private SendLogBinding(@NonNull LinearLayout rootView, @NonNull TextView sendLogTitle, @NonNull LinearLayout sendLogMessageContainer, @NonNull TextView sendLogMessage, @NonNull TextView sendLogRefId, @NonNull EditText sendLogDescription, @NonNull CheckBox sendLogScreenrec, @NonNull LinearLayout sendLogProgressContainer, @NonNull ProgressBar sendLogProgressBar, @NonNull TextView sendLogProgressMessage, @NonNull TextView sendLogButtonsShare, @NonNull TextView sendLogButtonsCancel, @NonNull TextView sendLogButtonsNo, @NonNull TextView sendLogButtonsYes, @NonNull TextView sendLogButtonsContinue, @NonNull TextView sendLogButtonsOk) {
    this.rootView = rootView;
    this.sendLogTitle = sendLogTitle;
    this.sendLogMessageContainer = sendLogMessageContainer;
    this.sendLogMessage = sendLogMessage;
    this.sendLogRefId = sendLogRefId;
    this.sendLogDescription = sendLogDescription;
    this.sendLogScreenrec = sendLogScreenrec;
    this.sendLogProgressContainer = sendLogProgressContainer;
    this.sendLogProgressBar = sendLogProgressBar;
    this.sendLogProgressMessage = sendLogProgressMessage;
    this.sendLogButtonsShare = sendLogButtonsShare;
    this.sendLogButtonsCancel = sendLogButtonsCancel;
    this.sendLogButtonsNo = sendLogButtonsNo;
    this.sendLogButtonsYes = sendLogButtonsYes;
    this.sendLogButtonsContinue = sendLogButtonsContinue;
    this.sendLogButtonsOk = sendLogButtonsOk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SendLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SendLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching is a separate step below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.send_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SendLogBinding bind(@NonNull View rootView) {
    int id;
    // A failed check breaks out of this labeled block with id left on the view just searched for.
    // The lines after the block turn that id into the error message.
    missingId: {
      id = R.id.send_log_title;
      // findChildViewById returns whatever type the variable asks for. A view with this id but
      // another class therefore throws ClassCastException here rather than failing the null check.
      TextView sendLogTitle = ViewBindings.findChildViewById(rootView, id);
      if (sendLogTitle == null) {
        break missingId;
      }

      id = R.id.send_log_message_container;
      LinearLayout sendLogMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (sendLogMessageContainer == null) {
        break missingId;
      }

      id = R.id.send_log_message;
      TextView sendLogMessage = ViewBindings.findChildViewById(rootView, id);
      if (sendLogMessage == null) {
        break missingId;
      }

      id = R.id.send_log_ref_id;
      TextView sendLogRefId = ViewBindings.findChildViewById(rootView, id);
      if (sendLogRefId == null) {
        break missingId;
      }

      id = R.id.send_log_description;
      EditText sendLogDescription = ViewBindings.findChildViewById(rootView, id);
      if (sendLogDescription == null) {
        break missingId;
      }

      id = R.id.send_log_screenrec;
      CheckBox sendLogScreenrec = ViewBindings.findChildViewById(rootView, id);
      if (sendLogScreenrec == null) {
        break missingId;
      }

      id = R.id.send_log_progress_container;
      // The progress area, its bar and its message are three separate lookups, and each must
      // succeed.
      LinearLayout sendLogProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (sendLogProgressContainer == null) {
        break missingId;
      }

      id = R.id.send_log_progress_bar;
      ProgressBar sendLogProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (sendLogProgressBar == null) {
        break missingId;
      }

      id = R.id.send_log_progress_message;
      TextView sendLogProgressMessage = ViewBindings.findChildViewById(rootView, id);
      if (sendLogProgressMessage == null) {
        break missingId;
      }

      id = R.id.send_log_buttons_share;
      TextView sendLogButtonsShare = ViewBindings.findChildViewById(rootView, id);
      if (sendLogButtonsShare == null) {
        break missingId;
      }

      id = R.id.send_log_buttons_cancel;
      TextView sendLogButtonsCancel = ViewBindings.findChildViewById(rootView, id);
      if (sendLogButtonsCancel == null) {
        break missingId;
      }

      id = R.id.send_log_buttons_no;
      TextView sendLogButtonsNo = ViewBindings.findChildViewById(rootView, id);
      if (sendLogButtonsNo == null) {
        break missingId;
      }

      id = R.id.send_log_buttons_yes;
      TextView sendLogButtonsYes = ViewBindings.findChildViewById(rootView, id);
      if (sendLogButtonsYes == null) {
        break missingId;
      }

      id = R.id.send_log_buttons_continue;
      TextView sendLogButtonsContinue = ViewBindings.findChildViewById(rootView, id);
      if (sendLogButtonsContinue == null) {
        break missingId;
      }

      id = R.id.send_log_buttons_ok;
      TextView sendLogButtonsOk = ViewBindings.findChildViewById(rootView, id);
      if (sendLogButtonsOk == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed; rootView is cast to LinearLayout, so the
      // layout root must be one.
      return new SendLogBinding((LinearLayout) rootView, sendLogTitle, sendLogMessageContainer, sendLogMessage, sendLogRefId, sendLogDescription, sendLogScreenrec, sendLogProgressContainer, sendLogProgressBar, sendLogProgressMessage, sendLogButtonsShare, sendLogButtonsCancel, sendLogButtonsNo, sendLogButtonsYes, sendLogButtonsContinue, sendLogButtonsOk);
    }
    // Example: with send_log_buttons_yes absent, the search stops there, id is
    // R.id.send_log_buttons_yes, and the message ends in package:id/send_log_buttons_yes. Later
    // ids such as send_log_buttons_continue are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
