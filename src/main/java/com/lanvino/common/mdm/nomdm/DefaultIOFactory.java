/*
 * Implements the file factory with plain java.io constructors, passing each path and stream
 * request straight through. Only openInputStream adds a rule of its own.
 */
package com.lanvino.common.mdm.nomdm;

import android.content.Context;

import com.lanvino.common.mdm.IOFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Plain files.
 */
public class DefaultIOFactory implements IOFactory {
	@Override
	public File newFile(String path) {
		return new File(path);
	}

	@Override
	public File newFile(String parent, String name) {
		return new File(parent, name);
	}

	@Override
	public File newFile(File parent, String name) {
		return new File(parent, name);
	}

	@Override
	public FileInputStream newFileInputStream(String path) throws FileNotFoundException {
		return new FileInputStream(path);
	}

	@Override
	public FileInputStream newFileInputStream(File file) throws FileNotFoundException {
		return new FileInputStream(file);
	}

	@Override
	public FileOutputStream newFileOutputStream(String path) throws FileNotFoundException {
		return new FileOutputStream(path);
	}

	@Override
	public FileOutputStream newFileOutputStream(File file) throws FileNotFoundException {
		return new FileOutputStream(file);
	}

	@Override
	public FileInputStream openInputStream(Context context, String path) throws FileNotFoundException {
		File file = new File(path);
		// A relative path is resolved under the app's files directory, so "logs/a.txt" opens
		// <filesDir>/logs/a.txt, while "/sdcard/a.txt" is used as given.
		if (!file.isAbsolute()) {
			file = new File(context.getFilesDir(), path);
		}
		// A missing file throws FileNotFoundException to the caller.
		return new FileInputStream(file);
	}
}
