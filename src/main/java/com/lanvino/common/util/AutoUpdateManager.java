/*
 * Checks an update server for a newer app build and, if one is offered, downloads the APK to
 * external storage and opens it for installation. checkForUpgrades gates on two boolean settings,
 * sends a GET to the configured URL with its tokens filled in, and returns the parsed key=value
 * reply only when it carries Success=1. startUpgrade takes that map, downloads the file named by
 * its "url" entry and opens it. Both steps derive the stored file name from the same URL, so they
 * agree on which file is meant. apkFileExists and deleteApkFile look up that stored file by name.
 */
package com.lanvino.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.storage.ExternalStorage;
import com.lanvino.common.util.http.v2.CpcHttpConnection;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;

public class AutoUpdateManager {
	/**
	 * 256 KiB, used both for the buffered input stream and for the copy buffer in downloadApkFile.
	 */
	private final static int BUFFER_SIZE = 1024*256;

    /**
     * Returns the server reply as key/value pairs. An empty map means the request or parsing
     * failed, which checkForUpgrades treats as no update.
     */
    private static HashMap<String, String> sendRequest(Context context, String serverUrl) {
    	Log.d("sendRequest: " + serverUrl);
        Settings settings = BriaGraph.INSTANCE.getSettings();

        String build = Utils.Build.getRevision(context);
        // The configured URL is branded before the tokens are substituted, so tokens such as
        // $build$ and $spid$ are replaced afterward; a token that is absent is left alone by
        // replace.
        String url = LocalString.getBrandedString(context, serverUrl, false);
        url = url.replace("$build$", build);
        url = url.replace("$platform$", "Android");
        url = url.replace("$computerid$", Utils.System.getHashedDeviceId(context));
        url = url.replace("$language$", Locale.getDefault().getLanguage());
        url = url.replace("$spid$", settings.getStr(ESetting.ProvisioningSPID));

        HashMap<String, String> result = new HashMap<String, String>(10);
        CpcHttpConnection connection = null;

        String userAgent = LocalString.getBrandedString(context, settings.getStr(ESetting.HttpUserAgent), false);
        
        try {
            URL urlObj = new URL(url);
            connection = Factories.getHttpClientFactory().newHttpConnection(urlObj);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("User-Agent", userAgent);
            connection.setInstanceFollowRedirects(true);
            connection.setDoInput(true);
            connection.connect();

            InputStream in = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in), 1024);
            String line = reader.readLine();
            // Each line is split at its first '=': "Success=1" gives Success→1 and "url=a=b" gives
            // url→a=b. Lines without '=' are skipped, and a repeated key keeps its last value.
            while (line != null) {
                int idx = line.indexOf('=');
                if (idx != -1) {
                    result.put(line.substring(0, idx), line.substring(idx + 1));
                }
                line = reader.readLine();
            }
        } catch (Exception e) {
        	Log.e("Error", e);
            result.clear();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return result;
    }

    /**
     * Takes the text after the last '/' through the end of the last ".apk", so
     * ".../dl/app-1.2.apk?x=1" yields "app-1.2.apk". Returns null when either marker is missing.
     */
    private static String extractApkFileName(String downloadUrl) {
        int fromIdx = downloadUrl.lastIndexOf("/");
        int toIdx = downloadUrl.lastIndexOf(".apk");
        if (fromIdx != -1 && toIdx != -1) {
            return downloadUrl.substring(fromIdx + 1, toIdx + 4);
        }
        return null;
    }

    /**
     * Returns an HTTP-like status: 400 for a bad URL or any exception, 406 for a text reply, 409
     * for a size mismatch, and otherwise the server's response code. startUpgrade treats any value
     * of 400 or more as failure.
     */
    private static int downloadApkFile(Context context, String downloadUrl) {
    	Log.d("DownloadApkFile: " + downloadUrl);
        String fileName = extractApkFileName(downloadUrl);
        if (fileName == null) {
        	Log.e("Invalid URL, unable to extract APK name: " + downloadUrl);
            return 400; // Bad Request
        }

        int code = 400; // Bad Request

        Settings settings = BriaGraph.INSTANCE.getSettings();
        String userAgent = LocalString.getBrandedString(context, settings.getStr(ESetting.HttpUserAgent), false);

        CpcHttpConnection connection = null;
        OutputStream out = null;
        try {
            URL url = new URL(downloadUrl);
            connection = Factories.getHttpClientFactory().newHttpConnection(url);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("User-Agent", userAgent);
            connection.setInstanceFollowRedirects(true);
            connection.setDoInput(true);
            connection.connect();

            String contentType = connection.getContentType();
            // A text content type is refused here, before any file is written.
            if (contentType != null && contentType.contains("text")) { // no "application/vnd.android.package-archive", no "octet-stream"
            	Log.e("Unexpected content type: " + contentType);
                code = 406; // Not Acceptable
                return code;
            }

            // The same file is later resolved from the name alone by openApkFile, apkFileExists
            // and deleteApkFile; an existing file of that name is overwritten.
            File outFile = ExternalStorage.getFile(context, null, fileName);

            int contentLength = connection.getContentLength();
            InputStream in = new BufferedInputStream(connection.getInputStream(), BUFFER_SIZE);
            out = new FileOutputStream(outFile);
            byte data[] = new byte[BUFFER_SIZE];
            int count = 0;
            int total = 0;
            while ((count = in.read(data)) != -1) {
                total += count;
                out.write(data, 0, count);
            }
            out.flush();
            out.close();
            in.close();

            // A negative length means the server declared none, so the check is skipped. With 1000
            // bytes declared and 900 received, the result is 409 and the partial file stays on
            // disk.
            if (contentLength >= 0 && total != contentLength) {
            	Log.e("Download not successful, file size mismatch (" + contentLength + " and " + total + ")");
                code = 409; // Conflict
                return code;
            }

            // The real status is read only after the body has been copied and its size checked.
            code = connection.getResponseCode();
        } catch (Exception e) {
        	Log.e("Error", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // out is already closed on the normal path; this second close covers the early returns
            // and exceptions that leave it open.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                	Log.e("Error", e);
                }
            }
        }
        return code;
    }

    /**
     * ACTION_VIEW with the package-archive MIME type and the URI from ExternalStorage hands the
     * stored file to whatever app handles APK installs; NEW_TASK starts it in its own task.
     */
    private static void openApkFile(Activity activity, String fileName) {
    	Log.d("OpenApkFile: " + fileName);
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setDataAndType(ExternalStorage.getFileUri(activity, fileName),
                "application/vnd.android.package-archive");
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(installIntent);
    }

    /**
     * Returns null when either auto-update setting is off, when the request failed, or when the
     * reply lacks Success=1. Otherwise it returns the full reply map for startUpgrade.
     */
    public static HashMap<String, String> checkForUpgrades(Context context) {
        Log.d("checkForUpgrades");
        Settings settings = BriaGraph.INSTANCE.getSettings();

        boolean autoUpateFeature = settings.getBool(ESetting.FeatureAutoUpdate);
        boolean autoUpdateEnabled = settings.getBool(ESetting.AutoUpdateEnabled);
        if (!autoUpateFeature || !autoUpdateEnabled) {
            Log.w("Auto update checks are disabled");
            return null;
        }

        String serverUrl = settings.getStr(ESetting.AutoUpdateServerUrl);
        int initialTime = settings.getInt(ESetting.AutoUpdateInitialTime);

        // Initial time is read but not used here

        HashMap<String, String> response = sendRequest(context, serverUrl);
        if (response.isEmpty()) {
            return null;
        }

        String success = response.get("Success");
        if (success == null || !success.equals("1")) {
            return null;
        }

        return response;
    }

    /**
     * Returns false without downloading when "url" is missing or empty. Returns true once the
     * install intent has been started, not when installation finishes.
     */
    public static boolean startUpgrade(Activity activity, HashMap<String, String> responseMap) {
    	Log.d("startUpgrade");
        String downloadUrl = responseMap.get("url");

        if (TextUtils.isEmpty(downloadUrl)) {
        	Log.e("Unable to start upgrade, download URL is missing or empty");
            return false;
        }

        Log.d("downloadUrl = " + downloadUrl);
        int code = downloadApkFile(activity, downloadUrl);
        if (code >= 400) {//Bad Request / Not Acceptable / Conflict
            return false;
        }

        // The name was already derived inside downloadApkFile; deriving it again here locates the
        // same downloaded file for opening.
        String fileName = extractApkFileName(downloadUrl);
        if (fileName == null) {
        	Log.e("Invalid URL, unable to extract APK name: " + downloadUrl);
            return false;
        }
        openApkFile(activity, fileName);
        return true;
    }

	/**
	 * isFile is false both when the file is absent and when the name refers to a directory.
	 */
	public static boolean apkFileExists(Context context, String apkFileName) {
		File outFile = ExternalStorage.getFile(context, null, apkFileName);
		return(outFile.isFile());
	}
	
	public static boolean deleteApkFile(Context context, String apkFileName) {
		Log.v("deleteApkFile: " + apkFileName);
		return(ExternalStorage.deleteFile(context, apkFileName));
	}
    
}
