/*
 * Drives provisioning for the app: it logs a user in against a provisioning server, refreshes that
 * login on a timer, and logs out when a response fails. Each login or refresh builds a
 * ProvisioningRequest. The request's XML is posted (or fetched with authentication) on an IO
 * coroutine in queryServer, then parsed and judged in handleResponse. On success, the processors
 * stage settings into a transaction that finishRequestLogIn commits. The login state is persisted
 * in settings, held in loginState and published on the main thread to the observers and
 * loginStateFlowable. Network, foreground and phone-state events resume requests that are waiting
 * on them.
 */
package com.lanvino.common.controller.provisioning.core

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import com.lanvino.common.controller.phone.IPhoneCtrlEvents.EPhoneState
import com.lanvino.common.controller.phone.IPhoneCtrlObserver
import com.lanvino.common.controller.phone.adapter.PhoneObserverAdapter
import com.lanvino.common.controller.provisioning.core.ProvisioningError.EError
import com.lanvino.common.controller.provisioning.core.ProvisioningError.EReason
import com.lanvino.common.controller.provisioning.core.ProvisioningRequest.ERequestState
import com.lanvino.common.controller.provisioning.core.ProvisioningRequest.ERequestType
import com.lanvino.common.controller.provisioning.core.processors.AccountListProcessor
import com.lanvino.common.controller.provisioning.core.processors.AppDataProcessor
import com.lanvino.common.controller.provisioning.core.processors.BriaApiDataProcessor
import com.lanvino.common.controller.provisioning.core.processors.CallBlockingDataProcessor
import com.lanvino.common.controller.provisioning.core.processors.CoreDataProcessor
import com.lanvino.common.controller.provisioning.core.processors.CustomSmsHeadersProcessor
import com.lanvino.common.controller.provisioning.core.processors.CustomWebTabsProcessor
import com.lanvino.common.controller.provisioning.core.processors.GuiBehavioursProcessor
import com.lanvino.common.controller.provisioning.core.processors.GuiDataProcessor
import com.lanvino.common.controller.provisioning.core.processors.GuiViewListProcessor
import com.lanvino.common.controller.provisioning.core.processors.IProvisioningXmlProcessor
import com.lanvino.common.controller.provisioning.core.processors.LdapDataProcessor
import com.lanvino.common.controller.provisioning.core.processors.LoginResponseProcessor
import com.lanvino.common.controller.provisioning.core.processors.StarCodesProcessor
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettings
import com.lanvino.common.controller.settings.branding.ProvisioningRequestInfo
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.controller.settings.core.storage.ESettingDataOrigin
import com.lanvino.common.mdm.Factories
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.android.BackgroundOrForegroundState
import com.lanvino.common.network.NetworkInterfaceHelper
import com.lanvino.common.network.NetworkStateReceiver
import com.lanvino.common.network.NetworkStateReceiver.ENetworkType
import com.lanvino.common.sdkwrapper.CallData
import com.lanvino.common.util.IObservable
import com.lanvino.common.util.LocalString
import com.lanvino.common.util.Log
import com.lanvino.common.util.SyncObservableDelegate
import com.lanvino.common.util.http.HttpBasicUtility
import com.lanvino.common.util.http.v2.CpcHttpConnection
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.FlowableProcessor
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.StringReader
import java.net.HttpURLConnection
import java.net.Inet6Address
import java.net.URL
import java.text.DateFormat
import java.util.Date
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLException
import javax.xml.parsers.DocumentBuilder
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.w3c.dom.Document
import org.xml.sax.InputSource

/**
 * Takes the app context, the settings store that receives provisioned data, and the network
 * receiver used both to pause refreshes and to classify failures.
 */
class Provisioning(
    private val mContext: Context,
    private val mSettings: Settings,
    private val mNetworkStateReceiver: NetworkStateReceiver
) : IProvisioning {
    /**
     * Holds the most recently started request, set in startRequest. The network subscription and
     * mPhoneObserver use it to resume a waiting request, and logOut(String) uses it to attach an
     * error.
     */
    var lastRequest: ProvisioningRequest? = null
        get() = field
        private set
    /**
     * Holds the current state, updated at once by setState and initialize on the calling thread,
     * while loginStateFlowable only changes later when the posted event runs on the main thread.
     */
    var loginState: EProvisioningState? = null
        get() = field
        private set

    /**
     * Subscribers first receive the latest state, because the backing processor is a
     * BehaviorProcessor, and slow subscribers see only the newest value instead of a buffered
     * backlog.
     */
    val loginStateFlowable: Flowable<EProvisioningState>
        get() = mLoginStateProcessor.onBackpressureLatest()

    /**
     * Source of request ids; the first request gets 0 and each later one the next integer.
     */
    private var mRequestIdCounter: Int = 0
    /**
     * Pending timed refresh, if any; it is replaced by scheduleRefresh and cancelled by refresh,
     * logOut and destroy.
     */
    private var mRefreshFuture: ScheduledFuture<*>? = null
    private val mObservers:ProvisioningObservers = ProvisioningObservers()
    /**
     * Starts at LoggedOut until initialize pushes the restored state; toSerialized lets onNext be
     * called from different threads without breaking the Rx contract.
     */
    private val mLoginStateProcessor: FlowableProcessor<EProvisioningState> = BehaviorProcessor.createDefault(EProvisioningState.LoggedOut).toSerialized()
    /**
     * Posts observer notifications to the main thread, because handleResponse runs on an IO
     * coroutine.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Single-thread scheduler that runs the timed refresh() calls; init turns on
     * removeOnCancelPolicy so a cancelled refresh is removed from its queue at once instead of
     * waiting for its delay to expire.
     */
    private val mRefreshExecutor: ScheduledExecutorService = Executors.newScheduledThreadPool(1)
    /**
     * Observers called synchronously at the start of logOut(), before calls are hung up and the
     * owner is cleared.
     */
    private val mBeforeLogoutObservers = SyncObservableDelegate<IBeforeLogoutObserver>()
    private val mNetworkDisposable: Disposable?
    private var mBackgroundOrForegroundObservableDisposable: Disposable? = null
    /**
     * Attached weakly by handleResponse only while a response waits for a call to end; on the
     * first idle event it detaches itself and replays handleResponse for that request.
     */
    private val mPhoneObserver: IPhoneCtrlObserver = object : PhoneObserverAdapter() {
        override fun onPhoneStateChanged(aNewPhoneState: EPhoneState?, aCallData: CallData?) {
            // Does nothing if no request has been started.
            val request: ProvisioningRequest = lastRequest ?: return
            if (request.state === ERequestState.WaitingCallEnd) {
                if (aNewPhoneState === EPhoneState.eIdle) {
                    // call ended, process the response
                    BriaGraph.phoneCtrl.observable.detachObserver(this)
                    handleResponse(request)
                }
            }
        }
    }
    /**
     * Lazily built map from processor class to one shared instance; handleResponse runs
     * LoginResponseProcessor on its own, and applyResponseData runs the rest in a fixed order.
     */
    private val processors: Map<Class<out IProvisioningXmlProcessor>, IProvisioningXmlProcessor> by lazy {
        mapOf<Class<out IProvisioningXmlProcessor>, IProvisioningXmlProcessor>(
            LoginResponseProcessor::class.java to LoginResponseProcessor(),
            CoreDataProcessor::class.java to CoreDataProcessor(),
            AppDataProcessor::class.java to AppDataProcessor(),
            AccountListProcessor::class.java to AccountListProcessor(),
            GuiViewListProcessor::class.java to GuiViewListProcessor(),
            CustomWebTabsProcessor::class.java to CustomWebTabsProcessor(),
            LdapDataProcessor::class.java to LdapDataProcessor(),
            GuiBehavioursProcessor::class.java to GuiBehavioursProcessor(),
            GuiDataProcessor::class.java to GuiDataProcessor(),
            CallBlockingDataProcessor::class.java to CallBlockingDataProcessor(),
            CustomSmsHeadersProcessor::class.java to CustomSmsHeadersProcessor(),
            StarCodesProcessor::class.java to StarCodesProcessor(),
            BriaApiDataProcessor::class.java to BriaApiDataProcessor()
        )
    }

    /**
     * Runs after all the fields above are initialized, so initialize can already use the phone
     * observer, the executor and the processors.
     */
    init {
        // Restores the persisted state and may start a refresh or log out before the subscriptions
        // below exist.
        initialize()

        (mRefreshExecutor as ScheduledThreadPoolExecutor).removeOnCancelPolicy = true

        // Network events are observed on the main thread; only a request parked in WaitingNetwork
        // (a refresh started with no network) is restarted, and only when the event reports a
        // network.
        mNetworkDisposable = mNetworkStateReceiver.networkEventFlowable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = { Log.e("networkEventFlowable - error: $it") },
                        onComplete = { Log.d("networkEventFlowable - completed") },
                        onNext = { networkEvent: NetworkStateReceiver.NetworkEvent ->
                            val request: ProvisioningRequest = lastRequest ?: return@subscribeBy
                            if (request.state === ERequestState.WaitingNetwork) {
                                if (networkEvent.hasNetwork) {
                                    // Re-runs the same request object, so its id and request XML
                                    // are kept.
                                    startRequest(request)
                                }
                            }
                        })

        // Each return to the foreground while provisioned, logged in and not in login-once mode
        // either refreshes at once or re-arms the refresh timer from the stored refresh time.
        mBackgroundOrForegroundObservableDisposable = BriaGraph.backgroundOrForegroundObservable.observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( { x ->
                    if (x === BackgroundOrForegroundState.Foreground
                            && mSettings.getBool(ESetting.FeatureProvisioning)
                            && loginState === EProvisioningState.LoggedIn
                            && !mSettings.getBool(ESetting.FeatureProvisioningOnce)
                    ) {
                        // For example, with a stored refresh time of 10:00 and a foreground event
                        // at 10:05, refresh runs now; at 09:55 the timer is set for 5 minutes
                        // instead.
                        if (isRefreshTimeExpired()) {
                            Log.v("backgroundOrForegroundObservable - refresh time expired, refreshing")
                            refresh()
                        } else {
                            Log.v("backgroundOrForegroundObservable - scheduling refreshing")
                            scheduleRefresh()
                        }
                    }
                }, { Log.e("backgroundOrForegroundObservable - error: $it") })
    }

    /**
     * Cancels the timer with interruption, stops the executor, and drops both Rx subscriptions;
     * after this no timed refresh can run.
     */
    fun destroy() {
        if (mRefreshFuture != null) {
            mRefreshFuture?.cancel(true)
        }
        mRefreshExecutor.shutdownNow()

        mNetworkDisposable?.dispose()
        mBackgroundOrForegroundObservableDisposable?.dispose()
    }

    /**
     * Sets the starting state: when provisioning is off the app counts as logged in; when it is
     * on, the persisted state decides between no refreshes, a refresh, a scheduled refresh, or a
     * log-out.
     */
    private fun initialize() {
        if (mSettings.getBool(ESetting.FeatureProvisioning)) {
            // May be null if nothing is persisted; the processor then gets LoggedOut, while
            // loginState stays null so the later logOut still counts as a change.
            loginState = mSettings.getEnum<EProvisioningState>(ESetting.ProvisioningState, EProvisioningState::class.java)
            // loginState is written directly rather than through setState, so no observer event or
            // settings write happens here.
            mLoginStateProcessor.onNext(loginState ?: EProvisioningState.LoggedOut)

            Log.d("initialize - persisted state: $loginState")

            if (loginState === EProvisioningState.LoggedIn) {
                val autoLogin: Boolean = mSettings.getBool(ESetting.ProvisioningAutoLogin)
                val loginOnce: Boolean = mSettings.getBool(ESetting.FeatureProvisioningOnce)

                Log.d("initialize - autoLogin: $autoLogin loginOnce: $loginOnce")

                // Login once keeps the session with no network traffic at start-up.
                if (loginOnce) {
                    Log.d("initialize - login once is active, not doing refreshes")
                } else if (autoLogin) {
                    if (isRefreshTimeExpired()) {
                        Log.d("initialize - refresh time expired, refreshing")
                        refresh()
                    } else {
                        Log.d("initialize - scheduling refreshing")
                        scheduleRefresh()
                    }
                } else {
                    // A persisted login without auto-login is not kept across restarts.
                    logOut()
                }
            } else {
                logOut()
            }
        } else {
            // Without provisioning no login is needed, so the state is forced to LoggedIn without
            // persisting it.
            loginState = EProvisioningState.LoggedIn
            mLoginStateProcessor.onNext(EProvisioningState.LoggedIn)
        }
    }

    /**
     * Not synchronized itself; refresh calls it under the instance lock but logIn does not.
     */
    private fun generateRequestId(): Int {
        return mRequestIdCounter++
    }

    /**
     * Starts a login and returns the request id at once; the outcome arrives later through state
     * changes and observer errors. username and password must be non-null, because the !! below
     * throws otherwise.
     */
    @JvmOverloads
    fun logIn(username: String?, password: String?, serverUrl: String?, rememberLoginData: Boolean = false, serverTweak: Boolean = false): Int {
        var aUsername: String? = username
        var aPassword: String? = password
        var aServerUrl: String? = serverUrl
        // Trims every leading and trailing character at or below the space, so tabs, newlines and
        // other control characters go too; for example, " bob\n" becomes "bob".
        aUsername = aUsername?.trim { it <= ' ' }
        aPassword = aPassword?.trim { it <= ' ' }
        aServerUrl = aServerUrl?.trim { it <= ' ' }

        // The entered credentials and URL are committed before the request starts, so they stay
        // stored even if the login fails.
        val transaction: Settings.Transaction = mSettings.startTransaction()
        // Read before the transaction writes, so this is the previously stored server URL; with
        // serverTweak that stored URL is kept and the argument is ignored.
        val tweakedServerUrl: String? = mSettings.getStr(ESetting.ProvisioningServerUrl)
        transaction.set(ESetting.ProvisioningUsername, aUsername)
        transaction.set(ESetting.ProvisioningPassword, aPassword)
        transaction.set(ESetting.ProvisioningRememberLogin, rememberLoginData)
        transaction.set(ESetting.ProvisioningServerUrl, if (serverTweak) tweakedServerUrl else aServerUrl)
        transaction.commitUpdates()

        val type = ERequestType.Login
        val id: Int = generateRequestId()
        // Builds the "login" request XML with the service provider id from settings and no extra
        // parameters.
        val requestData = ProvisioningUtils.generateProvRequestXml(
                mContext, aUsername!!,
                aPassword!!,
                mSettings.getStr(ESetting.ProvisioningSPID), "login", emptyMap()
        )
        // The URL must be non-null here; with serverTweak a missing stored URL makes this !!
        // throw.
        val request = ProvisioningRequest(type, id, (if (serverTweak) tweakedServerUrl else aServerUrl)!!, aUsername, aPassword, requestData, mContext)
        // The state becomes InProgress before sending, which fires a state event if it changed.
        setState(EProvisioningState.InProgress)
        startRequest(request)

        return request.id
    }

    /**
     * Order matters: the timer is cancelled, then before-logout observers run while the owner is
     * still set, then calls are dropped, the owner is cleared and the LoggedOut state is fired.
     */
    override fun logOut() {
        mRefreshFuture?.cancel(true)
        mBeforeLogoutObservers.notifyObservers { obj: IBeforeLogoutObserver -> obj.onBeforeLogout() }
        if (BriaGraph.phoneCtrl.callCount > 0) {
            // remove all calls
            BriaGraph.phoneCtrl.hangupAll()
        }

        mSettings.setOwner(mContext, "")
        setState(EProvisioningState.LoggedOut)
    }

    /**
     * Overwrites the last request's error with an app error carrying this message, so observers
     * that read that error see why the log-out happened; with no previous request it is a plain
     * log-out.
     */
    fun logOut(error: String) {
        val request: ProvisioningRequest? = lastRequest
        if (request != null) {
            val requestError: ProvisioningError? = request.error
            requestError?.setAll(ProvisioningError.EError.ErrorFromApp, null, error)
        }

        logOut()
    }

    fun triggerRefresh() {
        refresh()
    }

    /**
     * Marks the app logged in under a fixed owner name without contacting any server and without
     * scheduling refreshes.
     */
    fun skipLogin() {
        mSettings.setOwner(mContext, "skipuser@skiplogin")
        setState(EProvisioningState.LoggedIn)
    }

    fun attachObserver(observer: IProvisioningObserver) {
        mObservers.attachObserver(observer)
    }

    fun detachObserver(observer: IProvisioningObserver) {
        mObservers.detachObserver(observer)
    }

    /**
     * Records the request as lastRequest first, so the network and phone observers can find it
     * while it waits.
     */
    private fun startRequest(aRequest: ProvisioningRequest) {
        lastRequest = aRequest

        // Only refreshes wait for a network; a login with no network still goes ahead and fails
        // inside queryServer.
        if (aRequest.type === ERequestType.Refresh && mNetworkStateReceiver.activeNetworkEvent.networkType === NetworkStateReceiver.ENetworkType.NONE) {
            aRequest.state =  ERequestState.WaitingNetwork
        } else {
            aRequest.state = ERequestState.SendingRequest
            executeProvisioningAsyncTask(aRequest)
        }
    }

    /**
     * Runs on the IO coroutine and tries up to 5 connections, following redirects by hand; it
     * leaves the status code, the body and any error on the request for handleResponse.
     */
    private fun queryServer(aRequest: ProvisioningRequest) {
        Log.d("queryServer - start")

        aRequest.state = ERequestState.SendingRequest
        var timeout: Int
        var sslException = false
        var done = false
        var connectionAttempts = 0
        // Cleared so a failed attempt leaves an empty body for the parser, never data from an
        // earlier run.
        aRequest.responseData = ""
        var serverUrl: String? = aRequest.serverUrl

        // Remembers the previous value of the JVM-wide IPv6 preference so it can be restored on
        // every exit path below.
        var preferIPv6Addresses: String? = null
        val localIpAddr = NetworkInterfaceHelper.getLocalIpAddress()
        // When this device's local address is IPv6, name lookups prefer IPv6 addresses for the
        // duration of the query.
        if (localIpAddr is Inet6Address) {
            preferIPv6Addresses = System.getProperty("java.net.preferIPv6Addresses")
            System.setProperty("java.net.preferIPv6Addresses", "true")
        }

        // Each redirect and each retry uses up one of the 5 attempts, so a chain of 5 redirects
        // ends with a 3xx code and the failure handling below.
        while (!done && connectionAttempts < 5) {
            // Only the last attempt's SSL result counts when the error reason is chosen after the
            // loop.
            sslException = false
            connectionAttempts++

            Log.d("queryServer - attempt $connectionAttempts")

            // Kept outside the try so finally can disconnect it even when an attempt ends with
            // continue.
            var urlConnection: CpcHttpConnection? = null
            try {
                Log.i("queryServer - sending request to: $serverUrl")

                // connecting
                timeout = mSettings.getInt(ESetting.ProvisioningTimeoutSeconds) * 1000
                Log.v("queryServer - creating connection")
                // Any exception here, such as a malformed URL, reaches the outer catch and ends
                // all attempts.
                urlConnection = Factories.getHttpClientFactory().newHttpConnection(URL(serverUrl))
                Log.v("queryServer - created connection")

                // Certificate checks are skipped when either the client config forces it or the
                // setting asks for it.
                val forceIgnore: Boolean = BriaGraph.clientConfig.shouldForceSslIgnore()
                val ignoreSsl: Boolean = mSettings.getBool(ESetting.ProvisioningIgnoreTlsCertVerify)
                val useSslPinning: Boolean = mSettings.getBool(ESetting.FeatureProvisioningCertPinning)

                val pinStrings: List<String>
                // Public key pins are only supplied when pinning is enabled; a missing pin list
                // becomes empty.
                pinStrings = if (useSslPinning) {
                    mSettings.getList<String>(ESetting.ProvisioningSslPublicKeys, String::class.java) ?: emptyList()
                } else {
                    emptyList()
                }
                val pinningRequired: Boolean = mSettings.getBool(ESetting.ProvisioningStrictSslCertPinning)

                /*
                 * Configure connection for SSL:
                 * if ignore all certs - use this,
                 * otherwise if cert pinning enabled set pins
                 */
                Log.v("queryServer - setting up cert validation")
                urlConnection.setCustomCpcCertValidation(forceIgnore || ignoreSsl, pinStrings, pinningRequired)
                Log.v("queryServer - cert validation set up ")

                // redirects are followed manually below
                urlConnection.setInstanceFollowRedirects(false)

                // set the user agent
                urlConnection.setRequestProperty("User-Agent", LocalString.getBrandedString(mContext, mSettings.getStr(ESetting.HttpUserAgent)!!, false))
                // Server type 1 hands the connection to HttpBasicUtility with GET, the request
                // credentials, the timeout and the user agent, and continues with the connection
                // it returns; no request XML is written on this path.
                if (mSettings.getInt(ESetting.ProvisioningServerType) == 1) {
                    // Here the timeout is only passed to the utility; the POST branch sets connect
                    // and read timeouts itself. The setting is in seconds, so 30 becomes 30000 ms,
                    // and it is read again on every attempt.
                    urlConnection = HttpBasicUtility.handleHttpAuthentication(urlConnection, aRequest.username, aRequest.password, "GET", timeout, LocalString.getBrandedString(aRequest.context!!, mSettings.getStr(ESetting.HttpUserAgent)!!, false), true, false, null)
                } else {
                    urlConnection.setRequestMethod("POST")
                    urlConnection.setConnectTimeout(timeout)
                    urlConnection.setReadTimeout(timeout)

                    // if true, the authorization header is included on the initial request
                    if (mSettings.getBool(ESetting.ProvisioningServHttpAuth)) {
                        urlConnection.setRequestProperty("Cookie", "SMCHALLENGE=YES")

                        // generate the basic authorization header
                        val authString = aRequest.username + ":" + aRequest.password
                        // Encoded with NO_WRAP so no newline breaks the header; for example, "a:b"
                        // becomes "Basic YTpi".
                        val bytes = authString.toByteArray()
                        val prefix = "Basic "
                        urlConnection.setRequestProperty("Authorization", prefix + Base64.encodeToString(bytes, Base64.NO_WRAP))
                    }

                    // set up for a POST and set content type header
                    urlConnection.setDoOutput(true)
                    urlConnection.setRequestProperty("Content-Type", "text/xml")
                    // The fixed length must equal the bytes written below; both come from the same
                    // toByteArray call, which encodes as UTF-8.
                    urlConnection.setFixedLengthStreamingMode(aRequest.requestData.toByteArray().size)

                    // write the request
                    try {
                        // The connection is opened when its output stream is requested, so
                        // connection and TLS failures surface in this block.
                        val stream: OutputStream = BufferedOutputStream(urlConnection.getOutputStream())
                        Log.v("queryServer - writing bytes...")
                        stream.write(aRequest.requestData.toByteArray())
                        stream.flush()
                        stream.close()
                        Log.v("queryServer - all written...")
                    } catch (e: Exception) {
                        // An SSLException here is remembered so that, if every attempt fails, the
                        // reason is reported as SslException.
                        if (e is SSLException) {
                            sslException = true
                        }
                        Log.e("queryServer - error performing HTTP post request: $e")
                        // Goes to the next attempt; the finally still disconnects this connection.
                        continue
                    }
                }

                // Waits for the status line; a failure here is retried like the write failure
                // above but does not count as an SSL error.
                try {
                    Log.v("queryServer - waiting for response...")
                    aRequest.httpResponseCode = urlConnection.responseCode
                    Log.v("queryServer - response ready.")
                } catch (e: Exception) {
                    Log.e("queryServer - error performing HTTP post request: $e")
                    // try the next attempt
                    sslException = false
                    continue
                }
                Log.d("queryServer - response code is " + aRequest.httpResponseCode)

                // Only 200 ends the loop with a body; the body is read here, still inside the try,
                // so a read error goes to the outer catch.
                if (aRequest.httpResponseCode == HttpURLConnection.HTTP_OK) {
                    done = true

                    // read the response
                    val reader = BufferedReader(InputStreamReader(urlConnection.getInputStream()))
                    // Lines are joined with "\n" and no newline is added at the end; for example,
                    // a body "a\r\nb\n" is stored as "a\nb".
                    var read: String?
                    val allRead = StringBuilder(4000)
                    Log.v("queryServer - reading response...")
                    // readLine returns null at the end of the stream, which ends the loop.
                    while (true) {
                        read = reader.readLine()
                        if (read == null) {
                            break
                        }
                        if (allRead.isNotEmpty()) {
                            // restore the line breaks removed by readLine
                            allRead.append("\n")
                        }
                        allRead.append(read)
                    }
                    reader.close()
                    Log.v("queryServer - response read.")
                    aRequest.responseData = allRead.toString()
                } else if (aRequest.httpResponseCode in HttpURLConnection.HTTP_MULT_CHOICE..399) {
                    // follow redirect
                    serverUrl = urlConnection.getHeaderField("Location")?.let { URL(URL(serverUrl), it).toString() }
                    Log.d("queryServer - got redirect to: $serverUrl")
                    // a redirect without a location is an error
                    serverUrl!!
                } else if (aRequest.httpResponseCode >= HttpURLConnection.HTTP_BAD_REQUEST &&
                        aRequest.httpResponseCode != HttpURLConnection.HTTP_NOT_FOUND &&
                        aRequest.httpResponseCode != HttpURLConnection.HTTP_CLIENT_TIMEOUT &&
                        aRequest.httpResponseCode != HttpURLConnection.HTTP_UNAVAILABLE) {
                    // Other 4xx and 5xx codes end the loop, while 404, 408, 503, non-200 2xx codes
                    // and 1xx codes leave done false and use another attempt.
                    done = true // errors other than these listed are final
                }
            } catch (e: Exception) {
                // Any exception not handled by an inner catch ends all attempts at once with an
                // HttpException error, and skips the code-based reason below.
                Log.e("queryServer - error performing HTTP post request: $e")
                aRequest.error.setAll(EError.ErrorContactingServer, EReason.HttpException, e.toString())
                // Restores the IPv6 preference here because the return skips the restore after the
                // loop.
                if (localIpAddr is Inet6Address) {
                    restorePreferIPv6(preferIPv6Addresses)
                }
                return
            } finally {
                // Runs after every attempt, including those that end with continue or return.
                urlConnection?.disconnect()
            }
        }

        if (localIpAddr is Inet6Address) {
            restorePreferIPv6(preferIPv6Addresses)
        }

        // Picks the reason in priority order: no network first, then 401, then an SSL failure on
        // the last attempt, otherwise no reason.
        if (aRequest.httpResponseCode != HttpURLConnection.HTTP_OK) {
            Log.e("queryServer - unable to retrieve provisioning data, server status code = " + aRequest.httpResponseCode)
            if (mNetworkStateReceiver.activeNetworkEvent.networkType === ENetworkType.NONE) {
                aRequest.error.setAll(EError.ErrorContactingServer, EReason.NoNetwork, null)
            } else if (aRequest.httpResponseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                aRequest.error.setAll(EError.ErrorContactingServer, EReason.Unauthorized, null)
            } else if (sslException) {
                aRequest.error.setAll(EError.ErrorContactingServer, EReason.SslException, null)
            } else {
                aRequest.error.setAll(EError.ErrorContactingServer, null, null)
            }
        } else {
            Log.d("queryServer - received response")
        }
    }

    // A refresh time of 0 means no refresh is due.
    private fun isRefreshTimeExpired(): Boolean {
        // Compares wall-clock milliseconds with the stored time written by finishRequestLogIn.
        val refreshTime = mSettings.getLong(ESetting.ProvisioningRefreshTime)
        return refreshTime != 0L && System.currentTimeMillis() > refreshTime
    }

    private fun restorePreferIPv6(aValue: String?) {
        // A null means the property was unset before the query, so it is cleared rather than set
        // to a value.
        if (aValue == null) {
            System.clearProperty("java.net.preferIPv6Addresses")
        } else {
            System.setProperty("java.net.preferIPv6Addresses", aValue)
        }
    }

    /**
     * Judges the response and decides the outcome: it parses the XML, runs the processors into a
     * settings transaction, then either commits and stays logged in or logs out, and finally
     * records the request info.
     */
    private fun handleResponse(aRequest: ProvisioningRequest) {
        // While a call is active the response is parked; mPhoneObserver calls this method again
        // when the phone goes idle, so nothing below runs twice for the same request.
        if (BriaGraph.phoneCtrl.phoneState !== EPhoneState.eIdle) {
            // processing continues in mPhoneObserver once the phone is idle
            aRequest.state = ERequestState.WaitingCallEnd
            BriaGraph.phoneCtrl.observable.attachWeakObserver(mPhoneObserver)
            return
        }

        aRequest.state = ERequestState.ProcessingResponse

        // A request that already failed in queryServer skips parsing and has no responseDoc.
        if (!aRequest.error.isError) {
            try {
                val dbFactory: DocumentBuilderFactory = DocumentBuilderFactory.newInstance()
                dbFactory.setIgnoringElementContentWhitespace(true)
                // no external entities in the server response
                try {
                    // Each feature is set separately and an unsupported one is ignored, so parsing
                    // continues with the default handling of external entities.
                    dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false)
                    dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
                } catch (e: ParserConfigurationException) {
                    // the parser does not support these features
                }
                val dBuilder: DocumentBuilder = dbFactory.newDocumentBuilder()
                // An empty or malformed body throws here and is recorded as XmlParsingException.
                val doc: Document = dBuilder.parse(InputSource(StringReader(aRequest.responseData)))

                doc.documentElement.normalize()
                aRequest.responseDoc = doc
            } catch (e: java.lang.Exception) {
                Log.e("handleResponse - exception while parsing server response xml: $e", e)
                aRequest.error.setAll(EError.ErrorProcessingResponse, EReason.XmlParsingException, null)
            }
        }

        // A login writes into a transaction tied to the new username as owner; a refresh writes
        // into the current owner's settings.
        if (aRequest.type === ERequestType.Login) {
            aRequest.settings = mSettings.startOwnerTransaction(mContext, aRequest.username)
        } else {
            aRequest.settings = mSettings.startTransaction()
        }
        // The credentials and URL are staged in the transaction even on failure; in this class
        // only finishRequestLogIn commits it.
        val settings: ISettings<ESetting> = aRequest.settings!!
        settings.set(ESetting.ProvisioningUsername, aRequest.username)
        settings.set(ESetting.ProvisioningPassword, aRequest.password)
        settings.set(ESetting.ProvisioningServerUrl, aRequest.serverUrl)

        if (!aRequest.error.isError) { // if error parsing xml, it might not even have <message> tag
            try {
                // Fills isResponseSuccess and responseMessage from the parsed document, which the
                // branches below read.
                val loginResponseProcessor = processors[LoginResponseProcessor::class.java]
                loginResponseProcessor!!.process(aRequest)
            } catch (e: java.lang.Exception) {
                Log.e("handleResponse - Error processing login response: $e:", e)
                aRequest.error.setAll(EError.ErrorProcessingResponse, ProvisioningError.EReason.XmlProcessingError, null)
            }
        }
        // Success requires status 200, no error so far and a positive server answer; the settings
        // read below come from the request's transaction.
        if (aRequest.httpResponseCode == HttpURLConnection.HTTP_OK && !aRequest.error.isError) {
            if (aRequest.isResponseSuccess) {
                applyResponseData(aRequest)
                // A processor failure after a positive answer still logs the user out.
                if (aRequest.error.isError) {
                    mHandler.post { mObservers.onProvisioningError(aRequest.error) }
                    Log.d("handleResponse - logging out because of improper response")
                    finishRequestLogOut(aRequest)
                } else {
                    // In login-once mode the working credentials are kept so a later failing login
                    // with the same credentials can be skipped.
                    if (settings.getBool(ESetting.FeatureProvisioningOnce)) {
                        settings.set(ESetting.StoredProvisioningUsername, aRequest.username)
                        settings.set(ESetting.StoredProvisioningPassword, aRequest.password)
                    }
                    finishRequestLogIn(aRequest, ERequestState.FinishedSuccess)
                }
            } else {
                // The server refused: a refresh keeps the session unless the setting requests a
                // log-out; a login always logs out with the server's message as the error.
                if (aRequest.type === ERequestType.Refresh && !settings.getBool(ESetting.ProvisioningLogoutOnRefreshFailure)) {
                    finishRequestLogIn(aRequest, ERequestState.FinishedFailButNotLoggedOut)
                } else {
                    aRequest.error.setAll(EError.ErrorFromServer, null, aRequest.responseMessage)
                    mHandler.post { mObservers.onProvisioningError(aRequest.error) }
                    finishRequestLogOut(aRequest)
                }
            }
        } else {
            // Transport, parsing or processing failure.
            run {
                val graceTime: Long = settings.getLong(ESetting.ProvisioningLoginExpiration)
                // The expiration is set by a past successful login; for example, a grace period of
                // 86400 seconds allowed failures to keep the login until 86,400,000 ms after that
                // success.
                if (graceTime > 0 && graceTime > System.currentTimeMillis()) {
                    finishRequestLogIn(aRequest, ERequestState.FinishedFailInGracePeriod)
                } else {
                    if (aRequest.type === ERequestType.Refresh && !settings.getBool(ESetting.ProvisioningLogoutOnRefreshFailure)) {
                        finishRequestLogIn(aRequest, ERequestState.FinishedFailButNotLoggedOut)
                    } else if (settings.getBool(ESetting.FeatureProvisioningOnce) && aRequest.username == settings.getStr(ESetting.StoredProvisioningUsername) && aRequest.password == settings.getStr(ESetting.StoredProvisioningPassword)) {
                        // Login-once mode accepts a failed login when the entered credentials
                        // match the ones stored by an earlier success.
                        finishRequestLogIn(aRequest, ERequestState.FinishedFailLoginOnceSkip)
                    } else {
                        // Observers get the error before the log-out.
                        mHandler.post { mObservers.onProvisioningError(aRequest.error) }
                        Log.i("handleResponse - logging out because of improper response")
                        finishRequestLogOut(aRequest)
                    }
                }
            }
        }
        // Every outcome other than FinishedSuccess, including the ones that stay logged in, is
        // stored as the last failed request.
        val requestInfo: ProvisioningRequestInfo = aRequest.requestInfo
        Log.i(requestInfo.toString(null, "Provisioning info"))
        if (aRequest.state === ERequestState.FinishedSuccess) {
            mSettings.set(ESetting.ProvisioningLastSuccessRequest, requestInfo)
        } else {
            mSettings.set(ESetting.ProvisioningLastFailRequest, requestInfo)
        }
        // Called last, after the request info has been stored.
        aRequest.cleanup()
    }

    /**
     * Keeps the user logged in for every success or tolerated failure: it stages the next refresh
     * time and, on success, the login expiration, commits the transaction, fires a forced LoggedIn
     * event and re-arms the timer.
     */
    private fun finishRequestLogIn(aRequest: ProvisioningRequest, aRequestState: ERequestState) {
        aRequest.state =  aRequestState
        val settings: ISettings<ESetting> = aRequest.settings!!
        // The value must be present in settings, since the !! throws otherwise.
        val refreshTime: String = settings.getStr(ESetting.ProvisioningRefreshTimeValue)!!
        var refreshTimeInterval: Long = ProvisioningUtils.getRefreshTimeInterval(refreshTime)
        // An interval of 0 stores 0, which isRefreshTimeExpired and scheduleRefresh treat as no
        // refresh due.
        var nextRefresh: Long = if (refreshTimeInterval != 0L) System.currentTimeMillis() + refreshTimeInterval else 0L
        Log.i("refreshTimeInterval=" + refreshTimeInterval + ", provisioning refresh scheduled for=" + DateFormat.getDateTimeInstance().format(Date(nextRefresh)))
        settings.set(ESetting.ProvisioningRefreshTime, nextRefresh)
        // Only a full success extends the grace expiration; tolerated failures leave the previous
        // one.
        if (aRequestState === ERequestState.FinishedSuccess) {
            refreshTimeInterval = settings.getInt(ESetting.ProvisioningLoginExpireGracePeriod).toLong()
            // The grace period setting is in seconds; 0 stores 0, which disables the grace branch
            // in handleResponse.
            nextRefresh = if (refreshTimeInterval != 0L) System.currentTimeMillis() + refreshTimeInterval * 1000 else 0L
            settings.set(ESetting.ProvisioningLoginExpiration, nextRefresh)
        }

        // Records and persists LoggedIn without an event before the commit; the forced call after
        // the commit then notifies observers even though the state did not change, so they see the
        // committed settings.
        setState(EProvisioningState.LoggedIn, false, false)

        // commit the updates
        if (aRequest.type === ERequestType.Login) {
            // A login commits and switches the settings owner to the request's user; a refresh
            // only commits. Both tag the data with the Provisioning origin.
            val settingsTrx = aRequest.settings as Settings.OwnerTransaction?
            settingsTrx!!.useOrigin(ESettingDataOrigin.Provisioning).commitUpdatesAndSetOwner()
        } else {
            val settingsTrx = aRequest.settings as Settings.Transaction?
            settingsTrx!!.useOrigin(ESettingDataOrigin.Provisioning).commitUpdates()
        }

        // now notify all observers of state change
        setState(EProvisioningState.LoggedIn, true, true)
        // Must follow the commit, because it reads the new refresh time from mSettings.
        scheduleRefresh()
    }

    /**
     * Marks the request failed and runs the full logOut sequence.
     */
    private fun finishRequestLogOut(aRequest: ProvisioningRequest) {
        aRequest.state =  ERequestState.FinishedFail
        logOut()
    }

    /**
     * Synchronized with refresh so the future is never replaced and cancelled at the same time.
     */
    @Synchronized
    private fun scheduleRefresh() {
        if (mSettings.getBool(ESetting.FeatureProvisioningOnce)) {
            Log.d("scheduleRefresh - login once is active, not doing refreshes")
        } else {
            // cancel any existing refresh
            if (mRefreshFuture != null) {
                mRefreshFuture?.cancel(false)
                mRefreshFuture = null
            }

            // schedule a refresh
            val refreshDelay: Long = mSettings.getLong(ESetting.ProvisioningRefreshTime) - System.currentTimeMillis()
            // The delay is the stored refresh time minus now; for example, a time 3,600,000 ms
            // ahead schedules in one hour. A stored 0 or a past time gives a negative delay and
            // nothing is scheduled.
            if (refreshDelay >= 0) {
                // A ScheduledFuture runs once; the next one is scheduled by finishRequestLogIn
                // after this refresh succeeds or is tolerated.
                mRefreshFuture = mRefreshExecutor.schedule(Runnable { refresh() }, refreshDelay, TimeUnit.MILLISECONDS)
                Log.d("scheduleRefresh - scheduled in $refreshDelay ms")
            } else {
                Log.d("scheduleRefresh - no refresh")
            }
        }
    }

    /**
     * Called from the timer thread, the main thread (foreground events and initialize) and
     * triggerRefresh; it only acts when logged in and not in login-once mode.
     */
    @Synchronized
    private fun refresh() {
        if (mSettings.getBool(ESetting.FeatureProvisioningOnce)) {
            Log.d("refresh - login once is active, not doing refreshes")
        } else {
            if (loginState !== EProvisioningState.LoggedIn) {
                Log.w("refresh - refresh triggered while not logged in, ignore")
            }
            else {
                // Any pending timed refresh is dropped because a refresh is starting now.
                if (mRefreshFuture != null) {
                    mRefreshFuture?.cancel(true)
                    mRefreshFuture = null
                }

                // Settings are scoped by owner; the refresh must read and write the data of the
                // provisioned user.
                val settingUsername: String? = mSettings.getStr(ESetting.ProvisioningUsername)
                // If Settings Owner is changed somewhere in the meantime, then switch it back
                if (mSettings.getOwner() != settingUsername) {
                    Log.w("refresh - settings owner not matching provisioning username, switching owner to: $settingUsername")
                    mSettings.setOwner(mContext, settingUsername)
                }

                // All four settings must be present, since each !! throws otherwise; an empty
                // refresh URL falls back to the server URL.
                val refreshUrl: String = mSettings.getStr(ESetting.ProvisioningRefreshUrl)!!
                val serverUrl: String = mSettings.getStr(ESetting.ProvisioningServerUrl)!!
                val username: String = mSettings.getStr(ESetting.ProvisioningUsername)!!
                val password: String = mSettings.getStr(ESetting.ProvisioningPassword)!!
                // Sends the same "login" request XML as logIn, only typed as a refresh.
                val request: ProvisioningRequest = ProvisioningRequest(
                        ERequestType.Refresh,
                        generateRequestId(),
                        if (TextUtils.isEmpty(refreshUrl)) serverUrl else refreshUrl,
                        username,
                        password,
                        ProvisioningUtils.generateProvRequestXml(
                                mContext,
                                username,
                                password,
                                mSettings.getStr(ESetting.ProvisioningSPID),
                                "login",
                                emptyMap()
                        ),
                        mContext
                )
                // With no network the request waits in WaitingNetwork until the network
                // subscription restarts it.
                startRequest(request)
            }
        }
    }

    /**
     * Fires only on an actual change.
     */
    private fun setState(aState: EProvisioningState) {
        setState(aState, true, false)
    }

    /**
     * Updates loginState and the persisted state synchronously, and posts the observer call and
     * the flowable update to the main thread in that order.
     */
    private fun setState(aState: EProvisioningState, aFireEvent: Boolean, aForceFire: Boolean) {
        // An unchanged state is ignored unless forced, so repeated logOut calls fire only once.
        if (aState !== loginState || aForceFire) {
            loginState = aState
            Log.i("State: $aState, forced: $aForceFire")

            // Written directly to mSettings rather than through a transaction, so it is stored
            // immediately.
            mSettings.set(ESetting.ProvisioningState, aState)

            if (aFireEvent) {
                mHandler.post(Runnable {
                    mObservers.onProvisioningStateChanged()
                    mLoginStateProcessor.onNext(aState)
                })
            }
        }
    }

    private fun executeProvisioningAsyncTask(request: ProvisioningRequest) {
        // queryServer and handleResponse run one after the other on the IO dispatcher, so a
        // response is only judged after all connection attempts are finished.
        GlobalScope.launch(Dispatchers.IO) {
            queryServer(request)
            handleResponse(request)
        }
    }

    /**
     * Runs the processors in a fixed order on the parsed document; the first exception skips the
     * rest and leaves an XmlProcessingError, which makes handleResponse log out.
     */
    private fun applyResponseData(aRequest: ProvisioningRequest) {
        try {
            aRequest.state = ERequestState.ApplyingData

            processors[CoreDataProcessor::class.java]!!.process(aRequest)
            processors[AccountListProcessor::class.java]!!.process(aRequest)
            // The LDAP flag is read from the request's transaction rather than from mSettings.
            if (aRequest.settings!!.getBool(ESetting.FeatureLdap)){
                processors[LdapDataProcessor::class.java]!!.process(aRequest)}
            processors[AppDataProcessor::class.java]!!.process(aRequest)
            processors[GuiBehavioursProcessor::class.java]!!.process(aRequest)
            processors[GuiDataProcessor::class.java]!!.process(aRequest)
            processors[GuiViewListProcessor::class.java]!!.process(aRequest)
            processors[CustomWebTabsProcessor::class.java]!!.process(aRequest)
            processors[CallBlockingDataProcessor::class.java]!!.process(aRequest)
            processors[CustomSmsHeadersProcessor::class.java]!!.process(aRequest)
            processors[StarCodesProcessor::class.java]!!.process(aRequest)
            processors[BriaApiDataProcessor::class.java]!!.process(aRequest)
        } catch (e: Exception) {
            Log.e("applyResponseData - Error processing response: $e", e)
            aRequest.error.setAll(EError.ErrorProcessingResponse, EReason.XmlProcessingError, null)
        }
    }

    /**
     * Lets other components register for the before-logout callback that logOut() runs.
     */
    fun getBeforeLogoutObservable(): IObservable<IBeforeLogoutObserver> {
        return mBeforeLogoutObservers
    }

    /**
     * True when the provisioning feature setting is on, which is the same check initialize uses to
     * require a login.
     */
    fun isProvisionedBuild(): Boolean {
        return mSettings.getBool(ESetting.FeatureProvisioning)
    }

    /**
     * Implemented by components that must act while the user is still the settings owner and calls
     * are still up, since logOut() notifies them before either changes.
     */
    interface IBeforeLogoutObserver {
        fun onBeforeLogout()
    }
}
