/*
 * Shows a splash screen while the controllers and the SIP stack start, then hands off to
 * MainActivity or to an intent passed on from the launch. onCreate stops early if the app is
 * shutting down, and forwards at once if controllers already exist. Otherwise it inflates the
 * layout, sets the title, subscribes to the combined init-step progress and starts the background
 * service. When the step count reaches 5, finishSplash launches the next activity, first asking
 * for CALL_PHONE when a call intent is pending; onRequestPermissionsResult completes that case.
 * mNextIntent is shared state: takeOriginalIntent sets it, and finishSplash and the permission
 * callback read it.
 */
package com.lanvino.voip.ui.shared

import android.Manifest
import android.app.ActivityManager.TaskDescription
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import android.view.WindowInsetsController
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.lanvino.common.ControllerAndSipStackInitializer
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.databinding.ActivitySplashBinding
import com.lanvino.common.metrics.PerfLog
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.modules.android.EntryPointTracker
import com.lanvino.common.modules.android.IncomingCallWakeLock
import com.lanvino.common.startup.MainActivityDependencies
import com.lanvino.common.uiframework.IntentResolver
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.ControllersService
import com.lanvino.common.util.Log
import com.lanvino.common.util.Utils
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.MainActivity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

@Suppress("DEPRECATION")
class SplashActivity : AppCompatActivity() {
    /**
     * Kept so onDestroy can dispose the progress subscription and stop updates to a finished
     * activity.
     */
    private var mProgressDisposable: Disposable? = null
    /**
     * Null means finishSplash starts MainActivity plainly; otherwise this copy of the forwarded
     * intent is launched instead.
     */
    private var mNextIntent: Intent? = null

    /**
     * Only inflated when onCreate gets past both early returns, so
     * calculateNavigationBarAndStatusBarPadding checks isInitialized before using it.
     */
    lateinit var binding: ActivitySplashBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d("onCreate- called on ${Integer.toHexString(this.hashCode())}")
        super.onCreate(savedInstanceState)

        EntryPointTracker.track("SplashActivity")

        // No UI is inflated and no service is started here; the toast and finish are all that
        // happen.
        if (BriaGraph.getApplication().isApplicationShuttingDown()) {
            Log.e("onCreate - app is shutting down, finishing activity...")
            Toast.makeText(this, R.string.tStillExiting, Toast.LENGTH_LONG).show()
            finish()
            return
        }

        // Controllers already exist, so the progress UI is skipped, binding stays uninitialized,
        // and the stored intent is forwarded immediately.
        if (ControllersService.get() != null && ControllerAndSipStackInitializer.controllersCreated) {
            takeOriginalIntent()
            finishSplash()
            return
        }

        val trace = PerfLog.startTrace("SplashActivity#onCreate")
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 100 matches the percentage computed in subscribeInitSteps, where 5 steps map to 100.
        binding.splashProgressBarControllers.max = 100

        updateSplashTitle()
        // Progress callbacks are delivered through the main-thread scheduler. So they run on the
        // main thread, and startAllServices below is where takeOriginalIntent fills mNextIntent
        // for finishSplash.
        subscribeInitSteps()
        startAllServices()
        trace.stop()
        Log.d("onCreate - [end]")
    }

    /**
     * combineLatest emits only after both sources have emitted, and each emission is the sum of
     * their latest step counts.
     */
    private fun subscribeInitSteps() {
        // 5 is the total number of initialization steps of both sources
        mProgressDisposable = Observable.combineLatest(
            ControllerAndSipStackInitializer.getControllerInitStepsObservable(),
            MainActivityDependencies.getStepsObservable()
        ) { a: Int, b: Int -> a + b }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { step: Int ->
                    val progress: Int = Math.floor(step.toFloat() / 5 * 100.0).toInt()
                    // The progress is the step share of 5 as a rounded-down percentage: step 1
                    // gives 20, step 2 gives 40, step 3 gives 60, step 4 gives 80.
                    binding.splashProgressBarControllers.setProgress(progress, true)

                    // Under 40 covers step 1 only. Steps 2 and 3 (40, 60) show the
                    // controllers-ready text, and steps 4 and 5 (80, 100) show the SDK text.
                    if (progress < 40)
                        binding.splashProgressTitle.setText(R.string.tInitializingControllers)
                    else if (progress < 70)
                        binding.splashProgressTitle.setText(R.string.tInitializingControllersReady)
                    else
                        binding.splashProgressTitle.setText(R.string.tInitializingSdk)

                    // Any combined count of 5 or more ends the splash.
                    if (step >= 5)
                        finishSplash()
                },
                { error: Throwable? ->
                    Log.e("SplashActivitySubscribeInitSteps error initializing", error)
                }
            )
    }

    /**
     * The integer resource picks where the app name appears: the top container, the bottom
     * container, or none. Values other than 0, 1 and 2 also show nothing.
     */
    private fun updateSplashTitle() {
        val splashPositions = baseContext.resources.getInteger(R.integer.splash_app_name_positions)
        when (splashPositions) {
            SPLASH_NAME_POSITION_TOP -> {
                binding.splashNameContainerTop.visibility = View.VISIBLE
                // Set the combined title and style to the text view
                val targetTextViewSpannableBuilder = SpannableStringBuilder(Utils.Build.getApplicationName(this))
                // The bold span covers the whole application name, so the full title is bold.
                targetTextViewSpannableBuilder.setSpan(StyleSpan(Typeface.BOLD), 0, Utils.Build.getApplicationName(applicationContext).length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                // For this brand the top name and its border are forced to white; the bottom
                // variant only gets white text.
                if (Utils.Brands.isBriaMobile(this)) {
                    binding.activitySplashNamePrimary.setTextColor(Color.WHITE)
                    binding.activitySplashNameBorder.setBackgroundColor(Color.WHITE)
                }
                binding.activitySplashNamePrimary.setText(targetTextViewSpannableBuilder)
            }
            SPLASH_NAME_POSITION_BOTTOM -> {
                if (Utils.Brands.isBriaMobile(this)) {
                    binding.activitySplashNamePrimaryBottom.setTextColor(Color.WHITE)
                }
                binding.splashNameContainerBottom.visibility = View.VISIBLE
            }
            SPLASH_NAME_POSITION_NONE -> {}
            else -> {}
        }
    }

    override fun onStart() {
        super.onStart()

        val trace = PerfLog.startTrace("SplashActivity#onStart")
        // Runs on every start, so the system bars are recolored again whenever the activity
        // becomes visible.
        recolorStatusBar(R.string.app_name, R.drawable.icon_alert_dialog)
        recolorNavigationBar()
        trace.stop()

        calculateNavigationBarAndStatusBarPadding()
    }

    fun calculateNavigationBarAndStatusBarPadding() {
          // Only on API 36 and up, and only when the layout was inflated. The root gets top
          // padding equal to the system-bars inset and bottom padding equal to the navigation-bar
          // inset.
          if (Build.VERSION.SDK_INT >= 36 /* Build.VERSION_CODES.BAKLAVA */ && ::binding.isInitialized) {
              ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, windowInsets ->
                  val navigationBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).toPlatformInsets()
                  val statusBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets()

                  view.setPadding(0, statusBarInsets.top, 0, navigationBarInsets.bottom)

                  // Returning CONSUMED stops the insets from being dispatched further down to the
                  // child views.
                  WindowInsetsCompat.CONSUMED
              }
          }
    }

    /**
     * Builds the service intent tagged with its source, captures the intent to forward, releases
     * any incoming-call wake lock, then starts the service.
     */
    private fun startAllServices() {
        Log.d("startAllServices - Starting")
        val sycService = Intent(this, ModuleClassFinder.instance.serviceClass)
        sycService.putExtra("EXTRA_INTENT_SOURCE", "SplashActivity")
        takeOriginalIntent()

        // Ensure any incoming call wake lock is released.
        IncomingCallWakeLock.releaseWakeLock()

        // start the service already on splash
        AndroidUtils.startServiceCompat(this, sycService, "SplashActivity")
    }

    /**
     * The intent to hand on: the ORIGINAL_INTENT extra, else the splash's own intent when another
     * app sent it (a call, a dial, a link; the launcher's is MAIN), aimed at MainActivity.
     */
    private fun takeOriginalIntent() {
        // From API 33 the typed overload is used. Examples: a launcher start (ACTION_MAIN, no
        // extra) yields null, so MainActivity is later started plainly. A VIEW intent is copied
        // and retargeted to MainActivity with its action and data kept.
        val origIntent: Intent? =
            (if (Build.VERSION.SDK_INT >= 33) intent.getParcelableExtra("ORIGINAL_INTENT", Intent::class.java)
            else intent.getParcelableExtra("ORIGINAL_INTENT"))
                ?: intent?.takeIf { it.action != Intent.ACTION_MAIN }?.let { Intent(it).setClass(this, MainActivity::class.java) }
        if (origIntent != null) {
            // An intent that fails validation leaves mNextIntent as it was and is only logged.
            if (IntentResolver.isValidIntent(origIntent)) mNextIntent = Intent(origIntent)
            else Log.i("startAllServices - intent is not valid")
        }
    }

    private fun finishSplash() {
        Log.d("finishSplash- Connected!")

        // should be set if any intent received
        if (mNextIntent?.action == Intent.ACTION_CALL) {
            Log.i("finishSplash - action: ACTION_CALL ")

            // Without the permission the splash stays open and returns here.
            // onRequestPermissionsResult launches the call intent if the user grants it.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                Log.i("finishSplash - Don't have permission for ACTION_CALL")
                // 106 is the request code for the CALL_PHONE permission
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CALL_PHONE), 106)
                return
            }
        }

        Log.d("finishSplash - Going to next activity...")
        // Either start the main activity, or launch the forwarded original intent
        if (mNextIntent == null) {
            Log.d("finishSplash - ${MainActivity::class.java}")
            startActivity(Intent(this, MainActivity::class.java))
        }
        else {
            Log.d("finishSplash - ${mNextIntent!!}")
            startActivity(mNextIntent)
        }

        // Finishing right after the launch removes the splash from the back stack.
        finish()
    }

    override fun onDestroy() {
        Log.d("onDestroy")
        super.onDestroy()
        // Disposing stops progress callbacks, which would otherwise touch the binding and call
        // finishSplash after destruction.
        dispose(mProgressDisposable)
    }

    private fun dispose(disposable: Disposable?) {
        if (disposable != null && !disposable.isDisposed)
            disposable.dispose()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 106) { // callback for the CALL_PHONE permission requested in finishSplash
            // A denial, an empty result or a missing intent does nothing, so the splash stays
            // visible.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && mNextIntent != null) {
                Log.d("onRequestPermissionsResult - Starting activity: $mNextIntent")
                startActivity(mNextIntent) // start next intent, if was ACTION_CALL
                finish()
            }
        }
    }

    /**
     * Colors the status bar and sets the task description from the brand color. From API 36 the
     * status bar is given color 0 (transparent) and dark icons when not in dark mode. Below that
     * it gets the darkened brand color.
     */
    fun recolorStatusBar(appName: Int, appIcon: Int) {
        val color = ContextCompat.getColor(this, R.color.DefColorBrandDefault)
        val darkenColor = Coloring.darkenColor(color)

        if (Build.VERSION.SDK_INT >= 36 /* Build.VERSION_CODES.BAKLAVA */) {
            window.statusBarColor = 0

            val isDarkModeActive = BriaGraph.theme.isDarkMode()
            // The second argument is the mask, so only the light-status-bars flag is changed: it
            // is set in light mode and cleared in dark mode.
            window.insetsController?.setSystemBarsAppearance(
                if (!isDarkModeActive) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            window.statusBarColor = darkenColor
        }

        val title = getString(appName)
        val primaryColor = ContextCompat.getColor(this, R.color.DefColorBrandDefault)
        // Chromebooks get a title-only description. API 33 and up uses the builder, and older
        // versions use the three-argument constructor with icon and color.
        val taskDescription: TaskDescription =
            if (Utils.System.isChromebook(applicationContext)) {
                TaskDescription(title)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                TaskDescription.Builder().setLabel(title)
                    .setIcon(appIcon)
                    .setPrimaryColor(primaryColor)
                    .build()
            } else
                TaskDescription(title, appIcon, primaryColor)

        @Suppress("DEPRECATION")
        setTaskDescription(taskDescription)
    }

    private fun recolorNavigationBar() {
        val settings: Settings = Settings.get(applicationContext)
        val recolorNavigationBar = settings.getBool(ESetting.FeatureRecolorNavigationBar)
        // The navigation bar keeps its default color unless the recolor setting is on.
        if (recolorNavigationBar) {
            val color = ContextCompat.getColor(this, R.color.DefColorBrandDefault)
            val darkenColor = Coloring.darkenColor(color)
            window.navigationBarColor = darkenColor
        }
    }

    /**
     * Tints a bitmap by drawing a copy through an SRC_ATOP filter, so only opaque pixels take the
     * color and transparency is kept. Other drawable types go to colorUnknownDrawable.
     */
    fun colorDrawable(d: Drawable?, color: Int): Drawable? {
        if (d !is BitmapDrawable)
            return colorUnknownDrawable(d, color)

        // can not edit the original drawable, so we must copy it into a new one
        val b: Bitmap = d.bitmap
        // The copy keeps the source size and config; a null config makes this throw.
        val newBmap = Bitmap.createBitmap(b.width, b.height, b.config!!)
        val p = Paint()
        val c = Canvas(newBmap)
        p.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP))
        c.drawBitmap(b, 0f, 0f, p)
        return BitmapDrawable(resources, newBmap)
    }

    fun colorUnknownDrawable(d: Drawable?, color: Int): Drawable? =
        when (d) {
            is DrawableWrapper -> {
                val wrapped = DrawableCompat.wrap(d)
                DrawableCompat.setTint(wrapped, color)
                DrawableCompat.setTintMode(wrapped, PorterDuff.Mode.SRC_ATOP)
                // The tint is applied through the compat wrapper, and the unwrapped drawable is
                // returned.
                DrawableCompat.unwrap(wrapped)
            }
            else -> {
                try {
                    // A null drawable or a missing constant state throws here and falls into the
                    // catch.
                    val constantState = d!!.constantState
                    val drawable = (constantState!!.newDrawable())
                    // mutate keeps the color filter from spreading to other drawables created from
                    // the same constant state.
                    drawable.mutate()
                    drawable.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP)
                    drawable
                }
                catch (ex: Exception) {
                    // On failure the input is returned unchanged, so a null input gives null
                    // without a log entry.
                    if (d != null)
                        Log.e("colorUnknownDrawable - Failed to color unknown drawable: " + d.javaClass.simpleName)
                    d
                }
            }
        }

    companion object {
        /**
         * These values are compared with the splash_app_name_positions resource in
         * updateSplashTitle.
         */
        private const val SPLASH_NAME_POSITION_NONE = 0
        private const val SPLASH_NAME_POSITION_TOP = 1
        private const val SPLASH_NAME_POSITION_BOTTOM = 2
    }
}
