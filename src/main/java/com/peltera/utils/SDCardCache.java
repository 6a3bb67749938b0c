/*
 * Stores and loads image bytes as files in a named folder under the external storage root, and
 * each operation first checks that storage is mounted. writeImageByPath creates the folder when
 * needed and writes only when no file of that name exists yet. readImageByPath reads a whole file
 * back into memory, and readBitmapByPath decodes those bytes. I/O errors are printed and turn into
 * a null result.
 */
package com.peltera.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SDCardCache {

	/**
	 * Only the exact MEDIA_MOUNTED state counts as available, so a read-only mount makes every
	 * method here act as if there were no storage.
	 */
	private boolean isSDCardAvailiable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Returns true only when storage is mounted, the name is non-null, the folder exists and the
	 * entry is a regular file; a directory with that name counts as missing.
	 */
	public boolean isFileExist(String imageName, String folder) {
		boolean exist = false;
		if (isSDCardAvailiable()) {
			if (imageName != null) {
				File dir = new File(Environment.getExternalStorageDirectory(),
						folder);
				if (dir.exists()) {
					File file = new File(dir, imageName);
					if (file.isFile()) {
						exist = true;
					}
				}
			}
		}
		return exist;
	}

	/**
	 * Returns the absolute path only when a new file was written; an existing file, unmounted
	 * storage or a failed write all give null.
	 */
	public String writeImageByPath(String folder, String imageName, byte[] image) {
		FileOutputStream out = null;
		if (isSDCardAvailiable()) {
			if (!isFileExist(imageName, folder)) {
				File dir = new File(Environment.getExternalStorageDirectory(),
						folder);
				if (!dir.exists()) {
					// The result of mkdirs is ignored; if the folder cannot be made, the
					// FileOutputStream constructor throws FileNotFoundException and null is
					// returned.
					dir.mkdirs();
				}
				File file = new File(dir, imageName);
				if (!isFileExist(imageName, folder)) {
					try {
						out = new FileOutputStream(file);
						out.write(image);
						// The finally block still closes the stream before this path reaches the
						// caller.
						return file.getAbsolutePath();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (out != null) {
							try {
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		return null;
	}

	public byte[] readImageByPath(String imageName, String folder) {
		FileInputStream fis = null;
		ByteArrayOutputStream baos = null;
		if (isFileExist(imageName, folder)) {
			File dir = new File(Environment.getExternalStorageDirectory(),
					folder);
			File file = new File(dir, imageName);
			try {
				fis = new FileInputStream(file);
				baos = new ByteArrayOutputStream();
				byte[] b = new byte[2048];
				// Copies in 2048-byte chunks until read returns -1; a 5000-byte file takes reads
				// of 2048, 2048 and 904 bytes.
				for (int len = 0; (len = fis.read(b)) != -1;) {
					baos.write(b, 0, len);
				}
				return baos.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (baos != null) {
					try {
						baos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Null when the file is missing or unreadable, and also when BitmapFactory cannot decode the
	 * bytes.
	 */
	public Bitmap readBitmapByPath(String imageName, String folder) {
		byte[] b = readImageByPath(imageName, folder);
		if (b != null) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		}
		return null;
	}
}
