/*
 * Writes support snapshots to the app log through Log.i with the fixed tag "LogUtils": application
 * and build, device and OS, memory, the active network's capabilities, and every setting. The
 * methods keep no state and can be called in any order. Setting values pass through valueForLog,
 * which masks values whose base type is ESTR and lays out JSON values over indented lines through
 * prettifyJsonValue.
 */
package com.lanvino.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsReader;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.types.SettingType;

import java.util.List;

/**
 * Writes the state of the app and the device to the log, for support.
 */
public final class LogUtils {

	private LogUtils() {
	}

	/** Debug line tagged with the caller's class. */
	public static void debug(Object caller, String message) {
		// A null caller falls back to the tag "LogUtils", so the call never throws on it.
		Log.d(caller == null ? "LogUtils" : caller.getClass().getSimpleName(), message);
	}

	public static void logGeneralInfo(Context context) {
		Log.i("LogUtils", "Application: " + Utils.Build.getLongApplicationName(context) + " " + Utils.Build.getFullVersion(context)
				+ " (revision " + Utils.Build.getRevision(context) + ")");
		Log.i("LogUtils", "Device: " + Utils.getDevice(context).getDeviceModelVerbose() + ", Android " + Build.VERSION.RELEASE
				+ " (API " + Build.VERSION.SDK_INT + "), CPUs: " + Utils.System.getCPUCount());
	}

	public static void logMemoryInfo(Context context) {
		// When the service is missing, memoryInfo keeps its default zeros and false, and the line
		// is still written.
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		if (activityManager != null) {
			activityManager.getMemoryInfo(memoryInfo);
		}
		Runtime runtime = Runtime.getRuntime();
		// Byte counts become KB by integer division, e.g. 3,000,000 bytes shows as 2929 KB; heap
		// used is the heap allocated minus its free part, against the largest heap the runtime
		// allows.
		Log.i("LogUtils", "Memory: available " + memoryInfo.availMem / 1024 + " KB of " + memoryInfo.totalMem / 1024
				+ " KB, low: " + memoryInfo.lowMemory + "; heap used " + (runtime.totalMemory() - runtime.freeMemory()) / 1024
				+ " KB of " + runtime.maxMemory() / 1024 + " KB");
	}

	public static void logNetworkInfo(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service or no default network both log "none".
		Network network = connectivityManager == null ? null : connectivityManager.getActiveNetwork();
		NetworkCapabilities capabilities = network == null ? null : connectivityManager.getNetworkCapabilities(network);
		Log.i("LogUtils", "Network: " + (capabilities == null ? "none" : capabilities.toString()));
	}

	/** Every setting's value, then every account's; secrets (encrypted strings) are masked. */
	public static void logSettingsToLog(ISettingsReader<ESetting> settings, List<? extends ISettingsReader<EAccountSetting>> accounts) {
		StringBuilder text = new StringBuilder("Settings:");
		// Every global setting is listed in enum order, including ones whose value is null, which
		// valueForLog writes as "null".
		for (ESetting setting : ESetting.values()) {
			text.append("\n    ").append(setting.name()).append(": ").append(valueForLog(settings.getSettingValue(setting)));
		}
		Log.i("LogUtils", text.toString());
		// With no account list, only the global settings are logged.
		if (accounts == null) {
			return;
		}
		for (ISettingsReader<EAccountSetting> account : accounts) {
			StringBuilder accountText = new StringBuilder("Account " + account.getStr(EAccountSetting.AccountName) + ":");
			for (EAccountSetting setting : EAccountSetting.values()) {
				AbstractSettingValue value = account.getSettingValue(setting);
				// Unlike global settings, account settings with no value are left out of the
				// account's block.
				if (value != null) {
					accountText.append("\n    ").append(setting.name()).append(": ").append(valueForLog(value));
				}
			}
			Log.i("LogUtils", accountText.toString());
		}
	}

	private static String valueForLog(AbstractSettingValue value) {
		if (value == null) {
			return "null";
		}
		// A value of base type ESTR is replaced by five asterisks before it is serialized, so it
		// never reaches the log.
		if (value.getType().getBaseType() == SettingType.EBaseType.ESTR) {
			return "*****";
		}
		return prettifyJsonValue(value.serialize());
	}

	/** JSON text laid out over indented lines; text that is not JSON as it is. */
	public static String prettifyJsonValue(String json) {
		if (json == null) {
			return "null";
		}
		try {
			// Malformed text makes Gson throw a RuntimeException, caught below, and the text is
			// returned unchanged.
			JsonElement element = JsonParser.parseString(json);
			// A JSON primitive or null, e.g. "42", is returned as it came; only objects and arrays
			// are laid out again.
			if (!element.isJsonObject() && !element.isJsonArray()) {
				return json;
			}
			// serializeNulls keeps members whose value is null, and disableHtmlEscaping keeps
			// characters such as < and = as they are, so the log matches the stored text.
			return new GsonBuilder().setPrettyPrinting().serializeNulls().disableHtmlEscaping().create().toJson(element);
		} catch (RuntimeException e) {
			return json;
		}
	}
}
