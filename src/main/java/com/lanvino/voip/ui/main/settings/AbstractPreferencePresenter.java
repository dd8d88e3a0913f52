/*
 * Base presenter for settings screens that decides which preferences are shown, validates entered
 * values and reacts to value changes. Visibilities come from the subclass's getVisibilities and
 * are cached until resetPreferenceVisibilities clears them; elements without an entry are hidden.
 * Validation looks up a method per element in a map filled during onCreate, falls back to integer
 * parsing for settings typed as Integer, and returns a ValidateResult that carries a message on
 * failure. The update methods log changes for analytics and fire a REFRESH event when the changed
 * setting is one the subclass says affects visibility.
 */
package com.lanvino.voip.ui.main.settings;

import android.text.TextUtils;
import android.util.Pair;

import com.lanvino.common.analytics.FirebaseEventsExecutor;
import com.lanvino.common.controller.phone.PhoneController;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsReader;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.core.types.SettingType;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.controller.settings.gui.IGuiElement;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.NetworkStateReceiver;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Validator;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.settings.core.CpcPreferenceFragment;

import java.util.AbstractList;
import java.util.AbstractMap;
import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Subclasses supply the visibility map, the set of visibility-affecting settings, the plain value
 * getters and the prepare/save steps; this class gives no-op or empty defaults for the optional
 * hooks.
 */
public abstract class AbstractPreferencePresenter extends AbstractPresenter {

    /**
     * Filled by initValidateMethods during onCreate and only read afterwards; several elements
     * share one method, e.g. every SIP port start/end element maps to SIPPortInterval.
     */
    private final AbstractMap<EGuiElement, EValidateMethod>     mValidateMethods = new EnumMap<>(EGuiElement.class);
    /**
     * Cache of getVisibilities(); null means not loaded yet, so the next getPreferenceVisibility
     * call rebuilds it.
     */
    private       Map<EGuiElement, EGuiVisibility>      mVisibilities;

    /**
     * Settings, global or account, whose change through an update method triggers a REFRESH event;
     * each is matched against ge.getSetting() with contains.
     */
    protected abstract Set<Object> getSettingsThatInfluenceVisibilities();

    /**
     * Called only when the cache is empty, that is on the first lookup and after
     * resetPreferenceVisibilities.
     */
    protected abstract Map<EGuiElement, EGuiVisibility> getVisibilities();

    protected abstract void prepareData();

    protected abstract void saveData();

    /**
     * These three accessors read the shared graph on every call rather than holding references.
     */
    private ISettingsReader<ESetting> getSettings() {
        return BriaGraph.INSTANCE.getSettings();
    }

    private PhoneController getPhoneCtrl() {
        return BriaGraph.INSTANCE.getPhoneCtrl();
    }

    private NetworkStateReceiver networkStateReceiver() {
        return BriaGraph.INSTANCE.getNetworkStateReceiver();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before validate is used; until then the map is empty and only the Integer-type
        // fallback applies.
        initValidateMethods();
    }

    public void resetPreferenceVisibilities(){
        // Makes the next lookup call getVisibilities again, so visibilities reflect settings
        // changed since the cache was built.
        mVisibilities = null;
    }

    protected EGuiVisibility getPreferenceVisibility(IGuiElement ge, CpcPreferenceFragment.EPrefType prefType) {
        if (mVisibilities == null) {
            mVisibilities = getVisibilities();
        }
        EGuiVisibility visibility = mVisibilities.get(ge);
        // An element missing from the map is treated as Hidden, so a new preference stays
        // invisible until a subclass adds it to getVisibilities.
        if (visibility == null) {
            Log.w("getPreferenceVisibility - No visibility defined for preference " + ge.getName() + ". Hiding it by default.");
            visibility = EGuiVisibility.Hidden;
        }
        return visibility;
    }

    /**
     * Reads the global boolean setting directly, without consulting the visibility map.
     */
    public boolean isFeatureEnabled(ESetting setting) {
        return getSettings().getBool(setting);
    }


    /**
     * The overloads taking an id default to false, an empty string and null; only subclasses with
     * per-id values override them.
     */
    protected boolean getBoolValue(IGuiElement ge, int id) {
        return false;
    }

    protected String getStringValue(IGuiElement ge, int id) {
        return "";
    }

    protected Object getObjectValue(IGuiElement ge, int id) {
        return null;
    }

    /**
     * Plain getters: string and bool must be implemented by every subclass, while object defaults
     * to null.
     */
    protected abstract String getStringValue(IGuiElement ge);

    protected abstract boolean getBoolValue(IGuiElement ge);

    protected Object getObjectValue(IGuiElement ge) {
        return null;
    }


    /**
     * Hooks for elements whose count can change; here add and remove do nothing and
     * getDynamicCount reports 0.
     */
    protected void addDynamicElement(IGuiElement ge){

    }

    protected void removeDynamicElement(IGuiElement ge, int id){

    }

    protected int getDynamicCount(IGuiElement ge){
        return 0;
    }

    /**
     * Null means this presenter defines no order for the element; setOrder ignores its input in
     * this class.
     */
    protected Integer getOrder(IGuiElement ge){
        return null;
    }

    protected void setOrder(Pair<IGuiElement, Integer>[] guiOrder){

    }

    protected void updateStringValue(IGuiElement ge,    String value) {
        // Logged before the refresh check, so every string change is reported even when it does
        // not affect visibility.
        FirebaseEventsExecutor.PreferenceChanged.INSTANCE.logPreferenceChange(ge, value);

        // REFRESH is fired only for settings listed by getSettingsThatInfluenceVisibilities; this
        // method does not clear the visibility cache itself.
        if (getSettingsThatInfluenceVisibilities().contains(ge.getSetting())) {
            firePresenterEvent(Events.REFRESH);
        }
    }

    protected void updateStringValue(IGuiElement ge, int id, String value) {
    }

    protected void updateBoolValue(IGuiElement ge, boolean value) {
        FirebaseEventsExecutor.PreferenceChanged.INSTANCE.logPreferenceChange(ge, value ? "true" :"false");

        if (getSettingsThatInfluenceVisibilities().contains(ge.getSetting())) {
            firePresenterEvent(Events.REFRESH);
        }
    }

    protected void updateBoolValue(IGuiElement ge, int id, boolean value) {
    }

    /**
     * Unlike the string and bool variants, object changes are not logged for analytics; they can
     * only trigger REFRESH.
     */
    protected void updateObjectValue(IGuiElement ge, Object value) {
        if (getSettingsThatInfluenceVisibilities().contains(ge.getSetting())) {
            firePresenterEvent(Events.REFRESH);
        }
    }

    protected void updateObjectValue(IGuiElement ge, int id, Object value) {
    }

    /**
     * Returns a result that is valid unless a check fails. Non-String values, such as a Boolean,
     * and elements with no resolvable method skip every check and come back valid.
     */
    protected ValidateResult validate(IGuiElement ge, Object value) {
        EValidateMethod validateMethod = getValidateMethod(ge);
        // Fallback for unmapped elements: if the element's setting is a global or account setting
        // whose type is the Integer setting type, plain integer parsing is used; any other type
        // leaves validateMethod null.
        if(validateMethod == null && ge.getSetting() != null) {
            SettingType type = null;
            if (ge.getSetting() instanceof ESetting)
                type = ((ESetting) ge.getSetting()).getType();
            else if (ge.getSetting() instanceof EAccountSetting)
                type = ((EAccountSetting) ge.getSetting()).getType();
            if(type == SettingType.Integer()){
                validateMethod = EValidateMethod.Integer;
            }
        }

        ValidateResult result = new ValidateResult();
        if (validateMethod != null && value instanceof String) {
            String valueStr = (String)value;
            // Each case writes valid=false and a message only on failure; DisplayName has no
            // check, so any text passes.
            switch (validateMethod) {
                case Nickname: {
                    if (!Validator.isValidNickname(valueStr)) {
                        result.valid = false;
                        result.message = getString(R.string.tEnteredNicknameIsNotCorrect);
                    }
                    break;
                }
                case DisplayName: {
                    //DisplayName can have any symbols
                    break;
                }
                case UserName: {
                    // UserName, AuthName and VoiceMail accept empty input because the isEmpty test
                    // is the last conjunct; any non-empty value must pass its validator.
                    if (!Validator.isValidUserName(valueStr) && !TextUtils.isEmpty(valueStr)) {
                        result.valid = false;
                        result.message = getString(R.string.tEnteredUserNameIsNotCorrect1);
                    }
                    break;
                }
                case StunServer:
                case OutboundProxy:
                case Domain: {
                    // Accepted if it validates as IPv4, IPv6 or a host name, or as one of those
                    // with a port, or if it is empty.
                    if (!Validator.isValidIpAddress(valueStr) && !Validator.isValidIpv6Address(valueStr) && !Validator.isValidHostName(valueStr)
                            && !Validator.isValidIPAddressPortCombination(valueStr) && !Validator.isValidIPv6AddressPortCombination(valueStr) && !Validator.isValidHostPortCombination(valueStr) && !TextUtils.isEmpty(valueStr)) {
                        result.valid = false;
                        result.message = getString(R.string.tEnteredServerAddressIsNotCorrect1);
                    }
                    break;
                }
                case PushSipProxy: {
                    // Three ordered checks: the general address form (without the IPv6-with-port
                    // form), then IPv6 rejected, then private IPv4 rejected. Because of the
                    // else-if chain, only the first failing check sets the message.
                    if (!Validator.isValidIpAddress(valueStr) && !Validator.isValidIpv6Address(valueStr) && !Validator.isValidHostName(valueStr)
                            && !Validator.isValidIPAddressPortCombination(valueStr) && !Validator.isValidHostPortCombination(valueStr) && !TextUtils.isEmpty(valueStr)) {
                        result.valid = false;
                        result.message = getString(R.string.tEnteredServerAddressIsNotCorrect1);
                    } else if (Validator.isValidIpv6Address(valueStr)) {
                        result.valid = false;
                        result.message = LocalString.getExtStr(getContext(), R.string.tIPv6AddressNotSupportForPushSIPProxy);
                    } else if (Validator.isPrivateIpv4(valueStr)) {
                        result.valid = false;
                        result.message = LocalString.getExtStr(getContext(), R.string.tPrivateIPv4AddressNotSupportForPushSIPProxy);
                    }
                    break;
                }
                case DnsServer: {
                    if (!TextUtils.isEmpty(valueStr) && !Validator.isValidIpAddress(valueStr) && !Validator.isValidIpv6Address(valueStr)) {
                        result.valid = false;
                        result.message = getString(R.string.tDnsServerValueIncorect);
                    }
                    break;
                }
                case AuthName: {
                    if (!Validator.isValidAuthName(valueStr) && !TextUtils.isEmpty(valueStr)) {
                        result.valid = false;
                        result.message = getString(R.string.tEnteredUserNameIsNotCorrect1);
                    }
                    break;
                }
                case VoiceMail: {
                    if (!Validator.isValidPhoneNumber(valueStr) && !TextUtils.isEmpty(valueStr)) {
                        result.valid = false;
                        result.message = getString(R.string.tPhoneNumberIncorrect);
                    }
                    break;
                }
                case eCallFwdNumber: {
                    // A non-empty value must pass both the user name and the phone number
                    // validators; failing either one marks it invalid.
                    if (!TextUtils.isEmpty(valueStr) && (!Validator.isValidUserName(valueStr) || !Validator.isValidPhoneNumber(valueStr))) {
                        result.valid = false;
                        result.message = getString(R.string.tFieldValueIsInvalid);
                    }
                    break;
                }
                case StrRegInterval: {
                    // No empty guard here, so the outcome for empty input is whatever
                    // isValidRegistrationInterval returns.
                    if (!Validator.isValidRegistrationInterval(valueStr)) {
                        result.valid = false;
                        result.message = getString(R.string.tRegIntervalIncorrect);
                    }
                    break;
                }
                case RtpPortInterval: {
                    // Empty input falls to the else branch and is invalid; the message is
                    // formatted with 1024 and 65535 as the range bounds.
                    if (!TextUtils.isEmpty(valueStr) && Validator.isValidRtpPort(valueStr)) {

                    } else {
                        result.valid = false;
                        result.message = String.format(getString(R.string.tRTPPortStartNumberIncorrect), 1024, 65535);
                    }
                    break;
                }
                case SIPPortInterval: {
                    if (!TextUtils.isEmpty(valueStr) && Validator.isValidSipPort(valueStr)) {

                    } else {
                        result.valid = false;
                        result.message = String.format(getString(R.string.tSIPPortStartNumberIncorrect), 1024, 65535);
                    }
                    break;
                }
                case KeepAliveInterval: {
                    // Zero is accepted as the lower bound here, while PublishSubscribeRefresh
                    // starts at 30.
                    if (!Validator.isValidInteger(valueStr, 0, Integer.MAX_VALUE)) {
                        result.valid = false;
                        result.message = getString(R.string.tKeepAliveIntervalIncorrect);
                    }
                    break;
                }
                case XmppPriority: {
                    if (!Validator.isValidInteger(valueStr, -128, 127)) {
                        result.valid = false;
                        result.message = String.format(getString(R.string.tValueIncorrect), -128, 127);
                    }
                    break;
                }
                case PublishSubscribeRefresh: {
                    if (!Validator.isValidInteger(valueStr, 30, Integer.MAX_VALUE)) {
                        result.valid = false;
                        result.message = String.format(getString(R.string.tPublishSunscribeRefreshNumberIncorrect), 30, Integer.MAX_VALUE);
                    }
                    break;
                }
                case QosSipDscpValue:
                case QosAudioDscpValue:
                case QosVideoDscpValue:
                case QosRtpDscpValue:
                    // The four DSCP elements share one bounds check, with limits 0 and 56 that are
                    // also shown in the message.
                    if (!Validator.isValidInteger(valueStr, 0, 56)) {
                        result.valid = false;
                        result.message = String.format(getString(R.string.tValueIncorrect), 0, 56);
                    }
                    break;
                case Integer:
                    try {
                        // parseInt throws for empty, non-numeric or out-of-range text such as
                        // "3000000000", and the catch turns that into an invalid result.
                        Integer.parseInt(valueStr);
                    } catch (Exception e) {
                        result.valid = false;
                        result.message = String.format(getString(R.string.tValueIncorrect), Integer.MIN_VALUE, Integer.MAX_VALUE);
                    }
                    break;
                case IntegerPositive:
                    try {
                        int number = Integer.parseInt(valueStr);
                        // Throwing NumberFormatException sends negative numbers into the same
                        // catch as parse errors, e.g. "-3" yields the 0 to MAX_VALUE message.
                        if (number < 0) {
                            throw new NumberFormatException();
                        }
                    } catch (Exception e) {
                        result.valid = false;
                        result.message = String.format(getString(R.string.tValueIncorrect), 0, Integer.MAX_VALUE);
                    }
                    break;
                case AutoAnswerTimer: {
                    try {
                        int timer = Integer.parseInt(valueStr);
                        // Example: "75" parses but exceeds 60, so the thrown exception is caught
                        // and the result reports the 0 to 60 range; "0" and "60" pass.
                        if (timer < 0 || timer > 60) {
                            throw new NumberFormatException();
                        }
                    } catch (Exception e) {
                        result.valid = false;
                        result.message = String.format(getString(R.string.tValueIncorrect), 0, 60);
                    }
                    break;
                }
                case AutoDeleteRecordingsUnderS: {
                    if (!Validator.isValidInteger(valueStr, 1, 9999)) {
                        result.valid = false;
                        result.message = String.format(getString(R.string.tValueIncorrect), 1, 9999);
                    }
                    break;
                }
                case AutoDeleteRecordingsOlderThanD: {
                    if (!Validator.isValidInteger(valueStr, 1, 999)) {
                        result.valid = false;
                        result.message = String.format(getString(R.string.tValueIncorrect), 1, 999);
                    }
                    break;
                }
                case NonEmptyString: {
                    // Only emptiness is checked; whitespace-only text is not empty by
                    // TextUtils.isEmpty and passes.
                    if (TextUtils.isEmpty(valueStr)) {
                        result.valid = false;
                        result.message = getString(R.string.tEmptyStingIsNotAllowed);
                    }
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Maps concrete EGuiElement constants to validation methods; elements absent here rely on the
     * Integer-type fallback in validate or get no check.
     */
    private void initValidateMethods() {
        mValidateMethods.put(EGuiElement.StunTurnServ, EValidateMethod.StunServer);
        mValidateMethods.put(EGuiElement.RTPPortStart, EValidateMethod.RtpPortInterval);
        mValidateMethods.put(EGuiElement.SIPPortStart, EValidateMethod.SIPPortInterval);
        mValidateMethods.put(EGuiElement.SIPPortEnd, EValidateMethod.SIPPortInterval);
        mValidateMethods.put(EGuiElement.RTPPortAudioStart, EValidateMethod.RtpPortInterval);
        mValidateMethods.put(EGuiElement.RTPPortAudioEnd, EValidateMethod.RtpPortInterval);
        mValidateMethods.put(EGuiElement.RTPPortVideoStart, EValidateMethod.RtpPortInterval);
        mValidateMethods.put(EGuiElement.RTPPortVideoEnd, EValidateMethod.RtpPortInterval);

        mValidateMethods.put(EGuiElement.SIPPortStartAcc, EValidateMethod.SIPPortInterval);
        mValidateMethods.put(EGuiElement.SIPPortEndAcc, EValidateMethod.SIPPortInterval);
        mValidateMethods.put(EGuiElement.RTPPortAudioStartAcc, EValidateMethod.RtpPortInterval);
        mValidateMethods.put(EGuiElement.RTPPortAudioEndAcc, EValidateMethod.RtpPortInterval);
        mValidateMethods.put(EGuiElement.RTPPortVideoStartAcc, EValidateMethod.RtpPortInterval);
        mValidateMethods.put(EGuiElement.RTPPortVideoEndAcc, EValidateMethod.RtpPortInterval);

        mValidateMethods.put(EGuiElement.QosSipDscpValue, EValidateMethod.QosSipDscpValue);
        mValidateMethods.put(EGuiElement.QosRtpDscpValue, EValidateMethod.QosRtpDscpValue);
        mValidateMethods.put(EGuiElement.QosAudioDscpValue, EValidateMethod.QosAudioDscpValue);
        mValidateMethods.put(EGuiElement.QosVideoDscpValue, EValidateMethod.QosVideoDscpValue);

        mValidateMethods.put(EGuiElement.Nickname, EValidateMethod.Nickname);
        mValidateMethods.put(EGuiElement.DisplayName, EValidateMethod.DisplayName);
        mValidateMethods.put(EGuiElement.UserName, EValidateMethod.UserName);
        mValidateMethods.put(EGuiElement.Domain, EValidateMethod.Domain);
        mValidateMethods.put(EGuiElement.OutProxy, EValidateMethod.OutboundProxy);
        mValidateMethods.put(EGuiElement.AuthName, EValidateMethod.AuthName);
        mValidateMethods.put(EGuiElement.VMNumber, EValidateMethod.VoiceMail);

        mValidateMethods.put(EGuiElement.RegInterval, EValidateMethod.StrRegInterval);
        mValidateMethods.put(EGuiElement.RegIntervalMobile, EValidateMethod.StrRegInterval);
        mValidateMethods.put(EGuiElement.UdpKeepalive3G, EValidateMethod.KeepAliveInterval);
        mValidateMethods.put(EGuiElement.UdpKeepaliveWifi, EValidateMethod.KeepAliveInterval);
        mValidateMethods.put(EGuiElement.XmppPriority, EValidateMethod.XmppPriority);
        mValidateMethods.put(EGuiElement.XmppKeepalive, EValidateMethod.KeepAliveInterval);

        mValidateMethods.put(EGuiElement.PublishRefresh, EValidateMethod.PublishSubscribeRefresh);
        mValidateMethods.put(EGuiElement.SubscribeRefresh, EValidateMethod.PublishSubscribeRefresh);

        mValidateMethods.put(EGuiElement.Dns1, EValidateMethod.DnsServer);
        mValidateMethods.put(EGuiElement.Dns2, EValidateMethod.DnsServer);
        mValidateMethods.put(EGuiElement.Dns3, EValidateMethod.DnsServer);
        mValidateMethods.put(EGuiElement.Dns4, EValidateMethod.DnsServer);

        mValidateMethods.put(EGuiElement.ForwardToNumber, EValidateMethod.eCallFwdNumber);

        mValidateMethods.put(EGuiElement.SipProxy, EValidateMethod.PushSipProxy);

        mValidateMethods.put(EGuiElement.ForwardDelayAcc, EValidateMethod.IntegerPositive);
        mValidateMethods.put(EGuiElement.ForwardNumberAlwaysAcc, EValidateMethod.NonEmptyString);
        mValidateMethods.put(EGuiElement.ForwardNumberBusyAcc, EValidateMethod.NonEmptyString);
        mValidateMethods.put(EGuiElement.ForwardNumberNoAnswerAcc, EValidateMethod.NonEmptyString);

        mValidateMethods.put(EGuiElement.AutoDeleteRecordingsUnderS, EValidateMethod.AutoDeleteRecordingsUnderS);
        mValidateMethods.put(EGuiElement.AutoDeleteRecordingsOlderThanD, EValidateMethod.AutoDeleteRecordingsOlderThanD);
        mValidateMethods.put(EGuiElement.AutoAnswerTimer, EValidateMethod.AutoAnswerTimer);
    }

    /**
     * Paired with shouldUpdateListPreferenceEntries: by default this class answers false there and
     * changes nothing here.
     */
    protected void updateListPreferenceEntries(IGuiElement ge, AbstractList<String> entries, AbstractList<String> entryValues){

    }

    protected boolean shouldUpdateListPreferenceEntries(IGuiElement ge){
        return false;
    }

    private EValidateMethod getValidateMethod(IGuiElement ge) {
        // EnumMap.get returns null for keys that are not EGuiElement constants, so other
        // IGuiElement implementations get no mapped method.
        return mValidateMethods.get(ge);
    }

    /**
     * Reachability preference category has different titles depending on {ESetting.EnablePublicPush} value
     */
    public String getPreferenceTitle(IGuiElement ge) {
        // Every element other than ReachabilityCateg gets null.
        String title = null;
        if (ge == EGuiElement.ReachabilityCateg) {
            if (getSettings().getBool(ESetting.EnablePublicPush)) {
                title = LocalString.getExtStr(getContext(), R.string.tBriaPushService);
            } else {
                title = getString(R.string.tReachability);
            }
        }
        return title;
    }

    public String getPreferenceSubtitle(IGuiElement ge) {
        return null;
    }

    public boolean hasNoCalls(){
        // requireNonNull throws NullPointerException when the phone controller has no calls API,
        // instead of reporting no calls.
        return Objects.requireNonNull(getPhoneCtrl().getCallsApi()).getCalls().isEmpty();
    }

    public boolean isNetworkAvailable(){
        // Reads the receiver's latest network event on each call.
        return networkStateReceiver().getActiveNetworkEvent().getHasNetwork();
    }

    /**
     * Validation kinds chosen in initValidateMethods or by the Integer-type fallback in validate.
     */
    public enum EValidateMethod {
        Nickname,
        DisplayName,
        UserName,
        Password,
        Domain,
        OutboundProxy,
        AuthName,
        VoiceMail,
        StrRegInterval,
        StunServer,
        RtpPortInterval,
        TailLenInterval, KeepAliveInterval,
        XmppPriority, PublishSubscribeRefresh, QosSipDscpValue,
        QosRtpDscpValue, QosAudioDscpValue, QosVideoDscpValue, DnsServer, SIPPortInterval,
        eCallFwdNumber,
        PushSipProxy, NonEmptyString, Integer, IntegerPositive,
        AutoAnswerTimer,
        AutoDeleteRecordingsUnderS,
        AutoDeleteRecordingsOlderThanD
    }

    /**
     * Fired by the update methods when a visibility-affecting setting changes.
     */
    public enum Events implements IPresenterEventTypeEnum {
        REFRESH
    }

    /**
     * Starts as valid; validate overwrites both fields together only on failure, so message is
     * meaningful only when valid is false.
     */
    public static class ValidateResult {
        public boolean valid   = true;
        public String  message = "Whoops..";
    }

}
