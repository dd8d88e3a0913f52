/*
 * Supplies device-management helpers for wiping app data, deleting files recursively, clearing the
 * clipboard and stopping text selection on edit fields. wipeAllData ends calls, deletes call
 * recordings and temp files, shows a toast, then recursively deletes every entry in the app's data
 * directory except "lib". wipeAllDataWithPackageManager shows the same toast and runs the "pm
 * clear" shell command. The clipboard manager is cached in a static field from the first Context
 * passed in. restrictClipboard and unrestrictClipboard only toggle a static flag.
 */
package com.lanvino.common.mdm;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.lanvino.common.R;
import com.lanvino.common.controller.phone.callrecording.CallRecordingsStorage;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.util.Log;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.IOException;

public class MdmUtils{

    private static final String LOG_TAG="MdmUtils";

    private static boolean mClipboardRestricted = false;
    private static ClipboardManager.OnPrimaryClipChangedListener mClipChangedListener = null;
    private static ClipData mClipData;
    private static ClipboardManager mClipman;

    /**
     * Always returns false, so isCopyPasteRestricted also always reports false.
     */
    public static boolean isDataLeakagePolicyEnforced(){
        return false;
    }

    public static void wipeAllData(Context appContext){
        Log.v(LOG_TAG, "Wiping data begun.");

        // hangup all Calls
        BriaGraph.INSTANCE.getPhoneCtrl().hangupAll();

        // Delete all recordings and temporary data
        CallRecordingsStorage.deleteAllRecordings(appContext);
        CallRecordingsStorage.deleteTempFiles(appContext);

        showWipeMessage(appContext);

        // Delete all data from the App's Store Directory, except "lib"
        String myPath = appContext.getFilesDir().getParentFile().getPath();
        for(File anItem : Factories.getIOFactory().newFile(myPath).listFiles()){
            if(!anItem.getName().equals("lib")){
                Log.v(LOG_TAG, "Deleting dir/file: " + anItem);
                deleteFile(anItem);
            }
        }
        Log.v(LOG_TAG, "Wiping data finished.");
    }

    /**
     * Recursively deletes files and directories
     */
    public static void deleteFile(File file){

        // A null or already-missing file is ignored, so repeated or overlapping deletes end
        // quietly.
        if(file == null || !file.exists()){
            return;
        }

        // Children are removed first because File.delete fails on a directory that is not empty.
        if(file.isDirectory()){
            File[] files = file.listFiles();
            // listFiles returns null when the directory cannot be read; the delete below is still
            // attempted and logs if it fails.
            if(files != null){
                for(final File existingFile : files) {
                    deleteFile(existingFile);
                }
            }
        }

        // A failed delete is only logged, not thrown, so a wipe carries on past files it cannot
        // remove.
        if(!file.delete()){
            Log.e(LOG_TAG, "Failed to delete file: " + file.getName());
        }
    }

    public static void disablePeerVerification(Object x_oHttpClient){
    }

    public static void disableHostVerification(Object x_oHttpClient){
    }

    public static void clearClipboard(Context activity){
        // If clipboard is not empty, empty it
        if(getClipManager(activity).hasPrimaryClip()){
            // Overwrites the primary clip with a plain-text clip whose label and text are both
            // empty, and only when a clip is present.
            ClipData aClipData = ClipData.newPlainText("", "");
            getClipManager(activity).setPrimaryClip(aClipData);
        }
    }

    public static void restrictClipboard(Context appContext){
        mClipboardRestricted = true;
    }

    public static void unrestrictClipboard(Context appContext){
        mClipboardRestricted = false;
    }

    private static ClipboardManager getClipManager(Context appContext){
        // The manager is fetched once from the first context given; later calls reuse it whatever
        // context they pass.
        if(mClipman == null)
            mClipman = ((ClipboardManager)appContext.getSystemService(Context.CLIPBOARD_SERVICE));
        return mClipman;
    }

    /**
     * @param editText EditText which you want to be locked up
     */
    public static void blockCopyPasteOnEditText(EditText editText){

        if(editText == null){
            return;
        }
        // Returning false from onCreateActionMode aborts the selection action mode, so the
        // cut/copy menu for selected text is never shown.
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback(){

            @Override
            public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu){
                return false;
            }

            @Override
            public void onDestroyActionMode(android.view.ActionMode mode){
            }

            @Override
            public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu){
                return false;
            }

            @Override
            public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item){
                return false;
            }
        });
        // Long-click and text selection are also switched off, so the user cannot start a
        // selection in the first place.
        editText.setLongClickable(false);
        editText.setTextIsSelectable(false);
    }

    public static boolean isCopyPasteRestricted(Context appContext){
        return isDataLeakagePolicyEnforced();
    }

    public static void wipeAllDataWithPackageManager(final Context appContext){

        // The runnable runs when subscribed, and subscribeOn moves it to the main thread, where
        // the toast can be shown.
        Completable.fromRunnable(() -> {
            showWipeMessage(appContext);
            try {
                // Clears all app data through the package manager shell command
                Runtime.getRuntime().exec("pm clear " + appContext.getPackageName());
            } catch (IOException e) {
                // Only a failure to launch the command reaches this handler.
                Log.e(LOG_TAG,"The clear command failed.", e);
            }
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private static void showWipeMessage(Context appContext){
        // The message comes from the app's string resources and is shown as a long-duration toast.
        String messageString = appContext.getString(R.string.tWipedMessage);
        Toast.makeText(appContext, messageString, Toast.LENGTH_LONG).show();
    }
}
