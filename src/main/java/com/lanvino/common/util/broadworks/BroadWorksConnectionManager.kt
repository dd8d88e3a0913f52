/*
 * Sends XSI REST requests to read and change a user's service settings, directories and call logs,
 * and to start calls. The public load methods build a URL under the user's services or directories
 * path, GET it, and pass the body to XsiParser; a parse exception becomes null or an empty list.
 * The set, create and delete methods serialize an object with XsiSerializer and then PUT, POST or
 * DELETE it. Every request ends in handleHttpResponse, which follows redirects to the same host,
 * retries a GET once after a 401 and reads any error body. Each response is also written to the
 * shared lastResult, so calls made at the same time can overwrite one another's result.
 */
package com.lanvino.common.util.broadworks

import android.text.TextUtils
import android.webkit.URLUtil
import com.lanvino.common.mdm.Factories
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.Log
import com.lanvino.common.util.SipAddressUtils
import com.lanvino.common.util.broadworks.`object`.BroadWorksAnywhere
import com.lanvino.common.util.broadworks.`object`.BroadWorksAnywhereLocation
import com.lanvino.common.util.broadworks.`object`.CallForwardingAlways
import com.lanvino.common.util.broadworks.`object`.CallForwardingBusy
import com.lanvino.common.util.broadworks.`object`.CallForwardingNoAnswer
import com.lanvino.common.util.broadworks.`object`.DoNotDisturb
import com.lanvino.common.util.broadworks.`object`.RemoteOffice
import com.lanvino.common.util.broadworks.`object`.Service
import com.lanvino.common.util.broadworks.`object`.SimultaneousRingPersonal
import com.lanvino.common.util.broadworks.xml.XsiParser
import com.lanvino.common.util.broadworks.xml.XsiSerializer
import com.lanvino.common.util.http.HttpBasicUtility
import com.lanvino.common.util.http.v2.CpcHttpConnection
import java.net.HttpURLConnection
import java.net.URL

/**
 * A singleton, so lastResult is one value shared by every caller and every thread.
 */
object BroadWorksConnectionManager {
    /**
     * Holds the outcome of the latest request that reached handleHttpResponse. -999 means no HTTP
     * code. resultOK is true only in this initial value; the no-argument HttpResultData used on
     * failure has it false.
     */
    var lastResult = HttpResultData("", -999, "", true)

    /**
     * May return null. xsiDELETEConnection handles that with safe calls, but handleHttpResponse
     * uses !!, so a missing module there ends in its catch block with a default result.
     */
    private fun getBroadWorksModule() = BriaGraph.getBroadWorksModule()

    /**
     * The action is empty, so the URL ends in /services/ and names the whole service list. The
     * body is parsed whatever the response code was. Any parser exception gives an empty list
     * rather than null.
     */
    fun loadAvailableServices(authorizationName: String, password: String, xsiServer: String): ArrayList<Service> = getFromServer("", authorizationName, password, xsiServer).run {
        try {
            XsiParser.parseAvailableServices(body)
        } catch (e: Exception) {
            Log.e("Exception- loadAvailableServices:" + e.message)
            ArrayList()
        }
    }

    /**
     * Same GET-then-parse flow as the other loaders: on failure the request yields an empty body,
     * and a parse exception gives null.
     */
    fun loadBroadWorksAnywhere(authorizationName: String, password: String, xsiServer: String) = getFromServer("BroadWorksAnywhere", authorizationName, password, xsiServer).run {
        try {
            XsiParser.parseBroadWorksAnywhere(body)
        } catch (e: Exception) {
            Log.e("Exception- loadBroadWorksAnywhere:" + e.message)
            null
        }
    }

    /**
     * obj!! sits inside the try, so a null argument returns a default HttpResultData (code -999,
     * resultOK false) without any network call and without changing lastResult.
     */
    fun setBroadWorksAnywhere(obj: BroadWorksAnywhere?, authorizationName: String, xsiServer: String): HttpResultData {
        var xml = ""
        try {
            xml = XsiSerializer.serialize(obj!!)
        } catch (e: Exception) {
            Log.e("Exception- setBroadWorksAnywhere" + e.message)
            return HttpResultData()
        }
        return setToServer("BroadWorksAnywhere", xml, authorizationName, xsiServer)
    }

    /**
     * number is joined into the path as given, with no encoding, so it has to be valid as a URL
     * path segment already.
     */
    fun loadBroadWorksAnywhereLocation(authorizationName: String, password: String, xsiServer: String, number: String) = getFromServer("BroadWorksAnywhere/Location/$number", authorizationName, password, xsiServer).run {
        try {
            XsiParser.parseBroadWorksAnywhereLocation(body)
        } catch (e: Exception) {
            Log.e("Exception- loadBroadWorksAnywhereLocation" + e.message)
            null
        }
    }

    fun setBroadWorksAnywhereLocation(obj: BroadWorksAnywhereLocation?, authorizationName: String, xsiServer: String, number: String): HttpResultData {
        var xml = ""
        try {
            xml = XsiSerializer.serialize(obj!!)
        } catch (e: Exception) {
            Log.e("Exception- setBroadWorksAnywhereLocation" + e.message)
            return HttpResultData()
        }
        return setToServer("BroadWorksAnywhere/Location/$number", xml, authorizationName, xsiServer)
    }

    /**
     * Takes no password; xsiDELETEConnection chooses credentials from the module itself.
     */
    fun deleteBroadWorksAnywhereLocation(authorizationName: String, xsiServer: String, number: String) = xsiDELETEConnection(createXsiUrl("BroadWorksAnywhere/Location/$number", authorizationName, xsiServer))

    /**
     * POSTs to the Location collection itself, with no number, while set and delete address a
     * single location by its number.
     */
    fun createBroadWorksAnywhereLocation(obj: BroadWorksAnywhereLocation?, authorizationName: String, xsiServer: String): HttpResultData {
        var xml = ""
        try {
            xml = XsiSerializer.serialize(obj!!)
        } catch (e: Exception) {
            Log.e("Exception- createBroadWorksAnywhereLocation" + e.message)
            return HttpResultData()
        }
        return xsiPOSTConnection(createXsiUrl("BroadWorksAnywhere/Location", authorizationName, xsiServer), xml)
    }

    /**
     * A null return means either a parse exception or a body the parser rejected; the HTTP code is
     * still available in lastResult.
     */
    fun loadCallForwardingAlways(authorizationName: String, password: String, xsiServer: String) = getFromServer("CallForwardingAlways", authorizationName, password, xsiServer).run {
        try {
            XsiParser.parseCallForwardingAlways(body)
        } catch (e: Exception) {
            Log.e("Exception- loadCallForwardingAlways" + e.message)
            null
        }
    }

    fun setCallForwardingAlways(obj: CallForwardingAlways?, authorizationName: String, xsiServer: String): HttpResultData {
        var xml = ""
        try {
            xml = XsiSerializer.serialize(obj!!)
        } catch (e: Exception) {
            Log.e("Exception- setCallForwardingAlways" + e.message)
            return HttpResultData()
        }
        return setToServer("CallForwardingAlways", xml, authorizationName, xsiServer)
    }

    fun loadCallForwardingBusy(authorizationName: String, password: String, xsiServer: String) = getFromServer("CallForwardingBusy", authorizationName, password, xsiServer).run {
        try {
            XsiParser.parseCallForwardingBusy(body)
        } catch (e: Exception) {
            Log.e("Exception- loadCallForwardingBusy" + e.message)
            null
        }
    }

    fun setCallForwardingBusy(obj: CallForwardingBusy?, authorizationName: String, xsiServer: String): HttpResultData {
        var xml = ""
        try {
            xml = XsiSerializer.serialize(obj!!)
        } catch (e: Exception) {
            Log.e("Exception- setCallForwardingBusy" + e.message)
            return HttpResultData()
        }
        return setToServer("CallForwardingBusy", xml, authorizationName, xsiServer)
    }

    fun loadCallForwardingNoAnswer(authorizationName: String, password: String, xsiServer: String) = getFromServer("CallForwardingNoAnswer", authorizationName, password, xsiServer).run {
        try {
            XsiParser.parseCallForwardingNoAnswer(body)
        } catch (e: Exception) {
            Log.e("Exception- loadCallForwardingNoAnswer" + e.message)
            null
        }
    }

    fun setCallForwardingNoAnswer(obj: CallForwardingNoAnswer?, authorizationName: String, xsiServer: String): HttpResultData {
        var xml = ""
        try {
            xml = XsiSerializer.serialize(obj!!)
        } catch (e: Exception) {
            Log.e("Exception- setCallForwardingNoAnswer" + e.message)
            return HttpResultData()
        }
        return setToServer("CallForwardingNoAnswer", xml, authorizationName, xsiServer)
    }

    /**
     * Reads the same services path format as the other settings, so the action string is the only
     * difference between these loaders.
     */
    fun loadDoNotDisturb(authorizationName: String, password: String, xsiServer: String) = getFromServer("DoNotDisturb", authorizationName, password, xsiServer).run {
        try {
            XsiParser.parseDoNotDisturb(body)
        } catch (e: Exception) {
            Log.e("Exception- loadDoNotDisturb" + e.message)
            null
        }
    }

    fun setDoNotDisturb(obj: DoNotDisturb?, authorizationName: String, xsiServer: String): HttpResultData {
        var xml = ""
        try {
            xml = XsiSerializer.serialize(obj!!)
        } catch (e: Exception) {
            Log.e("Exception- setDoNotDisturb" + e.message)
            return HttpResultData()
        }
        return setToServer("DoNotDisturb", xml, authorizationName, xsiServer)
    }

    fun loadRemoteOffice(authorizationName: String, password: String, xsiServer: String) = getFromServer("RemoteOffice", authorizationName, password, xsiServer).run {
        try {
            XsiParser.parseRemoteOffice(body)
        } catch (e: Exception) {
            Log.e("Exception- loadRemoteOffice" + e.message)
            null
        }
    }

    fun setRemoteOffice(obj: RemoteOffice?, authorizationName: String, xsiServer: String): HttpResultData {
        var xml = ""
        try {
            xml = XsiSerializer.serialize(obj!!)
        } catch (e: Exception) {
            Log.e("Exception- setRemoteOffice" + e.message)
            return HttpResultData()
        }
        return setToServer("RemoteOffice", xml, authorizationName, xsiServer)
    }

    fun loadSimultaneousRingPersonal(authorizationName: String, password: String, xsiServer: String) = getFromServer("SimultaneousRingPersonal", authorizationName, password, xsiServer).run {
        try {
            XsiParser.parseSimultaneousRingPersonal(body)
        } catch (e: Exception) {
            Log.e("Exception- loadSimultaneousRingPersonal" + e.message)
            null
        }
    }

    fun setSimultaneousRingPersonal(obj: SimultaneousRingPersonal?, authorizationName: String, xsiServer: String): HttpResultData {
        var xml = ""
        try {
            xml = XsiSerializer.serialize(obj!!)
        } catch (e: Exception) {
            Log.e("Exception- setSimultaneousRingPersonal" + e.message)
            return HttpResultData()
        }
        return setToServer("SimultaneousRingPersonal", xml, authorizationName, xsiServer)
    }

    /**
     * Uses the directories path instead of services, so the URL ends in /directories/CallLogs.
     */
    fun loadBasicCallLogs(authorizationName: String, password: String, xsiServer: String) = getFromDirectoryServer("CallLogs", authorizationName, password, xsiServer).run {
        try {
            XsiParser.parseBasicCallLogs(body)
        } catch (e: Exception) {
            Log.e("Exception- loadBasicCallLogs" + e.message)
            null
        }
    }

    /**
     * Passes -1 for both paging values, so the private overload adds no query string and requests
     * the whole log.
     */
    fun loadEnhancedCallLogs(authorizationName: String, password: String, xsiServer: String) = loadEnhancedCallLogs(-1, -1, authorizationName, password, xsiServer)

    /**
     * Paging is added only when both values are zero or more. For example, start 0 and count 20
     * give EnhancedCallLogs?start=0&results=20, while start 0 and count -1 give the bare path.
     */
    private fun loadEnhancedCallLogs(start: Int, count: Int, username: String, password: String, xsiServer: String) = getFromDirectoryServer("EnhancedCallLogs" + (if (start > -1 && count > -1) "?start=$start&results=$count" else ""), username, password, xsiServer).run {
        try {
            XsiParser.parseEnhancedCallLogs(body)
        } catch (e: Exception) {
            Log.e("Exception- loadEnhancedCallLogs" + e.message)
            null
        }
    }

    fun deleteBasicCallLog(callStatus: Int, id: String, authorizationName: String, xsiServer: String) = deleteCallLog("CallLogs", callStatus, id, authorizationName, xsiServer)

    fun deleteEnhancedCallLog(callStatus: Int, id: String, authorizationName: String, xsiServer: String) = deleteCallLog("EnhancedCallLogs", callStatus, id, authorizationName, xsiServer)

    /**
     * Builds the path as directory, then status word, then id. The id is added only after a status
     * word, so status -1 with any id deletes at the directory path itself, such as CallLogs, and
     * drops the id.
     */
    private fun deleteCallLog(dirName: String, status: Int, id: String, username: String, xsiServer: String): HttpResultData {
        var suburl = dirName
        val callStatus = callStatusToString(status)
        if (!TextUtils.isEmpty(callStatus)) {
            suburl += "/" + callStatus
            if (!TextUtils.isEmpty(id)) {
                suburl += "/$id"
            }
        }
        return deleteFromDirectoryServer(suburl, username, xsiServer)
    }

    /**
     * 2 and 5 both map to missed, and -1 maps to an empty string. Any other value maps to None,
     * which deleteCallLog still appends because it is not empty; for example, 7 with id x gives
     * CallLogs/None/x.
     */
    private fun callStatusToString(callStatus: Int): String {
        return when (callStatus) {
            -1 -> ""
            0 -> "received"
            1 -> "placed"
            2, 5 -> "missed"
            else -> "None"
        }
    }

    /**
     * Calls xsiGETConnection directly so it can add empty name and number query parameters.
     * password may be null and is passed on to the auth header builder unchanged.
     */
    fun loadPersonal(authorizationName: String, password: String?, xsiServer: String) = xsiGETConnection("${createDirectoriesXsiUrl("Personal", authorizationName, xsiServer)}?name=&number=", authorizationName, password).run {
        try {
            XsiParser.parsePersonal(body)
        } catch (e: Exception) {
            Log.e("Exception- loadPersonal" + e.message)
            null
        }
    }

    /**
     * Unlike the other loaders, this one parses only when resultOK is true, which
     * handleHttpResponse sets only for 200 or 201. Any other outcome returns null without calling
     * the parser.
     */
    fun loadEnterprise(authorizationName: String, password: String, xsiServer: String, start: Int, results: Int) = getFromDirectoryServer("Enterprise", authorizationName, password, xsiServer, start, results).run {
        if (resultOK) {
            try {
                XsiParser.parseEnterprise(body)
            } catch (e: Exception) {
                Log.e("Exception- loadEnterprise" + e.message)
                null
            }
        } else {
            null
        }
    }

    /**
     * Starts a call by POSTing a fixed CallStartInfo document to the calls/new action for the
     * given number.
     */
    fun callEnterpriseNumber(phoneNumber: String, authorizationName: String, xsiServer: String) = xsiPOSTConnection(createCallXsiUrl(phoneNumber, authorizationName, xsiServer), createXsiCallNumber())

    /**
     * A constant body; nothing from the call or the number is inserted into it.
     */
    private fun createXsiCallNumber() = "<?xml version='1.0' encoding='UTF-8'?><CallStartInfo xmlns='http://schema.broadsoft.com/xsi'><externalTrackingId>70:1</externalTrackingId></CallStartInfo>"

    private fun getXsiServerName(xsiServer: String) = if (URLUtil.isNetworkUrl(xsiServer)) {
        xsiServer
    } else {
        "https://$xsiServer"
    }

    /**
     * Every + in the number is replaced with %2B before removeDomain runs, so it survives in the
     * address query value. The rest of the number is not encoded.
     */
    private fun createCallXsiUrl(number: String, email: String, xsiServer: String) = getXsiServerName(xsiServer) + "/com.broadsoft.xsi-actions/v2.0/user/" + email + "/calls/new?address=" + SipAddressUtils.removeDomain(number.replace("+", "%2B"))

    /**
     * The user name and action are joined into the path without encoding, after the fixed XSI
     * actions prefix and /services/.
     */
    private fun createXsiUrl(action: String, email: String, xsiServer: String) = getXsiServerName(xsiServer) + "/com.broadsoft.xsi-actions/v2.0/user/" + email + "/services/" + action

    private fun createDirectoriesXsiUrl(action: String, email: String, xsiServer: String) = getXsiServerName(xsiServer) + "/com.broadsoft.xsi-actions/v2.0/user/" + email + "/directories/" + action

    /**
     * Same as the three-argument form, but always adds start and results query parameters, even
     * when they are negative.
     */
    private fun createDirectoriesXsiUrl(action: String, email: String, xsiServer: String, start: Int, results: Int) = getXsiServerName(xsiServer) + "/com.broadsoft.xsi-actions/v2.0/user/" + email + "/directories/" + action + "?start=" + start + "&results=" + results

    /**
     * Settings GETs go to the services path and carry the caller's credentials for the first
     * attempt.
     */
    private fun getFromServer(action: String, username: String, password: String?, xsiServer: String) = xsiGETConnection(createXsiUrl(action, username, xsiServer), username, password)

    private fun getFromDirectoryServer(action: String, username: String, password: String?, xsiServer: String) = xsiGETConnection(createDirectoriesXsiUrl(action, username, xsiServer), username, password)

    /**
     * Used only by loadEnterprise, whose paging values go into the URL unchecked.
     */
    private fun getFromDirectoryServer(action: String, username: String, password: String?, xsiServer: String, start: Int, results: Int) = xsiGETConnection(createDirectoriesXsiUrl(action, username, xsiServer, start, results), username, password)

    /**
     * DELETEs in the directories tree go through xsiDELETEConnection, which finds its own
     * credentials.
     */
    private fun deleteFromDirectoryServer(action: String, username: String, xsiServer: String) = xsiDELETEConnection(createDirectoriesXsiUrl(action, username, xsiServer))

    /**
     * PUTs take no password; xsiPUTConnection passes an empty authorization value to
     * handleHttpAuthenticationBW.
     */
    private fun setToServer(action: String, xml: String, email: String, xsiServer: String) = xsiPUTConnection(createXsiUrl(action, email, xsiServer), xml)

    /**
     * basicAuth is true for the first attempt. handleHttpResponse calls back here with false after
     * a 401. finally disconnects only after handleHttpResponse has read the body or error stream
     * and any nested retry or redirect request has finished.
     */
    private fun xsiGETConnection(xsiURL: String, authorizationName: String?, password: String?, basicAuth: Boolean = true): HttpResultData {
        var httpClient: CpcHttpConnection? = null
        return try {
            httpClient = Factories.getHttpClientFactory().newHttpConnection(URL(xsiURL))

            // Redirects are not followed automatically, so handleHttpResponse can check the
            // target's host and scheme before following.
            httpClient.setInstanceFollowRedirects(false)
            Log.v(">>>>>>>>>>>> xsiGETConnection: $xsiURL")
            // The returned connection replaces the local one, so the connection that finally
            // disconnects is the one actually sent.
            httpClient = HttpBasicUtility.handleHttpAuthenticationBW(httpClient,
                    HttpBasicUtility.getBWHTTPAuthHeader(basicAuth, authorizationName, password), "GET",
                    "BriaVoip", true, false, "")
            handleHttpResponse(httpClient, basicAuth = basicAuth)
        } catch (e: Exception) {
            Log.e("Exception- xsiGETConnection" + e.message)
            // An exception before a response, such as a malformed URL, returns a default result
            // and leaves lastResult unchanged.
            HttpResultData()
        } finally {
            httpClient?.disconnect()
        }
    }

    /**
     * putData is also passed to handleHttpResponse, so a redirect can resend the same body to the
     * new URL.
     */
    private fun xsiPUTConnection(xsiURL: String, putData: String): HttpResultData {
        var httpClient: CpcHttpConnection? = null
        return try {
            httpClient = Factories.getHttpClientFactory().newHttpConnection(URL(xsiURL))

            httpClient.setInstanceFollowRedirects(false)
            Log.v(">>>>>>>>>>>>xsiPUTConnection: $xsiURL")
            Log.v("Content: $putData")
            // An empty authorization value is passed here, unlike the GET path, which builds a
            // header from the credentials.
            httpClient = HttpBasicUtility.handleHttpAuthenticationBW(httpClient, "", "PUT", "", true, true,
                    putData)
            handleHttpResponse(httpClient, putData)
        } catch (e: Exception) {
            Log.e("Exception- xsiPUTConnection" + e.message)
            HttpResultData()
        } finally {
            httpClient?.disconnect()
        }
    }

    /**
     * Same flow as the PUT path. handleHttpResponse gets the body so a POST redirect can repeat
     * it.
     */
    private fun xsiPOSTConnection(xsiURL: String, pushData: String): HttpResultData {
        var httpClient: CpcHttpConnection? = null
        return try {
            httpClient = Factories.getHttpClientFactory().newHttpConnection(URL(xsiURL))

            httpClient.setInstanceFollowRedirects(false)
            Log.v(">>>>>>>>>>>> xsiPOSTConnection: $xsiURL")
            Log.v("Content: $pushData")
            httpClient = HttpBasicUtility.handleHttpAuthenticationBW(httpClient, "", "POST", "", true, true,
                    pushData)
            handleHttpResponse(httpClient, pushData)
        } catch (e: Exception) {
            Log.e("Exception- xsiPOSTConnection" + e.message)
            HttpResultData()
        } finally {
            httpClient?.disconnect()
        }
    }

    /**
     * Takes only a URL; credentials come from the module when both the user name and password are
     * present.
     */
    private fun xsiDELETEConnection(xsiURL: String): HttpResultData {
        var httpClient: CpcHttpConnection? = null
        return try {
            httpClient = Factories.getHttpClientFactory().newHttpConnection(URL(xsiURL))

            httpClient.setInstanceFollowRedirects(false)
            Log.v("xsiDELETEConnection: $xsiURL")
            // Safe calls here mean a missing module gives nulls, which leads to the second auth
            // branch instead of an exception.
            val username = getBroadWorksModule()?.getBWUserName()
            val password = getBroadWorksModule()?.getBWPassword()
            // Stored BroadWorks credentials take precedence over the header-based authentication
            httpClient = if (!username.isNullOrEmpty() && !password.isNullOrEmpty()) {
                HttpBasicUtility.handleHttpAuthentication(httpClient, username, password, "DELETE", 0, null,
                        true, false, null)
            } else {
                HttpBasicUtility.handleHttpAuthenticationBW(httpClient, "", "DELETE", "", true, false, "")
            }
            handleHttpResponse(httpClient)
        } catch (e: Exception) {
            Log.e("Exception- xsiDELETEConnection" + e.message)
            HttpResultData()
        } finally {
            httpClient?.disconnect()
        }
    }

    /**
     * Sets lastResult first to the code and message with an empty body and resultOK false, then
     * refines it per branch. Each path returns either lastResult or the result of a nested retry
     * or redirect request.
     */
    private fun handleHttpResponse(httpConnection: CpcHttpConnection, putData: String = "", basicAuth: Boolean = true): HttpResultData {
        try {
            val responseCode = httpConnection.responseCode
            val responseMessage = httpConnection.responseMessage
            Log.v("handleHttpResponse- Http response code: $responseCode; message: $responseMessage")
            Log.v("handleHttpResponse- Http xsiRequest content: $putData")
            // responseMessage!! throws when the server sends no status text. That jumps to the
            // catch, which replaces the result with a default one holding the exception message.
            lastResult = HttpResultData("", responseCode, responseMessage!!)
            // Stored credentials are read up front because the 401 retry and the GET redirect both
            // send them instead of the caller's.
            val username = getBroadWorksModule()!!.getBWUserName()
            val password = getBroadWorksModule()!!.getBWPassword()
            // 201 is handled like 200, and the stored code is set to 200 in both cases, so callers
            // see 200 for a created resource.
            if (responseCode == HttpURLConnection.HTTP_OK ||
                    responseCode == HttpURLConnection.HTTP_CREATED) {
                val data = HttpBasicUtility.readFromInputStream(httpConnection.inputStream)
                Log.v("handleHttpResponse- Http response body: [$data]")
                lastResult = HttpResultData(data!!, HttpURLConnection.HTTP_OK, responseMessage, true)
                return lastResult
            } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // A 401 on a GET is retried once through xsiGETConnection with basicAuth false and the
                // stored BroadWorks credentials, not the ones passed in. Because that retry can't
                // take this branch again, a second 401 falls through to the error-stream handling
                // instead of recursing.
                if (basicAuth && httpConnection.requestMethod.equals("GET", ignoreCase = true)) {
                    val url = httpConnection.url.toString()
                    return xsiGETConnection(url, username, password, false)
                }
            } else if (responseCode == HttpURLConnection.HTTP_MOVED_PERM ||
                    responseCode == HttpURLConnection.HTTP_MOVED_TEMP ||
                    responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
                var newUrl: String = httpConnection.getHeaderField("Location")!!
                if (newUrl.startsWith("/")) {
                    newUrl = httpConnection.url.protocol + "://" + httpConnection.url.host +
                            (if (httpConnection.url.port != -1) ":" + httpConnection.url.port else "") + newUrl
                }
                Log.v("handleHttpResponse- redirected url=$newUrl")
                // A refused redirect falls through to the error-stream handling, so the result
                // keeps the 3xx code.
                if (!isAllowedRedirect(httpConnection.url, newUrl)) {
                    Log.e("handleHttpResponse- redirect to another host or insecure scheme not followed: $newUrl")
                } else if (httpConnection.requestMethod.equals("POST", ignoreCase = true)) {
                    // The redirected request updates lastResult, which is returned below
                    xsiPOSTConnection(newUrl, putData)
                } else if (httpConnection.requestMethod.equals("GET", ignoreCase = true)) {
                    // Redirected GETs use the stored credentials with basicAuth defaulting to
                    // true, so a 401 at the new URL can still take the retry branch.
                    return xsiGETConnection(newUrl, username, password)
                } else if (httpConnection.requestMethod.equals("DELETE", ignoreCase = true)) {
                    return xsiDELETEConnection(newUrl)
                } else if (httpConnection.requestMethod.equals("PUT", ignoreCase = true)) {
                    return xsiPUTConnection(newUrl, putData)
                }
            }

            //error
            val stream = httpConnection.errorStream
            // Reached for codes that were neither retried nor redirected, and after a POST
            // redirect. A missing or empty error body leaves serverCode at -999 and serverMessage
            // empty.
            if (stream != null) {
                val data = HttpBasicUtility.readFromInputStream(stream)!!
                if (data.length > 0) {
                    val info = XsiParser.parseErrorInfo(data)
                    Log.e("handleHttpResponse - Http response error: [$info]")
                    // errorCode is converted with toInt. A non-numeric value throws, and the catch
                    // then resets the whole result.
                    lastResult.serverCode = info.errorCode.toInt()
                    lastResult.serverMessage = info.summaryEnglish
                }
            }
        } catch (e: Exception) {
            Log.e("handleHttpResponse - exception: " + e.message)
            lastResult = HttpResultData()
            lastResult.message = e.message.toString()
            // A message naming the connection timeout in milliseconds, or containing the word
            // timeout in any case, becomes code 408 with a fixed message. Other exceptions keep
            // code -999 and the raw message.
            if (lastResult.message.contains("after " + HttpBasicUtility.BW_CONNECTION_TIMEOUT + "ms", ignoreCase = true) || lastResult.message.contains("timeout", ignoreCase = true)) {
                lastResult.code = 408//Http Status code - Request Timeout
                lastResult.message = "Request Timeout"
            }
        }
        return lastResult
    }

    /**
     * Host names must match, ignoring case. The scheme must match or change to https: http to
     * https on the same host passes, while https to http fails. Ports are not compared, and a
     * target that does not parse gives false.
     */
    private fun isAllowedRedirect(current: URL, target: String): Boolean = try {
        val next = URL(target)
        next.host.equals(current.host, ignoreCase = true) &&
                (next.protocol.equals(current.protocol, ignoreCase = true) || next.protocol.equals("https", ignoreCase = true))
    } catch (e: Exception) {
        false
    }

    /**
     * The defaults describe a failed request: empty body, code -999, empty message and resultOK
     * false.
     */
    data class HttpResultData(
        var body: String = "",
        var code: Int = -999,
        var message: String = "",
        var resultOK: Boolean = false
    ) {
        /**
         * These are declared in the class body, so equals, hashCode, toString and copy leave them
         * out. They are filled only from a parsed error body.
         */
        var serverCode: Int = -999
        var serverMessage: String = ""
    }
}
