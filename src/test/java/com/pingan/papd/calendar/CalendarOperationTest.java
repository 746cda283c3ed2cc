/*
 * Runs CalendarOperation.insertEvent against an in-memory ContentProvider registered under the
 * calendar authority, so every insert lands in static lists that the test inspects afterwards. The
 * provider sends each insert to a list by path prefix. It answers the calendar lookup by matching
 * account name and type, which lets a second insert find the calendar created by the first. Both
 * calendar permissions are granted first, then WRITE_CALENDAR is denied to check the refusal code
 * and that nothing more is written.
 */
package com.pingan.papd.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.pingan.papd.calendar.data.CalendarData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarOperationTest {

    /** The device's calendar store, as the system's calendar provider keeps it. */
    public static class CalendarStore extends ContentProvider {
        /**
         * These lists are static so the rows outlive the provider instance. Nothing here clears
         * them, so the size checks below assume this test is their only writer.
         */
        static final List<ContentValues> calendars = new ArrayList<>();
        static final List<ContentValues> events = new ArrayList<>();
        static final List<ContentValues> reminders = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Any path that starts with neither /calendars nor /events falls through to reminders.
            List<ContentValues> table = uri.getPath().startsWith("/calendars") ? calendars
                    : uri.getPath().startsWith("/events") ? events : reminders;
            table.add(values);
            // Ids are 1-based positions in their list, so the first calendar gets id 1, the same
            // value query reports as i + 1. The query part is dropped from the returned uri.
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), table.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Selection text and sort order are ignored. args[0] must be the account name, args[1]
            // the account type, and the projection needs at least four columns with the id first.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < calendars.size(); i++) {
                ContentValues c = calendars.get(i);
                if (args[0].equals(c.getAsString(CalendarContract.Calendars.ACCOUNT_NAME))
                        && args[1].equals(c.getAsString(CalendarContract.Calendars.ACCOUNT_TYPE))) {
                    // Column 0 is the 1-based id, and columns 1 to 3 are copied from the stored
                    // values by their projection names.
                    cursor.addRow(new Object[]{i + 1, c.get(projection[1]), c.get(projection[2]), c.get(projection[3])});
                }
            }
            return cursor;
        }
    }

    @Test
    public void aReminderGoesIntoTheAppsOwnCalendarAndNeedsTheWritePermission() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(CalendarStore.class, CalendarContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarData walk = CalendarData.parseFromJson(new JSONObject()
                .put("title", "Evening walk").put("startDate", "1700000000000").put("endDate", "1700003600000")
                .put("alarmOffset", 600).put("repeatOfWeek", new org.json.JSONArray("[1,3]")).put("repeatEndDate", "1735646400000"));

        // 0 means success. The second call finds the existing calendar through query and reuses
        // it, which is why one calendar row but two event rows exist afterwards.
        assertEquals(0, CalendarOperation.insertEvent(app, walk, "health", "Health plan"));
        assertEquals(0, CalendarOperation.insertEvent(app, walk, "health", "Health plan"));

        assertEquals(1, CalendarStore.calendars.size());
        assertEquals(2, CalendarStore.events.size());
        ContentValues event = CalendarStore.events.get(0);
        assertEquals("Evening walk", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals(1L, (long) event.getAsLong(CalendarContract.Events.CALENDAR_ID));
        // Days 1 and 3 of repeatOfWeek come out as MO and WE. The UNTIL date is derived from
        // repeatEndDate.
        assertEquals("FREQ=WEEKLY;INTERVAL=1;BYDAY=MO,WE;UNTIL=2024-12-31", event.getAsString(CalendarContract.Events.RRULE));
        // alarmOffset 600 becomes 10 reminder minutes, so the offset is read as seconds: 600 / 60
        // = 10.
        assertEquals(10, (int) CalendarStore.reminders.get(0).getAsInteger(CalendarContract.Reminders.MINUTES));

        shadowOf(app).denyPermissions(Manifest.permission.WRITE_CALENDAR);
        // With write permission denied the call returns -2 and adds no event, so the count stays
        // at 2.
        assertEquals(-2, CalendarOperation.insertEvent(app, walk, "health", "Health plan"));
        assertEquals(2, CalendarStore.events.size());
    }
}
