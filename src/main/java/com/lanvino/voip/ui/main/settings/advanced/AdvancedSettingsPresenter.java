/*
 * Backs the advanced settings screen: for each GUI element it decides whether the preference is
 * hidden, read-only or enabled, reads and writes preference values through the shared settings,
 * and keeps codec order in per-network priority maps. Visibility answers combine the base class
 * result with settings, the license, phone state, debug mode and ScreenRecorder state. Settings
 * that other elements' visibility depends on are collected in a set that is handed to the base
 * class through getSettingsThatInfluenceVisibilities. Codec order is the negated stored priority
 * on the way out, and is negated back and written as whole maps with User origin on the way in.
 * Screen recording actions and reset to defaults fire REFRESH after they change state, so
 * visibilities are recomputed.
 */
package com.lanvino.voip.ui.main.settings.advanced;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Pair;

import com.lanvino.common.analytics.FirebaseAnalyticsModule;
import com.lanvino.common.controller.license.LicenseController;
import com.lanvino.common.controller.license.features.EFeature;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.controller.phone.PhoneController;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.controller.settings.ISettingsReader;
import com.lanvino.common.controller.settings.branding.ECodecType;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.branding.ELoggingLevel;
import com.lanvino.common.controller.settings.branding.GuiVisibilityStore;
import com.lanvino.common.controller.settings.branding.ProvisioningRequestInfo;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.settings.core.defaults.SettingDefaults;
import com.lanvino.common.controller.settings.core.storage.ESettingDataOrigin;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.controller.settings.gui.IGuiElement;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.ScreenRecorder;
import com.lanvino.common.util.Utils;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.settings.AbstractPreferencePresenter;
import com.lanvino.voip.ui.main.settings.core.CpcPreferenceFragment;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdvancedSettingsPresenter extends AbstractPreferencePresenter
{
	/**
	 * To track settings which may modify visibilities of other settings.
	 */
	private final Set<Object>	mSettingsThatInfluenceVisibilities	= new HashSet<>();

	private ISettingsReader<ESetting> getSettings()
	{
		return BriaGraph.INSTANCE.getSettings();
	}
	
	/**
	 * Returns the same settings object as getSettings, typed as a writer so that setters are
	 * available.
	 */
	private ISettings<ESetting> getSettingsWriter()
	{
		return BriaGraph.INSTANCE.getSettings();
	}

	private GuiVisibilityStore getGuiVisibilityStore()
	{
		return BriaGraph.INSTANCE.getGuiVisibilityStore();
	}

	private LicenseController getLicenseController()
	{
		return BriaGraph.INSTANCE.getLicenseController();
	}

	private PhoneController getPhoneCtrl()
	{
		return BriaGraph.INSTANCE.getPhoneCtrl();
	}

	/**
	 * Each setting added here is one whose value is read by a branch in getPreferenceVisibility
	 * for some other element; PushServerUrl works indirectly, through the base visibility of
	 * PushServerUrl that the PushServerUrlStr branch checks.
	 */
	public AdvancedSettingsPresenter()
	{
		// This presenter handles preference changes for this EGuiElements:

		// if user changes "ESetting.ForceAudioTrackApi" value, visibilities of related preferences are refreshed
		mSettingsThatInfluenceVisibilities.add(ESetting.ForceAudioTrackApi);

		// if user changes "ESetting.EchoCancellation" value, preference for "EGuiElement.ForceSoftwareAEC" will be hidden
		mSettingsThatInfluenceVisibilities.add(ESetting.EchoCancellation);

		// if user changes "ESetting.NoiseReduction" value, preference for "EGuiElement.ForceSoftwareNS" will be hidden
		mSettingsThatInfluenceVisibilities.add(ESetting.NoiseReduction);

		// if user changes "ESetting.ForceSoftwareAGC" value, preference for "EGuiElement.AudioGainDialog" will be hidden
		mSettingsThatInfluenceVisibilities.add(ESetting.ForceSoftwareAGC);

		// if user changes "ESetting.Qos" value, presence of all QoS preferences must change
		mSettingsThatInfluenceVisibilities.add(ESetting.Qos);
		
		// if user changes "ESetting.PushServerUrl" value, preference PushServerUrlStr will be shown based on it
		mSettingsThatInfluenceVisibilities.add(ESetting.PushServerUrl);
	}

	@Override
	protected Set<Object> getSettingsThatInfluenceVisibilities()
	{
		return mSettingsThatInfluenceVisibilities;
	}

	@Override
	protected Map<EGuiElement, EGuiVisibility> getVisibilities()
	{
		return getGuiVisibilityStore().getGuiVisibilities();
	}

	@Override
	protected EGuiVisibility getPreferenceVisibility(IGuiElement guiElement, CpcPreferenceFragment.EPrefType type)
	{
		// Starts from the base class answer; each branch below either returns its own visibility
		// at once or leaves res, possibly downgraded, to be returned at the end.
		EGuiVisibility res = super.getPreferenceVisibility(guiElement, type);

		// The recorder is initialized on every visibility query, before any of its can* checks are
		// read below.
		ScreenRecorder.initialize(getContext());

		// The flags form a chain: recording requires enabled, which requires supported, so turning
		// off FeatureScreenRecording hides every recording item and leaves only SendLog shown.
		final boolean supported = getSettings().getBool(ESetting.FeatureScreenRecording);
		final boolean enabled = supported && getSettings().getBool(ESetting.ScreenRecordingEnabled);
		final boolean recording = enabled && ScreenRecorder.canPreviewRecording();
		// canRecord also requires SDK level at most TIRAMISU (33); for example on level 34 with
		// recording enabled, Start, Stop, Preview and Delete are hidden, while SendLog and
		// SendLogWithScreenRecording still follow recording, so exactly one of those two is shown.
		final boolean canRecord = enabled & (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU);

		if (guiElement == EGuiElement.VideoCodecOptionsCateg)
		{
			// The video codec category is hidden without the Video license feature; with it, the
			// base visibility is kept.
			if (!getLicenseController().checkFeature(EFeature.Video))
				return EGuiVisibility.Hidden;
		}
		else if (guiElement == EGuiElement.CellCodecsScreen)
		{
			// Cellular codec settings are hidden when no SIM card is detected.
			if (!Utils.System.isSIMCardAvailable(getContext()))
				return EGuiVisibility.Hidden;
		}
		else if (guiElement == EGuiElement.SendLog)
		{
			// SendLog
			return recording ? EGuiVisibility.Hidden : EGuiVisibility.Enabled;
		}
		else if (guiElement == EGuiElement.SendLogWithScreenRecording)
		{
			// Send log file with last recorded screen capture
			return recording ? EGuiVisibility.Enabled : EGuiVisibility.Hidden;
		}
		else if (guiElement == EGuiElement.StartScreenRecording)
		{
			// Start screen recording
			return canRecord && ScreenRecorder.canStartRecording() ? EGuiVisibility.Enabled : EGuiVisibility.Hidden;
		}
		else if (guiElement == EGuiElement.StopScreenRecording)
		{
			// Stop screen recording
			return canRecord && ScreenRecorder.canStopRecording() ? EGuiVisibility.Enabled : EGuiVisibility.Hidden;
		}
		else if (guiElement == EGuiElement.PreviewScreenRecording)
		{
			// Preview last recorded screen capture
			return canRecord && ScreenRecorder.canPreviewRecording() ? EGuiVisibility.Enabled : EGuiVisibility.Hidden;
		}
		else if (guiElement == EGuiElement.DeleteScreenRecording)
		{
			// Delete last recorded screen capture
			return canRecord && ScreenRecorder.canDeleteRecording() ? EGuiVisibility.Enabled : EGuiVisibility.Hidden;
		}
		else if (guiElement == EGuiElement.ShowProvisioningResponse)
		{
			// "Last provisioning update details" of latest successful response should be
			// visible in Debug mode only.
			if (!BriaGraph.INSTANCE.getClientConfig().isDebugMode()
					|| !getSettings().getBool(ESetting.FeatureProvisioning))
			{
				// Hidden unless debug mode and the provisioning feature are both on; when both are
				// on, the base visibility applies.
				return EGuiVisibility.Hidden;
			}
		}
		else if (guiElement == EGuiElement.ShareAnonymousUsageData)
		{
			// The item should be visible if feature is ON and hidden if it is OFF.
			if (!FirebaseAnalyticsModule.isFeatureOn())
			{
				// Hidden when analytics is off; otherwise the base visibility applies.
				return EGuiVisibility.Hidden;
			}
		}
		else if (guiElement == EGuiElement.ForceAudioTrackApi)
		{
			// Any phone state other than idle counts as an active call here.
			boolean active = getPhoneCtrl().getPhoneState() != IPhoneCtrlEvents.EPhoneState.eIdle;
			boolean forced = SipStackManager.isAudioTrackAutoSelected();

			// The option becomes read-only during a call or when the stack has selected AudioTrack
			// itself; otherwise the base visibility stands.
			if (active || forced)
			{
				// Show it in readonly mode
				res = EGuiVisibility.Readonly;
				if (forced)
				{
					// When AudioTrack was auto-selected, the stored setting is forced to true so
					// the read-only switch shows the value in use; note this write happens during
					// a visibility query.
					getSettingsWriter().set(ESetting.ForceAudioTrackApi, true);
				}
			}
		}
		else if (guiElement == EGuiElement.ForceSoftwareAEC)
		{
			// Software echo cancellation is only offered while echo cancellation itself is on.
			if (!getSettings().getBool(ESetting.EchoCancellation))
			{
				return EGuiVisibility.Hidden;
			}
		}
		else if (guiElement == EGuiElement.ForceSoftwareNS)
		{
			// Software noise suppression is only offered while noise reduction is on.
			if (!getSettings().getBool(ESetting.NoiseReduction))
			{
				return EGuiVisibility.Hidden;
			}
		}
		else if (guiElement == EGuiElement.AudioGainDialog)
		{
			// The gain dialog is only offered while software AGC is forced.
			if (!getSettings().getBool(ESetting.ForceSoftwareAGC))
			{
				return EGuiVisibility.Hidden;
			}
		}
		else if (guiElement == EGuiElement.QosSipDscpValue || guiElement == EGuiElement.QosRtpDscpValue
				|| guiElement == EGuiElement.QosAudioDscpValue || guiElement == EGuiElement.QosVideoDscpValue)
		{
			// The four DSCP values are hidden while QoS is off, and read-only while QoS is on but
			// the phone is not idle, so they cannot change mid-call.
			if (!getSettings().getBool(ESetting.Qos))
			{
				return EGuiVisibility.Hidden;
			}
			else if (getPhoneCtrl().getPhoneState() != IPhoneCtrlEvents.EPhoneState.eIdle)
			{
				return EGuiVisibility.Readonly;
			}
		}
		else if (guiElement == EGuiElement.Qos)
		{
			// The QoS switch itself stays visible but becomes read-only whenever the phone is not
			// idle.
			if (getPhoneCtrl().getPhoneState() != IPhoneCtrlEvents.EPhoneState.eIdle)
			{
				return EGuiVisibility.Readonly;
			}
		}
		else if (guiElement == EGuiElement.MicrophoneGain)
		{
			// Microphone gain is always hidden, whatever the base visibility says.
			return EGuiVisibility.Hidden;
		}
		else if (guiElement == EGuiElement.SpeakerGain)
		{
			// Speaker gain is always hidden, whatever the base visibility says.
			return EGuiVisibility.Hidden;
		}
		else if (guiElement == EGuiElement.PushDevelopmentCateg)
		{
			// In debug mode the push development category is forced to Enabled, overriding the
			// base answer; outside debug mode the base answer stands.
			if (BriaGraph.INSTANCE.getClientConfig().isDebugMode())
			{
				return EGuiVisibility.Enabled;
			}
		}
		else if (guiElement == EGuiElement.PushServerUrlStr)
		{
			//only show in debug mode
			if (BriaGraph.INSTANCE.getClientConfig().isDebugMode())
			{
				//Show the Pref for editing if Push Server URL preference is enabled
				if (super.getPreferenceVisibility(EGuiElement.PushServerUrl, type) == EGuiVisibility.Enabled)
				{
					// Enabled only in debug mode when the base visibility of PushServerUrl is
					// Enabled; in every other case the element keeps its own base visibility.
					return EGuiVisibility.Enabled;
				}
			}
		}

		// Reached with the base visibility, or with Readonly from the ForceAudioTrackApi branch.
		return res;
	}

	@Override
	public String getPreferenceTitle(IGuiElement guiElement)
	{
		if (guiElement == EGuiElement.PushServerUrlStr)
		{
			// Builds the title from two string resources joined by a space, with the second
			// upper-cased.
			return getContext().getString(R.string.tPushServer) + " " + getContext().getString(R.string.tUrl).toUpperCase();

		}
		else
		{
			return super.getPreferenceTitle(guiElement);
		}
	}

	@Override
	protected Integer getOrder(IGuiElement guiElement)
	{
		// Assumes every element's setting is either an ESetting or null; any other type would
		// throw on this cast.
		ESetting setting = (ESetting) guiElement.getSetting();

		if (setting != null)
		{
			if (ECodecType.isVideo(setting))
			{
				Integer priority = getSettings().<ECodecType, Integer>getMap(ESetting.VideoCodecPriorities, ECodecType.class, Integer.class).get(
						ECodecType.getCodecType(setting));

				// Order is the negated priority, so a larger priority gives a smaller order value:
				// priority 5 gives -5 and priority 2 gives -2; a codec missing from the map gets
				// 0.
				return priority == null ? 0 : -priority;
			}
			else if (ECodecType.isAudio(setting))
			{
				// Audio codecs use separate cellular and Wi-Fi priority maps; an audio setting
				// that is neither falls through and gets null.
				if (ECodecType.isCell(setting))
				{
					Integer priority = getSettings().<ECodecType, Integer>getMap(ESetting.CodecPrioritiesCell, ECodecType.class, Integer.class).get(
							ECodecType.getCodecType(setting));

					return priority == null ? 0 : -priority;
				}
				else if (ECodecType.isWifi(setting))
				{
					Integer priority = getSettings().<ECodecType, Integer>getMap(ESetting.CodecPrioritiesWifi, ECodecType.class, Integer.class).get(
							ECodecType.getCodecType(setting));

					return priority == null ? 0 : -priority;
				}
			}
		}

		// Null means the element takes no part in codec ordering.
		return null;
	}

	@Override
	protected void setOrder(Pair<IGuiElement, Integer>[] orderings)
	{
		// Each map is loaded only when its first matching element appears, so only the kinds
		// present in orderings are written back below.
		Map<ECodecType, Integer> videoPriorities = null;
		Map<ECodecType, Integer> cellPriorities = null;
		Map<ECodecType, Integer> wifiPriorities = null;

		for (Pair<IGuiElement, Integer> ordering : orderings)
		{
			ESetting setting = (ESetting) ordering.first.getSetting();

			if (setting != null)
			{
				if (ECodecType.isVideo(setting))
				{
					if (videoPriorities == null)
					{
						videoPriorities = getSettings().getMap(ESetting.VideoCodecPriorities, ECodecType.class, Integer.class);
					}

					// Negating again reverses getOrder: order -5 becomes priority 5.
					videoPriorities.put(ECodecType.getCodecType(setting), -ordering.second);
				}
				else if (ECodecType.isAudio(setting))
				{
					if (ECodecType.isCell(setting))
					{
						if (cellPriorities == null)
						{
							cellPriorities = getSettings().getMap(ESetting.CodecPrioritiesCell, ECodecType.class, Integer.class);
						}

						cellPriorities.put(ECodecType.getCodecType(setting), -ordering.second);
					}
					else if (ECodecType.isWifi(setting))
					{
						if (wifiPriorities == null)
						{
							wifiPriorities = getSettings().getMap(ESetting.CodecPrioritiesWifi, ECodecType.class, Integer.class);
						}

						wifiPriorities.put(ECodecType.getCodecType(setting), -ordering.second);
					}
				}
			}
		}

		if (videoPriorities != null)
		{
			// The whole map is stored with User origin, the same origin used for other user edits.
			Settings.get(getContext()).useOrigin(ESettingDataOrigin.User).set(ESetting.VideoCodecPriorities, videoPriorities);
		}

		if (cellPriorities != null)
		{
			Settings.get(getContext()).useOrigin(ESettingDataOrigin.User).set(ESetting.CodecPrioritiesCell, cellPriorities);
		}

		if (wifiPriorities != null)
		{
			Settings.get(getContext()).useOrigin(ESettingDataOrigin.User).set(ESetting.CodecPrioritiesWifi, wifiPriorities);
		}
	}

	/**
	 * Obtains string preference value from settings.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected String getStringValue(IGuiElement guiElement)
	{
		if (guiElement.getSetting() != null)
		{
			try
			{
				ESetting setting = (ESetting) guiElement.getSetting();
				// Elements with a setting read it as a string; a failure is logged with the
				// element name and setting, then rethrown to the caller.
				return getSettings().getStr(setting);
			}
			catch (Exception e)
			{
				Log.e("getStringValue - preference \"" + guiElement.getName() + "\" setting \"" + guiElement.getSetting(), e);
				throw e;
			}
		}
		else
			return null;
	}

	/**
	 * Obtains boolean preference value from settings.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected boolean getBoolValue(IGuiElement guiElement)
	{
		if (guiElement.getSetting() != null)
		{
			try
			{
				ESetting setting = (ESetting) guiElement.getSetting();
				return getSettings().getBool(setting);
			}
			catch (Exception e)
			{
				Log.e("getStringValue - preference \"" + guiElement.getName() + "\" setting \"" + guiElement.getSetting(), e);
				throw e;
			}
		}

		// Elements without a setting read as false.
		return false;
	}

	/**
	 * Handles boolean preference change by storing the value as a user setting.
	 */
	@Override
	protected void updateBoolValue(IGuiElement guiElement, boolean value)
	{
		try
		{
			// The value is stored with User origin before the base class handling runs; a failure
			// is logged and rethrown, so the base class is not called.
			Settings.get(getContext()).useOrigin(ESettingDataOrigin.User).set((ESetting) guiElement.getSetting(), value);
		}
		catch (Exception e)
		{
			Log.e("updateBoolValue - preference \"" + guiElement.getName() + "\" setting \"" + guiElement.getSetting(), e);
			throw e;
		}

		// The base class handling runs only after the value has been stored.
		super.updateBoolValue(guiElement, value);
	}

	/**
	 * Handles string preference change by storing the value as a user setting.
	 */
	@Override
	protected void updateStringValue(IGuiElement guiElement, String value)
	{
		try
		{
			// Same order as the boolean case: store with User origin first, and on failure log,
			// rethrow and skip the base class.
			Settings.get(getContext()).useOrigin(ESettingDataOrigin.User).set((ESetting) guiElement.getSetting(), value);
		}
		catch (Exception e)
		{
			Log.e("updateStringValue - preference \"" + guiElement.getName() + "\" setting \"" + guiElement.getSetting(), e);
			throw e;
		}

		super.updateStringValue(guiElement, value);
	}

	/**
	 * Besides the chosen elements, every reset also restores each codec's cellular and Wi-Fi
	 * setting, the three priority maps and the three audio gain settings; elements whose setting
	 * is not an ESetting are skipped, and a setting listed twice is simply set twice to the same
	 * default.
	 */
	public void resetToDefaults(List<IGuiElement> settingsToReset)
	{
		List<ESetting> settings = new ArrayList<>();

		// add selected settings to the list
		for (IGuiElement element : settingsToReset)
		{
			if (element.getSetting() instanceof ESetting)
			{
				settings.add((ESetting) element.getSetting());
			}
		}

		// add audio/video codecs to the list
		for (ECodecType codecType : ECodecType.values())
		{
			settings.add(codecType.getCellSetting());
			settings.add(codecType.getWifiSetting());
		}
		settings.add(ESetting.CodecPrioritiesCell);
		settings.add(ESetting.CodecPrioritiesWifi);
		settings.add(ESetting.VideoCodecPriorities);

		settings.add(ESetting.AudioGainMain);
		settings.add(ESetting.AudioGainHeadphone);
		settings.add(ESetting.AudioGainBluetooth);

		resetToDefaultsInner(settings);

		// REFRESH is fired after the transaction commits, so the screen reloads the restored
		// values.
		firePresenterEvent(AbstractPreferencePresenter.Events.REFRESH);
	}

	public boolean hasScreenRecording()
	{
		return ScreenRecorder.hasRecording();
	}

	public boolean canStartScreenRecording()
	{
		return ScreenRecorder.canStartRecording();
	}

	public boolean canStopScreenRecording()
	{
		return ScreenRecorder.canStopRecording();
	}

	public boolean canPreviewScreenRecording()
	{
		return ScreenRecorder.canPreviewRecording();
	}

	public boolean canDeleteScreenRecording()
	{
		return ScreenRecorder.canDeleteRecording();
	}

	public boolean startScreenRecording(Activity activity)
	{
		// REFRESH is fired whatever the result, so the visibility of the recording items is
		// recomputed against the recorder's new state.
		final boolean res = ScreenRecorder.startRecording(activity);

		firePresenterEvent(Events.REFRESH);

		return res;
	}

	public boolean stopScreenRecording()
	{
		// Stopping uses the presenter's context rather than an activity, and still fires REFRESH
		// whether or not it succeeded.
		final boolean res = ScreenRecorder.stopRecording(getContext());

		firePresenterEvent(Events.REFRESH);

		return res;
	}

	public boolean previewScreenRecording(Activity activity)
	{
		final boolean res = ScreenRecorder.previewRecording(activity);

		firePresenterEvent(Events.REFRESH);

		return res;
	}

	public boolean deleteScreenRecording()
	{
		// Deleting also refreshes afterwards, so Preview and Delete are re-evaluated once the
		// recording is gone.
		final boolean res = ScreenRecorder.deleteRecording(getContext());

		firePresenterEvent(Events.REFRESH);

		return res;
	}

	public boolean isScreenCaptureAllowed()
	{
		return ScreenRecorder.isCaptureAllowed();
	}

	public Intent getScreenCaptureIntent(Activity activity)
	{
		return ScreenRecorder.getCaptureIntent(activity);
	}

	/**
	 * The request code and result data are passed to ScreenRecorder unchanged.
	 */
	public void screenRecorderOnCaptureRequest(Activity activity, int requestCode, Intent data)
	{
		ScreenRecorder.onCaptureRequest(activity, requestCode, data);
	}

	public boolean mScreenRecordingAfterStoppedMsg = false;

	public String getLastProvisioningResponse()
	{
		// Formats the stored provisioning info object under the two given labels.
		return getSettings().getObject(ESetting.ProvisioningLastSuccessRequest, ProvisioningRequestInfo.class).toString(
				"Last successful request", "Provisioning info");
	}

	private void resetToDefaultsInner(List<ESetting> settings)
	{
		// All defaults are staged in one transaction, and each stored value is a clone of the
		// default rather than the default object itself.
		final Settings.Transaction transaction = Settings.get(getContext()).startTransaction();
		{
			for (ESetting setting : settings)
			{
				transaction.set(setting, SettingDefaults.get(getContext()).getSettingValue(setting).clone());
			}
		}

		// The commit uses Default origin, unlike the User origin of ordinary edits, so restored
		// values are recorded as defaults.
		transaction.useOrigin(ESettingDataOrigin.Default).commitUpdates();
	}

	@Override
	protected boolean shouldUpdateListPreferenceEntries(IGuiElement guiElement)
	{
		// Only the logging level list has its entries adjusted at runtime.
		return guiElement == EGuiElement.LoggingLevel;
	}

	@Override
	protected void updateListPreferenceEntries(IGuiElement guiElement, AbstractList<String> entries, AbstractList<String> values)
	{
		if (guiElement == EGuiElement.LoggingLevel)
		{
			updateLoggingLevelEntries(entries, values);
		}
	}

	private void updateLoggingLevelEntries(AbstractList<String> entries, AbstractList<String> values)
	{
		// When the current level is not Basic, the Basic option is removed from both lists at the
		// same index, which keeps entries and values aligned; for example, with level Debug and
		// Basic at index 0, both lists lose index 0, and the loop stops after the first match.
		ELoggingLevel llevel = getSettings().getEnum(ESetting.LoggingLevel, ELoggingLevel.class);

		if (llevel != ELoggingLevel.Basic)
		{
			for (int index = 0; index < values.size(); ++index)
			{
				if (ELoggingLevel.Basic.name().equals(values.get(index)))
				{
					entries.remove(index);
					values.remove(index);
					break;
				}
			}
		}
	}

    /**
     * Empty because values are written one at a time in the update methods as each preference
     * changes.
     */
    @Override
    protected void saveData() {
    }

    /**
     * Empty because values are read on demand through the getter methods.
     */
    @Override
    protected void prepareData() {
    }
}
