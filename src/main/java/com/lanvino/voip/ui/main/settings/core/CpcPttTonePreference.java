/*
 * Lets the user pick one of the preference's listed tones for a push-to-talk event and hear a
 * short preview of each choice before confirming. The outer class only forwards construction to
 * CpcListPreference, and its nested dialog fragment builds a single-choice list. Each tap records
 * the index and schedules a delayed preview on a main-thread Handler. Pressing OK stores the
 * chosen entry value on the preference and, depending on the preference key, in the matching
 * ESetting. The selection survives recreation through onSaveState and onRestoreState, and pausing
 * stops playback while a pending preview is rescheduled on resume.
 */
package com.lanvino.voip.ui.main.settings.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;

public class CpcPttTonePreference extends CpcListPreference {

    /**
     * Bundle key under which the selected entry value is saved and later restored.
     */
    private static final String KEY = "cpc_ptt_tone_pref_state";
    /**
     * Entry index whose selection plays no preview; the runnable skips resolving a sound for it.
     */
    private static final int SILENT_PTT_TONE_INDEX = 3;
    /**
     * Delay before a preview starts, so rapid taps cancel the earlier preview and only the last
     * choice plays.
     */
    private static final int DELAY_MS_SELECTION_PLAYED = 300;


    public CpcPttTonePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CpcPttTonePreference(Context context) {
        super(context);
    }

    public static class CpcPttTonePreferenceDialogFragment extends PreferenceDialogFragmentCompat
            implements CpcPreferenceFragment.IPreferenceDialogStateOps {

        /**
         * Index of the selected entry in the list; it is -1 when findIndexOfValue finds no match,
         * which onDialogClosed and onSaveState both check for.
         */
        private int mClickedDialogEntryIndex;
        private Dialog mDialog;
        private Ringtone mCurrentPlayingRingtone = null;
        /**
         * Entry value restored from saved state; onPrepareDialogBuilder uses it once and then
         * clears it.
         */
        private String mSavedStateValue;
        private Handler mHandler;
        /**
         * True from scheduling a preview until it runs; onPause cancels the callback without
         * clearing this, so onResume can post the preview again.
         */
        private boolean mPreviewPending;

        @Override
        protected void onBindDialogView(View view) {
            super.onBindDialogView(view);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            mDialog = super.onCreateDialog(savedInstanceState);
            // The Handler is created here, so playRingtone and onResume rely on the dialog having
            // been created first.
            mHandler = new Handler(Looper.getMainLooper());
            return mDialog;
        }

        @Override
        public void onDialogClosed(boolean positiveResult) {
            CpcPttTonePreference preference = getCpcPttTonePreference();
            String value = null;

            // Only an OK press with a valid selection writes anything; cancelling or an unmatched
            // index leaves both the preference and the settings unchanged.
            if (positiveResult && mClickedDialogEntryIndex >= 0 && preference.getEntryValues() != null) {
                value = preference.getEntryValues()[mClickedDialogEntryIndex].toString();
                Log.d("onDialogClosed - value: " + value);
                if (preference.callChangeListener(value)) {
                    preference.setValue(value);
                }

                // This write sits outside the change-listener check, so it runs whatever the
                // listener returned; the key picks the setting, so "EndPttTone" writes
                // ESetting.EndPttTone.
                switch (preference.getKey()) {
                    case "StartPttTone":
                        BriaGraph.INSTANCE.getSettings().set(ESetting.StartPttTone, value);
                        break;
                    case "ErrorPttTone":
                        BriaGraph.INSTANCE.getSettings().set(ESetting.ErrorPttTone, value);
                        break;
                    case "EndPttTone":
                        BriaGraph.INSTANCE.getSettings().set(ESetting.EndPttTone, value);
                        break;
                    default:
                        Log.d("onDialogClosed - something went wrong, ptt type tone is: " + preference.getKey());
                        break;
                }
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
        }

        @Override
        public void onPause() {
            // Stops any audible preview and drops any queued one, so no sound starts while the
            // fragment is not in front.
            stopAnyPlayingRingtone();
            if (mHandler != null) {
                mHandler.removeCallbacks(mPlayRingtoneRunnable);
            }
            super.onPause();
        }

        @Override
        protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {

            // If the base class fails to set up the builder, the user gets a toast and the method
            // returns before the list and OK button are added.
            try {
                super.onPrepareDialogBuilder(builder);
            } catch (Exception ex) {
                Log.e("onPrepareDialogBuilder - failed to create dialog! Reason: " + ex.getMessage(), ex);
                Toast.makeText(getActivity(), R.string.tCannotOpenDialogRingtone, Toast.LENGTH_LONG).show();
                return;
            }

            // A restored value wins over the stored one, so a recreated dialog shows what the user
            // had picked rather than the last saved preference value.
            if (mSavedStateValue != null) {
                mClickedDialogEntryIndex = getCpcPttTonePreference()
                        .findIndexOfValue(mSavedStateValue);
                Log.d("onPrepareDialogBuilder - ringone Uri mSavedStateValue: " + mSavedStateValue);
                // Cleared so that a later rebuild falls back to the preference's own value.
                mSavedStateValue = null;
            } else {
                mClickedDialogEntryIndex = getCpcPttTonePreference()
                        .findIndexOfValue(getCpcPttTonePreference().getValue());
                Log.d("onPrepareDialogBuilder - value: " + getCpcPttTonePreference().getValue());
                Log.d("onPrepareDialogBuilder - title: " + getCpcPttTonePreference());
            }
            // Each tap only updates the index and starts a preview; the value is committed in
            // onDialogClosed when OK is pressed.
            builder.setSingleChoiceItems(getCpcPttTonePreference().getEntries(), mClickedDialogEntryIndex,
                        (dialog, which) -> {
                            mClickedDialogEntryIndex = which;
                            playRingtone();
                        });
            // The fragment itself is the click listener, so OK goes through the base class
            // handling that ends in onDialogClosed with positiveResult true.
            builder.setPositiveButton(android.R.string.ok, this);
        }

        @Override
        public void onRestoreState(Bundle savedInstanceState) {
            // This must run before onPrepareDialogBuilder for the restored choice to be
            // preselected.
            mSavedStateValue = savedInstanceState.getString(KEY, null);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Posts again a preview that onPause cancelled before it could run.
            if (mPreviewPending && mHandler != null) {
                mHandler.postDelayed(mPlayRingtoneRunnable, DELAY_MS_SELECTION_PLAYED);
            }
        }

        @Override
        public void onSaveState(Bundle outState) {
            // Nothing is selected when the current value is not among the entries
            if (mClickedDialogEntryIndex < 0 || getCpcPttTonePreference().getEntryValues() == null) {
                return;
            }
            // Saves the entry value rather than the index; findIndexOfValue maps it back to an
            // index when the dialog is rebuilt.
            outState.putString(KEY, getCpcPttTonePreference().getEntryValues()[mClickedDialogEntryIndex].toString());
        }

        private CpcPttTonePreference getCpcPttTonePreference() {
            return (CpcPttTonePreference) getPreference();
        }

        public static CpcPttTonePreferenceDialogFragment newInstance(String key) {
            final CpcPttTonePreferenceDialogFragment fragment = new CpcPttTonePreferenceDialogFragment();
            final Bundle b = new Bundle(1);

            // The base dialog fragment reads this "key" argument to find its preference.
            b.putString("key", key);
            fragment.setArguments(b);

            return fragment;
        }

        /**
         * Treats the selected entry value as the name of a raw resource in the app package, builds
         * an android.resource URI from that resource ID and plays it as a Ringtone.
         */
        private final Runnable mPlayRingtoneRunnable = new Runnable() {
            @Override
            public void run() {
                // Cleared first so that onResume does not post a preview that has already run.
                mPreviewPending = false;
                if (mClickedDialogEntryIndex != SILENT_PTT_TONE_INDEX) {
                    String pttToneName = getCpcPttTonePreference().getEntryValues()[mClickedDialogEntryIndex].toString();
                    Log.d("mPlayRingtoneRunnable::run - pttToneName: " + pttToneName);
                    int resourceID = getCpcPttTonePreference().getContext().getResources().getIdentifier(pttToneName, "raw", getCpcPttTonePreference().getContext().getPackageName());
                    Log.d("mPlayRingtoneRunnable::run - resourceID " + resourceID);
                    Uri myUri = Uri.parse("android.resource://" + getCpcPttTonePreference().getContext().getPackageName() + "/" + resourceID);
                    Ringtone ringtone = RingtoneManager.getRingtone(getCpcPttTonePreference().getContext(), myUri);
                    // Kept so that stopAnyPlayingRingtone can stop it when the next choice is made
                    // or the fragment pauses.
                    mCurrentPlayingRingtone = ringtone;
                    if (mCurrentPlayingRingtone != null) {
                        Log.d("mPlayRingtoneRunnable::run - ringtone: " + ringtone.getTitle(getCpcPttTonePreference().getContext()));
                        mCurrentPlayingRingtone.play();
                        Log.d("mPlayRingtoneRunnable::run - play: " + mCurrentPlayingRingtone);
                    }
                }
            }
        };

        private void playRingtone() {
            stopAnyPlayingRingtone();
            // Stopping the sound and cancelling the queued runnable first means at most one
            // preview is ever scheduled.
            mHandler.removeCallbacks(mPlayRingtoneRunnable);
            mPreviewPending = true;
            mHandler.postDelayed(mPlayRingtoneRunnable, DELAY_MS_SELECTION_PLAYED);
        }

        private void stopAnyPlayingRingtone() {
            // A ringtone that has already finished stays in the field and is simply replaced by
            // the next preview.
            if (mCurrentPlayingRingtone != null && mCurrentPlayingRingtone.isPlaying()) {
                mCurrentPlayingRingtone.stop();
                mCurrentPlayingRingtone = null;
            }
        }
    }
}
