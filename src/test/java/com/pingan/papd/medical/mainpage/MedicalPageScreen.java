/*
 * Hosts MedicalMainPageFragment in a Robolectric FragmentActivity and gives tests the page's list,
 * a wait loop and row lookups. The constructor adds the fragment at once, so its view and list
 * exist before open returns. settle keeps running the main looper and laying the list out so that
 * late answers turn into rows. row and find search only the rows that are laid out, so they follow
 * a settle.
 */
package com.pingan.papd.medical.mainpage;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixrovo.iwear.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * The medical main page in a plain activity, as the medical tests open it. Close it after the test:
 * the page's loads answer late, and an open screen would take them in the next test's start.
 */
public final class MedicalPageScreen {
    /**
     * Kept so close can step the activity through its last lifecycle states.
     */
    public final ActivityController<FragmentActivity> controller;
    public final FragmentActivity activity;
    public final MedicalMainPageFragment fragment;
    public final RecyclerView list;

    private MedicalPageScreen() {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        fragment = new MedicalMainPageFragment();
        // commitNow runs the transaction before returning, so getView below is not null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        list = fragment.getView().findViewById(R.id.medical_main_page_list);
    }

    public static MedicalPageScreen open() {
        return new MedicalPageScreen();
    }

    /** Runs the main looper and lays the list out on a 1080x1920 screen until done holds, ten seconds at most. */
    public void settle(BooleanSupplier done) throws InterruptedException {
        // The limit is wall time. On timeout the loop returns without error, leaving the caller's
        // assertions to fail.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // Without a measure and layout each round, the RecyclerView would bind no rows for new
            // adapter data, and getChildCount would stay at zero.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            if (done.getAsBoolean() || System.currentTimeMillis() >= end) {
                return;
            }
            // The 20 ms pause gives background loads time to answer before the next round.
            Thread.sleep(20);
        }
    }

    /** The first of the list's rows that holds a view with the id, or null. */
    public View row(int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // findViewById also matches the child itself, so a row whose root has the id counts.
            if (list.getChildAt(i).findViewById(id) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The view with the id in the first row that holds one, or null. */
    public <T extends View> T find(int id) {
        View row = row(id);
        return row == null ? null : row.findViewById(id);
    }

    /**
     * True only for a present view holding at least one character.
     */
    public static boolean hasText(TextView view) {
        return view != null && view.length() > 0;
    }

    public void close() {
        // Pausing, stopping and destroying takes the fragment down with the activity, so its late
        // loads reach no open screen.
        controller.pause().stop().destroy();
    }
}
