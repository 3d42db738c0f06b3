/*
 * Cleans the fixed /sdcard root one level deep: writable entries whose lowercased names end in
 * .tmp are deleted, and writable directories whose names start with a dot are removed with all
 * their contents. If the root can't be read, message 1 goes to the given handler and the scan
 * still runs.
 */
package com.brivalin.systemclear;

import android.os.Handler;
import android.os.Message;

import java.io.File;

/**
 * 
 * 清除sd卡根目录内的临时文件和隐藏目录
 * 
 */
public final class SdCardCleaner {
	
	/**
	 * Set by cleanSdCard before deleteTempFiles reads it.
	 */
	private File rootDir = null;

	/**
	 * 删除sd卡根目录中可写的.tmp文件和以.开头的目录
	 */
	private void deleteTempFiles() {
		File files[] = rootDir.listFiles();
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				if(files[i].canWrite()){
					String name = files[i].getName().toLowerCase();
					if(name.endsWith(".tmp")){
						files[i].delete();
					}
					// A directory such as ".cache.tmp" matches both checks; delete fails while it
					// has contents, and the recursive pass then clears it.
					if(files[i].isDirectory()){
						if(name.startsWith(".")){
							deleteRecursively(files[i]);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Children are deleted first because File.delete removes only empty directories; a null
	 * listFiles result skips the children.
	 */
	private void deleteRecursively(File file){
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
				return;
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; files != null && i < files.length; i++) {
					deleteRecursively(files[i]);
				}
				file.delete();
				return;
			}
		}
	}


	/**
	 * clean the SD card root, sends message 1 if it is not readable
	 */
	public final void cleanSdCard(Handler messageHandler) {
		rootDir = new File("/sdcard");
		// listFiles on an unreadable root returns null, so the scan below then does nothing.
		if(!rootDir.canRead()){
			Message message = new Message();
			message.what = 1;
			messageHandler.sendMessage(message);
		}
		try {
			deleteTempFiles();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
