/*
 * Standalone fluent wrapper around a Websocketsettings.WebSocketSettings object, with the same
 * accessors as the nested class in WSSettings plus a login-required flag. It either creates its
 * own wrapped object or adopts an existing one. Each setter writes into that object and returns
 * this for chaining, and getters read the same object back.
 */
package com.rendator.sdk.pb;

import com.rendator.sdk.pb.nano.Websocketsettings;

public class WebSocketSettings {
		
	private Websocketsettings.WebSocketSettings nano;
	public WebSocketSettings() {
		nano = new Websocketsettings.WebSocketSettings();
	}
	/**
	 * Adopts the given object without copying, so changes through either reference show in both;
	 * passing null makes every accessor throw NullPointerException.
	 */
	public WebSocketSettings( Websocketsettings.WebSocketSettings nano ) {
		this.nano = nano;
	}
	/**
	 * Returns the live wrapped object, so it reflects every setter call made before or after.
	 */
	public Websocketsettings.WebSocketSettings getNano() {
		return this.nano;
	}
	public  WebSocketSettings setWebSocketURL(String webSocketURL){
		// Null is replaced with an empty string, so getWebSocketURL returns "" rather than null
		// after setWebSocketURL(null).
		if(webSocketURL == null){
			this.nano.webSocketURL = new String("");
			return this;
		}
		this.nano.webSocketURL = webSocketURL;
		return this;
    }

	public String getWebSocketURL() {
		return this.nano.webSocketURL;
	}
	public  WebSocketSettings setPingIntervalSeconds(int pingIntervalSeconds){
		this.nano.pingIntervalSeconds = pingIntervalSeconds;
		return this;
    }

	public int getPingIntervalSeconds() {
		return this.nano.pingIntervalSeconds;
	}
	public  WebSocketSettings setInitialRetryIntervalSeconds(int initialRetryIntervalSeconds){
		this.nano.initialRetryIntervalSeconds = initialRetryIntervalSeconds;
		return this;
    }
	public int getInitialRetryIntervalSeconds() {
		return this.nano.initialRetryIntervalSeconds;
	}
	public  WebSocketSettings setMaxRetryIntervalSeconds(int maxRetryIntervalSeconds){
		this.nano.maxRetryIntervalSeconds = maxRetryIntervalSeconds;
		return this;
    }

	public int getMaxRetryIntervalSeconds() {
		return this.nano.maxRetryIntervalSeconds;
	}
	/**
	 * Stores the mode number as given, with no range check.
	 */
	public  WebSocketSettings setCertVerificationMode(int certMode){
		this.nano.certMode = certMode;
		return this;
    }
	public int getCertVerificationMode() {
		return this.nano.certMode;
	}
	public  WebSocketSettings setLogJSONPayload(boolean logJSONPayload){
		this.nano.logJSONPayload = logJSONPayload;
		return this;
    }

	public boolean getLogJSONPayload() {
		return this.nano.logJSONPayload;
	}
	public  WebSocketSettings setBackgroundSocketsIfPossible(boolean backgroundSocketsIfPossible){
		this.nano.backgroundSocketsIfPossible = backgroundSocketsIfPossible;
		return this;
    }

	public boolean getBackgroundSocketsIfPossible() {
		return this.nano.backgroundSocketsIfPossible;
	}

	public  WebSocketSettings setIsLoginRequired(boolean isLoginRequired){
		this.nano.isLoginRequired = isLoginRequired;
		return this;
	}

	public boolean getIsLoginRequired() {
		return this.nano.isLoginRequired;
	}
}
