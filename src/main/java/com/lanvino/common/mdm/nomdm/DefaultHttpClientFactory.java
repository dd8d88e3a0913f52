/*
 * Hands every new connection the same cookie manager, so cookies set by one request go out on
 * later ones. clearCookies empties that shared store.
 */
package com.lanvino.common.mdm.nomdm;

import com.lanvino.common.mdm.HttpClientFactory;
import com.lanvino.common.util.http.v2.CpcHttpConnection;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URL;

/**
 * Plain java.net connections sharing one cookie store.
 */
public class DefaultHttpClientFactory implements HttpClientFactory {
	/**
	 * The null store gives the default in-memory cookie store, and the policy accepts cookies only
	 * from the server that set them.
	 */
	private final CookieManager mCookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER);

	@Override
	public CpcHttpConnection newHttpConnection(URL url) throws IOException {
		return new CpcHttpConnection(url, mCookieManager);
	}

	@Override
	public void clearCookies() {
		mCookieManager.getCookieStore().removeAll();
	}
}
