/*
 * Reads and writes plain text on the system clipboard: copy stores the given text as a single-item
 * clip, and getClipContent returns the first non-empty text item of the current clip, or an empty
 * string when there is none.
 */
package com.pingan.anydoor.library.hfutils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

public class ClipboardUtils{
	
	public ClipboardUtils(){
		
	}
	
	/**
	 * 复制文字
	 * @param context
	 * @param string
	 */
	public static void copy(Context context,String string){
		// Null or empty text leaves the clipboard untouched. The context is used only after this
		// check, so a null context with non-empty text throws.
		if(!TextUtils.isEmpty(string)){
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			if(clipboard == null){
				return;
			}
			
			// The clip label is null; only the text itself is stored.
			ClipData clip = ClipData.newPlainText(null, string);
			clipboard.setPrimaryClip(clip);
		}
	}
	
	/*
	  * 获取剪贴板中第一条非空文字，没有则返回空串
	  */ 
	public static String getClipContent(Context context) {
		String content = "";
		if(context == null){
			return content;
		}
		//获取剪贴板管理器：   
	 	ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	 	if(cm == null){
	 		return content;
	 	}
	    //获取内容    
	    if (!cm.hasPrimaryClip()) {
	    	return content;
	    }
	    ClipData cmData = cm.getPrimaryClip();
	    if(cmData == null){
	    	return content;
	    }
	    
	    int cnt = cmData.getItemCount();  
		if(cnt <= 0){
			return content;
		}
		// Items are checked in order. Items with no text, or only empty text, are skipped, so a
		// later text item can still be returned.
		for(int i=0;i<cnt;i++){
			ClipData.Item item = cmData.getItemAt(i);
			if(item != null){
				CharSequence sign = item.getText();
				if(sign != null){
					String strVal = sign.toString();
					if(!TextUtils.isEmpty(strVal)){
						return strVal;
					}
				}
			}
		}
	    
		return content;
	}

}
