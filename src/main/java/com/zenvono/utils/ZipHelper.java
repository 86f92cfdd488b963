/*
 * Unpacks the app's bundled SQLite database and manages its files under
 * DatabaseHelper.ZENVONO_PATH. unzipDataBase copies the zip out of the assets with copyFile, then
 * extracts it with upZipFile. needUnzip reports whether the extracted database already exists, and
 * removeDatabaseFile deletes it together with the copied zip. All three report their outcome as
 * Constants codes rather than exceptions.
 */
package com.zenvono.utils;

import android.content.Context;

import com.zenvono.db.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipHelper {
	
	/**
	 * Sized for one read per call; the buffer is allocated anew for each file entry.
	 */
	private static final int BUFF_SIZE = 1024 * 1024; // 1M Byte
	private static final String UNZIP_FILE_NAME = "subway.sqlite.zip";
	
	/**
	 * Expected location of the extracted database, which is assumed to sit at the root of the zip.
	 */
	private static final String DB_PATH = DatabaseHelper.ZENVONO_PATH + "/" + "subway.sqlite";
	private static final String SR_PATH = DatabaseHelper.ZENVONO_PATH + "/" + UNZIP_FILE_NAME;

	public static final String UPDATE_SR_PATH = DatabaseHelper.ZENVONO_PATH + "/update/" + UNZIP_FILE_NAME;
	public static final String UPDATE_PIC_PATH = DatabaseHelper.ZENVONO_PATH + "/update/" + "fullnet.zip";
	
	
	/**
	 * 解压缩一个文件
	 * 
	 * @param zipFile
	 *            压缩文件
	 * @param folderPath
	 *            解压缩的目标目录
	 * @throws IOException
	 *             当解压缩过程出错时抛出
	 */
	public static void upZipFile(File zipFile, String folderPath) throws ZipException, IOException {
		File desDir = new File(folderPath);
		Logs.PRINT("upZipFile folderPath=" + folderPath);
		if (!desDir.exists()) {
			desDir.mkdirs();
		}
		
		Logs.PRINT("zipFile=" + zipFile.getAbsolutePath());
		
		// The canonical form with a trailing separator keeps the prefix test below exact, so
		// "/a/db" does not also accept "/a/dbx/file".
		String desDirPath = desDir.getCanonicalPath();
		if (!desDirPath.endsWith(File.separator)) {
			desDirPath = desDirPath + File.separator;
		}
		
		ZipFile zf = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			zf = new ZipFile(zipFile);
			for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements();) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				// Streams left from the previous entry are closed before the next one is opened;
				// the finally block closes those from the last entry.
				if (out != null) {
					out.close();
					out = null;
				}
				if (in != null) {
					in.close();
					in = null;
				}
				in = zf.getInputStream(entry);
				String str = entry.getName();
				// Directory entries are only logged; folders are created later as parents of the
				// files that need them.
				if (entry.isDirectory()) {
					Logs.PRINT("dir [" + str + "]");
				} else {
					String str2 = new String(str.getBytes("ASCII"),"UTF-8");
					str2 = folderPath + File.separator + str2;
					Logs.PRINT("upZipFile str=" + str2);
					File desFile = new File(str2);
					// Entries whose canonical path resolves outside the target folder, for example
					// through "../", are skipped.
					if (!desFile.getCanonicalPath().startsWith(desDirPath)) {
						Logs.PRINT("skip entry outside folder [" + str + "]");
						continue;
					}
					if (!desFile.exists()) {
						File fileParentDir = desFile.getParentFile();
						if (!fileParentDir.exists()) {
							fileParentDir.mkdirs();
						}
						desFile.createNewFile();
					}
					// FileOutputStream truncates, so an existing file is overwritten rather than
					// appended to.
					out = new FileOutputStream(desFile);
					byte buffer[] = new byte[BUFF_SIZE];
					int realLength;
					while ((realLength = in.read(buffer)) > 0) {
						out.write(buffer, 0, realLength);
					}
				}
			}
		} catch (ZipException ze) {
            ze.printStackTrace();
            // Only on a ZipException is the archive deleted before the exception is rethrown;
            // other IOExceptions leave it in place.
            zipFile.delete();
            throw ze;
        } finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		}
	}
	
	public static int needUnzip(){
		File db_path = new File(DB_PATH);
		// Only the extracted database file is checked, not the zip or its contents.
		if(db_path.exists()){
			return Constants.DATABASE_FILE_EXSIT;
		}else{
			return Constants.DATABASE_FILE_NOT_EXSIT;
		}
	}
	
	public static int unzipDataBase(Context ctx){
		int result = Constants.DATABASE_FILE_UNZIP_ERROR;
		
		File sr_path = new File(SR_PATH);
		// Any earlier copy is removed first so that the asset is copied fresh.
		if(sr_path.exists()){
			sr_path.delete();				
		}
		// A failed copy maps to COPY_ERROR and skips extraction; any exception while extracting
		// maps to UNZIP_ERROR.
		result = copyFile(ctx,UNZIP_FILE_NAME,SR_PATH);
		if(result != Constants.DATABASE_FILE_COPY_SUC){
			result = Constants.DATABASE_FILE_COPY_ERROR;
		}else{
			try {
				upZipFile(sr_path,DatabaseHelper.ZENVONO_PATH);
				result = Constants.DATABASE_FILE_UNZIP_SUC;
			} catch (Exception e) {
				e.printStackTrace();
				result = Constants.DATABASE_FILE_UNZIP_ERROR;
			}
		}
		return result;
	}

	/**
	 * Copies an asset byte for byte to the given path and returns COPY_SUC, or COPY_ERROR on any
	 * exception.
	 */
	public static int copyFile(Context ctx, String nameInAssert,String sdcardFilePath){
		int result = Constants.DATABASE_FILE_COPY_ERROR; 
		try {
			InputStream is = ctx.getAssets().open(nameInAssert);
			OutputStream os = new FileOutputStream(sdcardFilePath);
			byte[] buffer = new byte[1024];
			int length;
			while((length = is.read(buffer)) > 0) {
				os.write(buffer, 0, length);
			}
			os.flush();
			os.close();
			is.close();
			return Constants.DATABASE_FILE_COPY_SUC;
		} catch (Exception e) {
			e.printStackTrace();
			result = Constants.DATABASE_FILE_COPY_ERROR;
		}
		return result;		
	}

	
	public static int removeDatabaseFile(){
		Boolean result1,result2;
		result1 = true;
		result2 = true;
		File db_path = new File(DB_PATH);
		File sr_path = new File(SR_PATH);
		if(db_path.exists()){
			result1 = db_path.delete();
		}
		// The SQLite -shm and -wal side files are deleted unconditionally, and their results do
		// not affect the return code.
		new File(DB_PATH + "-shm").delete();
		new File(DB_PATH + "-wal").delete();
		if(sr_path.exists()){
			result2 = sr_path.delete();
		}
		// Success needs both main deletes to succeed; a file that is already missing counts as
		// success.
		if(result1 && result2){
			return Constants.DATABASE_FILE_DELETE_SUC;
		}else{
			return Constants.DATABASE_FILE_DELETE_ERROR; 
		}
	}
}
