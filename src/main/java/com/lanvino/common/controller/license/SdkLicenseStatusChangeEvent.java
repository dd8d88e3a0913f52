/*
 * Records one SDK license verification transition: the new state, the previous state, and optional
 * SDK status, error code or error text. The public constructors fill whichever extras apply and
 * set the rest to -1 or null. getErrorText formats only the extras that match the state: status
 * and code for Failure, text for Error, and nothing otherwise. getText prefixes that with the
 * state name.
 */
package com.lanvino.common.controller.license;

import android.content.Context;

import com.lanvino.common.R;

public class SdkLicenseStatusChangeEvent {
    /**
     * Unknown only ever appears as the previous state of the first event.
     */
    public enum ELicenseVerificationState {
        Unknown,
        Success,
        Failure,
        Error
    }
    
    private final ELicenseVerificationState mVerificationState;
    private final ELicenseVerificationState mPreviousVerificationState;

    /**
     * -1 when not supplied; only Failure formatting reads the status and code.
     */
    private int mSdkStatus;
    private int mSdkErrorCode;
    private String mSdkErrorText;

    /**
     * Private, so callers must use one of the three shapes below.
     */
    private SdkLicenseStatusChangeEvent(ELicenseVerificationState verificationState,
                                        ELicenseVerificationState previousVerificationState,
                                        int sdkStatus,
                                        int sdkErrorCode,
                                        String sdkErrorText) {
        mVerificationState = verificationState;
        mPreviousVerificationState = previousVerificationState;
        mSdkStatus = sdkStatus;
        mSdkErrorCode = sdkErrorCode;
        mSdkErrorText = sdkErrorText;
    }

    public SdkLicenseStatusChangeEvent(ELicenseVerificationState verificationState,
                                       ELicenseVerificationState previousVerificationState) {
        this(verificationState, previousVerificationState, -1, -1, null);
    }

    public SdkLicenseStatusChangeEvent(ELicenseVerificationState verificationState,
                                       ELicenseVerificationState previousVerificationState,
                                       int sdkStatus,
                                       int sdkErrorCode) {
        this(verificationState, previousVerificationState, sdkStatus, sdkErrorCode, null);
    }

    public SdkLicenseStatusChangeEvent(ELicenseVerificationState verificationState,
            ELicenseVerificationState previousVerificationState,
            String sdkErrorText) {
        this(verificationState, previousVerificationState, -1, -1, sdkErrorText);
    }

    public ELicenseVerificationState getVerificationState() {
        return mVerificationState;
    }

    public ELicenseVerificationState getPreviousVerificationState() {
        return mPreviousVerificationState;
    }

    public String getText(Context context) {
        String errorTxt = getErrorText(context);
        // Example: a Success event gives "License verification status: Success" with no suffix,
        // because getErrorText returns an empty string.
        return "License verification status: " + mVerificationState.name()
                + (!errorTxt.isEmpty() ? " - " + errorTxt : "");
    }

    public String getErrorText(Context context) {
        if (mVerificationState == ELicenseVerificationState.Failure) {
            // The status is shown by name and then number, for example 3 becomes "Expired (3)",
            // followed by the error code; an unset -1 status gets an empty name.
            return context.getString(R.string.tLicenseErrorTitle) + ": "
                    + getSdkStatusStr(mSdkStatus) + " (" + mSdkStatus + ") [" + mSdkErrorCode + "}";
        } else if (mVerificationState == ELicenseVerificationState.Error) {
            // The text may be null, which string concatenation renders as "null".
            return context.getString(R.string.tLicenseErrorTitle) + ": " + mSdkErrorText;
        } else
            return "";
    }

    /**
     * Any unmapped value, including -1, returns an empty string.
     */
    private String getSdkStatusStr(int status) {
        switch (status) {
            case 0: return "NoLicense";
            case 1: return "Pending";
            case 2: return "Valid";
            case 3: return "Expired";
            case 4: return "Invalid";
            case 5: return "Grace";
            case 6: return "Error";
            case 7: return "ServerUnreachable";
            case 8: return "ServerBadData";
            case 9: return "ServerReject";
            case 10: return "ServerAuthFailed";
            case 11: return "ServerEmbeddedCert";
            case 12: return "TrialMode";
            default: return "";
        }
    }
}
