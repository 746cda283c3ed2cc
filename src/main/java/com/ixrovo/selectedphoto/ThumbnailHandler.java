/*
 * Ensures every image item has a thumbnail file on disk, generating missing ones on a background
 * thread and reporting the list on the main thread. checkThumbnails starts a CheckThumbnail
 * runnable on a new thread when the thread field is null. That runnable walks the items and calls
 * saveThumbnail for each one without a usable thumbnail, then posts message 110 to uiHandler,
 * which clears the thread field and passes the list to the listener. stopChecking clears the
 * shared running flag so the loop stops early, and removes any pending delivery.
 */
package com.ixrovo.selectedphoto;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ixrovo.androidtools.FileUtil;
import com.ixrovo.cameraphontopop.ImageItem;
import com.ixrovo.cameraphontopop.PhotoUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ThumbnailHandler extends Handler {
	
	private Thread thread = null;
	private boolean running = false;
	private String cacheDir;
	
	private List<ImageItem> thumbnails = null;
	
	// Delivers the checked list to the listener on the main thread
	private Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			thread = null;
			if ( msg.what == 110 ) {
				if ( listener != null ) {
					listener.onCheckComplete(thumbnails);
				}
			}
		}
	};
	
	private OnCheckThumbnailListener listener = null;
	
	public ThumbnailHandler(String dir) {
		cacheDir=dir;
		running = false;
	}
	
	public void setCacheDir(String dir){
		cacheDir=dir;
	}
	
	/**
	 * Null or empty input reports an empty list at once on the caller's thread, without starting
	 * any work. A call made while the thread field is non-null starts nothing.
	 */
	public void checkThumbnails(List<ImageItem> items) {
		if ( items == null || items.size() == 0 ) {
			if ( listener != null ) {
				listener.onCheckComplete(new ArrayList<ImageItem>());
			}
			return;
		}
		
		CheckThumbnail checkThread = new CheckThumbnail();
		checkThread.setItems(items);
		
		if ( thread == null ) {
			thread = new Thread(checkThread, "ThumbnailHandler");
			thread.start();
		}
	}
	
	public void stopChecking() {
		running = false;
		uiHandler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * Decodes the image at about 200 by 200, writes it as JPEG at quality 100 to cacheDir joined
	 * directly with the file name, and returns that path. Returns null on empty input or any
	 * failure.
	 */
	public String saveThumbnail(String fullname) {
		if ( TextUtils.isEmpty(fullname) )
			return null;
		
		String fileName=FileUtil.getFileName(fullname, "/");
		String newpath=null;
		Bitmap bitmap = new PhotoUtil().decodeBitmap(fullname,200,200);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();;
		FileOutputStream fos = null;
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			fos= new FileOutputStream(cacheDir+fileName);
			bos.writeTo(fos);
			bos.flush();
			newpath=cacheDir+fileName;
		} catch (Exception e1) {
			e1.printStackTrace();
			newpath=null;
		}
		
		finally{
			if ( bos != null ) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if ( fos != null ) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return newpath;
	}
	
	/**
	 * Only the first listener is kept; later calls are ignored.
	 */
	public void setListener(OnCheckThumbnailListener l) {
		if ( listener == null )
			listener = l;
	}
	
	public interface OnCheckThumbnailListener {
		public void onCheckComplete(List<ImageItem> items);
	}
	
	class CheckThumbnail implements Runnable {
		
		List<ImageItem> items = null;
		
		public void setItems(List<ImageItem> items) {
			this.items = items;
		}

		@Override
		public void run() {
			running = true;
			if ( items != null ) {
				
				int cnt = items.size();
				// running is checked on every pass, so stopChecking can end the loop between
				// items.
				for ( int i = 0; i < cnt && running; i++ ) {
					
					File file = null;
					if (!TextUtils.isEmpty(items.get(i).thumbnailPath)){
						file= new File(items.get(i).thumbnailPath);
					}
					
					// A thumbnail is made when no path is recorded or the file is gone. If making
					// it fails, the old path stays.
					if ( file == null || !file.exists() ) {
						String thumbpath = saveThumbnail(items.get(i).imagePath);
						if ( !TextUtils.isEmpty(thumbpath) ) {
							items.get(i).thumbnailPath = thumbpath;
						}
					}
				}
				
				thumbnails = items;
			}
			uiHandler.sendEmptyMessage(110);
			running = false;
		}
		
	}
}
