/*
 * Wraps the Cpprovisioning nano messages used for provisioning settings and events. BuildInfo and
 * AuthInfo replace a null message with a fresh one and null strings with empty ones, so their
 * accessors always have a message to work on. StrettoProvisioningSettings stores the messages of
 * the wrappers passed to it and rebuilds wrappers on each read. The event classes are read-only
 * views over received messages.
 */
package com.rendator.sdk.pb;

import com.rendator.sdk.pb.nano.Cpprovisioning;

public interface Strettoprovisioning {
public static class BuildInfo {
	private Cpprovisioning.BuildInfo nano;

	public BuildInfo() {
		
		nano = new Cpprovisioning.BuildInfo();
	}
	
	/**
	 * A null message is replaced by a new one, so getBuildInfo on settings whose field is unset
	 * still returns a usable wrapper.
	 */
	public BuildInfo(Cpprovisioning.BuildInfo info) {
		if (info == null)
		{
			nano = new Cpprovisioning.BuildInfo();
			return;
		}
		nano = info;
	}

	public Cpprovisioning.BuildInfo getNano() {
		return nano;
	}

	public BuildInfo setVersionString(String versionString) {
		if (versionString == null) {
		    nano.versionString = new String("");
		    return this;
		}
		nano.versionString = versionString;
		return this;
	}
	public String getVersionString() {
		return nano.versionString;
	}

}

public static class AuthInfo {
	private Cpprovisioning.AuthInfo nano;

	public AuthInfo() {
		
		nano = new Cpprovisioning.AuthInfo();
	}
	
	/**
	 * Same null fallback as BuildInfo; getAuthInfo relies on it when no auth info has been set.
	 */
	public AuthInfo(Cpprovisioning.AuthInfo info) {
		if (info == null)
		{
			nano = new Cpprovisioning.AuthInfo();
			return;
		}
		nano = info;
	}

	public Cpprovisioning.AuthInfo getNano() {
		return nano;
	}

	public AuthInfo setSpid(String spid) {
		if (spid == null) {
		    nano.spid = new String("");
		    return this;
		}
		nano.spid = spid;
		return this;
	}
	public String getSpid() {
		return nano.spid;
	}
	public AuthInfo setUserName(String userName) {
		if (userName == null) {
		    nano.userName = new String("");
		    return this;
		}
		nano.userName = userName;
		return this;
	}
	public String getUserName() {
		return nano.userName;
	}
	public AuthInfo setPassword(String password) {
		if (password == null) {
		    nano.password = new String("");
		    return this;
		}
		nano.password = password;
		return this;
	}
	public String getPassword() {
		return nano.password;
	}

}

public static class StrettoProvisioningSettings {
	private Cpprovisioning.ProvisioningSettings nano;

	public StrettoProvisioningSettings() {
		
		nano = new Cpprovisioning.ProvisioningSettings();
		
	}

	public Cpprovisioning.ProvisioningSettings getNano() {
		return nano;
	}

	/**
	 * Stores the wrapper's own message, not a copy, so later setters on that AuthInfo change these
	 * settings too.
	 */
	public StrettoProvisioningSettings setAuthInfo(AuthInfo authInfo) {
		nano.authInfo = authInfo.getNano();
		return this;
	}
	/**
	 * Wraps the stored message on each call. If none is set, the wrapper gets a new message that
	 * is not attached to these settings, so setters on it reach them only once it is passed back
	 * through setAuthInfo.
	 */
	public AuthInfo getAuthInfo() {
		return new AuthInfo(nano.authInfo);
	}
	
	public StrettoProvisioningSettings setBuildInfo(BuildInfo buildInfo) {
		nano.buildInfo = buildInfo.getNano();
		return this;
	}
	public BuildInfo getBuildInfo() {
		return new BuildInfo(nano.buildInfo);
	}
	
	/**
	 * Stored as a raw int in certMode with no range check; getCPCertVerificationMode reads that
	 * same field back.
	 */
	public StrettoProvisioningSettings setCPCertVerificationMode(int mode) {
		nano.certMode = mode;
		return this;
	}
	public int getCPCertVerificationMode() {
		return nano.certMode;
	}
	public StrettoProvisioningSettings setLogJSONPayload(boolean logJSONPayload) {
		nano.logJSONPayload = logJSONPayload;
		return this;
	}
	public boolean getLogJSONPayload() {
		return nano.logJSONPayload;
	}
}

public static class StrettoProvisioningEvents {

    public static class OnProvisioningSuccess {

	private Cpprovisioning.ProvisioningEvents.OnProvisioningSuccess nano;

	public OnProvisioningSuccess(Cpprovisioning.ProvisioningEvents.OnProvisioningSuccess nano) {
		this.nano = nano;
	}
	public String getDocument() {
		return nano.document;
	}
    }
    public static class OnProvisioningErrorEvent {

	private Cpprovisioning.ProvisioningEvents.OnProvisioningError nano;

	public OnProvisioningErrorEvent(Cpprovisioning.ProvisioningEvents.OnProvisioningError nano) {
		this.nano = nano;
	}
	public int getErrorType() {
		return nano.errorType;
	}
	public int getHttpResponseCode() {
		return nano.httpResponseCode;
	}
    }
    /**
     * getErrNo reads the message field named errNum.
     */
    public static class onErrorEvent {

	private Cpprovisioning.ProvisioningEvents.onErrorEvent nano;

	public onErrorEvent(Cpprovisioning.ProvisioningEvents.onErrorEvent nano) {
		this.nano = nano;
	}
	public int getErrNo() {
		return nano.errNum;
	}
	public String getErrorText() {
		return nano.errorText;
	}
    }
}
}
