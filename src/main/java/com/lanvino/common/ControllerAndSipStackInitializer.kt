/*
 * Starts the app's controllers and the SIP SDK on two daemon threads that run at the same time,
 * reporting progress through two step subjects that observers can compare against
 * CONTROLLER_INIT_STEPS and SDK_INIT_STEPS. The controller thread starts the core controllers,
 * reads graph members so their instances exist, sets controllersCreated and then launches a batch
 * of independent startups on the computation scheduler. The SDK thread waits for READ_PHONE_STATE,
 * creates the SipPhoneAndroid and SipStackManager, hands the manager to its dependents and sets
 * sdkInit. destroy cancels the parallel batch and shuts down the stack and SDK created here.
 */
package com.lanvino.common

import android.Manifest
import android.app.Application
import androidx.core.os.UserManagerCompat
import com.lanvino.common.controller.accounts.core.Accounts
import com.lanvino.common.controller.accounts.core.ILicenseChecker
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.controller.phone.callrecording.CallRecordingsStorage
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.NoncriticalComponentsInitializer
import com.lanvino.common.modules.android.BackgroundOrForegroundState
import com.lanvino.common.modules.android.EntryPointTracker
import com.lanvino.common.analytics.FirebaseEventsExecutor
import com.lanvino.common.permission.PermissionHandler
import com.lanvino.common.permission.PhoneStatePermissionObservable
import com.lanvino.common.sdkwrapper.SipPhoneAndroidManager
import com.lanvino.common.sdkwrapper.SipStackManager
import com.lanvino.common.sdkwrapper.SipStackManagerInstanceObservable
import com.lanvino.common.util.Log
import com.rendator.sdk.android.SipPhoneAndroid
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import kotlin.concurrent.thread

object ControllerAndSipStackInitializer {

	/**
	 * Starts at 0, and a new subscriber gets the latest step at once. toSerialized makes onNext
	 * calls from the init thread safe for concurrent observers.
	 */
	private val controllerInitStepsSubject: Subject<Int> = BehaviorSubject.createDefault(0).toSerialized()
	fun getControllerInitStepsObservable(): Observable<Int> = controllerInitStepsSubject

	private val sdkInitStepsSubject: Subject<Int> = BehaviorSubject.createDefault(0).toSerialized()
	val sdkInitStepsObservable: Observable<Int> = sdkInitStepsSubject

	/**
	 * Each count equals the highest value its thread emits, so progress is step divided by total.
	 * For example, controller step 3 gives 3/4.
	 */
	const val SDK_INIT_STEPS = 6
	const val CONTROLLER_INIT_STEPS = 4

	/**
	 * These are written only on the SDK thread and stay null until their step has run, so destroy
	 * checks each one before using it.
	 */
	private var mSipPhoneAndroid: SipPhoneAndroid? = null
	private var mLicenseChecker: ILicenseChecker? = null
	private var mSipStackManager: SipStackManager? = null
	@JvmField
	var controllersCreated = false
	/**
	 * Set only after SDK step 6, just before the noncritical components start.
	 */
	var sdkInit = false
	private var initInParallelDisposable: Disposable? = null

	fun initialize(application: Application) {
		Log.i("initialize - isUserUnlocked: " + UserManagerCompat.isUserUnlocked(application))

		// Daemon thread, so it never keeps the process alive. Nothing orders it against the SDK
		// thread below.
		thread(isDaemon = true, name = "Controller-init-thread") {

			controllerInitStepsSubject.onNext(1)

			Log.d("initialize - Controller Constructor")

			BriaGraph.notificationManager.cancelAll()
			BriaGraph.billingCtrl.onStartCtrl()
			BriaGraph.licenseController.onStartCtrl()
			BriaGraph.phoneCtrl.onStartCtrl()

			// Temporary recording files are removed only when call recording is enabled.
			if (BriaGraph.phoneCtrl.callRecordingModule.isCallRecordingEnabled()) {
				CallRecordingsStorage.deleteTempFiles(BriaGraph.application)
			}

			controllerInitStepsSubject.onNext(2)

			// buddyRequests gets a lambda that supplies xmppBuddies, not the instance itself.
			BriaGraph.buddyRequests.additionalInit { BriaGraph.xmppBuddies }

			BriaGraph.xmppBuddies.additionalInit(
				BriaGraph.billingCtrl.observable
			)

			controllerInitStepsSubject.onNext(3)
			// init controller instances
			BriaGraph.xmppSyncModule
			BriaGraph.sipBuddyPresenceController
			BriaGraph.chatApi
			BriaGraph.onboardingModule
			BriaGraph.ssmController
			BriaGraph.collaborationController
			BriaGraph.remoteDebugController

			controllerInitStepsSubject.onNext(4)
			controllersCreated = true
			initInParallel()
		}

		// Runs alongside the controller thread, and both threads reach the same BriaGraph members.
		thread(isDaemon = true, name = "SDK-init-thread") {

			Log.i("initialize - initializeFramework: waiting on PHONE_STATE permission")
			// Seeding the current permission state lets blockingFirst return at once if it is
			// already granted. Otherwise this thread waits until something else publishes true.
			PhoneStatePermissionObservable.setNewValue(
				PermissionHandler.checkPermission(application, Manifest.permission.READ_PHONE_STATE)
			)

			// blocks until the permission is granted
			PhoneStatePermissionObservable.getObservable()
				.filter { it }
				.blockingFirst()

			Log.i("initialize - initializeFramework: PHONE_STATE permission granted.")

			sdkInitStepsSubject.onNext(1)

			mSipPhoneAndroid = SipPhoneAndroidManager.create(application, Settings.get(application))
			Thread.sleep(1)

			Log.d("initialize - initializeFramework: SDK available")

			sdkInitStepsSubject.onNext(2)

			mSipStackManager = SipStackManager(
				application,
				BriaGraph.videoController,
				BriaGraph.phoneCtrl,
				mSipPhoneAndroid!!,
				BriaGraph.settings,
				BriaGraph.accounts,
				BriaGraph.ownPresenceManager,
				BriaGraph.systemServices.audioManager,
				BriaGraph.mediaEncryption,
				BriaGraph.toaster,
				BriaGraph.device,
				BriaGraph.deviceFeatures
			)

			Log.d("initialize - initializeFramework: SipStackManager initialized")

			sdkInitStepsSubject.onNext(3)

			// The manager is published to observers before account registration starts.
			SipStackManagerInstanceObservable.notifyNewValue(mSipStackManager!!)

			sdkInitStepsSubject.onNext(4)

			// The lambda reads isLicensed on every call, so later licence changes are seen.
			mLicenseChecker = ILicenseChecker { BriaGraph.licenseController.isLicensed }

			(Accounts.get(BriaGraph.application) as Accounts).initRegistration(
				mSipStackManager!!.sipPhone,
				mLicenseChecker!!,
				BriaGraph.backgroundOrForegroundObservable.currentState == BackgroundOrForegroundState.Background
			)

			BriaGraph.licenseController.onStackManagerInitialized(mSipStackManager!!)

			BriaGraph.phoneCtrl.onReadyCtrl()
			BriaGraph.callHeads.start()
			BriaGraph.notificationsHandler // accessed only to create the instance

			sdkInitStepsSubject.onNext(5)

			// These three dependents get the manager only after phoneCtrl.onReadyCtrl and
			// callHeads.start have run.
			BriaGraph.collaborationController.onStackManagerInitialized(mSipStackManager!!)
			BriaGraph.videoController.onStackManagerInitialized(mSipStackManager!!)
			BriaGraph.phoneCtrl.onStackManagerInitialized(mSipStackManager!!)

			BriaGraph.callActivityStarter.ensureStarted()

			sdkInitStepsSubject.onNext(6)

			sdkInit = true
			// NoncriticalComponentsInitializer runs last, after sdkInit is already true.
			NoncriticalComponentsInitializer.initialize(mSipPhoneAndroid!!)
		}
	}

	/**
	 * Each startup is wrapped in a one-item Observable and moved to the computation scheduler, so
	 * the startups run concurrently on pool threads. Mapping every result to 0 gives the array one
	 * element type, and unitMap0 requires each start call to return Unit.
	 */
	private fun initInParallel() {
		Log.d("initInParallel - Start init in parallel.")

		val computationScheduler = Schedulers.computation()
		val simpleMap0 = fun(item: Int) = 0
		val unitMap0 = fun(item: Unit) = 0
		val startNetworkTrafficLogging = fun(item: Int) = BriaGraph.networkTrafficMonitor.startLogging()
		val startBrace13538Fix = fun(item: Int) = BriaGraph.brace13538Fix.ensureStarted()
		val startSnsService = fun(item: Int) = BriaGraph.snsHttpApi.ensureServiceStarted()
		val startFileDownloads = fun(item: Int) = BriaGraph.fileDownloads.ensureStarted()
		val startTelecomFrameworkTracking = fun(item: Int) = BriaGraph.trackTelecomFrameworkIntegration.ensureStarted()
		val startCallHandoverTracking = fun(item: Int) = BriaGraph.trackCallHandover.ensureStarted()
		val trackUnknownEntryPoints = fun(item: Int) = EntryPointTracker.trackUnknownEntryPoints()
		val noteClientLaunch = fun(item: Int) = BriaGraph.cpAnalytics.noteClientLaunch()
		val startLettingSdkKnowOfPermissions = fun(item: Int) = BriaGraph.letSdkKnowOfPermissions.ensureStarted()
		val sendAppStandbyBucket = fun(item: Int) = FirebaseEventsExecutor.sendAppStandbyBucket(BriaGraph.systemServices.usageStatsManager)
		val startAddingGpsSipHeader = fun(item: Int) = BriaGraph.addGpsSipHeader.ensureStarted()

		// The final entry does no work; it only emits 0.
		val initInParallel = arrayOf(
			Observable.just(1).observeOn(computationScheduler).map(startNetworkTrafficLogging).map(unitMap0),
			Observable.just(1).observeOn(computationScheduler).map(startBrace13538Fix).map(unitMap0),
			Observable.just(1).observeOn(computationScheduler).map(startSnsService).map(unitMap0),
			Observable.just(1).observeOn(computationScheduler).map(startFileDownloads).map(unitMap0),
			Observable.just(1).observeOn(computationScheduler).map(startTelecomFrameworkTracking).map(unitMap0),
			Observable.just(1).observeOn(computationScheduler).map(startCallHandoverTracking).map(unitMap0),
			Observable.just(1).observeOn(computationScheduler).map(trackUnknownEntryPoints).map(unitMap0),
			Observable.just(1).observeOn(computationScheduler).map(noteClientLaunch).map(unitMap0),
			Observable.just(1).observeOn(computationScheduler).map(startLettingSdkKnowOfPermissions).map(unitMap0),
			Observable.just(1).observeOn(computationScheduler).map(sendAppStandbyBucket).map(unitMap0),
			Observable.just(1).observeOn(computationScheduler).map(startAddingGpsSipHeader).map(unitMap0),
			Observable.just(1).observeOn(computationScheduler).map(simpleMap0)
		)

		// merge completes after every source finishes, and lastOrError then emits the last 0,
		// which logs "done". The first startup that throws ends the merge, disposes the other
		// sources, and is logged by the error callback.
		initInParallelDisposable = Observable.merge(initInParallel.asIterable())
			.lastOrError()
			.subscribe ({ Log.d("initInParallel - Init in parallel done.") }, { e -> Log.e("initInParallel - exception", e) })
	}

	/**
	 * Disposing the batch stops any startups that have not run yet. The stack manager is stopped
	 * before the SDK it wraps is destroyed. Any exception is logged and not rethrown, so a failure
	 * in stop means the SDK destroy step is skipped.
	 */
	fun destroy() {
		try {
			initInParallelDisposable?.dispose()

			if (mSipStackManager != null) {
				Log.d("destroy - Destroying SipStackManager")
				mSipStackManager?.stop()
				Log.d("destroy -  Destroyed SipStackManager")
			}
			if (mSipPhoneAndroid != null) {
				Log.d("destroy - Destroying SDK")
				SipPhoneAndroidManager.destroy(mSipPhoneAndroid!!)
				Log.d("destroy - Destroyed SDK")
			}
		} catch (exc: Exception) {
			Log.e("destroy - Non fatal error during shutdown.", exc)
		}
	}
}
