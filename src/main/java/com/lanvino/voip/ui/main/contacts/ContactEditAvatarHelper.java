/*
 * Turns a picked gallery image or a camera photo into a square contact avatar bitmap and gives it
 * to registered observers. onActivityResult handles three request codes: 210 (picked image), 211
 * (photo taken) and 212 (crop). For 210 and 211 it tries to launch a crop activity. If no crop app
 * can be used, it decodes the source directly; otherwise it later downsamples the crop output and
 * notifies observers after a delay. The source image and the crop output use two fixed temp files
 * in the app's external Pictures area. getImageCaptureUri caches the source URI in
 * mImageCaptureUri until clearResources resets it.
 */
package com.lanvino.voip.ui.main.contacts;

import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.os.BuildCompat;

import com.lanvino.common.mdm.Factories;
import com.lanvino.common.mdm.IOFactory;
import com.lanvino.common.permission.PermissionHandler;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.CropOption;
import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;
import com.lanvino.common.util.ThreadExecutors;
import com.lanvino.voip.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ContactEditAvatarHelper
{
    private static final String TAG = "ContactEditAvatarHelper";

    /**
     * Fixed file names, so every helper instance shares the same two temp files.
     */
    private static final String TEMP_PHOTO_FILE = "BriaTempContactPhoto.jpg";
    private static final String TEMP_CROP_FILE = "CropTemp.jpg";
    /**
     * Edge length in pixels of the square avatar: requested from the crop app as outputX and
     * outputY, and used as the downsampling target and the final scaled size.
     */
    private static int sImgSize = 350;

    private SyncObservableDelegate<IContactEditAvatarHelperObserver> mObservers = new SyncObservableDelegate<IContactEditAvatarHelperObserver>();

    /**
     * Source image URI: either set lazily to the temp photo file or taken from a picked image, and
     * reset to null by clearResources.
     */
    private Uri mImageCaptureUri;

    private final Context mContext;

    public ContactEditAvatarHelper(Context context) {
        mContext = context;
    }

    private CropResult callCropApplication(Activity act, ClipData clipData)
    {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setType("image/*");
        // The grant flags let the crop activity read the source and write the output when these
        // are content URIs.
        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        String toastMessage = act.getString(R.string.tCantFindCropApp);
        List<ResolveInfo> list = null;
        try
        {
            // A failed query and an empty result, checked next, both show a toast and return
            // NoCropApp.
            list = act.getPackageManager().queryIntentActivities(cropIntent, 0);
        } catch (Exception e)
        {
            CrashInDebug.with(TAG, e);
            Toast.makeText(act, toastMessage, Toast.LENGTH_SHORT).show();
            return CropResult.NoCropApp;
        }

        int cropAppsSize = list.size();
        if (cropAppsSize == 0) {
            Toast.makeText(act, toastMessage, Toast.LENGTH_SHORT).show();
            return CropResult.NoCropApp;
        }

        Uri imageCaptureUri = getImageCaptureUri();
        String photoUri = imageCaptureUri.toString();
        cropIntent.setData(imageCaptureUri);
        cropIntent.putExtra("outputX", sImgSize);
        cropIntent.putExtra("outputY", sImgSize);
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("scaleUpIfNeeded", true);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, getCropImageCaptureUri(true));
        // Without picker clip data (the camera case), the clip carries the crop output URI, which
        // is a FileProvider content URI from N on, so the grant flags cover it.
        if (clipData != null)
            cropIntent.setClipData(clipData);
        else
            cropIntent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, getCropImageCaptureUri(false)));

        // A single crop app is started directly. The only exception is a com.google.android.
        // source whose URI does not contain the app's task affinity while the photos permission is
        // missing.
        if (cropAppsSize == 1) {
            ResolveInfo res = list.get(0);
            String packageName = res.activityInfo.packageName;
            try {
                if (isGooglePhoto(photoUri) && !photoUri.contains(res.activityInfo.taskAffinity) && !checkGphotosPermission(act)) {
                    Log.e(TAG, "callCropApplication - unexpected case, ask for google photos permission" +
                            " (1). photoUri:" + photoUri + " cropApp:" + res.activityInfo.taskAffinity);
                    return CropResult.NeedGphotosPermission;
                }

                Intent newIntent = new Intent(cropIntent);
                newIntent.setComponent(new ComponentName(packageName, res.activityInfo.name));
                act.startActivityForResult(newIntent, 212);
                return CropResult.HasCropApp;
            } catch (Exception e) {
                Log.fail(TAG, "crop app with package name= " + packageName
                        + " do not have permission for crop image");
                Toast.makeText(act, act.getString(R.string.tUnknownError),
                        Toast.LENGTH_SHORT).show();
                return CropResult.NoCropApp;
            }
        } else {
            // needPermission is false only for a com.google.android. source without the photos
            // permission. In that case, only apps whose task affinity occurs inside the URI string
            // are kept as options.
            boolean needPermission = !isGooglePhoto(photoUri) || checkGphotosPermission(act);

            ArrayList<CropOption> cropOptions = new ArrayList<CropOption>();
            for (ResolveInfo res : list) {
                if (!needPermission && !photoUri.contains(res.activityInfo.taskAffinity))
                    continue;

                CropOption co = new CropOption();

                co.title = act.getPackageManager().getApplicationLabel(
                        res.activityInfo.applicationInfo);
                co.icon = act.getPackageManager().getApplicationIcon(res.activityInfo.applicationInfo);
                co.appIntent = new Intent(cropIntent);
                co.appIntent.setComponent(new ComponentName(res.activityInfo.packageName,
                        res.activityInfo.name));
                cropOptions.add(co);
            }
            // No app passed the filter, so the task affinities are logged for diagnosis before
            // NeedGphotosPermission is returned.
            if (cropOptions.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                sb.append("cropApps:");
                for (ResolveInfo res : list) {
                    sb.append(" ");
                    sb.append(res.activityInfo.taskAffinity);
                    sb.append(";");
                }
                Log.e(TAG, "callCropApplication - unexpected case, ask for google photos permission" +
                        " (" + list.size() + "). photoUri:" + photoUri+" ["+sb.toString()+"]");
                return CropResult.NeedGphotosPermission;
            }

            if (cropOptions.size() == 1) {
                act.startActivityForResult(cropOptions.get(0).appIntent, 212);
                return CropResult.HasCropApp;
            }

            // With two or more options, the system chooser opens over a copy of the crop intent
            // with the same data, output and return-data settings.
            Intent intent = new Intent(cropIntent);
            intent.setDataAndType(getImageCaptureUri(), "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getCropImageCaptureUri(true));
            intent.putExtra("return-data", false);
            act.startActivityForResult(Intent.createChooser(intent, mContext.getString(R.string.tChooseCropApp)), 212);
            return CropResult.HasCropApp;
        }
    }

    private boolean checkGphotosPermission(Activity act) {
        String gphotosPermission = "com.google.android.apps.photos.permission.GOOGLE_PHOTOS";
        return PermissionHandler.checkPermission( act, gphotosPermission);
    }

    /**
     * Resolving the URI calls getTempFile, which creates the crop file if it is missing, and the
     * file is then deleted. A null URI means external storage is not mounted.
     */
    private void clearCropResources(boolean crop)
    {
        Uri uri = getCropImageCaptureUri(crop);
        if((uri == null) || (uri.getPath() == null))
            return; //Already removed
        File tempFile = Factories.getIOFactory().newFile(getCropImageCaptureUri(crop).getPath());
        if (tempFile != null && tempFile.exists()) tempFile.delete();
    }

    /**
     * Deletes the file at the cached URI's path only when it equals the temp photo file, so other
     * files are left alone. It then always clears the cached URI, so the next getImageCaptureUri
     * points at the temp photo again.
     */
    private void clearResources(){
        Uri uri;
        try
        {
            uri= getImageCaptureUri();
        }
        catch(NullPointerException e)
        {
            e.printStackTrace();
            Log.i(TAG,"Failed to get Image Uri");
            setImageCaptureUri(null);
            return;
        }
        if((uri != null) && (uri.getPath() != null)) {
            File tempFile = Factories.getIOFactory().newFile(getImageCaptureUri().getPath());
            if (tempFile != null && tempFile.exists() && tempFile.equals(getTempFile(false))) tempFile.delete();
        }
        setImageCaptureUri(null);
    }

    /**
     * In the no-crop paths the bitmap comes straight from getSmallerImage and may be null.
     */
    private void fireOnContactImageSelected(final Bitmap bm){
        mObservers.notifyObservers(new INotificationAction<IContactEditAvatarHelperObserver>()
        {
            @Override
            public void execute( IContactEditAvatarHelperObserver aObserver )
            {
                aObserver.onContactImageSelected(bm);
            }
        });
    }

    private Uri getCropImageCaptureUri(boolean getFile)
    {
        File tempFile = getTempFile(true);
        if (tempFile == null)
            return null;

        final Uri cropImageCaptureUri;

        if (!getFile && BuildCompat.isAtLeastN()) {
            cropImageCaptureUri = FileProvider.getUriForFile(mContext, mContext.getPackageName(), tempFile);
        } else {
            cropImageCaptureUri = Uri.fromFile(tempFile);
        }
        return cropImageCaptureUri;
    }

    private Bitmap getSmallerImage(){
        return getSmallerImage(getImageCaptureUri(), sImgSize);
    }

    /**
     * Decodes in two passes: the first reads only the bounds, and the second decodes with
     * inSampleSize equal to the larger side divided by inSize. Example: 1600x1200 with inSize 350
     * gives 1600/350 = 4, which decodes to about 400x300. An image under 350 on both sides gives
     * 0, which BitmapFactory treats as 1. Decode or stream errors are logged and yield null.
     */
    private Bitmap getSmallerImage( Uri image, int inSize )
    {
        try
        {
            BitmapFactory.Options w_options = new BitmapFactory.Options();

            // Decode image size
            w_options.inJustDecodeBounds = true;
            // Each pass opens its own stream because the bounds pass consumes the first one.
            try (InputStream boundsStream = mContext.getContentResolver().openInputStream( image )) {
                BitmapFactory.decodeStream( boundsStream, null, w_options );
            }

            // The new size we want to scale to
            final int REQUIRED_SIZE = inSize;

            // Find the scale value from the larger side
            int width_tmp = w_options.outWidth, height_tmp = w_options.outHeight;
            int scale = width_tmp > height_tmp ? width_tmp / REQUIRED_SIZE : height_tmp / REQUIRED_SIZE;

            // Decode with sampling to create the new image
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            Bitmap smallerBMP;
            try (InputStream imageStream = mContext.getContentResolver().openInputStream( image )) {
                smallerBMP = BitmapFactory.decodeStream( imageStream, null, options );
            }

            return smallerBMP;
        }
        catch( Exception e )
        {
            Log.e( TAG, "getSmallerImage2 could not get smaller image from " + image.getPath() + " error message:" + e.getMessage(), e );
            return null;
        }
    }
    /**
     * Makes sure a fixed subfolder of the app's external Pictures directory exists and that the
     * chosen temp file exists, creating it empty if needed. A failed createNewFile is only logged
     * and the File is still returned. Returns null when external storage is not mounted.
     */
    private File getTempFile(boolean cropFile){
        final File tempFile;
        if(isExternalStorageMounted())
        {
            IOFactory ioFactory = Factories.getIOFactory();
            File picsDirectory = ioFactory.newFile(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "BriaImages");
            picsDirectory.mkdir();
            if(cropFile)
                tempFile = ioFactory.newFile(picsDirectory, TEMP_CROP_FILE);
            else
                tempFile = ioFactory.newFile(picsDirectory, TEMP_PHOTO_FILE);
            try {
                tempFile.createNewFile();
            }
            catch (IOException e) {
                Log.e(TAG, "create new file " + TEMP_PHOTO_FILE + " was unsuccessful.", e);
            }
            return tempFile;
        }
        return null;
    }

    private boolean isExternalStorageMounted(){
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private boolean isGooglePhoto(String photoUri) {
        final String startPart = "content://com.google.android.";
        return photoUri.startsWith(startPart);
    }

    public Uri getImageCaptureUri()
    {
        if (mImageCaptureUri == null) {
            final File tempFile = getTempFile(false);
            if (tempFile != null) {
                if (BuildCompat.isAtLeastN()) {
                    mImageCaptureUri = FileProvider.getUriForFile(mContext, mContext.getPackageName(), tempFile);
                } else {
                    mImageCaptureUri = Uri.fromFile(tempFile);
                }
            }
        }
        return mImageCaptureUri;
    }

    public IObservable<IContactEditAvatarHelperObserver> getObservable(){
        return mObservers;
    }

    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent intent)
    {
        Log.d(TAG, "respondToIntent, requestCode="+requestCode+ " resultCode="+resultCode);
        switch (requestCode) {
            case 210: // Picked from library
                if (resultCode == Activity.RESULT_OK) {
                    // The picked image's URI replaces the temp-photo URI, so both the crop step
                    // and a direct decode read the picked image.
                    setImageCaptureUri( intent.getData() );
                    CropResult result = callCropApplication(activity, intent.getClipData());
                    if (result == CropResult.NoCropApp) {
                        fireOnContactImageSelected(getSmallerImage());
                        clearResources();
                    } else if (result == CropResult.NeedGphotosPermission) {
                        // HasCropApp leaves the URI cached for the crop result, while
                        // NeedGphotosPermission ends in a RuntimeException.
                        throw new RuntimeException("respondToIntent - unexpected case, need permission com.google.android.apps.photos.permission.GOOGLE_PHOTOS");
                    }

                }
                else
                {
                    clearResources();
                }
                break;
            case 211: // Taking a photo
                if ( resultCode == Activity.RESULT_OK) {
                    // The camera writes to the temp photo file that getImageCaptureUri resolves
                    // to, so crop is called without clip data.
                    if (callCropApplication(activity, null) == CropResult.NoCropApp) {
                        fireOnContactImageSelected(getSmallerImage());
                        clearResources();
                    }
                }
                else
                {
                    clearResources();
                }
                break;
            case 212: // Cropping
                if ( resultCode == Activity.RESULT_OK ) {
                    Bitmap bm = getSmallerImage(getCropImageCaptureUri(true), sImgSize);
                    if( bm != null )
                    {
                        // Only the width is compared, and any other width is scaled to a sImgSize
                        // square. Example: a 700x700 crop samples by 2 to 350x350 and is kept as
                        // is; a 500x500 crop samples by 1 and is scaled down to 350x350.
                        if( bm.getWidth() != sImgSize )
                        {
                            Bitmap scaled = Bitmap.createScaledBitmap( bm, sImgSize, sImgSize, false );
                            bm.recycle();
                            bm = scaled;
                        }
                        final Bitmap finalBm = bm;

                        // Notify observers with a delay on the foreground thread
                        ThreadExecutors.scheduleForegroundWork(() -> fireOnContactImageSelected(finalBm), 700);
                    }
                }

                // Both temp files are cleared and the cached URI reset whatever the crop result,
                // including a cancelled crop.
                clearCropResources(true);
                clearResources();
                break;
        }
    }

    /**
     * Passing null makes the next getImageCaptureUri fall back to the temp photo file.
     */
    public void setImageCaptureUri( Uri imageCaptureUri ) {
        mImageCaptureUri = imageCaptureUri;
    }

    /**
     * Outcome of callCropApplication, which onActivityResult branches on.
     */
    public enum CropResult {HasCropApp, NoCropApp, NeedGphotosPermission}
}
