/*
 * Stores Serializable objects with Java serialization in the app's private files directory, one
 * file per class simple name plus an optional prefix. getFileName builds the name for save, read
 * and delete alike, so each call must pass the same type and prefix to reach the same file.
 */
package app.telvetra.ifund.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

public class SaveObjLocalFileUtil {

	public static void deleteObj(Context context, Class type, String prefix) {
		File file = new File(context.getFilesDir(),
				getFileName(context, type, prefix));
		if (file.exists()) {
			file.delete();
		}
	}
	
	public static void deleteObj(Context context, Class type) {
		deleteObj(context, type, null);
	}

	public static void saveObj(Context context, Serializable object,
			Class objectType) {
		saveObj(context, object, objectType, null);
	}
	
	/**
	 * Deletes any old file, then writes the object. Every exception is printed and swallowed, so
	 * the caller is never told of a failed save.
	 */
	public static void saveObj(Context context, Serializable object,
			Class objectType, String prefix) {
		String saveFileName = getFileName(context, objectType, prefix);
		Log.d(SaveObjLocalFileUtil.class.getSimpleName(), "save data to "
				+ saveFileName);

		deleteObj(context, objectType, prefix);
		FileOutputStream fos = null;
		try {
			fos = context.openFileOutput(saveFileName, Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(object);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * For example, type User with prefix "42" gives "User_42.out", and a null prefix gives
	 * "User.out".
	 */
	public static String getFileName(Context context, Class type,String prefix) {
		if (prefix == null) {
			return type.getSimpleName() + ".out";
		} else {
			return type.getSimpleName() + "_" + prefix + ".out";
		}
	}

	/**
	 * Returns null when the file is missing, unreadable or names a class that cannot be loaded;
	 * otherwise it returns a plain Object that the caller must cast.
	 */
	public static Object getObj(Context context, Class type, String prefix) {
		Object obj = null;
		String fileName = getFileName(context, type, prefix);
		FileInputStream fis = null;
		try {

			fis = context.openFileInput(fileName);
			ObjectInputStream ois = new ObjectInputStream(fis);
			obj = ois.readObject();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return obj;

	}
}
