package com.lanvino.common.controller.phone;

import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.sdkwrapper.CallData;

/**
 * A call the user asked the phone controller to place: the number or address, the account, and
 * how the call is to be made. Kept when the call has to wait (for the SIP stack or a permission)
 * and placed later.
 */
public class DialData {

    public String contact;
    public Account account;
    public String contactDisplayName;
    public boolean offerVideo;
    /** The call grabs (attended-transfers) a call from another device. */
    public boolean forGrab;
    public CallData.ECallType callType;
    public boolean isPrefixCall;
    public boolean isVccs;
    /** Where the call was started from (dialpad, contacts, im, ...). */
    public String sourcePath;
    public boolean suppressCallUI;

    public DialData(String contact, Account account, String contactDisplayName, boolean offerVideo, boolean forGrab,
                    CallData.ECallType callType, boolean isPrefixCall, String sourcePath) {
        this(contact, account, contactDisplayName, offerVideo, forGrab, callType, isPrefixCall, false, sourcePath);
    }

    public DialData(String contact, Account account, String contactDisplayName, boolean offerVideo, boolean forGrab,
                    CallData.ECallType callType, boolean isPrefixCall, boolean isVccs, String sourcePath) {
        this.contact = contact;
        this.account = account;
        this.contactDisplayName = contactDisplayName;
        this.offerVideo = offerVideo;
        this.forGrab = forGrab;
        this.callType = callType;
        this.isPrefixCall = isPrefixCall;
        this.isVccs = isVccs;
        this.sourcePath = sourcePath;
    }
}
