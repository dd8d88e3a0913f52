/*
 * Downloads SIP account templates from a configured ITSP server and turns the XML reply into
 * AccountTemplate objects. A call to refresh queues the work on ThreadExecutors and returns at
 * once. The worker first fetches the body with an HTTP POST, following at most one 301/302
 * redirect. It then parses each "account" element into a template cloned from the generic SIP
 * template, applying named data values and optional codec lists. On success it replaces
 * accountTemplates, and every outcome, success or failure, is reported to the optional observer.
 */
package com.lanvino.common.controller.settings.acctemplates

import android.text.TextUtils
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettings
import com.lanvino.common.controller.settings.branding.AccountTemplate
import com.lanvino.common.controller.settings.branding.EAccTemplateType
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.branding.ECodecType
import com.lanvino.common.controller.settings.branding.EDtmfType
import com.lanvino.common.controller.settings.branding.EGuiVisibility
import com.lanvino.common.controller.settings.branding.EMediaType
import com.lanvino.common.controller.settings.branding.ENatTravStrategy
import com.lanvino.common.controller.settings.branding.ESipTransportType
import com.lanvino.common.controller.settings.branding.Variant
import com.lanvino.common.controller.settings.gui.EGuiElement
import com.lanvino.common.mdm.Factories
import com.lanvino.common.util.Log
import com.lanvino.common.util.ThreadExecutors
import com.lanvino.common.util.http.HttpBasicUtility
import com.lanvino.common.util.http.v2.CpcHttpConnection
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.net.URL
import java.net.URLDecoder
import java.nio.charset.Charset
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import org.w3c.dom.Element
import org.w3c.dom.Node

/**
 * The observer may be null, in which case results are computed but never reported;
 * genericTemplates must supply the SIP base template that every parsed account copies.
 */
class ItspParser(
    private val mItspObserver: IItspParserObserver?,
    private val mSettings: ISettings<ESetting>,
    genericTemplates: Map<EAccountType, AccountTemplate>
) {
    /**
     * Server URL and credentials are read once at construction, so later changes to these settings
     * are not seen by refresh until a new parser is created.
     */
    private val mItspServerUrl: String = mSettings.getStr(ESetting.ItspServerUrl)
    private val mItspServerUsername: String = mSettings.getStr(ESetting.ItspServerUsername)
    private val mItspServerPassword: String = mSettings.getStr(ESetting.ItspServerPassword)
    private val mGenericTemplates: Map<EAccountType, AccountTemplate> = genericTemplates

    /**
     * Stays null until the first successful refresh; a failed refresh leaves the previous list in
     * place. The getter is renamed for the JVM because its default name would clash with
     * getAccountTemplates below.
     */
    var accountTemplates: List<AccountTemplate>? = null
        @JvmName("accountTemplatesList") get
        private set

    /**
     * Returns the last successfully parsed list, or null if no refresh has succeeded yet.
     */
    fun getAccountTemplates(): List<AccountTemplate>? = accountTemplates

    /**
     * Non-blocking; the outcome arrives only through IItspParserObserver.onItspResult.
     */
    fun refresh() {
        refreshAsync()
    }

    /**
     * The lock covers only the scheduling call; the fetch and parse run later on the executor
     * thread, outside this lock.
     */
    @Synchronized
    private fun refreshAsync() {
        ThreadExecutors.scheduleWork { refreshAsyncDone(refreshAccountTemplates()) }
    }

    /**
     * Runs on the worker thread while holding this instance's lock, so observer notifications from
     * overlapping refreshes do not run at the same time.
     */
    @Synchronized
    private fun refreshAsyncDone(result: EItspParserResult) {
        callOnItspResult(result)
    }

    /**
     * Fetch, then parse, then publish; each stage returns early with its own result, so
     * accountTemplates is assigned only when both stages succeed.
     */
    private fun refreshAccountTemplates(): EItspParserResult {
        Log.d("refreshAccountTemplates called.")
        // The filter parameter is added only when call forwarding is on and the forward number
        // equals ITSP_TWEAK_CODE; in every other case the URL is used unchanged. It is appended
        // directly to the URL string.
        val forwardCallsParam =
            if (!mSettings.getBool(ESetting.ForwardCalls) || ITSP_TWEAK_CODE != mSettings.getStr(
                    ESetting.ForwardToNumber
                )
            ) ""
            else "?filter=0"
        val fetchResult = fetchItspServerResponse(
            mItspServerUrl + forwardCallsParam, mItspServerUsername, mItspServerPassword
        )
        if (fetchResult.result != EItspParserResult.Success) {
            return fetchResult.result
        }
        // A null response cannot reach here on success, because the fetch only reports Success
        // after storing a non-empty body.
        val parseXmlResult = parseItspResponseXml(fetchResult.response)
        if (parseXmlResult.result != EItspParserResult.Success) {
            return parseXmlResult.result
        }
        // A partial list is possible: accounts whose elements fail to parse are skipped, yet the
        // overall result is still Success.
        accountTemplates = parseXmlResult.templates
        return EItspParserResult.Success
    }

    /**
     * Returns a holder rather than throwing. Every exception, including a malformed URL, becomes
     * Failure with a detail message, and the body is stored only on the success path.
     */
    private fun fetchItspServerResponse(
        itspServerUrl: String,
        itspServerUsername: String,
        itspServerPassword: String
    ): FetchItspServerResponseResult {
        Log.d("fetchItspServerResponse() called, itspServerUrl = $itspServerUrl")
        // Starts as Success with a null response; each failure branch overwrites the result before
        // returning.
        val result = FetchItspServerResponseResult()
        var connection: CpcHttpConnection? = null
        try {
            var url = URL(itspServerUrl)
            // prepare POST params
            var query: String? = null
            // Credentials are sent only when a username is set. With an empty username the request
            // is still a POST, but it has no body.
            if (!TextUtils.isEmpty(itspServerUsername)) {
                val postParams: MutableMap<String?, String?> =
                    HashMap<String?, String?>(2)
                postParams["username"] = itspServerUsername
                postParams["password"] = itspServerPassword
                query = HttpBasicUtility.getQuery(postParams)
            }
            // create HTTP connection
            connection = Factories.getHttpClientFactory().newHttpConnection(url)
            // Timeouts come from the companion constants: 3000 ms to connect and 5000 ms to read.
            connection.setRequestMethod("POST")
            connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS)
            connection.setReadTimeout(READ_TIMEOUT_MILLIS)
            connection.setDoInput(true)
            // The form body must be written before connect and getResponseCode, because the output
            // stream cannot be used once the response has been read.
            if (query != null) {
                // send the POST parameters to the server
                connection.setDoOutput(true)
                connection.setRequestProperty(
                    "content-type", "application/x-www-form-urlencoded"
                )
                HttpBasicUtility.writeToOutputStream(connection.getOutputStream(), query)
            }
            connection.connect()
            val responseCode = connection.getResponseCode()
            // Any status other than 200 goes through this branch; only 301 and 302 get a second
            // attempt, and every other code fails at the check below.
            if (responseCode != 200) {
                Log.d("Status Code = $responseCode")
                var redirect = false
                if (responseCode == 301 || responseCode == 302) {
                    // URL redirect
                    val location = connection.getHeaderField("Location")
                    // Without a Location header, the retry goes to the same URL on a fresh
                    // connection.
                    if (location != null) {
                        url = URL(location)
                        Log.d("Redirect url = $url")
                    }
                    // The first connection is closed here because the finally block disconnects
                    // only whichever connection the variable holds at the end.
                    connection.disconnect()
                    connection = Factories.getHttpClientFactory().newHttpConnection(url)
                    connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS)
                    connection.setReadTimeout(READ_TIMEOUT_MILLIS)
                    redirect = true
                }
                // The retry connection gets only the timeouts; no request method, credentials or
                // body are set on it. Only one redirect is followed, so a second 301/302 ends in
                // Failure.
                if (redirect) {
                    Log.d("Re-trying ...")
                    connection.connect()
                }
                // For a non-redirect status this re-reads the same connection's code, which is
                // still not 200, so the request fails.
                val finalResponseCode = connection.getResponseCode()
                if (finalResponseCode != 200) {
                    val errorMsg = "Unable to retrieve ITSP data, server status code = $finalResponseCode"
                    Log.e(errorMsg)
                    result.result = EItspParserResult.Failure
                    result.result.setMoreDetails(errorMsg)
                    return result
                }
            }
            // The body is read only after a 200 has been seen, either directly or after the single
            // redirect.
            val itspDataResponse = HttpBasicUtility.readFromInputStream(connection.getInputStream())
            // An empty body counts as a failure, so callers never receive Success with an empty
            // response.
            if (TextUtils.isEmpty(itspDataResponse)) {
                val errorMsg = "Error reading ITSP data form server"
                Log.e(errorMsg)
                result.result = EItspParserResult.Failure
                result.result.setMoreDetails(errorMsg)
                return result
            }
            result.response = itspDataResponse
        } catch (e: Exception) {
            val errorMsg = "Error performing HTTP post request"
            Log.e(errorMsg, e)
            result.result = EItspParserResult.Failure
            result.result.setMoreDetails(errorMsg)
            return result

        } finally {
            // finish HTTP operation
            connection?.disconnect()
        }
        // Reached only on the success path, with the response set and result still Success.
        return result
    }

    /**
     * Any exception, including a null input through the !! below or malformed XML, turns into
     * Failure. Templates collected before the exception are then dropped by the caller, which
     * returns early.
     */
    private fun parseItspResponseXml(xmlStr: String?): ParseItspResponseXmlResult {
        // create new response
        Log.d("parseItspResponseXml() called.")
        val result = ParseItspResponseXmlResult()
        try {
            val encoding = Charset.forName("UTF-8")
            // The string is re-encoded as UTF-8 bytes, so the parser reads UTF-8 input.
            val `is`: InputStream = ByteArrayInputStream(xmlStr!!.toByteArray(encoding))

            // create document builder and parse the input data
            val dbFactory = DocumentBuilderFactory.newInstance()
            // do not resolve external entities from the server response
            try {
                // External general and parameter entities are switched off before parsing the
                // server reply. If the parser rejects these features, the exception is swallowed
                // and parsing goes ahead with its defaults.
                dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false)
                dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
            } catch (e: ParserConfigurationException) {
                // feature not supported by this parser
            }
            val dBuilder = dbFactory.newDocumentBuilder()
            val doc = dBuilder.parse(`is`)
            // normalize content
            doc.getDocumentElement().normalize()

            // process every "account" element
            val accountElements = doc.getElementsByTagName("account")
            // getElementsByTagName matches "account" elements at any depth in the document, not
            // only direct children of the root.
            val length = accountElements.getLength()
            for (i in 0..<length) {
                val node = accountElements.item(i)
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    val accountElement = node as Element
                    // parse account data
                    val template = parseAccountXmlElement(accountElement)
                    if (template != null) {
                        // determine and set Nat Traversal strategy
                        val strategy: Set<ENatTravStrategy?> =
                            ENatTravStrategy.Companion.determineStrategy(template, mSettings)
                        // determineStrategy may return several strategies; the first one the set's
                        // iterator yields is stored. When the set is empty, Custom is used.
                        template[EAccountSetting.NatTraversalStrategy] =
                            (if (strategy.isEmpty()) ENatTravStrategy.Custom else strategy.iterator()
                                .next())

                        // append new account to the results
                        result.templates.add(template)
                    }
                }
            }
        } catch (e: Exception) {
            // This is logged at debug level, unlike the HTTP failures, which are logged as errors.
            val errorMsg = "Error while parsing ITSP response XML"
            Log.d(errorMsg, e)
            result.result = EItspParserResult.Failure
            result.result.setMoreDetails(errorMsg)
        }
        return result
    }


    /**
     * Returns null on any exception so that one bad account is skipped without aborting the rest.
     * Data values are applied first, then the cellular codec list, then the Wi-Fi codec list.
     */
    private fun parseAccountXmlElement(accountElement: Element?): AccountTemplate? {
        try {
            // create new template from generic SIP template
            val template: AccountTemplate = AccountTemplate(
                "", mGenericTemplates[EAccountType.Sip]
            )
            // Type and account kind are forced to ITSP/SIP whatever the generic template held.
            template.templateType = EAccTemplateType.Itsp
            template.accountType = EAccountType.Sip

            // parse "data" elements
            val dataElements = accountElement!!.getElementsByTagName("data")
            var length = dataElements.getLength()
            for (i in 0..<length) {
                val node = dataElements.item(i)
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    val dataElement = node as Element?
                    // get "name" and value attributes
                    val attrName = dataElement!!.getAttribute("name")
                    val attrValue = dataElement.getAttribute("value")
                    // process element data
                    processData(template, attrName, attrValue)
                }
            }

            // parse CellCodec element if present
            val codecListCellElements = accountElement.getElementsByTagName("codec_list_cell")
            // The codec list is applied only when exactly one codec_list_cell exists; with none or
            // several, the cellular codec settings inherited from the generic template are left
            // untouched.
            if (codecListCellElements.getLength() == 1) {
                // process every codec
                val cellCodecNode = codecListCellElements.item(0)
                val cellCodecElement = cellCodecNode as Element?
                val codecElements = cellCodecElement!!.getElementsByTagName("codec")
                // disable all codecs
                for (codeType in ECodecType.entries) {
                    // Every audio codec is switched off before the listed ones are applied. For
                    // example, a list containing only G722 with enabled="true" leaves G722Cell
                    // true and every other audio codec off on cellular, and an empty list disables
                    // them all.
                    if (codeType.mediaType === EMediaType.Audio) {
                        template.setGlobal(codeType.cellSetting, false)
                    }
                }
                // codecElements might be empty
                length = codecElements.getLength()
                // The cast cannot fail, because a tag-name query returns only elements.
                for (i in 0..<length) {
                    val node = codecElements.item(i)
                    val codecElement = node as Element?
                    // get "name" and value attributes
                    val attrName = codecElement!!.getAttribute("name")
                    val attrValue = codecElement.getAttribute("enabled")
                    // process element data
                    processCellCodec(template, attrName, attrValue)
                }
            }

            // process Wifi Codec if present
            val codecListWifiElements = accountElement.getElementsByTagName("codec_list_wifi")
            // The Wi-Fi list follows the same exactly-one rule and disable-then-enable order as
            // the cellular list, but it writes the wifiSetting of each codec.
            if (codecListWifiElements.getLength() == 1) {
                // process every codec
                val wifiCodecNode = codecListWifiElements.item(0)
                val wifiCodecElement = wifiCodecNode as Element?
                val codecElements = wifiCodecElement!!.getElementsByTagName("codec")
                // disable all codecs
                for (codeType in ECodecType.entries) {
                    if (codeType.mediaType === EMediaType.Audio) {
                        template.setGlobal(codeType.wifiSetting, false)
                    }
                }
                // codecElements might be empty
                length = codecElements.getLength()
                for (i in 0..<length) {
                    val node = codecElements.item(i)
                    val codecElement = node as Element?
                    // get "name" and value attributes
                    val attrName = codecElement!!.getAttribute("name")
                    val attrValue = codecElement.getAttribute("enabled")
                    // process element data
                    processWifiCodec(template, attrName, attrValue)
                }
            }

            // return created template
            return template
        } catch (e: Exception) {
            Log.e("parseAccountXmlElement() - error: ", e)
            return null
        }
    }


    /**
     * Maps one name/value pair onto the template. Invalid booleans are logged and skipped, so the
     * template's existing value stays. Unknown names are only logged.
     */
    private fun processData(account: AccountTemplate, attrName: String, attrValue: String) {
        var vtmpValue: Variant
        var tmpValue: Boolean?
        when (attrName) { // <editor-fold defaultstate="collapsed" desc="GUI setting">
            "authNameAskUser" -> {
                // "true" makes the auth name field editable when adding the account; "false" hides
                // it.
                tmpValue = parseBoolean(attrValue, "processData", "authNameAskUser")
                if (tmpValue != null) {
                    account.setVisibilityForAdd(
                        EGuiElement.AuthName,
                        (if (tmpValue) EGuiVisibility.Enabled else EGuiVisibility.Hidden)
                    )
                }
            }

            "domainAskUser" -> {
                tmpValue = parseBoolean(attrValue, "processData", "domainAskUser")
                if (tmpValue != null) {
                    account.setVisibilityForAdd(
                        EGuiElement.Domain,
                        (if (tmpValue) EGuiVisibility.Enabled else EGuiVisibility.Hidden)
                    )
                }
            }

            "providerName" -> {
                // The provider name sets both the template's display name and the AccountName
                // setting.
                account.name = attrValue
                account[EAccountSetting.AccountName] = attrValue
            }

            "shortNote" -> account.shortNote = (attrValue)
            "iconUrl" -> account.iconUrl = (attrValue)
            "registerUrl" -> account.registerUrl = (attrValue)
            "enabled" -> {
                tmpValue = parseBoolean(attrValue, "processData", "enabled")
                if (tmpValue != null) {
                    account.autoEnable = (tmpValue)
                }
            }

            "vmNumber" -> account[EAccountSetting.VMNumber] = attrValue
            "moreInfo" -> account.moreInfo = attrValue
            "sipTransport" -> {
                // The value is an index into ESipTransportType.entries, and the enum's name is
                // stored. A non-integer value is ignored without a log, while an out-of-range or
                // negative index throws, which is caught and logged.
                var sipTransportType: ESipTransportType? = null
                vtmpValue = Variant(Variant.EVariantType.Int, attrValue)
                if (vtmpValue.isValid) {
                    val intValue = vtmpValue.int
                    try {
                        sipTransportType = ESipTransportType.entries[intValue]
                    } catch (e: Exception) {
                        Log.e("Unknown SIP transport type: $attrValue")
                    }
                    if (sipTransportType != null) {
                        account[EAccountSetting.SipTransport] = sipTransportType.name
                    }
                }
            } // </editor-fold>
            // <editor-fold defaultstate="collapsed" desc="Register Servers (outbound proxy and domain)">
            "forceOutboundProxy" -> {
                tmpValue = parseBoolean(attrValue, "processData", "forceOutboundProxy")
                if (tmpValue != null) {
                    account[EAccountSetting.ForceOutboundProxy] = (tmpValue as Boolean?)
                }
            }

            "outboundProxy" -> account[EAccountSetting.OutProxy] = attrValue
            "domain" -> account[EAccountSetting.Domain] = attrValue // </editor-fold>
            // <editor-fold defaultstate="collapsed" desc="Refresh">
            "regRefreshWifi" -> {
                // Invalid integers are logged and leave RegInterval unchanged.
                vtmpValue = Variant(Variant.EVariantType.Int, attrValue)
                if (vtmpValue.isValid) {
                    account.set(EAccountSetting.RegInterval, vtmpValue.int)
                } else {
                    Log.e("processData - invalid boolean value for name \"regRefreshWifi\"")
                }
            }

            "regRefreshMobile" -> {
                vtmpValue = Variant(Variant.EVariantType.Int, attrValue)
                if (vtmpValue.isValid) {
                    account.set(EAccountSetting.RegIntervalMobile, vtmpValue.int)
                } else {
                    Log.e("processData - invalid boolean value for name \"regRefreshMobile\"")
                }
            }
            "stunDnsSrv" -> {
                tmpValue = parseBoolean(attrValue, "processData", "stunDnsSrv")
                if (tmpValue != null) {
                    account[EAccountSetting.UseDnsSrv] = (tmpValue as Boolean?)
                }
            } // </editor-fold>
            // <editor-fold defaultstate="collapsed" desc="Media (STUN/TURN)">
            "useStun" -> {
                tmpValue = parseBoolean(attrValue, "processData", "useStun")
                if (tmpValue != null) {
                    // "useStun" and "useStunMediaWifi" both write UseStunWifi, "useICE" and
                    // "useIceMediaWifi" both write UseIceWifi, and the 3G and MediaMobile pairs
                    // share the mobile settings. Whichever appears later in the XML decides the
                    // value.
                    account[EAccountSetting.UseStunWifi] = (tmpValue as Boolean?)
                }
            }

            "useIceMediaWifi" -> {
                tmpValue = parseBoolean(attrValue, "processData", "useIceMediaWifi")
                if (tmpValue != null) {
                    account[EAccountSetting.UseIceWifi] = (tmpValue as Boolean?)
                }
            }

            "useStun3G" -> {
                tmpValue = parseBoolean(attrValue, "processData", "useStun3G")
                if (tmpValue != null) {
                    account.set(EAccountSetting.UseStunMobile, tmpValue)
                }
            }

            "useICE" -> {
                tmpValue = parseBoolean(attrValue, "processData", "useICE")
                if (tmpValue != null) {
                    account[EAccountSetting.UseIceWifi] = (tmpValue as Boolean?)
                }
            }

            "useStunMediaWifi" -> {
                tmpValue = parseBoolean(attrValue, "processData", "useStunMediaWifi")
                if (tmpValue != null) {
                    account.set(EAccountSetting.UseStunWifi, tmpValue)
                }
            }

            "useICE3G" -> {
                tmpValue = parseBoolean(attrValue, "processData", "useICE3G")
                if (tmpValue != null) {
                    account[EAccountSetting.UseIceMobile] = (tmpValue as Boolean?)
                }
            }

            "useIceMediaMobile" -> {
                tmpValue = parseBoolean(attrValue, "processData", "useIceMediaMobile")
                if (tmpValue != null) {
                    account[EAccountSetting.UseIceMobile] = (tmpValue as Boolean?)
                }
            }

            "useStunMediaMobile" -> {
                tmpValue = parseBoolean(attrValue, "processData", "useStunMediaMobile")
                if (tmpValue != null) {
                    account[EAccountSetting.UseStunMobile] = (tmpValue as Boolean?)
                }
            }

            "dtmfMethod" -> {
                var dtmfType: EDtmfType? = null
                // Handled like sipTransport: an index into EDtmfType.entries whose name is stored,
                // and an out-of-range index is logged and skipped.
                vtmpValue = Variant(Variant.EVariantType.Int, attrValue)
                if (vtmpValue.isValid) {
                    val intValue = vtmpValue.int
                    try {
                        dtmfType = EDtmfType.entries[intValue]
                    } catch (e: Exception) {
                        Log.e("Unknown SIP transport type: $attrValue")
                    }
                    if (dtmfType != null) {
                        account[EAccountSetting.DtmfType] = dtmfType.name
                    }
                }
            }

            "stunServer" -> account[EAccountSetting.StunTurnSrv] = attrValue // </editor-fold>
            // <editor-fold defaultstate="collapsed" desc="Advanced settings">
            "enableRPortMobile" -> {
                tmpValue = parseBoolean(attrValue, "processData", "enableRPortMobile")
                if (tmpValue != null) {
                    account[EAccountSetting.RPortMobile] = (tmpValue as Boolean?)
                }
            }

            "enableRPortWifi" -> {
                tmpValue = parseBoolean(attrValue, "processData", "enableRPortWifi")
                if (tmpValue != null) {
                    account[EAccountSetting.RPortWifi] = (tmpValue as Boolean?)
                }
            }

            "ignoreTlsCertVerify" -> {
                tmpValue = parseBoolean(attrValue, "processData", "ignoreTlsCertVerify")
                if (tmpValue != null) {
                    // The value is inverted: ignoreTlsCertVerify="true" stores VerifyTlsCert
                    // false.
                    account[EAccountSetting.VerifyTlsCert] = !tmpValue
                }
            }

            "connectionReuse" -> {
                tmpValue = parseBoolean(attrValue, "processData", "connectionReuse")
                if (tmpValue != null) {
                    // One value sets connection reuse for both mobile and Wi-Fi.
                    account[EAccountSetting.ConnectionReuseMobile] = (tmpValue as Boolean?)
                    account[EAccountSetting.ConnectionReuseWifi] = (tmpValue as Boolean?)
                }
            }

            "enablePrack", "enablePRACK" -> {
                // Both spellings of the name are accepted and handled the same way.
                tmpValue = parseBoolean(attrValue, "processData", "enablePrack")
                if (tmpValue != null) {
                    account[EAccountSetting.EnablePRACK] = (tmpValue as Boolean?)
                }
            } // </editor-fold>
            else -> Log.e("processData - unknown name attribute: $attrName")
        }
    }

    /**
     * Writes global cellular codec flags on the template. A codec absent from the list stays
     * disabled by the earlier reset, and an invalid enabled value also leaves it disabled.
     */
    private fun processCellCodec(account: AccountTemplate, attrName: String, attrValue: String?) {
        var tmpValue: Boolean?
        when (attrName) { // <editor-fold defaultstate="collapsed" desc="Cellular codecs settings">
            "G711u" -> {
                tmpValue = parseBoolean(attrValue, "processCellCodec", "G711u")
                if (tmpValue != null) {
                    account.setGlobal(ESetting.G711uCell, tmpValue as Boolean?)
                }
            }

            "G711a" -> {
                tmpValue = parseBoolean(attrValue, "processCellCodec", "G711a")
                if (tmpValue != null) {
                    account.setGlobal(ESetting.G711aCell, tmpValue as Boolean?)
                }
            }

            "iLBC" -> {
                tmpValue = parseBoolean(attrValue, "processCellCodec", "iLBC")
                if (tmpValue != null) {
                    account.setGlobal(ESetting.ILBCCell, tmpValue as Boolean?)
                }
            }

            "G729" -> {
                tmpValue = parseBoolean(attrValue, "processCellCodec", "G729")
                if (tmpValue != null) {
                    account.setGlobal(ESetting.G729Cell, tmpValue as Boolean?)
                }
            }

            "G722" -> {
                tmpValue = parseBoolean(attrValue, "processCellCodec", "G722")
                if (tmpValue != null) {
                    account.setGlobal(ESetting.G722Cell, tmpValue as Boolean?)
                }
            }

            "GSM" -> {
                tmpValue = parseBoolean(attrValue, "processCellCodec", "GSM")
                if (tmpValue != null) {
                    account.setGlobal(ESetting.GSMCell, tmpValue as Boolean?)
                }
            } // </editor-fold>
            else -> Log.e("processCellCodec - unknown name attribute: $attrName")
        }
    }

    /**
     * Same as the cellular handler, but targets the Wi-Fi codec settings.
     */
    private fun processWifiCodec(account: AccountTemplate, attrName: String, attrValue: String?) {
        var tmpValue: Boolean?
        when (attrName) { // <editor-fold defaultstate="collapsed" desc="Wifi codecs settings">
            "G711u" -> {
                tmpValue = parseBoolean(attrValue, "processWifiCodec", "G711u")
                if (tmpValue != null) {
                    account.setGlobal(ESetting.G711uWifi, tmpValue as Boolean?)
                }
            }

            "G711a" -> {
                tmpValue = parseBoolean(attrValue, "processWifiCodec", "G711a")
                if (tmpValue != null) {
                    account.setGlobal(ESetting.G711aWifi, tmpValue as Boolean?)
                }
            }

            "iLBC" -> {
                tmpValue = parseBoolean(attrValue, "processWifiCodec", "iLBC")
                if (tmpValue != null) {
                    account.setGlobal(ESetting.ILBCWifi, tmpValue as Boolean?)
                }
            }

            "G729" -> {
                tmpValue = parseBoolean(attrValue, "processWifiCodec", "G729")
                if (tmpValue != null) {
                    account.setGlobal(ESetting.G729Wifi, tmpValue as Boolean?)
                }
            }

            "G722" -> {
                tmpValue = parseBoolean(attrValue, "processWifiCodec", "G722")
                if (tmpValue != null) {
                    account.setGlobal(ESetting.G722Wifi, tmpValue as Boolean?)
                }
            }

            "GSM" -> {
                tmpValue = parseBoolean(attrValue, "processWifiCodec", "GSM")
                if (tmpValue != null) {
                    account.setGlobal(ESetting.GSMWifi, tmpValue as Boolean?)
                }
            } // </editor-fold>
            else -> Log.e("processWifiCodec - unknown name attribute: $attrName")
        }
    }

    /**
     * Returns null instead of a default so that callers can tell an invalid value from false.
     * Validity is decided by Variant, and a null raw value is passed straight through to it.
     */
    private fun parseBoolean(
        rawValue: String?,
        logSectionName: String,
        logElementName: String
    ): Boolean? {
        val vBoolean = Variant(Variant.EVariantType.Boolean, rawValue)
        if (vBoolean.isValid) {
            return vBoolean.boolean
        } else {
            Log.e("$logSectionName - invalid boolean value for name \"$logElementName\"")
        }
        return null
    }

    /**
     * A null observer silently drops the result.
     */
    private fun callOnItspResult(itspResult: EItspParserResult) {
        if (mItspObserver != null) {
            mItspObserver.onItspResult(itspResult)
        }
    }

    /**
     * Failure is reported through result; response is non-null only when result is Success.
     */
    private class FetchItspServerResponseResult {
        var result: EItspParserResult = EItspParserResult.Success
        var response: String? = null
    }

    /**
     * Templates are appended one per successfully parsed account, in document order.
     */
    private class ParseItspResponseXmlResult {
        var result: EItspParserResult = EItspParserResult.Success
        var templates: MutableList<AccountTemplate> = ArrayList<AccountTemplate>()
    }

    companion object {
        /**
         * Compared with the ForwardToNumber setting to decide whether the filter parameter is
         * added to the URL.
         */
        private const val ITSP_TWEAK_CODE = "4848484848"
        /**
         * Applied to both the initial connection and the redirect connection.
         */
        private const val CONNECT_TIMEOUT_MILLIS = 3000
        private const val READ_TIMEOUT_MILLIS = 5000
    }
}
