/*
 * Wraps the Strettouem nano messages for general client info, server settings and report events.
 * The two settings-style wrappers either create their message or adopt the one passed in, falling
 * back to a new message on null. Their string setters turn null into an empty string, while
 * numeric setters store values unchanged. The event wrappers hold a received message and only read
 * its response code, error number and error text.
 */
package com.rendator.sdk.pb;

public interface Strettouem {
public static class StrettoUemGeneral {
	private com.rendator.sdk.pb.nano.Strettouem.StrettoUemGeneral nano;

	public StrettoUemGeneral() {
		
		nano = new com.rendator.sdk.pb.nano.Strettouem.StrettoUemGeneral();
	}
	
	/**
	 * Adopts the given message without copying, so this wrapper and the caller edit the same
	 * object; null yields a fresh message instead.
	 */
	public StrettoUemGeneral(com.rendator.sdk.pb.nano.Strettouem.StrettoUemGeneral info) {
		if (info == null)
		{
			nano = new com.rendator.sdk.pb.nano.Strettouem.StrettoUemGeneral();
			return;
		}
		nano = info;
	}

	public com.rendator.sdk.pb.nano.Strettouem.StrettoUemGeneral getNano() {
		return nano;
	}

	public StrettoUemGeneral setClientVersion(String clientVersion) {
		if (clientVersion == null) {
		    nano.clientVersion = new String("");
		    return this;
		}
		nano.clientVersion = clientVersion;
		return this;
	}
	public String getClientVersion() {
		return nano.clientVersion;
	}
	/**
	 * The method name keeps the doubled Set. It writes installationDate as the given long with no
	 * conversion, and getInstallationDate reads it back unchanged.
	 */
	public StrettoUemGeneral setSetInstallationDate(long installationDate) {
		nano.installationDate = installationDate;
		return this;
	}
	public long getInstallationDate() {
		return nano.installationDate;
	}
	/**
	 * The offset is stored as given, so negative values pass through and no range is enforced.
	 */
	public StrettoUemGeneral setUtcTimezonOffsetMinutes(int utcTimezonOffsetMinutes) {
		nano.utcTimezonOffsetMinutes = utcTimezonOffsetMinutes;
		return this;
	}
	public int getUtcTimezonOffsetMinutes() {
		return nano.utcTimezonOffsetMinutes;
	}

}
public static class StrettoUemSettings {
	private com.rendator.sdk.pb.nano.Strettouem.StrettoUemSettings nano;

	public StrettoUemSettings() {
		
		nano = new com.rendator.sdk.pb.nano.Strettouem.StrettoUemSettings();
	}
	
	/**
	 * Adopts the given message without copying, so this wrapper and the caller edit the same
	 * settings; null yields a fresh message.
	 */
	public StrettoUemSettings(com.rendator.sdk.pb.nano.Strettouem.StrettoUemSettings info) {
		if (info == null)
		{
			nano = new com.rendator.sdk.pb.nano.Strettouem.StrettoUemSettings();
			return;
		}
		nano = info;
	}

	public com.rendator.sdk.pb.nano.Strettouem.StrettoUemSettings getNano() {
		return nano;
	}

	/**
	 * Null becomes an empty string; any other value, including an empty one, is stored with no
	 * format check.
	 */
	public StrettoUemSettings setServerUrl(String serverUrl) {
		if (serverUrl == null) {
		    nano.serverUrl = new String("");
		    return this;
		}
		nano.serverUrl = serverUrl;
		return this;
	}
	public String getServerUrl() {
		return nano.serverUrl;
	}
	public StrettoUemSettings setHttpUserName(String httpUserName) {
		if (httpUserName == null) {
		    nano.httpUserName = new String("");
		    return this;
		}
		nano.httpUserName = httpUserName;
		return this;
	}
	public String getHttpUserName() {
		return nano.httpUserName;
	}
	public StrettoUemSettings setHttpPassword(String httpPassword) {
		if (httpPassword == null) {
		    nano.httpPassword = new String("");
		    return this;
		}
		nano.httpPassword = httpPassword;
		return this;
	}
	public String getHttpPassword() {
		return nano.httpPassword;
	}
	public StrettoUemSettings setStrettoUserName(String strettoUserName) {
		if (strettoUserName == null) {
		    nano.strettoUserName = new String("");
		    return this;
		}
		nano.strettoUserName = strettoUserName;
		return this;
	}
	public String getStrettoUserName() {
		return nano.strettoUserName;
	}

}

public static class StrettoUemDecodeProvisioningResult {

}

public static class StrettoUemEvents {

    public static class OnStrettoUemReportResponse {

	private com.rendator.sdk.pb.nano.Strettouem.StrettoUemEvents.OnStrettoUemReportResponse nano;

	public OnStrettoUemReportResponse(com.rendator.sdk.pb.nano.Strettouem.StrettoUemEvents.OnStrettoUemReportResponse nano) {
		this.nano = nano;
	}
	/**
	 * Only reads: the code and errorValue come from the message as received.
	 */
	public int getResponseCode() {
		return nano.responseCode;
	}
	public String getErrorValue() {
		return nano.errorValue;
	}
    }
    public static class OnStrettoUemConnectionFailed {

	private com.rendator.sdk.pb.nano.Strettouem.StrettoUemEvents.OnStrettoUemConnectionFailed nano;

	public OnStrettoUemConnectionFailed(com.rendator.sdk.pb.nano.Strettouem.StrettoUemEvents.OnStrettoUemConnectionFailed nano) {
		this.nano = nano;
	}
	public int getErrorNo() {
		return nano.errorNo;
	}
	public String getErrorValue() {
		return nano.errorValue;
	}
    }
}

}
