/*
 * Keeps one screen recording at a time in static fields guarded by the class lock: the capture
 * permission from onCaptureRequest, then the projection, recorder and virtual display that
 * startRecording creates and release frees. A non-null sRecorder means a recording runs, and the
 * can... checks derive from it and from whether the file exists and is non-empty. The file sits in
 * the app's external files directory, else its internal one, and previewRecording hands it to a
 * video player through a FileProvider URI.
 */
package com.lanvino.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.util.DisplayMetrics;

import androidx.core.content.FileProvider;

import com.lanvino.common.controller.im.filetransfer.FileInfo;

import java.io.File;
import java.io.IOException;

/**
 * Records the screen into one video file (ScreenRec.mp4) that the user can send with the logs.
 * The user allows the capture once through the system's capture request (getCaptureIntent,
 * answer to onCaptureRequest); a recording then runs from startRecording to stopRecording.
 */
public final class ScreenRecorder {
	private static final String FILE_NAME = "ScreenRec.mp4";

	private static Context sContext;
	private static int sCaptureResultCode;
	private static Intent sCaptureData;
	private static MediaProjection sProjection;
	private static MediaRecorder sRecorder;
	private static VirtualDisplay sDisplay;

	private ScreenRecorder() {
	}

	public static synchronized void initialize(Context context) {
		sContext = context.getApplicationContext();
	}

	public static synchronized String getRecordingFilePath() {
		// Without an initialized context the bare file name is returned.
		File dir = sContext == null ? null : sContext.getExternalFilesDir(null);
		if (dir == null && sContext != null) {
			dir = sContext.getFilesDir();
		}
		return dir == null ? FILE_NAME : new File(dir, FILE_NAME).getAbsolutePath();
	}

	private static boolean isRecording() {
		return sRecorder != null;
	}

	public static synchronized boolean hasRecording() {
		File file = new File(getRecordingFilePath());
		// An empty file counts as no recording.
		return file.isFile() && file.length() > 0;
	}

	public static synchronized boolean canStartRecording() {
		return !isRecording();
	}

	public static synchronized boolean canStopRecording() {
		return isRecording();
	}

	/**
	 * Both preview and delete are refused while recording, so the file being written is never
	 * opened or removed.
	 */
	public static synchronized boolean canPreviewRecording() {
		return !isRecording() && hasRecording();
	}

	public static synchronized boolean canDeleteRecording() {
		return !isRecording() && hasRecording();
	}

	/** True once the user allowed the capture. */
	public static synchronized boolean isCaptureAllowed() {
		return sCaptureData != null && sCaptureResultCode == Activity.RESULT_OK;
	}

	/** The system's request to allow the capture of the screen. */
	public static Intent getCaptureIntent(Activity activity) {
		MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
		// Null when the device has no projection service.
		return manager == null ? null : manager.createScreenCaptureIntent();
	}

	/** The user's answer to the capture request. */
	public static synchronized void onCaptureRequest(Activity activity, int resultCode, Intent data) {
		sCaptureResultCode = resultCode;
		// The result data is kept only for RESULT_OK, so a denial clears any earlier permission.
		sCaptureData = resultCode == Activity.RESULT_OK ? data : null;
		Log.d("ScreenRecorder", "onCaptureRequest - allowed: " + isCaptureAllowed());
	}

	public static synchronized boolean startRecording(Activity activity) {
		if (isRecording() || !isCaptureAllowed()) {
			return false;
		}
		// Setting the context here lets getRecordingFilePath resolve a directory even if
		// initialize was never called.
		initialize(activity);
		try {
			MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
			sProjection = manager == null ? null : manager.getMediaProjection(sCaptureResultCode, sCaptureData);
			if (sProjection == null) {
				Log.w("ScreenRecorder", "startRecording - no media projection");
				return false;
			}
			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
			// Sizes are rounded down to even numbers, e.g. 1081 becomes 1080.
			int width = metrics.widthPixels / 2 * 2;
			int height = metrics.heightPixels / 2 * 2;
			MediaRecorder recorder = new MediaRecorder(activity);
			sRecorder = recorder;
			recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			recorder.setVideoSize(width, height);
			recorder.setVideoFrameRate(15);
			recorder.setVideoEncodingBitRate(2000000);
			recorder.setOutputFile(getRecordingFilePath());
			recorder.prepare();
			// The virtual display is created after prepare, because the recorder's surface is only
			// valid once prepared; the display mirrors the screen into it.
			sDisplay = sProjection.createVirtualDisplay("ScreenRecorder", width, height, metrics.densityDpi,
					DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
			recorder.start();
			sRecorder = recorder;
			Log.i("ScreenRecorder", "startRecording - recording to " + getRecordingFilePath());
			return true;
		} catch (IOException | RuntimeException e) {
			Log.e("ScreenRecorder", "startRecording - failed", e);
			// A failure part way frees whatever was already created, leaving sRecorder null so a
			// new start is allowed.
			release();
			return false;
		}
	}

	public static synchronized boolean stopRecording(Context context) {
		if (!isRecording()) {
			return false;
		}
		boolean stopped = true;
		try {
			// MediaRecorder.stop throws a RuntimeException when it fails; the resources are freed
			// either way and false is returned.
			sRecorder.stop();
		} catch (RuntimeException e) {
			Log.e("ScreenRecorder", "stopRecording - failed", e);
			stopped = false;
		}
		release();
		return stopped;
	}

	private static void release() {
		// The display is released before the recorder whose surface it draws into, and the
		// projection is stopped last.
		if (sDisplay != null) {
			sDisplay.release();
			sDisplay = null;
		}
		if (sRecorder != null) {
			sRecorder.release();
			sRecorder = null;
		}
		if (sProjection != null) {
			sProjection.stop();
			sProjection = null;
		}
	}

	/** Opens the recording in a video player; false when none can show it. */
	public static boolean previewRecording(Activity activity) {
		if (!canPreviewRecording()) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The content URI with a read grant lets the player open a file in the app's private
		// storage.
		intent.setDataAndType(FileProvider.getUriForFile(activity, FileInfo.Companion.getFileProviderAuthority(activity),
				new File(getRecordingFilePath())), "video/mp4");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// AndroidUtils.canHandleIntent decides whether an app takes the intent; if not, nothing
		// starts and false is returned.
		if (!AndroidUtils.canHandleIntent(intent, activity)) {
			return false;
		}
		activity.startActivity(intent);
		return true;
	}

	public static synchronized boolean deleteRecording(Context context) {
		if (!canDeleteRecording()) {
			return false;
		}
		return new File(getRecordingFilePath()).delete();
	}
}
