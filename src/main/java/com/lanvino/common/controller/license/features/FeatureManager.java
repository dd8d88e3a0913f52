/*
 * Decides whether a feature is enabled and keeps feature-dependent settings consistent with that
 * answer. check combines the feature's enabling setting, the device SDK level, license or purchase
 * state and an optional user setting, while isAvailable applies only the first two. Each dependant
 * setting from DependantSettingsMap is validated against its related features. Any setting that
 * fails is forced, with booleans set to false, inside one settings transaction. This happens once
 * in the constructor and again from the observer until destroy detaches it.
 */
package com.lanvino.common.controller.license.features;

import android.content.Context;
import android.os.Build;

import com.lanvino.common.controller.billing.EBillingItem;
import com.lanvino.common.controller.billing.IBillingCtrlActions;
import com.lanvino.common.controller.license.EBaseLicenseType;
import com.lanvino.common.controller.license.LicenseUtil;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.types.SettingType;
import com.lanvino.common.util.Log;

import java.lang.ref.WeakReference;
import java.util.Set;

public class FeatureManager {

	private WeakReference<Context>		mContextRef;
	private Settings					mSettingsCtrl;
	private IBillingCtrlActions			mBillingCtrl;
	/**
	 * The same set of dependant settings that forceAllDependantSettings walks; the observer is
	 * registered for exactly these.
	 */
	private final Set<ESetting>			mObservedSettings	= DependantSettingsMap.getAllSettings();

	/**
	 * Kept in a field so the instance attached in the constructor is the same one destroy
	 * detaches.
	 */
	private ISettingsObserver			mSettingsObserver	= new ISettingsObserver() {

																@Override
																public void onSettingsChanged( Set<ESetting> aChangedSettings ) {
																	Settings.Transaction settingsTransaction = null;

																	for ( ESetting setting : aChangedSettings ) {
																		boolean validationOk = validateDependantSetting( setting );

																		if ( !validationOk ) {
																			Log.i( "onSettingsChanged - Forcing dependant setting value for setting: " + setting.name() );

																			// The transaction is opened only on the first
																			// failing setting, so a change needing no forcing
																			// commits nothing; all forced values go out in the
																			// single commit below.
																			if ( settingsTransaction == null )
																				settingsTransaction = mSettingsCtrl.startTransaction();

																			settingsTransaction.set( setting, getForceValue( setting, settingsTransaction.getSettingValue( setting ) ) );
																		}
																	}

																	if ( settingsTransaction != null )
																		settingsTransaction.commitUpdates();
																}
															};

	public FeatureManager( Settings aSettingsCtrl, IBillingCtrlActions aBillingCtrl, Context context ) {
		mContextRef = new WeakReference<Context>( context );
		mSettingsCtrl = aSettingsCtrl;
		mBillingCtrl = aBillingCtrl;
		// Dependant settings are corrected and committed before the observer is attached.
		forceAllDependantSettings();
		mSettingsCtrl.attachWeakObserver( mSettingsObserver, mObservedSettings );
	}
	public void destroy() {
		mSettingsCtrl.detachObserver( mSettingsObserver );
	}

	public boolean check( EFeature aFeature ) {
		boolean ret = true;

		int osVerCode = Build.VERSION.SDK_INT;

		// A null minimum SDK means no version limit; for example a minimum of 26 on a device at
		// SDK 24 makes the feature unavailable whatever its license.
		boolean osVerOk = aFeature.getMinSDKLevel() == null || aFeature.getMinSDKLevel().intValue() <= osVerCode;

		ret = mSettingsCtrl.getBool( aFeature.getFeatureSetting() ) && osVerOk;

		if ( ret ) {
			EBaseLicenseType licType = LicenseUtil.getAppBaseLicenseType( mContextRef.get() );

			// The feature counts as owned without purchase if the app's base license type is among
			// its auto-purchased build types or its auto-purchase setting is on; otherwise only a
			// purchased EBillingItem license enables it.
			boolean isFeatureAutoPurchased = ( aFeature.getAutoPurchasedInBuildTypes() != null && aFeature.getAutoPurchasedInBuildTypes().contains( licType ) )
					|| mSettingsCtrl.getBool( aFeature.getAutoPurchaseLicenseSetting() );

			if ( !isFeatureAutoPurchased ) {
				if ( aFeature.getPurchaseLicense() != null && aFeature.getPurchaseLicense() instanceof EBillingItem )
					ret = mBillingCtrl.isPurchased( ( EBillingItem )aFeature.getPurchaseLicense() );
				else
					ret = false;
			}
		}

		// Even an available, licensed feature can be switched off by its user setting, checked
		// last.
		if ( ret && aFeature.getUserSetting() != null ) {
			ret = mSettingsCtrl.getBool( aFeature.getUserSetting() );
		}

		return ret;
	}

	/**
	 * Unlike check, ignores license, purchase and user setting.
	 */
	public boolean isAvailable( EFeature aFeature ) {

		int osVerCode = Build.VERSION.SDK_INT;

		boolean osVerOk = ( aFeature.getMinSDKLevel() == null || aFeature.getMinSDKLevel().intValue() <= osVerCode );

		boolean ret = mSettingsCtrl.getBool( aFeature.getFeatureSetting() ) && osVerOk;

		return ret;
	}

	public boolean validateDependantSetting( ESetting aDependantSetting ) {
		boolean ret = true;

		Set<EFeature> relatedFeatures = DependantSettingsMap.getFeatures( aDependantSetting );

		// A setting with no related features always passes; otherwise the loop stops at the first
		// failing feature, so one failure is enough to force the setting.
		if ( relatedFeatures != null && !relatedFeatures.isEmpty() ) {
			for ( EFeature feature : relatedFeatures ) {
				ret = check( feature );

				if ( !ret ) {
					Log.w( "Dependant setting validation failed for setting " + aDependantSetting.name() + " on feature " + feature.name() );
					break;
				}
			}
		} else {
			ret = true;
		}

		return ret;
	}

	/**
	 * Changes the value object in place: a boolean becomes false, any other type is returned with
	 * its current value.
	 */
	private AbstractSettingValue getForceValue( ESetting aSetting, AbstractSettingValue aCurrValue ) {
		if ( aSetting.getType() == SettingType.Boolean() )
			aCurrValue.assign( false );

		return aCurrValue;
	} // getForceValue

	public void forceAllDependantSettings() {
		Settings.Transaction settingsTransaction = null;

		Set<ESetting> allDependantSettings = DependantSettingsMap.getAllSettings();

		for ( ESetting settingName : allDependantSettings ) {
			boolean validationOk = validateDependantSetting( settingName );

			if ( !validationOk ) {
				Log.i( "forceAllDependantSettings - Forcing dependant setting value for setting: " + settingName.name() );

				if ( settingsTransaction == null )
					settingsTransaction = mSettingsCtrl.startTransaction();

				settingsTransaction.set( settingName, getForceValue( settingName, settingsTransaction.getSettingValue( settingName ) ) );
			}
		}

		if ( settingsTransaction != null )
			settingsTransaction.commitUpdates();
	}

}
