package com.lanvino.common.mdm;

import com.lanvino.common.mdm.nomdm.DefaultDBFactory;
import com.lanvino.common.mdm.nomdm.DefaultHttpClientFactory;
import com.lanvino.common.mdm.nomdm.DefaultIOFactory;

/**
 * The factories of files, HTTP connections and databases the app uses. Without device
 * management these are the plain Android ones.
 */
public final class Factories {
	private static final IOFactory sIOFactory = new DefaultIOFactory();
	private static final HttpClientFactory sHttpClientFactory = new DefaultHttpClientFactory();
	private static final DBFactory sDBFactory = new DefaultDBFactory();

	private Factories() {
	}

	public static IOFactory getIOFactory() {
		return sIOFactory;
	}

	public static HttpClientFactory getHttpClientFactory() {
		return sHttpClientFactory;
	}

	public static DBFactory getDBFactory() {
		return sDBFactory;
	}
}
