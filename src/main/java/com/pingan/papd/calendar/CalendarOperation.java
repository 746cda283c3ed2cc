/*
 * Manages a local calendar account and its events through Android's CalendarContract provider:
 * queryCalendarId looks up the calendar by account name, createCalendar adds one when none exists,
 * insertEvent writes an event with an optional reminder, and deleteCalendar removes the account's
 * calendars. Results are ids or counts on success and negative codes otherwise: -1 not found or
 * calendar insert failed, -2 missing calendar permission, -3 event insert failed, -4 reminder
 * insert failed. insertEvent chains the query and create steps, so a missing calendar is created
 * on demand.
 */
package com.pingan.papd.calendar;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import cn.jiguang.R;

import com.pingan.papd.calendar.data.CalendarData;

import java.util.TimeZone;

public class CalendarOperation {

    public static final String TAG = "CalendarOperation";

    /**
     * queryCalendarId reads columns by these positions, so reordering the array changes what it
     * reads.
     */
    public static final String[] CALENDAR_PROJECTION = new String[] {
            Calendars._ID,                           // 0
            Calendars.ACCOUNT_NAME,                  // 1
            Calendars.CALENDAR_DISPLAY_NAME,         // 2
            Calendars.OWNER_ACCOUNT                  // 3
    };

     /*
    * 根据account_name查询账户id
    * */
    public static long queryCalendarId(Context context, String account_name) {
        Cursor cursor = null;

        try {

            // Missing read permission returns -1, the same as not found, so insertEvent goes on to
            // createCalendar, which then stops at its own write-permission check.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR)
                    != PackageManager.PERMISSION_GRANTED) {
                return -1;
            }

            ContentResolver contentResolver = context.getContentResolver();

            Uri calendarsUri = Calendars.CONTENT_URI;
            // Matches only local-type calendars with this account name; the name is bound as a
            // placeholder argument, not spliced into the text.
            String selection = "((" + Calendars.ACCOUNT_NAME + " = ?) AND (" + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?))";
            String[] selectionArgs = new String[]{ account_name,CalendarContract.ACCOUNT_TYPE_LOCAL};
            cursor = contentResolver.query(calendarsUri, CALENDAR_PROJECTION, selection, selectionArgs, null);

            if (cursor == null) {
                return -1;
            }

            if (cursor.getCount() <= 0) {
                return -1;
            }
            // Rows are also compared by name in Java and the first equal one wins; any exception
            // is printed and the method returns -1 after the cursor is closed.
            while (cursor.moveToNext()) {
                long _id = cursor.getLong(0);
                String displayName = cursor.getString(2);
                String account_nameTmp = cursor.getString(1);
                String owner_account = cursor.getString(3);
                if (account_nameTmp.equals(account_name))
                    return _id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /*
    *
    * 创建日历账户，并返回账户ID
    * */
    public static long createCalendar(Context context,String account_name, String displayName) {

        // An existing calendar id above 0 is reused, so repeated calls don't add duplicate
        // calendars.
        long calendarId = queryCalendarId(context, account_name);
        if (calendarId > 0) {
            return calendarId;
        }

        Uri calendarUri = Calendars.CONTENT_URI;
        ContentValues cv = new ContentValues();
        cv.put(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);

        cv.put(Calendars.NAME, account_name);
        cv.put(Calendars.ACCOUNT_NAME, account_name);
        //对应UI上的日历名字
        cv.put(Calendars.CALENDAR_DISPLAY_NAME, displayName);

        cv.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.parseColor("#515bd4"));

        cv.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);//700
        cv.put(Calendars.VISIBLE, 1);
        cv.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        cv.put(Calendars.CAN_MODIFY_TIME_ZONE, 1);
        //1-sync，0-not
        cv.put(Calendars.SYNC_EVENTS, 1);

        cv.put(Calendars.OWNER_ACCOUNT, context.getString(R.string.app_name));
        cv.put(Calendars.CAN_ORGANIZER_RESPOND, 1);
        cv.put(Calendars.MAX_REMINDERS, 8);
        cv.put(Calendars.ALLOWED_REMINDERS, "0,1,2,3,4");
        cv.put(Calendars.ALLOWED_AVAILABILITY, "0,1,2");
        cv.put(Calendars.ALLOWED_ATTENDEE_TYPES, "0,1,2");

        // The calendar row is inserted as a sync adapter, with the account name passed as a query
        // parameter alongside CALLER_IS_SYNCADAPTER.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, account_name)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE,
                        CalendarContract.Calendars.CALENDAR_LOCATION)
                .build();

        Uri result;

        // On API 23 and above a missing WRITE_CALENDAR grant returns -2 before inserting; below 23
        // no runtime check is made.
        if (Build.VERSION.SDK_INT >= 23) {
            if (context.checkSelfPermission(Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {

                return -2;
            }
            result = context.getContentResolver().insert(calendarUri, cv);

        } else {
            result = context.getContentResolver().insert(calendarUri, cv);
        }

        if (result == null) return -1;

        // The new calendar id is the last path segment of the returned row URI.
        return ContentUris.parseId(result);
    }

    /*
    * 添加事件
    * */
    public static long insertEvent(Context context,CalendarData calendarData,String account_name, String displayName) {

        long calId = queryCalendarId(context, account_name);

        // Only -1 triggers creation; the following check passes createCalendar's -1 or -2 through
        // unchanged. For example, without write permission on API 23 and above, the query gives
        // -1, create gives -2, and insertEvent returns -2.
        if (calId == -1) {//不存在，就添加
            calId = createCalendar(context, account_name,displayName);
        }
        if (calId < 0) {
            return calId;
        }

        Uri EVENTS_URI = Events.CONTENT_URI;
        Uri REMINDERS_URI = CalendarContract.Reminders.CONTENT_URI;

        ContentValues cv = new ContentValues();
        fillEventValues(calendarData, cv, calId);

        Uri newEvent;

        if (Build.VERSION.SDK_INT >= 23) {
            if (context.checkSelfPermission(Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {

                return -2;//没有权限
            }
            newEvent = context.getContentResolver().insert(EVENTS_URI, cv);

        } else {
            newEvent = context.getContentResolver().insert(EVENTS_URI, cv);
        }


        if (newEvent == null) {
            //插入日历失败。
            return -3;
        } else {
            // The offset is in minutes before the start, and a reminder is added only when it is
            // above 0; with 0 or less the event stands alone and 0 is returned.
            if (calendarData.getAlarmOffset() > 0) {
                // After inserting the event, we need to set a reminder for the event

                long eventId = ContentUris.parseId(newEvent);
                ContentValues values = new ContentValues();

                values.put(CalendarContract.Reminders.EVENT_ID, eventId);
                values.put(CalendarContract.Reminders.MINUTES, calendarData.getAlarmOffset());
                // Method code 1 is one of the values createCalendar lists in ALLOWED_REMINDERS.
                values.put(CalendarContract.Reminders.METHOD, 1);

                final Uri result = context.getContentResolver().insert(REMINDERS_URI, values);

                if (result == null) {
                    return -4;
                }
            }
        }
        return 0;
    }

    private static void fillEventValues(CalendarData calendarData,ContentValues values, long calId) {

        // Start and end are written as CalendarData gives them, and the event uses the device's
        // default time zone.
        values.put(Events.CALENDAR_ID, calId);

        values.put(Events.DTSTART, calendarData.getStartDate());
        values.put(Events.DTEND, calendarData.getEndDate());
        values.put(CalendarContract.Events.TITLE, calendarData.getTitle());
        values.put(CalendarContract.Events.DESCRIPTION, calendarData.getNotes());
        values.put(CalendarContract.Events.EVENT_LOCATION, calendarData.getLocation());
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Events.ACCESS_LEVEL, Events.ACCESS_DEFAULT);
        values.put(Events.STATUS, 0);
        values.put(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);

        // A recurrence rule is written only when weekday text is present; otherwise the event
        // happens once.
        if (calendarData.getRepeatOfWeekStr() != null) {
            values.put(Events.RRULE, buildRRule(calendarData.getRepeatOfWeekStr(), calendarData.getRepeatEndDate()));
        }
    }

    /*
     repeatOfWeekStr,周期重复
     */
    private static String buildRRule(String repeatOfWeekStr, String repeatEndDate) {
        // Builds a weekly rule repeating every week on the days in repeatOfWeekStr, with
        // repeatEndDate appended as the UNTIL value as given; the finished text is also logged.
        StringBuilder rruleBuilder = new StringBuilder();
        rruleBuilder.append("FREQ=").append("WEEKLY").append(";");

        //repeat interval
        rruleBuilder.append("INTERVAL=").append(1).append(";");

        //由天拼出来的
        rruleBuilder.append("BYDAY=").append(repeatOfWeekStr);

        //repeat until
        rruleBuilder.append("UNTIL="+repeatEndDate);

        Log.e("rrule_debug","rrule = "+rruleBuilder.toString());
        //Return the String representation of the RRULE string.
        return rruleBuilder.toString();
    }

    /*
    * 删除账户，及里面所有event
    * 删除前必须给权限{@link android.Manifest.permission#WRITE_CALENDAR}
    返回删除几个日历
    * */
    public static int deleteCalendar(Context context,String account_name){

        Uri calendarUri = Calendars.CONTENT_URI;

        int deleteCount;

        // Uses the same local-account selection as queryCalendarId, so it removes the calendars
        // that lookup searches.
        String where = "((" + Calendars.ACCOUNT_NAME + " = ?) AND (" + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?))";
        String[] selectionArgs = new String[]{ account_name,CalendarContract.ACCOUNT_TYPE_LOCAL};

        if(Build.VERSION.SDK_INT >= 23) {
            // -2 comes only on API 23 and above when the write grant is missing; otherwise the
            // provider's delete count is returned.
            if (context.checkSelfPermission(Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED){
                return -2;//权限问题
            }

            deleteCount = context.getContentResolver().delete(calendarUri, where, selectionArgs);

        }else{

            deleteCount = context.getContentResolver().delete(calendarUri, where, selectionArgs);

            String[] selectionArgs2 = new String[]{ account_name,CalendarContract.ACCOUNT_TYPE_LOCAL};
            deleteCount += context.getContentResolver().delete(calendarUri, where, selectionArgs2);
        }

        return deleteCount;
    }
}
