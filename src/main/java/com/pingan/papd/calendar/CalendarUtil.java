/*
 * Handles a calendar scheme request: parses CalendarData from the JSON in the request description,
 * clears the named local calendar, adds the described event again when repeat days are given, and
 * reports a code and message through JkSchemeUtil.callBack. Because deleteCalendar runs first,
 * insertEvent finds no calendar and creates a fresh one on each request.
 */
package com.pingan.papd.calendar;

import android.content.Context;

import com.ixrovo.goodfit.scheme.model.SchemeData;
import com.ixrovo.goodfit.scheme.utils.JkSchemeUtil;
import com.pingan.papd.calendar.data.CalendarData;

import org.json.JSONObject;

public class CalendarUtil {

    public static boolean handleCalendarRequest(Context context, SchemeData data) {

        String returnStr = "";//回调内容

        // Code 0 means done and 1 a missing permission; 2, the default, covers the plain delete,
        // the other insert failures and exceptions, each with its message.
        int resultCode = 2;//回调结果状态码，自定义
        //处理日历
        String jiguangDesStr = JkSchemeUtil.getContent(data.description);

        try {

            JSONObject jsonObject = new JSONObject(jiguangDesStr);
            CalendarData calendarData = CalendarData.parseFromJson(jsonObject);

            if (calendarData != null) {

                int callBackCode = CalendarOperation.deleteCalendar(context, calendarData.getAccountName());
                if(callBackCode==-2){
                    returnStr = "没有权限1";
                    resultCode = 1;
                }else {
                    // No repeat days means the request only removes the calendar, and the code
                    // stays 2 with a delete message.
                    if (calendarData.getRepeatOfWeek()==null||calendarData.getRepeatOfWeek().length==0) {
                        returnStr = "删除日历提醒事件";
                    } else {
                        //add
                        long addEvent = CalendarOperation.insertEvent(context, calendarData,calendarData.getAccountName(), calendarData.getDisplayName());

                        if(addEvent==-2){
                            returnStr = "没有权限2";
                            resultCode = 1;
                        }else {
                            if(addEvent==-1){
                                returnStr = "创建账户失败";
                            }else if(addEvent==-3){
                                returnStr = "插入日历事件失败";
                            }else if(addEvent==-4){
                                returnStr = "添加日历提醒失败";
                            }else {
                                resultCode = 0;
                            }
                        }
                    }
                }
            } else {
                // Null parsed data is reported as code 0 with an empty message.
                resultCode = 0;
            }

        } catch (Exception e) {

            returnStr = e.getMessage();
            e.printStackTrace();
        }


        //结果回调
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", resultCode);
            jsonObject.put("msg", returnStr);
            // The callback is sent even after a failure; its own errors are only printed, and the
            // method returns true in every case.
            JkSchemeUtil.callBack(data.extra, data.description, jsonObject, 1);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return true;
    }
}
