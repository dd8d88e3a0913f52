package com.lanvino.common.mdm;

import com.lanvino.common.util.http.v2.CpcHttpConnection;

import java.io.IOException;
import java.net.URL;

/**
 * Makes the app's HTTP connections, which share one cookie store.
 */
public interface HttpClientFactory {
	CpcHttpConnection newHttpConnection(URL url) throws IOException;

	void clearCookies();
}
