/*
 * Gives callers the voice mail screen as fields: a RecyclerView of accounts and a text view for
 * new messages. Both inflate overloads pass the inflated root to bind, which checks both children
 * before building the holder.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.voice_mail_screen, looked up once at bind time.
 */
public final class VoiceMailScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView voiceMailAccounts;

  @NonNull
  public final TextView voiceMailNewMessages;

  /**
   * Private, so the only instances come from bind once both children are found.
   */
  private VoiceMailScreenBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView voiceMailAccounts, @NonNull TextView voiceMailNewMessages) {
    this.rootView = rootView;
    this.voiceMailAccounts = voiceMailAccounts;
    this.voiceMailNewMessages = voiceMailNewMessages;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceMailScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no layout params are derived and the caller must attach the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceMailScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params. addView below needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.voice_mail_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static VoiceMailScreenBinding bind(@NonNull View rootView) {
    int id;
    // id records the current lookup so the error path can name it. If the accounts list is found
    // but voice_mail_new_messages is not, the message names that second id.
    missingId: {
      id = R.id.voice_mail_accounts;
      RecyclerView voiceMailAccounts = ViewBindings.findChildViewById(rootView, id);
      if (voiceMailAccounts == null) {
        break missingId;
      }

      id = R.id.voice_mail_new_messages;
      TextView voiceMailNewMessages = ViewBindings.findChildViewById(rootView, id);
      if (voiceMailNewMessages == null) {
        break missingId;
      }

      // The LinearLayout cast happens last, so a wrongly typed root throws ClassCastException only
      // once both children are found.
      return new VoiceMailScreenBinding((LinearLayout) rootView, voiceMailAccounts, voiceMailNewMessages);
    }
    // getResourceName turns the saved numeric id into its package:type/entry string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
