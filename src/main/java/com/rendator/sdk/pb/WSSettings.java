/*
 * Fluent wrapper, nested in an interface, that holds one Websocketsettings.WebSocketSettings
 * object and exposes its fields through paired setters and getters. Each setter writes straight
 * into the wrapped object and returns this, so calls chain, e.g.
 * setPingIntervalSeconds(30).setLogJSONPayload(true). Getters read the same object back, and
 * getNano hands it out.
 */
package com.rendator.sdk.pb;

import com.rendator.sdk.pb.nano.Websocketsettings;

public interface WSSettings {
	public static class WebSocketSettings {
			
		private Websocketsettings.WebSocketSettings nano = new Websocketsettings.WebSocketSettings();
		/**
		 * Declared void, so this is an ordinary method rather than a constructor; calling it
		 * discards all values set so far by swapping in a fresh wrapped object.
		 */
		public void WebSocketSettings() {
			nano = new Websocketsettings.WebSocketSettings();
		}

		/**
		 * Returns the live wrapped object, not a copy, so later setter calls still change what the
		 * caller holds.
		 */
		public Websocketsettings.WebSocketSettings getNano() {
			return this.nano;
		}

		public WebSocketSettings setWebSocketURL(String webSocketURL) {
			// A null URL is stored as an empty string, so this setter never leaves the field null.
			if (webSocketURL == null) {
				this.nano.webSocketURL = new String("");
				return this;
			}
			this.nano.webSocketURL = webSocketURL;
			return this;
		}

		public String getWebSocketURL() {
			return this.nano.webSocketURL;
		}

		public WebSocketSettings setPingIntervalSeconds(int pingIntervalSeconds) {
			this.nano.pingIntervalSeconds = pingIntervalSeconds;
			return this;
		}

		public int getPingIntervalSeconds() {
			return this.nano.pingIntervalSeconds;
		}

		public WebSocketSettings setInitialRetryIntervalSeconds(int initialRetryIntervalSeconds) {
			this.nano.initialRetryIntervalSeconds = initialRetryIntervalSeconds;
			return this;
		}

		public int getInitialRetryIntervalSeconds() {
			return this.nano.initialRetryIntervalSeconds;
		}

		public WebSocketSettings setMaxRetryIntervalSeconds(int maxRetryIntervalSeconds) {
			this.nano.maxRetryIntervalSeconds = maxRetryIntervalSeconds;
			return this;
		}

		public int getMaxRetryIntervalSeconds() {
			return this.nano.maxRetryIntervalSeconds;
		}

		public WebSocketSettings setCertVerificationMode(int certMode) {
			this.nano.certMode = certMode;
			return this;
		}

		public int getCertVerificationMode() {
			return this.nano.certMode;
		}

		public WebSocketSettings setLogJSONPayload(boolean logJSONPayload) {
			this.nano.logJSONPayload = logJSONPayload;
			return this;
		}

		public boolean getLogJSONPayload() {
			return this.nano.logJSONPayload;
		}

		public WebSocketSettings setBackgroundSocketsIfPossible(boolean backgroundSocketsIfPossible) {
			this.nano.backgroundSocketsIfPossible = backgroundSocketsIfPossible;
			return this;
		}

		public boolean getBackgroundSocketsIfPossible() {
			return this.nano.backgroundSocketsIfPossible;
		}
	}
}
