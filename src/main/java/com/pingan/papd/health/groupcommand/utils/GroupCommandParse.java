/*
 * Pulls a $-delimited command out of pasted text. The text must end with the suffix resource and
 * have the copy-hint resource just before the first $. Every failed check returns null.
 */
package com.pingan.papd.health.groupcommand.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixrovo.iwear.R;

/**
 * 群口令解析工具类
 */
public class GroupCommandParse {
    /**
     * 解析口令，只解析$***$口令，口令前需含复制提示文字，口令后需含指定结尾文字
     *
     * @return 口令内容，解析失败返回null
     */
    public static String parseGroupCommand(Context context, String value){
        if (TextUtils.isEmpty(value)||context==null){
            return null;
        }
        String msg=value.trim();//处理过后的命令
        if(!msg.endsWith(context.getString(R.string.health_group_command_after))){
            return null;
        }
        int endIndex=msg.lastIndexOf(context.getString(R.string.health_group_command_after));
        // Text must come before the suffix, so a message that is only the suffix gives index 0 and
        // fails.
        if(0<endIndex){
            msg=msg.substring(0,endIndex).trim();
        }else{
            return null;
        }

        if(!msg.endsWith("$")){
            return null;
        }
        int index=msg.indexOf("$");
        int endIndex2=msg.lastIndexOf("$");
        // The first $ may not open the text, and the span between the first and last $ must hold
        // non-blank text; the span may hold more $ signs, so "hint $a$b$" yields "$a$b$".
        if(0<index&&0<endIndex2&&index<endIndex2){
            String command=msg.substring(index+1,endIndex2).trim();
            if(TextUtils.isEmpty(command)){
                return null;
            }
        }else{
            return null;
        }
        String desc=msg.substring(0,index).trim();
        if(!desc.endsWith(context.getString(R.string.health_group_command_copy))){
            return null;
        }

        // The result keeps both $ signs and the untrimmed inner text, e.g. "$ abc $".
        return msg.substring(index,endIndex2+1);
    }
}
