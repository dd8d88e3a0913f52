package com.lanvino.common.mdm;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Makes the files and streams the app reads and writes, so a device management build can put
 * them somewhere else.
 */
public interface IOFactory {
	File newFile(String path);

	File newFile(String parent, String name);

	File newFile(File parent, String name);

	FileInputStream newFileInputStream(String path) throws FileNotFoundException;

	FileInputStream newFileInputStream(File file) throws FileNotFoundException;

	FileOutputStream newFileOutputStream(String path) throws FileNotFoundException;

	FileOutputStream newFileOutputStream(File file) throws FileNotFoundException;

	/** Opens a file of the app's files directory, or a file by its full path. */
	FileInputStream openInputStream(Context context, String path) throws FileNotFoundException;
}
