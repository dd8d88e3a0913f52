package com.honeywell.osservice.sdk;

import android.content.Context;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;

/**
 * This class manages a common set of system configurations and tasks.
 * These methods are useful with provisioning/setting up new devices or
 * for standard administrator settings.
 */

public class SystemConfigManager {

    private static final String TAG = "SystemConfigManager";
    /**
     * This is shared by create and getInstance. All reads and writes happen in static synchronized
     * methods, so they are serialized on the class lock.
     */
    private static SystemConfigManager sInstance;

    /**
     * This is fetched once in the constructor and kept for the life of the singleton.
     */
    private OSSDKManager mOSSDKManager;

    private SystemConfigManager(Context ctx) {
        mOSSDKManager = OSSDKManager.getInstance(ctx);
    }

    private void bind(StatusListener listener) {
        mOSSDKManager.bindOSService(listener);

    }

    public static synchronized void create(Context ctx, final CreateListener<SystemConfigManager> listener) throws IllegalArgumentException {
        if (ctx == null || listener == null) {
            // This is checked before any instance is created, so a bad call leaves the singleton
            // untouched.
            throw new IllegalArgumentException("context and listener should not be null");
        }
        // The context is used only when the first instance is built. Contexts passed to later
        // calls are ignored.
        if (sInstance == null)
            sInstance = new SystemConfigManager(ctx);

        // This binds on every call, even when the instance already exists. Each caller's listener
        // is attached to its own bind request but receives the same shared instance.
        sInstance.bind(new StatusListener() {
            @Override
            public void onReady() {
                // This reads the static field when the callback fires, which is the instance
                // created or reused above.
                listener.onCreate(sInstance);
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        });
    }

    public static synchronized SystemConfigManager getInstance(Context ctx) throws IllegalArgumentException {
        // There is no readiness callback on this path. Callers should check isReady() before
        // relying on the service.
        return SystemConfigManager.getInstance(ctx, null
        );
    }

    private static synchronized SystemConfigManager getInstance(Context ctx, StatusListener listener) throws IllegalArgumentException {
        if (ctx == null) {
            // This is checked before sInstance is touched. A null context always fails, even when
            // an instance already exists.
            throw new IllegalArgumentException("context should not be null");
        }
        // Same rule as in create: only the first context ever passed reaches OSSDKManager.
        if (sInstance == null)
            sInstance = new SystemConfigManager(ctx);

        // Every getInstance call rebinds, not only the first one. From the public overload the
        // listener is null, so the caller gets no ready or error notification.
        sInstance.bind(listener);
        return sInstance;
    }


    /**
     * Only the service binding is released. The shared instance stays in place, and a later create
     * or getInstance returns the same object and binds it again.
     */
    public void close() {

        mOSSDKManager.unbindOSService();
    }

    /**
     * check if the service is binded
     *
     * @return <b>true</b> if connected, <b>false</b> otherwise<br>
     */
    public boolean isReady() {
        // This reports the binding state of OSSDKManager at the moment of the call. It does not
        // report whether this manager's last bind request succeeded.
        return mOSSDKManager.isConnected();
    }

    /**
     * get OSExtension SDK version
     *
     * @return OSExtension SDK version<br>
     * @throws HonOSException
     */

    public synchronized String getOSExtensionSDKVersion() throws HonOSException {
        // Instance methods are synchronized on the singleton, so calls from different threads
        // reach OSSDKManager one at a time.
        return mOSSDKManager.getOSExtensionSDKVersion();

    }


    /**
     * Set the locales that are supported by Android, in the order
     * specified in this parameter. The first language in the list becomes the default language.
     * @param languages A list of locales in format of 'language-country' as defined in BCP 47
     * @throws HonOSException
     */
    public synchronized void setLanguages(String[] languages) throws HonOSException{
        // create task bundle
        Bundle task = new Bundle();
        // add parameters
        task.putStringArray("languages", languages);
        // do method call
        mOSSDKManager.executeMethod("SYSTEMCONFIG", "setLanguages", task, 7009);
    }

    /**
     * Download a file to the path on device's external storage. The external storage can
     * be any block device on the system that is not the internal flash storage. The
     * user is responsible to ensure the storage has sufficient space to hold the
     * downloaded file and the process has read/write permission to the device.
     * @param downloadUrl URL of the file
     * @param fileHash A hash in the form of "&lt;algorithm&gt;:&lt;hash value&gt;".
     *                 Supported algorithm is sha512. If no hash is required to verify the file integrity,
     *                 pass in empty string. If a wrong hash is specified, the file will be removed and the
     *                 exception will be reported.
     * @param downloadPath Path of external storage to download the file to (e.g., /mnt/sdcard).
     * @param downloadFileName Optional parameter: Installation file name under the external storage path.
     *                     If it is not given, the directory of external storage will be read to get
     *                     the extension name(e.g.apk) of the file and a temp file name is given to
     *                     the file. (e.g.<hashed value>.apk when a hash value is given, or
     *                     file0000.apk when no file hash is given)
     * @param callback <code>callback</code> to get notified when the operation is finished with a
     *                 Bundle as return value. If no error occurs, the Bundle in the SDKCallback will
     *                 include the path of the installed file in external storage (e.g. /mnt/sdcard/file0000.apk).
     *                 If an error occurs, the Bundle in the SDKCallback will include the error code and
     *                 the error description in English.
     * @throws HonOSException
     */
    public synchronized void downloadFileToExternalStorage(String downloadUrl, String fileHash, String downloadPath, String downloadFileName, OSSDKCallback callback) throws HonOSException{
        // create task bundle
        Bundle task = new Bundle();

        // add parameters
        task.putString("downloadUrl", downloadUrl);
        // The Bundle keys differ from the Java parameter names: fileHash travels as
        // downloadFileHash, downloadPath as downloadFilePath. Renaming a parameter must not change
        // these keys.
        task.putString("downloadFileHash", fileHash);
        task.putString("downloadFilePath", downloadPath);
        // The file name is optional. Bundle.putString accepts null, so a null name is stored under
        // this key as null rather than being left out.
        task.putString("downloadFileName", downloadFileName);

        // do async method call
        mOSSDKManager.executeMethodForAsyncResult("SYSTEMCONFIG", "downloadFileToExternalStorage", task, 7008, callback);
    }

    /**
     * Force stop a package.
     * @param packageName Package name of the application.
     * @throws HonOSException
     */
    public synchronized void forceStopPackage(String packageName) throws HonOSException{
        // create task bundle
        Bundle task = new Bundle();
        // add parameters
        task.putString("packageName", packageName);
        // do method call
        mOSSDKManager.executeMethod("SYSTEMCONFIG", "forceStopPackage", task, 7014);
    }

    /**
     * Install a package which is already downloaded to the external storage.
     * The path to the installation file may also be provided in URL form and
     * the file will be downloaded to the device's internal storage before installation
     * @param filePath The path to the installation file on device's external storage. It may also be provided in URL form.
     * @param fileHash Hash for filePath. Supported algorithm is sha512, sha384, sha256 and sha1.
     *                 If no hash is required to verify the file integrity,
     *                 pass in empty string. If a wrong hash is specified, the file will be removed and an exception will be reported.
     * @param callback <code>callback</code> to get notified when the operation is finished with a Bundle as return value.
     *                  If the installation isn't successful, the Bundle in the SDKCallback will include a error code
     *                  and a error description. If the path to the installation file is provided in URL form, the Bundle
     *                  in the SDKCallback may also include the download file path.
     */
    public synchronized void installPackage(String filePath, String fileHash, OSSDKCallback callback) throws HonOSException{
        // create task bundle
        Bundle task = new Bundle();
        // add parameters
        task.putString("filePath", filePath);
        // installPackage puts its hash under fileHash, while downloadFileToExternalStorage uses
        // downloadFileHash. The keys are specific to each method and are not interchangeable.
        task.putString("fileHash", fileHash);
        // do method call
        mOSSDKManager.executeMethodForAsyncResult("SYSTEMCONFIG", "installPackage", task, 7013, callback);
    }


    /**
     * Get the value of a specific Android system property. If the system property is
     * missing or its value is empty on the device, a empty result is returned.
     * @param systemPropertiesKey The system property key.
     * @return Value of the specified property. If not found, an empty result is returned.
     * @throws HonOSException
     */
    public synchronized String getSystemProperty(String systemPropertiesKey) throws HonOSException {

        // create task bundle
        Bundle task = new Bundle();

        // add parameters
        task.putString("systemPropertiesKey", systemPropertiesKey);

        // do method call
        return (String) mOSSDKManager.executeMethodForSingleResult("SYSTEMCONFIG", "getSystemProperties", task, 7002, "systemProperties");

    }

    /**
     * Enable Android NITZ sync. NITZ means network identity and time zone.
     * @throws HonOSException
     */
    public synchronized void enableNITZ() throws HonOSException {

        // do method call
        mOSSDKManager.executeMethod("SYSTEMCONFIG", "enableNITZ", null, 7000);
    }

    /**
     * Disable Android NITZ sync. NITZ means network identity and time zone.
     * @throws HonOSException
     */
    public synchronized void disableNITZ() throws HonOSException {

        // do method call
        mOSSDKManager.executeMethod("SYSTEMCONFIG", "disableNITZ", null, 7001);
    }

    /**
     * Apply system configurations by loading a EXM file.
     * @param configPath Path to the EXM file.
     * @throws HonOSException Exceptions description.
     */
    public synchronized void applyConfigByFile(String configPath) throws HonOSException {
        // create task bundle
        Bundle task = new Bundle();
        // add parameters
        task.putString("configPath", configPath);
        // do method call
        mOSSDKManager.executeMethod("SYSTEMCONFIG", "applyConfigByFile", task, 7003);
    }

    /**
     * Apply system configurations string in EXM format.
     * Only enterprise only rule is support. If intent covered rule is available
     * in EXM, please put it in skipped rules as no intent covered rule is
     * applied. System ready event may not be sent with this call, please refer
     * to  {@link #applyConfigByFile(java.lang.String) }
     * @param configEXM The EXM content.
     * @throws HonOSException
     */
    public synchronized void applyConfigByEXM(String configEXM) throws HonOSException{

        try {
            // The limit counts UTF-8 bytes, not characters, so 500000 characters that each take
            // two bytes come to 1000000 bytes and are rejected. A null configEXM throws
            // NullPointerException here, before anything is sent.
            if (configEXM.getBytes("UTF-8").length >= 1000000) {
                // This is thrown before the Bundle is built, so content at or above the limit
                // never reaches the service.
                throw new HonOSException(10002, "EXM content too large.");
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run. If it
            // does, the size check is skipped and the content is still sent.
            e.printStackTrace();
        }


        // create task bundle
        Bundle task = new Bundle();

        // add parameters
        task.putString("configEXM", configEXM);

        // do method call
        mOSSDKManager.executeMethod("SYSTEMCONFIG", "applyConfigByEXM", task, 7004);
    }

    /**
     * Get a set of system counters
     * @param counterId Counter identifier. Supported values are "all", "airplanemodetime", "airplanemodestart", "kernellogs".
     *                  * all: all counters.                                                            |
     *                  * airplanemodetime: total time since airplane mode has been turned on.          |
     *                  * airplanemodestart: last time when airplane mode was turned on.                |
     *                  * kernellogs: existence of system panic logs since last time the counters have been reset.|
     * @return A Bundle which may contain the counters specified by counterId. For: |
     * all: all counters will be returned.                                                                          |
     * airplanemodetime: displays as airplaneModeTime, type is integer, value is the time in milliseconds.         |
     * airplanemodestart: displays as airplaneModeStart, type is float, value is the timestamp in milliseconds.     |
     * kernellogs: displays as kernelLogs, type is boolean, value is true when system panic logs are present and false otherwise.|
     * Return an empty jsonArray when counterId is not found.                                                       |
     * @throws HonOSException
     */
    public synchronized Bundle getCounters(String counterId) throws HonOSException {

        // create task bundle
        Bundle bundle = new Bundle();

        // add parameters
        bundle.putString("counterId", counterId);

        // do method call
        return mOSSDKManager.executeMethod("SYSTEMCONFIG", "getCounters", bundle, 7005);

    }

    /**
     * Configure WiFi access point settings.
     * @param networkName SSID of the WiFi access point.
     * @param password Optional only when WiFi security is None. Must be 8 to 63 alpha numeric characters when
     *                  security set to WPA/WPA2. Must be exactly 5 or 13 alpha numeric characters, or exactly 10 or 26
     *                  hexadecimal digits when security set to WEP.
     * @param security Supported values are None, WPA/WPA2, WEP.
     * @throws HonOSException
     */
    public synchronized void setWifiAPConfiguration(String networkName, String password, String security) throws HonOSException{
        // create task bundle
        Bundle task = new Bundle();

        // add parameters
        task.putString("wifiAPNetworkName", networkName);
        // The password may be null when security is None. Bundle stores the null value, and the
        // key is still present.
        task.putString("wifiAPPassword", password);
        // The security value is passed through as given. No check is made here against the
        // supported values None, WPA/WPA2 and WEP.
        task.putString("wifiAPSecurity", security);

        // do method call
        mOSSDKManager.executeMethod("SYSTEMCONFIG", "setWifiAPConfiguration", task, 7006);
    }

    /**
     * Turn on or off WiFi hotspot.
     * @param enable true to turn on and false to turn off WiFi hotspot.
     * @param callback A callback function to return an error if WiFi could not be enabled.
     *                  Callback data includes an error code, when there is an error.
     * @throws HonOSException
     */
    public synchronized void setWifiAPEnable(boolean enable, OSSDKCallback callback) throws HonOSException{
        // create task bundle
        Bundle task = new Bundle();

        // add parameters
        task.putBoolean("wifiAPEnable", enable);

        // do method call

        mOSSDKManager.executeMethodForAsyncResult("SYSTEMCONFIG", "setWifiAPEnable", task, 7007, callback);
    }

    /**
     * Enable or disable Bluetooth.
     *
     * @param enable true to enable, false to disable.
     * @throws HonOSException
     */
    public synchronized void setBluetoothEnable(boolean enable) throws HonOSException {
        // create task bundle
        Bundle task = new Bundle();

        // add parameters
        task.putBoolean("bluetoothEnable", enable);

        // do method call

        mOSSDKManager.executeMethod("SYSTEMCONFIG", "setBluetoothEnable", task, 7010);
    }

    /**
     * Enable or disable NFC.
     *
     * @param enable true to enable, false to disable.
     * @throws HonOSException
     */
    public synchronized void setNFCEnable(boolean enable) throws HonOSException{
        // create task bundle
        Bundle task = new Bundle();

        // add parameters
        task.putBoolean("nfcEnable", enable);

        // do method call

        mOSSDKManager.executeMethod("SYSTEMCONFIG", "setNFCEnable", task, 7011);
    }


    /**
     * Enable or disable Location service.
     *
     * @param enable true to enable, false to disable.
     * @throws HonOSException
     */
    public synchronized void setLocationEnable(boolean enable) throws HonOSException {
        // create task bundle
        Bundle task = new Bundle();

        // add parameters
        task.putBoolean("locationEnable", enable);

        // do method call

        mOSSDKManager.executeMethod("SYSTEMCONFIG", "setLocationEnable", task, 7012);
    }
}
