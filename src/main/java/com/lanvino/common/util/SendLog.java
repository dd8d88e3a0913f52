/*
 * Packs the app's log files into one or two ZIP archives on a background thread, then uploads them
 * over HTTP and reports the outcome to an ISendLogObserver. sendLog starts run on a new thread,
 * and run posts MSG_ARCHIVE_CREATED or MSG_ARCHIVE_FAILED to a handler on the main looper. The
 * handler then either starts the regular upload chain with checkLogDir or goes straight to
 * sendSimplifiedLogToServer. Each HTTP step reports back through onHttpOperationSucceeded or
 * onHttpOperationFailed, which pick the next step by comparing the finished operation with the
 * stored HttpOperation fields. The observer must be set before sendLog. setParams4SimplifiedLog
 * belongs before it too, since it can turn simplified sending off.
 */
package com.lanvino.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.license.EBaseLicenseType;
import com.lanvino.common.controller.license.LicenseUtil;
import com.lanvino.common.mdm.nomdm.DefaultIOFactory;
import com.lanvino.common.util.http.EHttpOperationType;
import com.lanvino.common.util.http.sendlog.HttpOperation;
import com.lanvino.common.util.http.sendlog.IHttpOperationObserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Acts both as the archive worker (Runnable) and as the observer of its own HttpOperation objects.
 * The token, the flags and the operations of a send are all kept in fields.
 */
public class SendLog implements IHttpOperationObserver, Runnable {
	/**
	 * Held weakly so this object does not keep the Context alive; each use calls get() afresh.
	 */
	private WeakReference<Context> mContextRef;
	private ISendLogObserver mObserver;
	/**
	 * Set only by setParams4SimplifiedLog; used to build the simplified upload URL and its POST
	 * credentials.
	 */
	private String serverURL_4Simplified = null;
	private String domain_4Simplified = null;
	private String user_4Simplified = null;
	private String postUser_4Simplified = null;
	private String postPass_4Simplified = null;

	private boolean mSendScreenRecording;
	private boolean mSendSimplified;
	/**
	 * True only when both the customer-server flag and the simplified flag were passed in. In that
	 * mode the fixed log server is skipped and the regular archive goes to the simplified
	 * endpoint.
	 */
	private boolean mSendToCustomerServer;
	/**
	 * Set once the regular PUT succeeds and cleared on the fallback paths; decides which success
	 * or failure message the simplified upload's result produces.
	 */
	private boolean mRegularLogSent;

	// Status.
	private volatile boolean mCancelOperation;
	/**
	 * Used only by cancel to tell whether the archive worker is still running.
	 */
	private Thread mCreateArchiveThread;

	/**
	 * Moves the worker's result messages onto the main looper, so the MSG_ARCHIVE_* handling below
	 * runs on the main thread.
	 */
	private Handler mHandler = new SendLogHandler(this);
	/**
	 * Kept so the HTTP callbacks can tell which step finished by identity, and so cancel can stop
	 * whichever ones exist.
	 */
	HttpOperation mCheckLogDirOperation;
	HttpOperation mCreateLogDirOperation1;
	HttpOperation mCreateLogDirOperation2;
	HttpOperation mSendLogOperation;
	HttpOperation mSendSimplifiedLogOperation;

	private String mStrSipDomain;
	private String mStrUsername;
	private String token;

	private String httpUserAgent;

	/**
	 * Static, with a weak reference, so a queued message does not keep the SendLog alive; if it
	 * was collected, the message is only logged.
	 */
	private static class SendLogHandler extends Handler {
		private final WeakReference<SendLog> mWeakReference;

		public SendLogHandler(SendLog outerInstance) {
			super(Looper.getMainLooper());
			mWeakReference = new WeakReference<SendLog>(outerInstance);
		}

		@Override
		public void handleMessage(Message msg) {
			Log.d("handleMessage() msg = " + msg.what);
			super.handleMessage(msg);

			SendLog outerInstance = mWeakReference.get();
			if (outerInstance != null) {
				switch (msg.what) {
				case MSG_ARCHIVE_CREATED:
					// A cancel that arrives while the worker is finishing sets this flag, so no
					// upload is started.
					if (outerInstance.mCancelOperation) {
						break;
					}
					// Customer-server mode clears mRegularLogSent and sends the regular archive to
					// the simplified endpoint, or fails at once if simplified sending was turned
					// off by setParams4SimplifiedLog.
					if (outerInstance.mSendToCustomerServer) {
						outerInstance.mRegularLogSent = false;
						if (outerInstance.mSendSimplified) {
							outerInstance.sendSimplifiedLogToServer();
						} else {
							outerInstance.mObserver.onSendLogFailed();
						}
					} else {
						// Otherwise the regular chain begins with a HEAD request on the log
						// directory.
						outerInstance.mObserver.onSendLogArchiveCreated();
						outerInstance.checkLogDir();
					}
					break;
				case MSG_ARCHIVE_FAILED:
					outerInstance.mObserver.onSendLogArchiveCreationFailed();
					break;
				// Any other code, MSG_ARCHIVE_CANCELED included, is ignored.
				default:
					break;
				}
			} else {
				Log.e("Error: sendLog is null!");
			}
		}
	}

	/**
	 * Base for the HEAD, MKDIR and PUT requests of the regular upload; the path from getLogPath is
	 * appended to it.
	 */
	private static final String SERVER_URL = "https://logs.vendor.example/androidlogs";
	/**
	 * Applied as both the connect and the read timeout on the two upload requests.
	 */
	private static final int SENDLOG_TIMEOUT = 30000;

	private static final int MSG_ARCHIVE_CREATED = 1;
	private static final int MSG_ARCHIVE_FAILED = 2;
	private static final int MSG_ARCHIVE_CANCELED = 3;

	private static final String FILE_EXT = ".zip";
	/**
	 * Fixed names, so each new archive overwrites the one before it.
	 */
	private static final String ARCHIVE_FILENAME_REGULAR = "Bria-temp" + FILE_EXT;
	private static final String ARCHIVE_FILENAME_SIMPLIFIED = "Bria-temp-simplified" + FILE_EXT;
	/**
	 * The 64 KiB buffer serves the log files; the 256 KiB one is used only for the screen
	 * recording.
	 */
	private static final int BUFFER_SIZE = 65536;
	private static final int BUFFER_SIZE_LARGE = 262144;

	public SendLog(Context context, String strUsername, String strSipDomain, String httpUserAgent, boolean sendSimplifiedLog,
			boolean sendToCustomerServer, boolean sendScreenRecording) {
		mContextRef = new WeakReference<Context>(context);

		mStrUsername = strUsername;
		mStrSipDomain = strSipDomain;
		this.httpUserAgent = httpUserAgent;

		mSendSimplified = sendSimplifiedLog;
		// Customer-server sending relies on the simplified upload path, so it is enabled only when
		// both flags are true.
		mSendToCustomerServer = (sendToCustomerServer && sendSimplifiedLog);
		mSendScreenRecording = sendScreenRecording;
	}

	public void setObserver(ISendLogObserver observer) {
		mObserver = observer;
	}

	public void setParams4SimplifiedLog(String serverURL, String domain, String user, String postUser, String postPass) {
		serverURL_4Simplified = serverURL;
		domain_4Simplified = domain;
		user_4Simplified = user;
		postUser_4Simplified = postUser;
		postPass_4Simplified = postPass;

		// Because of this fallback, an empty domain can only fail validation when the SIP domain
		// is empty too.
		if (TextUtils.isEmpty(domain_4Simplified)) {
			Log.d("setParams4SimplifiedLog() Domain is null, using primary account domain instead: " + mStrSipDomain);
			domain_4Simplified = mStrSipDomain;
		}

		// A failed check turns simplified sending off for this instance; a later call cannot turn
		// it back on.
		if (mSendSimplified) {
			mSendSimplified = simplifiedLogParametersReady();
		}
	}

	/**
	 * Builds the two-level directory under SERVER_URL from the app name with spaces as underscores
	 * and the SIP domain, or "_unknown" when the domain is empty. For example, "My App" and
	 * "d.test" give "My_App/d.test". createLogDirLevel1 and createLogDirLevel2 create these two
	 * levels in order.
	 */
	private String getLogPath() {
		StringBuilder filename = new StringBuilder();
		filename.append(Utils.Build.getApplicationName(mContextRef.get()).replace(' ', '_')).append('/')
				.append((mStrSipDomain.length() > 0) ? mStrSipDomain : "_unknown");
		return (filename.toString());
	}

	/**
	 * Forms the upload name as user_deviceId_token.zip, dropping the device part when the ID
	 * lookup throws or returns null. For example, user "u1", no device ID and token "1A2C3D4E"
	 * give "u1_1A2C3D4E.zip". An empty user becomes "_unknown".
	 */
	private String getLogName(String token) {
		StringBuilder filename = new StringBuilder(100);
		String deviceId = null;
		try {
			deviceId = Utils.System.getDeviceId(mContextRef.get());
		} catch (Exception ex) {
			Log.w("Error: Device ID could not have been acquired.", ex);
		}
		filename.append((mStrUsername.length() > 0) ? mStrUsername : "_unknown");
		filename.append('_');
		if (deviceId != null) {
			filename.append(String.valueOf(deviceId));
			filename.append('_');
		}
		filename.append(token).append(FILE_EXT);
		filename.trimToSize();
		return (filename.toString());
	}

	/**
	 * Returns false without doing anything when no observer is set. Otherwise it only starts run
	 * on a new thread and returns true at once; results arrive later through the observer.
	 */
	public boolean sendLog() {
		Log.i("sendLog()");
		if (mObserver == null) {
			return (false);
		}

		// start create archive thread
		mCreateArchiveThread = new Thread(this);
		mCreateArchiveThread.setName("CreateArchiveThread");
		mCreateArchiveThread.start();

		// wait for running threads to finish via MSG_ARCHIVE_CREATED, MSG_ARCHIVE_FAILED or MSG_ARCHIVE_CANCELED

		return (true);
	}

	/**
	 * Sets the flag that the worker checks between reads and that the handler checks. Then it
	 * cancels each HTTP operation created so far, deletes both archives, and notifies the
	 * observer.
	 */
	public boolean cancel() {
		Log.i("cancel()");
		if ((mCreateArchiveThread != null) && mCreateArchiveThread.isAlive()) {
			mCancelOperation = true;
			mCreateArchiveThread = null;
		}
		// Dropping a queued archive-created message keeps the upload from starting even if the
		// worker has already finished.
		mHandler.removeMessages(MSG_ARCHIVE_CREATED);
		if (mCheckLogDirOperation != null) {
			mCheckLogDirOperation.cancel();
			deleteArchive();
		}
		if (mCreateLogDirOperation1 != null) {
			mCreateLogDirOperation1.cancel();
			deleteArchive();
		}
		if (mCreateLogDirOperation2 != null) {
			mCreateLogDirOperation2.cancel();
			deleteArchive();
		}
		if (mSendLogOperation != null) {
			mSendLogOperation.cancel();
			deleteArchive();
		}
		if (mSendSimplifiedLogOperation != null) {
			mSendSimplifiedLogOperation.cancel();
			deleteArchive();
		}

		if (mObserver != null) {
			mObserver.onSendLogCanceled();
		}

		return (true);
	}

	private ZipOutputStream createArchive(String fileName) throws FileNotFoundException {
		Log.d("createArchive(), fileName = " + fileName);

		// Create or open archive. No need to glob, since archive will be sent right away.
		FileOutputStream outStream = mContextRef.get().openFileOutput(fileName, Context.MODE_PRIVATE);
		return new ZipOutputStream(new BufferedOutputStream(outStream, BUFFER_SIZE));
	}

	/**
	 * Returns false at once after a cancel. A null zipFileName opens no new entry, so the bytes
	 * are appended to the entry opened last.
	 */
	private boolean addFileToArchive(ZipOutputStream zipStream, String filePath, String zipFileName) throws FileNotFoundException, IOException {
		Log.d("addFilesToArchive(), filePath = " + filePath);
		if (mCancelOperation) {
			return (false);
		}

		// add log file to archive
		return copyToArchive(zipStream, new DefaultIOFactory().openInputStream(mContextRef.get(), filePath), zipFileName, BUFFER_SIZE);
	}

	/**
	 * Copies in bufferSize chunks and stops between chunks after a cancel; the input is closed
	 * even if a write throws. The result is false whenever the cancel flag is set at the end, even
	 * if the copy completed.
	 */
	private boolean copyToArchive(ZipOutputStream zipStream, FileInputStream fis, String zipFileName, int bufferSize) throws IOException {
		BufferedInputStream bis = new BufferedInputStream(fis, bufferSize);
		try {
			if (zipFileName != null) {
				ZipEntry zipEntry = new ZipEntry(zipFileName);
				zipStream.putNextEntry(zipEntry);
			}
			byte[] data = new byte[bufferSize];
			int nCount;
			while ((nCount = bis.read(data, 0, bufferSize)) != -1) {
				if (mCancelOperation) {
					break;
				}
				zipStream.write(data, 0, nCount);
			}
		} finally {
			// close input file
			bis.close();
		}
		return (!mCancelOperation);
	}

	/**
	 * Used on error paths; a null stream is skipped and a close error is only logged.
	 */
	private static void closeQuietly(ZipOutputStream zipStream) {
		if (zipStream == null) {
			return;
		}
		try {
			zipStream.close();
		} catch (IOException e) {
			Log.e("Failed to close ZIP archive");
		}
	}

	private boolean addFileToArchive(ZipOutputStream zipStream, String filePath) throws FileNotFoundException, IOException {
		// The file path itself becomes the entry name.
		return addFileToArchive(zipStream, filePath, filePath);
	}

	/**
	 * Opens the path directly with FileInputStream and copies with the larger buffer; used only
	 * for the screen recording.
	 */
	private boolean addExternalFileToArchive(ZipOutputStream zipStream, String filePath, String zipFileName) throws FileNotFoundException, IOException {
		Log.d("addExternalFileToArchive(), filePath = " + filePath);
		if (mCancelOperation) {
			return (false);
		}
		
		// add external file to archive
		return copyToArchive(zipStream, new FileInputStream(filePath), zipFileName, BUFFER_SIZE_LARGE);
	}

	/**
	 * Upload, size logging and deletion find the archive through this path, built from
	 * Utils.getFilesDirectory and the same name that createArchive used.
	 */
	private String getRegularZipFilePath() {
		return (Utils.getFilesDirectory(mContextRef.get()) + File.separatorChar + ARCHIVE_FILENAME_REGULAR);
	}

	private String getSimplifiedZipFilePath() {
		return (Utils.getFilesDirectory(mContextRef.get()) + File.separatorChar + ARCHIVE_FILENAME_SIMPLIFIED);
	}

	/**
	 * A missing file gives 0, from File.length; -1 only if an exception is thrown. The value is
	 * only logged.
	 */
	private long getRegularZipFileSize() {
		try {
			return (new File(getRegularZipFilePath()).length());
		} catch (Exception e) {
			return (-1);
		}
	}

	private long getSimplifiedZipFileSize() {
		try {
			return (new File(getSimplifiedZipFilePath()).length());
		} catch (Exception e) {
			return (-1);
		}
	}

	/**
	 * Runs on the worker thread. It picks a token, saves the system log and builds the regular
	 * archive, plus the simplified one in simplified mode. It then posts a single result message
	 * to mHandler.
	 */
	public void run() {
		Log.d("run()");

		// Draws up to 19 random 8-hex-digit tokens and keeps the first with no '8' and no 'B'; if
		// all of them contain one, the last is kept. The token names the upload and is passed as
		// user data to the requests.
		for (int i = 1; i < 20; ++i) {
			token = Utils.Text.makeRandomHex(8);
			token = token.toUpperCase();
			if (!token.contains("8") && !token.contains("B")) {
				break;
			}
		}
		Log.d("Log reference: " + token);
		Log.iSimplified("Log reference: " + token);

		//Save info flow log
		try {
			// A failure here aborts before any archive is opened and reports MSG_ARCHIVE_FAILED
			// with the exception's message.
			Log.saveSystemLog(mContextRef.get());
		} catch (IOException e) {

			// Notification.
			mHandler.sendMessage(mHandler.obtainMessage(MSG_ARCHIVE_FAILED, new BriaError(e.getLocalizedMessage())));
			return;
		}

		// create archives
		ZipOutputStream regularZipStream = null;
		ZipOutputStream simplifiedZipStream = null;
		try {
			regularZipStream = createArchive(ARCHIVE_FILENAME_REGULAR);

			// get log files list
			List<String> logFiles = Log.getFileListRegular(mContextRef.get());
			// With nothing to send, the just-opened archive is closed and deleted before failure
			// is reported.
			if (logFiles == null || logFiles.isEmpty()) {
				Log.e("File list is empty (regular)");
				closeQuietly(regularZipStream);
				deleteArchive();
				// Notification.
				mHandler.sendMessage(mHandler.obtainMessage(MSG_ARCHIVE_FAILED, new BriaError("File list empty (regular)")));
				return;
			}

			boolean ret = false;
			// When the list starts with the backup log, the backup is stored under the current
			// log's name and the current log is appended to that same entry. For example, [backup,
			// current] yields one entry named after the current log.
			boolean addBackupAndRename = logFiles.get(0).equals(Log.getBackupFileName());

			// add files to regular ZIP
			for (String filePath : logFiles) {
				boolean isCurrentLogFile = filePath.equals(Log.getFileName());
				boolean isBackupLogFile = filePath.equals(Log.getBackupFileName());

				if (isBackupLogFile && addBackupAndRename) {
					String entryName = Log.getFileName();
					ret = addFileToArchive(regularZipStream, filePath, entryName);
				} else if (isCurrentLogFile && addBackupAndRename) {
					ret = addFileToArchive(regularZipStream, filePath, null);
				} else {
					ret = addFileToArchive(regularZipStream, filePath);
				}
				// addFileToArchive returns false after a cancel, so adding stops here.
				if (!ret) {
					break;
				}
			}

			// Skipped when simplified sending was turned off; ret is reset, so the simplified loop
			// decides the result from here on.
			if (mSendSimplified) {
				simplifiedZipStream = createArchive(ARCHIVE_FILENAME_SIMPLIFIED);

				// get log files list
				logFiles = Log.getFileListSimplified(mContextRef.get());
				if (logFiles == null || logFiles.isEmpty()) {
					Log.e("File list is empty (simplified)");
					closeQuietly(regularZipStream);
					closeQuietly(simplifiedZipStream);
					deleteArchive();
					// Notification.
					mHandler.sendMessage(mHandler.obtainMessage(MSG_ARCHIVE_FAILED, new BriaError("File list empty (simplified)")));
					return;
				}

				ret = false;
				// Same merge rule as above, keyed on the simplified backup and current names.
				addBackupAndRename = logFiles.get(0).equals(Log.getBackupSimplifiedFileName());

				// add files to simplified ZIP
				for (String filePath : logFiles) {
					boolean isSysLogFile = filePath.equals(Log.getSystemFileName());
					boolean isCurrentLogFile = filePath.equals(Log.getSimplifiedFileName());
					boolean isBackupLogFile = filePath.equals(Log.getBackupSimplifiedFileName());

					// In customer-server mode the system log is left out of the simplified
					// archive.
					if (isSysLogFile && mSendToCustomerServer) {
						continue;
					}

					if (isBackupLogFile && addBackupAndRename) {
						String entryName = Log.getSimplifiedFileName();
						ret = addFileToArchive(simplifiedZipStream, filePath, entryName);
					} else if (isCurrentLogFile && addBackupAndRename) {
						ret = addFileToArchive(simplifiedZipStream, filePath, null);
					} else {
						ret = addFileToArchive(simplifiedZipStream, filePath);
					}
					if (!ret) {
						break;
					}
				}
			}
			
			// The recording goes into the regular archive as ScreenRec.mp4, but only if no copy so
			// far returned false.
			if (ret && mSendScreenRecording) {
				ret = addExternalFileToArchive(regularZipStream, ScreenRecorder.getRecordingFilePath(), "ScreenRec.mp4");
			}

			// Both streams are closed before the result is posted, so the archives are complete on
			// disk when the main thread uploads them.
			regularZipStream.close();
			if (simplifiedZipStream != null) {
				simplifiedZipStream.close();
			}

			// A false result, as after a cancel, posts MSG_ARCHIVE_CANCELED instead of
			// MSG_ARCHIVE_CREATED.
			if (ret) {

				Log.d("Regular log archive size: " + getRegularZipFileSize() + " bytes");
				if (mSendSimplified) {
					Log.d("Simplified log archive size: " + getSimplifiedZipFileSize() + " bytes");
				}

				// Notification.
				mHandler.sendMessage(mHandler.obtainMessage(MSG_ARCHIVE_CREATED));
			} else {
				Log.e("Failed to add files to ZIP archive");
				mHandler.sendMessage(mHandler.obtainMessage(MSG_ARCHIVE_CANCELED));
			}
		} catch (IOException e) {
			// An I/O error in either archive closes both streams and reports MSG_ARCHIVE_FAILED.
			closeQuietly(regularZipStream);
			closeQuietly(simplifiedZipStream);
			// Notification.
			mHandler.sendMessage(mHandler.obtainMessage(MSG_ARCHIVE_FAILED, new BriaError(e.getLocalizedMessage())));
		}
	}

	/**
	 * First step of the regular chain: a HEAD request on SERVER_URL plus getLogPath(). The URL is
	 * logged only under a trial license, and a request that cannot start fails the send at once.
	 */
	private void checkLogDir() {
		Log.d("checkLogDir()");
		String fullUrl = String.format("%s/%s", SERVER_URL, getLogPath());
		if (LicenseUtil.getAppBaseLicenseType(mContextRef.get()) == EBaseLicenseType.eTrial)
            Log.d("checkLogDir() url=" + fullUrl);
		mCheckLogDirOperation = new HttpOperation(EHttpOperationType.EHttpHead, fullUrl, httpUserAgent);
		mCheckLogDirOperation.setObserver(this);
		if (!mCheckLogDirOperation.sendRequest()) {
			mObserver.onSendLogFailed();
		}
	}

	/**
	 * Creates the application level; success or a 405 moves on to createLogDirLevel2.
	 */
	private void createLogDirLevel1() {
		Log.d("createLogDirLevel1()");
		String fullUrl = String.format("%s/%s", SERVER_URL, Utils.Build.getApplicationName(mContextRef.get()).replace(' ', '_'));
		if (LicenseUtil.getAppBaseLicenseType(mContextRef.get()) == EBaseLicenseType.eTrial)
            Log.d("createLogDirLevel1() url=" + fullUrl);
		mCreateLogDirOperation1 = new HttpOperation(EHttpOperationType.EHttpMakeDir, fullUrl, httpUserAgent);
		mCreateLogDirOperation1.setObserver(this);
		if (!mCreateLogDirOperation1.sendRequest()) {
			mObserver.onSendLogFailed();
		}
	}

	/**
	 * Creates the domain level; success leads to the PUT. onHttpOperationFailed has no branch for
	 * this operation, so its failure ends in onSendLogFailed("").
	 */
	private void createLogDirLevel2() {
		Log.d("createLogDirLevel2()");
		String fullUrl = String.format("%s/%s", SERVER_URL, getLogPath());
		if (LicenseUtil.getAppBaseLicenseType(mContextRef.get()) == EBaseLicenseType.eTrial)
            Log.d("createLogDirLevel2() url=" + fullUrl);
		mCreateLogDirOperation2 = new HttpOperation(EHttpOperationType.EHttpMakeDir, fullUrl, httpUserAgent);
		mCreateLogDirOperation2.setObserver(this);
		if (!mCreateLogDirOperation2.sendRequest()) {
			mObserver.onSendLogFailed();
		}
	}

	/**
	 * PUTs the regular archive with the token as user data. For example, path "My_App/d.test" and
	 * name "u1_1A2C3D4E.zip" give SERVER_URL + "/My_App/d.test/u1_1A2C3D4E.zip".
	 */
	private void sendLogToServer() {
		Log.d("sendLogToServer(), token=" + token);
		String fullUrl = String.format("%s/%s/%s", SERVER_URL, getLogPath(), getLogName(token));
		if (LicenseUtil.getAppBaseLicenseType(mContextRef.get()) == EBaseLicenseType.eTrial)
            Log.d("sendLogToServer() url=" + fullUrl);
		mSendLogOperation = new HttpOperation(EHttpOperationType.EHttpPut, fullUrl, httpUserAgent);
		mSendLogOperation.setObserver(this);
		mSendLogOperation.setUserDataString(token);
		mSendLogOperation.setConnectTimeout(SENDLOG_TIMEOUT);
		mSendLogOperation.setReadTimeout(SENDLOG_TIMEOUT);

		String zipPath = getRegularZipFilePath();
		File archiveFile = new File(zipPath);
		mSendLogOperation.setRequestBodyFile(archiveFile);
		boolean retVal = mSendLogOperation.sendRequest();
		Log.d("sendLogToServer() token=" + token + ", result=" + (retVal ? "success" : "fail"));
		if (!retVal) {
			mObserver.onSendLogFailed();
		}
	}

	/**
	 * POSTs to serverURL_4Simplified with the stored POST credentials. Only app and user are
	 * URL-encoded, and the user stays empty if encoding fails. The parameter order follows HashMap
	 * iteration.
	 */
	private void sendSimplifiedLogToServer() {
		Log.d("sendSimplifiedLogToServer(), token=" + token);
		String appName = Utils.Build.getApplicationName(mContextRef.get());
		String user = "";
		try {
			appName = URLEncoder.encode(appName, "UTF-8");
			user = URLEncoder.encode(user_4Simplified, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("sendSimplifiedLogToServer() UnsupportedEncodingException: UTF-8");
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("user", user);
		params.put("domain", domain_4Simplified);
		params.put("token", token);
		params.put("device", Utils.System.getHashedDeviceId(mContextRef.get()));
		params.put("app", appName);
		String fullUrl = serverURL_4Simplified + "?";
		for (String key : params.keySet()) {
			fullUrl += key + "=" + params.get(key) + "&";
		}
		// Each pair ends in '&', so the last character is cut off; "u?a=1&b=2&" becomes
		// "u?a=1&b=2".
		fullUrl = fullUrl.substring(0, fullUrl.length() - 1);
		mSendSimplifiedLogOperation = new HttpOperation(EHttpOperationType.EHttpPost4Simplified, fullUrl, httpUserAgent);
		mSendSimplifiedLogOperation.setObserver(this);
		mSendSimplifiedLogOperation.setUserDataString(token);
		mSendSimplifiedLogOperation.setConnectTimeout(SENDLOG_TIMEOUT);
		mSendSimplifiedLogOperation.setReadTimeout(SENDLOG_TIMEOUT);
		mSendSimplifiedLogOperation.setPostUsernameAndPass(postUser_4Simplified, postPass_4Simplified);
		
		
		// In customer-server mode the regular archive is sent here; otherwise the simplified one.
		String zipPath = mSendToCustomerServer ? getRegularZipFilePath() : getSimplifiedZipFilePath();
		File archiveFile = new File(zipPath);
		Log.d("sendSimplifiedLogToServer() url=" + fullUrl + " , file=" + archiveFile.getPath());
		mSendSimplifiedLogOperation.setRequestBodyFile(archiveFile);
		boolean retVal = mSendSimplifiedLogOperation.sendRequest();
		Log.d("sendSimplifiedLogToServer() token=" + token + ", result=" + (retVal ? "success" : "fail"));
		if (!retVal) {
			mObserver.onSendLogFailed();
		}
	}

	/**
	 * Returns true only when the URL, domain, user, POST user and POST password are all non-empty.
	 * The local ready is true when any of them is missing, and the method returns its negation.
	 */
	private boolean simplifiedLogParametersReady() {
		Log.d(String.format("simplifiedLogParametersReady() url=%s, domain=%s, user=%s, postUser=%s", serverURL_4Simplified, domain_4Simplified,
				user_4Simplified, postUser_4Simplified));
		boolean secureLoginMissing = TextUtils.isEmpty(postUser_4Simplified) || TextUtils.isEmpty(postPass_4Simplified);
		boolean ready = TextUtils.isEmpty(serverURL_4Simplified) || TextUtils.isEmpty(domain_4Simplified) || TextUtils.isEmpty(user_4Simplified)
				|| secureLoginMissing;
		if (ready) {
			Log.e("simplifiedLogParametersReady() failed!");
		}

		return (!ready);
	}

	/**
	 * A missing file is skipped; a failed delete is only logged.
	 */
	private void deleteArchiveRegular() {
		Log.d("deleteArchiveRegular()");
		String zipPath = getRegularZipFilePath();
		File archiveFile = new File(zipPath);
		if (archiveFile.isFile()) {
			if (archiveFile.delete() == false) {
				Log.e("Failed to delete: " + zipPath);
			}
		}
	}

	private void deleteArchiveSimplified() {
		Log.d("deleteArchiveSimplified()");
		String zipPath = getSimplifiedZipFilePath();
		File archiveFile = new File(zipPath);
		if (archiveFile.isFile()) {
			if (archiveFile.delete() == false) {
				Log.e("Failed to delete: " + zipPath);
			}
		}
	}

	/**
	 * Each half checks that the file exists first, so repeated calls from cancel have no further
	 * effect.
	 */
	private void deleteArchive() {
		deleteArchiveRegular();
		deleteArchiveSimplified();
	}

	/**
	 * Success of the HEAD or of the level-2 MKDIR leads to the PUT, and level 1 leads to level 2.
	 * After the PUT the regular archive is deleted; the simplified upload follows in simplified
	 * mode, otherwise success is reported with the token.
	 */
	@Override
	public void onHttpOperationSucceeded(HttpOperation operation) {
		Log.d("onHttpOperationSucceeded()");
		if (operation == mCheckLogDirOperation) {
			sendLogToServer();
		} else if (operation == mCreateLogDirOperation1) {
			createLogDirLevel2();
		} else if (operation == mCreateLogDirOperation2) {
			sendLogToServer();
		} else if (operation == mSendLogOperation) {
			deleteArchiveRegular();
			mRegularLogSent = true;
			if (!mSendSimplified) {
				mObserver.onSendLogSuccess(operation.getUserDataString());
			} else {
				sendSimplifiedLogToServer();
			}
		} else if (operation == mSendSimplifiedLogOperation) {
			deleteArchiveSimplified();
			if (mSendToCustomerServer) {
				deleteArchiveRegular();
			}
			if (mRegularLogSent) {
				mObserver.onSendLogSuccess(operation.getUserDataString());
			} else if (mSendToCustomerServer) {
				// Only normal log sent to the customer server.
				mObserver.onSendLogSuccess(operation.getUserDataString());
			} else {
				String errorMsg = String.format(mContextRef.get().getString(R.string.msgSendingDebugLogFailure), token);
				mObserver.onSendLogFailed(errorMsg);
			}
		}
	}

	/**
	 * When simplified sending is on, a failed HEAD, level-1 MKDIR or PUT falls back to the
	 * simplified upload and clears mRegularLogSent, so the final message treats the regular log as
	 * unsent.
	 */
	@Override
	public void onHttpOperationFailed(HttpOperation operation, BriaHttpError httpError) {
		Log.d("onHttpOperationFailed()");

		if (operation == mCheckLogDirOperation) {
			// 404: log directory does not exist yet
			if (httpError.getStatus() == 404) {
				createLogDirLevel1();
				return;
			}
			if (mSendSimplified) {
				mRegularLogSent = false;
				sendSimplifiedLogToServer();
				return;
			}
		} else if (operation == mCreateLogDirOperation1) {
			// 405: application directory already exists
			if (httpError.getStatus() == 405) {
				createLogDirLevel2();
				return;
			}
			if (mSendSimplified) {
				mRegularLogSent = false;
				sendSimplifiedLogToServer();
				return;
			}
		} else if (operation == mSendLogOperation) {
			if (mSendSimplified) {
				mRegularLogSent = false;
				sendSimplifiedLogToServer();
				return;
			}
		} else if (operation == mSendSimplifiedLogOperation) {
			// If the regular log got through, the failure text carries the token and the HTTP
			// status; if not, the both-failed text carries the status only.
			String errorMsg;
			if (mRegularLogSent) {
				errorMsg = String.format(mContextRef.get().getString(R.string.msgSendingSimplifiedLogFailure), token, httpError.getStatus());
				mObserver.onSendLogFailed(errorMsg);
				return;
			} else {
				// None of the logs were sent.
				errorMsg = String.format(mContextRef.get().getString(R.string.msgSendingBothLogsFailure), httpError.getStatus());
			}
			mObserver.onSendLogFailed(errorMsg);
			return;
		}

		// Reached by failures with no fallback: HEAD, level-1 MKDIR or PUT errors outside
		// simplified mode, other than the 404 and 405 handled above, and any level-2 MKDIR error.
		mObserver.onSendLogFailed("");
	}

}
