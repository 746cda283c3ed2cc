/*
 * A frame holding one text view that shows the title of the first titled showcase in the video
 * clips booth. showClips picks the clip, sets a tap to open its operation link and shows the
 * frame. A long press sets closedByUser and hides the frame. Later showClips calls keep it hidden
 * until one arrives with FLAG_REFRESHED, which clears the flag.
 */
package com.pingan.papd.health.homepage.widget.videoclips.homewidget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrovo.hm.sdk.android.entity.RCBooth;
import com.ixrovo.hm.sdk.android.entity.RCShowcase;
import com.pingan.papd.health.homepage.widget.BoothKeyType;
import com.pingan.papd.utils.SchemeUtil;

import java.util.List;

/**
 * A small pop-up over the health home page with the first video clip of the video news booth;
 * tapping it opens the clip, a long press puts it away until the page is pulled to refresh.
 */
public class VideoClipsHomePopView extends FrameLayout {
    /** Shown again only when the page was pulled to refresh. */
    public static final int FLAG_NORMAL = 0;
    /**
     * Clears a user's long-press close before the clips are checked.
     */
    public static final int FLAG_REFRESHED = 1;

    private final TextView textView;
    /**
     * Set only by the long press and cleared only by FLAG_REFRESHED, so it lasts through any
     * number of FLAG_NORMAL updates.
     */
    private boolean closedByUser;

    public VideoClipsHomePopView(Context context) {
        this(context, null);
    }

    public VideoClipsHomePopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        // Eight density-independent pixels of padding on every side, converted to pixels for this
        // screen.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        textView.setBackgroundColor(0xE6263238);
        textView.setTextColor(0xFFFFFFFF);
        addView(textView);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                closedByUser = true;
                setVisibility(GONE);
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });
    }

    /**
     * Shows the first clip of the video news booth among these booths; none (or no booths)
     * hides the view.
     */
    public void showClips(List<RCBooth> booths, int flag) {
        // The reset happens before the clip check, so a refresh with no clip still lets the pop
        // show on the next update.
        if (flag == FLAG_REFRESHED) {
            closedByUser = false;
        }
        final RCShowcase clip = firstClip(booths);
        if (clip == null || closedByUser) {
            setVisibility(GONE);
            return;
        }
        textView.setText(clip.title);
        // The listener captures this clip, replacing the one from any earlier call.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeUtil.openScheme(getContext(), "", clip.operationContent);
            }
        });
        setVisibility(VISIBLE);
    }

    private static RCShowcase firstClip(List<RCBooth> booths) {
        if (booths == null) {
            return null;
        }
        for (RCBooth booth : booths) {
            // Only the booth whose code equals the video clips key counts. Within it, showcases
            // with null or empty titles are skipped, so booths [X, clips(untitled, "A")] give "A".
            if (booth != null && TextUtils.equals(BoothKeyType.KEY_HEALTH_INDEX_VIDEO_CLIPS.getBoothKey(), booth.boothCode)
                    && booth.showcases != null) {
                for (RCShowcase showcase : booth.showcases) {
                    if (showcase != null && !TextUtils.isEmpty(showcase.title)) {
                        return showcase;
                    }
                }
            }
        }
        return null;
    }
}
