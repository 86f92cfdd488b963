/*
 * Provides static logging calls that tag each message with the calling class, method and source
 * line, taken from a fresh stack trace. A message goes to logcat when isDebug is set and is
 * appended to a log file when saveLogToSD is set. v, i, w and e use the caller's class as the
 * logcat tag. d uses the fixed TAG and puts the caller's class into the message instead. ex writes
 * a throwable's stack trace to the file and to standard error only. memo writes a bracketed block
 * with the OS version, the package version name and every Build field. The storage path is
 * resolved when the class loads and resolved again on a write if it is empty.
 */
package com.zenvono.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.zenvono.ZenvoNo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Logger {
	/**
	 * Caps the message part of a file entry. At Integer.MAX_VALUE, no message is ever cut.
	 */
	public static int MAX_MESSAGE_SIZE = Integer.MAX_VALUE;
	private static boolean isDebug = true;
	private static boolean saveLogToSD = true;
	/**
	 * Evaluated when Logger is first loaded, so ZenvoNo.getInstance() must already be usable by
	 * then.
	 */
	private static String validLogStoragePath = FileUtil.getValidPath(ZenvoNo.getInstance().getBaseContext());
	private static String TAG = "ZenvoNo";
	

	public static void v(String msg) {
		// Index 0 is this method's own frame, so index 1 is the frame of whoever called v.
		String className = new Throwable().getStackTrace()[1].getClassName();
		int line = new Throwable().getStackTrace()[1].getLineNumber();
		String method = new Throwable().getStackTrace()[1].getMethodName();
		if (msg != null) {
			if (isDebug) {
				Log.v(className, " @Line" + line + ":" + method + "() " + msg);
			}
			if (saveLogToSD) {
				// The file write depends only on saveLogToSD, so entries are stored even when
				// isDebug is off.
				writeLogToLocalFile(className, msg, line, method);
			}
		} else {
			// A null message is reported to logcat as an error and is not written to the file.
			Log.e(Logger.class.getName(), "Invalid parameters: "+ className + ", " + msg);
		}
	}

	public static void d(String msg) {
		// File entries from d therefore carry "ZenvoNo" in the class slot rather than the caller's
		// class.
		String className = TAG;

		int line = new Throwable().getStackTrace()[1].getLineNumber();
		String method = new Throwable().getStackTrace()[1].getMethodName();
		if (msg != null) {
			if (isDebug) {
				Log.d(className, new Throwable().getStackTrace()[1].getClassName()+" @Line" + line + ":" + method + "() " + msg);
			}
			if (saveLogToSD) {
				writeLogToLocalFile(className, msg, line, method);
			}
		} else {
			Log.e(Logger.class.getName(), "Invalid parameters: " + className + ", " + msg);
		}
	}

	public static void i(String msg) {
		String className = new Throwable().getStackTrace()[1].getClassName();
		int line = new Throwable().getStackTrace()[1].getLineNumber();
		String method = new Throwable().getStackTrace()[1].getMethodName();
		if (msg != null) {
			if (isDebug) {
				Log.i(className, " @Line" + line + ":" + method + "() " + msg);

			}
			if (saveLogToSD) {
				writeLogToLocalFile(className, msg, line, method);
			}
		} else {
			Log.e(Logger.class.getName(), "Invalid parameters: " + className + ", " + msg);
		}
	}

	public static void w(String msg) {
		String className = new Throwable().getStackTrace()[1].getClassName();
		int line = new Throwable().getStackTrace()[1].getLineNumber();
		String method = new Throwable().getStackTrace()[1].getMethodName();
		if (msg != null) {
			if (isDebug) {
				Log.w(className, " @Line" + line + ":" + method + "() " + msg);
			}
			if (saveLogToSD) {
				writeLogToLocalFile(className, msg, line, method);
			}
		} else {
			Log.e(Logger.class.getName(), "Invalid parameters: "+ className + ", " + msg);
		}
	}

	public static void e(String msg) {
		String className = new Throwable().getStackTrace()[1].getClassName();
		int line = new Throwable().getStackTrace()[1].getLineNumber();
		String method = new Throwable().getStackTrace()[1].getMethodName();
		if (msg != null) {
			if (isDebug) {
				Log.e(className, " @Line" + line + ":" + method + "() " + msg);
			}
			if (saveLogToSD) {
				writeLogToLocalFile(className, msg, line, method);
			}
		} else {
			Log.e(Logger.class.getName(), "Invalid parameters: "+ className + ", " + msg);
		}
	}

	public static void ex(Throwable e) {
		String className = new Throwable().getStackTrace()[1].getClassName();
		if (e != null) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			// The first call fills the string for the file, and the second prints the trace to
			// standard error. Nothing goes through Log here.
			e.printStackTrace(pw);
			e.printStackTrace();
			String msg = sw.toString();
			// When memo calls ex, this frame is memo, so the file entry names memo rather than
			// memo's caller.
			int line = new Throwable().getStackTrace()[1].getLineNumber();
			String method = new Throwable().getStackTrace()[1].getMethodName();
			if (saveLogToSD) {
				writeLogToLocalFile(className, msg, line, method);
			}
		} else {
			Log.e(Logger.class.getName(), "Invalid parameters: "+ className + ", " + e);
		}
	}

	public static void memo(Context context, Throwable ex) {
		String className = new Throwable().getStackTrace()[1].getClassName();

		if (context != null) {
			// Every line of the block goes through i, with a millisecond timestamp marker at the
			// start and the end.
			i("************************" + System.currentTimeMillis());
			try {
				i("Android " + Build.VERSION.RELEASE + " "+ Build.VERSION.SDK_INT);
				// [ver]
				PackageManager pm = context.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(),PackageManager.GET_ACTIVITIES);
				if (pi != null) {
					String versionName = pi.versionName == null ? "null": pi.versionName;
					i(context.getPackageName() + " " + versionName);
				}

				// [Build]
				Field[] fields = Build.class.getDeclaredFields();
				for (Field field : fields) {
					// setAccessible opens non-public fields, and get(null) reads static ones. Any
					// failure jumps to the catch and skips the remaining fields.
					field.setAccessible(true);
					i(field.getName() + " = " + field.get(null));
				}

			} catch (Exception e) {
				ex(e);
			}
			if (ex != null) {
				ex(ex);
			}
			i("************************" + System.currentTimeMillis());
		} else {
			Log.e(Logger.class.getName(), "Invalid parameters: "+ context + ", " + className + ", " + ex);
		}
	}

	/**
	 * 拼接log信息并写入本地日志文件
	 *
	 * @param className
	 * @param msg
	 * @param line
	 * @param method
	 */
	private static void writeLogToLocalFile(String className, String msg,
			int line, String method) {
		try {
			if (validLogStoragePath == null
					|| "".equals(validLogStoragePath.trim()))// 存储路径不可用时重新获取
				validLogStoragePath = FileUtil
						.getValidPath(ZenvoNo.getInstance().getBaseContext());

			if (validLogStoragePath != null && !"".equals(validLogStoragePath.trim())) {

				String fileName = "SHMetrologJava.log";
				SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.getDefault());
				Calendar c = Calendar.getInstance();
				String data = df.format(c.getTime());
				// An entry looks like "<time>/com.zenvono.Foo @Line42:bar()hello" followed by a
				// newline, with no space between "()" and the message.
				String storeLog = data+ "/" + className+" @Line" + line + ":"+ method + "()"
						+(msg.length() > MAX_MESSAGE_SIZE? msg.substring(0, MAX_MESSAGE_SIZE): msg)+"\n";

				File path = new File(validLogStoragePath + "/ZenvoNo");
				File file = new File(path.getAbsolutePath()+File.separator
						+ fileName);

				if (!path.exists()) {
					// 创建文件夹
					path.mkdirs();
				}
				if (!file.exists()) {
					// 在指定的文件夹中创建文件
					file.createNewFile();
				}else{
					// A file over 10 MiB (10,485,760 bytes) is deleted, and the FileOutputStream
					// below then starts a new, empty one.
					if(file.length()>10*1024*1024){
						file.delete();
					}
				}
				FileOutputStream fos = new FileOutputStream(file,true);
				FileChannel fileChannel = fos.getChannel();
				// tryLock returns null while another process holds the lock, and the entry is then
				// dropped. Closing the stream releases the lock.
				FileLock fileLock = fileChannel.tryLock();
				if (fileLock != null) {
					byte[] buf = storeLog.getBytes();
					fos.write(buf);
					fos.close();
				}
			}
		} catch (Exception e) {
			// Any failure while writing is only reported to logcat, so logging never throws to its
			// caller.
			Log.e("","Error on writeFilToSD + " + e.toString());
		}

	}
}
