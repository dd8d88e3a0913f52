/*
 * Applies the user's stored theme choice to AppCompat's night mode and to the application's style,
 * and keeps applying it whenever the stored setting changes. The choice lives in Settings under
 * ESetting.SelectedTheme. selectedTheme reads it directly, while a settings-backed flow feeds the
 * collector started by applyThemeAndTrackTheSetting and answers isDarkMode.
 * createDialogForPreferences shows the three choices and passes the pick to saveUsersChoice, which
 * restyles the given activity, writes the setting, and on Android 12 and later restarts that
 * activity. Within this class, a saved change reaches AppCompat's night mode only through that
 * collector.
 */
package com.lanvino.common.uiframework.theme

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Build
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import com.lanvino.common.BriaApplication
import com.lanvino.common.R
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.controller.settings.core.types.SettingType
import com.lanvino.common.ui.CreateDialogThreadCheck
import com.lanvino.common.util.Log
import com.lanvino.common.util.Utils
import com.lanvino.common.util.rx.EnumSettingStateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class Theme(
    private val briaApplication: BriaApplication,
    private val getString: (resId: Int) -> String,
    private val scope: CoroutineScope,
    private val settings: Settings,
) {
    /**
     * The SelectedTheme setting exposed as ESelectedTheme values and tied to scope; isDarkMode
     * reads its current value and applyThemeAndTrackTheSetting collects it.
     */
    private val selectedThemeStateFlow = EnumSettingStateFlow(
        scope, settings, ESetting.SelectedTheme, ESelectedTheme::class.java
    )

    /**
     * Reads Settings directly on every access instead of going through the flow; the cast throws
     * if getEnum returns anything other than an ESelectedTheme.
     */
    private val selectedTheme: ESelectedTheme
        get() = settings.getEnum(ESetting.SelectedTheme, ESelectedTheme::class.java) as ESelectedTheme


    val activeTheme: ETheme
        get() {
            // Masks uiMode down to its night bits; any value other than YES, including undefined,
            // is reported as Light.
            val darkModeFlag = briaApplication.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            when (darkModeFlag) {
                Configuration.UI_MODE_NIGHT_YES -> return ETheme.Dark
                Configuration.UI_MODE_NIGHT_NO -> return ETheme.Light
                else -> return ETheme.Light
            }
        }

    fun applyThemeAndTrackTheSetting(application: BriaApplication) {
        Log.d("setting new theme: " + application.getString(selectedTheme.stringRes) + " ")

        // Applied at once, before the collector below starts, so the saved mode is in place
        // without waiting for the flow.
        AppCompatDelegate.setDefaultNightMode(selectedTheme.nightMode)

        scope.launch {
            // Runs for as long as scope is active; for each emitted choice it sets the night mode
            // and reapplies the app style on the main thread.
            selectedThemeStateFlow.stateFlow.collect {

                withContext(Dispatchers.Main) {
                    Log.d("Setting $it")

                    AppCompatDelegate.setDefaultNightMode(it.nightMode)

                    if (it == ESelectedTheme.SystemDefault) {
                        Log.d("applyThemeAndTrackTheSetting: using system default theme and system is in" + if (isDarkMode()) " dark mode" else " light mode")
                    }

                    // Non-MIUI devices get the forced-dark style and MIUI overlays get the
                    // forbid-forced-dark style; passing true to applyStyle overrides attributes
                    // already in the context theme.
                    when (Utils.System.isMiuiOverlay(application)) {
                        false -> {
                            application.setTheme(R.style.DefaultAppThemeForcedDarkTheme)
                            application.applicationContext.theme.applyStyle(R.style.DefaultAppThemeForcedDarkTheme, true)
                        }

                        true -> {
                            application.setTheme(R.style.DefaultAppThemeForbidForcedDarkTheme)
                            application.applicationContext.theme.applyStyle(R.style.DefaultAppThemeForbidForcedDarkTheme,
                                true)
                        }

                    }
                }
            }
        }
    }

    fun isDarkMode(): Boolean {
        // Uses the flow's current value, so an explicit Light or Dark takes precedence over the
        // system setting; only SystemDefault consults the configuration.
        return when (selectedThemeStateFlow.stateFlow.value as ESelectedTheme) {
            ESelectedTheme.Light -> false
            ESelectedTheme.Dark -> true
            ESelectedTheme.SystemDefault -> detectIsSystemDefaultInDarkModeOn()
        }
    }

    private fun detectIsSystemDefaultInDarkModeOn(): Boolean {
        // Uses the same night-bit test as activeTheme: an undefined night mode counts as not dark.
        return when (briaApplication.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> true

            Configuration.UI_MODE_NIGHT_NO -> false

            else -> false
        }
    }

    fun createDialogForPreferences(activity: Activity, itemSelected: () -> Unit): Dialog {
        CreateDialogThreadCheck.check()

        val listOfThemes = ArrayList<ESelectedTheme>()
        listOfThemes.addAll(ESelectedTheme.values().toList())

        // Falls back to the first entry, Light, when the stored choice is not in the list; a
        // stored Dark, for example, selects row 1.
        val index = listOfThemes.indexOf(selectedTheme).let { if (it == -1) 0 else it }

        return AlertDialog.Builder(activity).setTitle(R.string.tTheme)
            .setSingleChoiceItems(listOfThemes.map { getString(it.stringRes) }.toTypedArray(),
                index,
                DialogInterface.OnClickListener { dialog, which ->
                    saveUsersChoice(listOfThemes[which], activity)
                    // The callback runs after saveUsersChoice, which on Android 12 and later may
                    // already have finished the activity.
                    itemSelected.invoke()
                    dialog.dismiss()
                }).setNegativeButton(R.string.tCancel, null).create()
    }

    fun saveUsersChoice(theme: ESelectedTheme, activity: Activity?) {
        Log.d("saveUsersChoice: $theme")

        // With a null activity the style step is skipped, but the setting is still saved below.
        if ((activity != null)) {
            // Compared through its string form against the enum names.
            val previousValue: Any? = settings.getSettingValue(ESetting.SelectedTheme)

            when (theme.name) {
                ESelectedTheme.Light.name -> {
                    // Switches to the forbid-forced-dark style only when moving away from Dark or
                    // SystemDefault; Light to Light leaves the activity untouched.
                    if (previousValue.toString() == ESelectedTheme.Dark.name || previousValue.toString() == ESelectedTheme.SystemDefault.name) {
                        activity.setTheme(R.style.DefaultAppThemeForbidForcedDarkTheme)
                    }
                }

                ESelectedTheme.Dark.name -> {
                    // The forced-dark style is set whenever the previous value's text is anything
                    // other than Dark, such as Light or SystemDefault.
                    if (previousValue.toString() == ESelectedTheme.Light.name || previousValue.toString() != ESelectedTheme.Dark.name) {
                        activity.setTheme(R.style.DefaultAppThemeForcedDarkTheme)
                    }
                }

                ESelectedTheme.SystemDefault.name -> {
                    // The forced-dark style is set whenever the previous value's text is anything
                    // other than SystemDefault.
                    if (previousValue.toString() == ESelectedTheme.Light.name || previousValue.toString() != ESelectedTheme.SystemDefault.name) {
                        activity.setTheme(R.style.DefaultAppThemeForcedDarkTheme)
                    }
                }
            }
        }

        settings.set(ESetting.SelectedTheme, theme)
        // With an owner set, the choice is also stored under the empty owner
        val owner: CharSequence? = settings.owner
        if (!owner.isNullOrEmpty()) {
            settings.startOwnerTransaction(briaApplication, "").apply {
                set(ESetting.SelectedTheme, theme)
                commitUpdates()
            }
        }

        // On API 31 and later the activity is finished and then started again from its own intent,
        // which relaunches it with the new style; older versions keep the running activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            activity?.finish()
            activity?.startActivity(activity.intent)
        }
    }
}
