/*
 * Formats timestamps and writes debug messages to dated text files on external storage. logDebug
 * logs to logcat and, when DebugConfig.enabled is set, queues a LogTask2 on TaskExecutor, which
 * later calls writeLogFile. That method checks storage permission and mount state, prunes old
 * files, encodes the message and adds it to the current day's file.
 */
package com.tendcloud.tenddata.events;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LogUtil2 {

	public static String formatTime(long time) {
		return formatTime(String.valueOf(time));
	}

	public static String formatTime(String time) {
		// Only non-empty all-digit strings are accepted, so a negative time such as -5 returns
		// null.
		if (TextUtils.isEmpty(time) || !TextUtils.isDigitsOnly(time)) return null;
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault());
		return format.format(new Date(Long.parseLong(time)));
	}

	public static void logDebug(String tag, String message) {
		android.util.Log.d(tag, message);
		writeLogAsync(SdkConfig.appContext, message);
	}

	public static void writeLogAsync(Context context, String message) {
		// Checked before queuing, so nothing reaches the executor while debug logging is off.
		if (!DebugConfig.enabled) return;
		TaskExecutor.execute(new LogTask2(context, message));
	}

	static void writeLog(Context context, String message) {
		writeLogFile(context, message);
	}
	public static void closeQuietly(Writer writer, Reader reader) {
		try {
			if (writer != null) writer.close();
			if (reader != null) reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the file if missing, then appends or overwrites depending on append; IO errors are
	 * printed, not thrown.
	 */
	public static void writeFile(String path, String str, boolean append) {
		FileWriter writer = null;
		try {
			File file = new File(path);
			if (!file.exists()) {
				file.createNewFile();
			}
			writer = new FileWriter(file.getAbsoluteFile(), append);
			BufferedWriter bufferedWriter = new BufferedWriter(writer);
			bufferedWriter.write(str);
			bufferedWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(writer, null);
		}
	}

	private static void writeLogFile(Context context, String message) {
		int permission = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		String externalStorageState = Environment.getExternalStorageState();
		// Returns silently without write permission or mounted external storage.
		if (permission != PackageManager.PERMISSION_GRANTED || !Environment.MEDIA_MOUNTED.equals(externalStorageState)) return;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		File downloadPath = context.getExternalFilesDir("SkyEye");
		// Falls back to a SkyEye folder at the external storage root when the app-specific
		// directory is unavailable.
		if (downloadPath == null) downloadPath = new File(Environment.getExternalStorageDirectory(), "SkyEye");
		Calendar now = Calendar.getInstance();
		if (!downloadPath.exists()) {
			downloadPath.mkdirs();
		} else {
			// remove log files older than three days
			Calendar cache = Calendar.getInstance();
			File[] files = downloadPath.listFiles();
			if (files != null) {
				for (File file : files) {
					try {
						// File names are expected as yyyy-MM-dd.txt; a name that fails to parse
						// throws and that file is skipped.
						cache.setTime(format.parse(file.getName().replace(".txt", "")));
						// Only day of year is compared, ignoring the year; e.g. day 100 against
						// day 96 gives 4, which exceeds 3, so the file is deleted.
						if (now.get(Calendar.DAY_OF_YEAR) - cache.get(Calendar.DAY_OF_YEAR) > 3) {
							file.delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		try {
			// If encoding fails the message is written unencoded.
			message = LogEncoder.encode(message);
		} catch (Exception e) {
			e.printStackTrace();
		}

		File file = new File(downloadPath, format.format(now.getTime()) + ".txt");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			long fileLength = file.length();
			// Files up to 5 MiB (5,242,880 bytes) get the message appended after a newline; larger
			// ones fall through and are overwritten.
			if (fileLength <= 5* 1024* 1024) {
				writeFile(file.getAbsolutePath(), "\n" + message, true);
				return;
			}
		}
		// Reached for a newly created file or one past the size limit, writing the message alone
		// without a leading newline.
		writeFile(file.getAbsolutePath(), message, false);
	}

}
