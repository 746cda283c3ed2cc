/*
 * Shows a draggable floating button that rests against the left or right screen edge and opens the
 * main activity when tapped. attach builds the single live instance around a container holding the
 * button. notifyUrl then slides the button in or out depending on whether the URL contains any
 * keyword from setKeywords, and detach drops the instance. The view tag records whether the button
 * is on screen. A drag listener on the button's parent moves it during a drag started by a long
 * press and snaps it to the nearer edge when the drag ends. Tapping, showing or snapping the
 * button restores full opacity and schedules a fade to half opacity five seconds later.
 */
package com.ixrovo.iwear.support.activity.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;

import com.ixrovo.iwear.R;
import com.ixrovo.iwear.support.activity.IWearActivity;

import java.util.ArrayList;

public class FloatButtonDelegate {

    private static FloatButtonDelegate instance;
    private ImageButton button;
    private float buttonWidth;
    private float buttonHeight;

    private boolean dragging;
    private float screenWidth;
    private float screenHeight;
    private float statusBarHeight;
    private float lastTouchX;
    private float lastTouchY;

    /**
     * Static, so keywords set before attach, or across a new attach, still apply; while it is null
     * the button is never shown.
     */
    private static ArrayList<String> keywords;

    private FloatButtonDelegate(View container) {
        dragging = false;

        Resources resources = container.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Screen size in pixels is the range used to clamp drags and to choose an edge.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Looks up the platform status bar height dimension by name so that vertical drags stop
        // short of the area it takes from the screen height.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = resources.getDimensionPixelSize(resourceId);

        button = (ImageButton) container.findViewById(R.id.btn_float);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMain();
                button.setAlpha(1f);
                fadeLater();
            }
        });
        // Width and height are zero until the button has been laid out, so they are read in a
        // posted runnable. Placing it at x = screenWidth then puts its left edge on the right
        // border, fully off screen, which matches tag 0.
        button.post(new Runnable() {
            @Override
            public void run() {
                buttonWidth = button.getWidth();
                buttonHeight = button.getHeight();
                button.setX(screenWidth);
            }
        });

        // tag 0: hidden off screen, tag 1: shown at an edge
        button.setTag(0);
        button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                button.setAlpha(1f);

                // The default builder has no view, so the drag shows no shadow; the button itself
                // is moved by the parent's drag listener instead. No clip data is passed because
                // only the locations are used.
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder();
                // startDragAndDrop exists from API 24; older releases use startDrag with the same
                // arguments.
                if (Build.VERSION.SDK_INT >= 24) {
                    view.startDragAndDrop(null, shadowBuilder, null, 0);
                } else {
                    view.startDrag(null, shadowBuilder, null, 0);
                }

                return true;
            }
        });

        ViewGroup parent = (ViewGroup) button.getParent();
        parent.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                int action = event.getAction();
                float eventX = event.getX();
                float eventY = event.getY();
                switch (action) {
                    // Returning true here is what makes the parent receive the later location and
                    // end events of this drag.
                    case DragEvent.ACTION_DRAG_STARTED:
                        lastTouchX = eventX;
                        lastTouchY = eventY;
                        return true;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        return true;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        // The first location event switches to the dragging image, and the flag
                        // also stops pending fades from dimming the button mid-drag.
                        if (!dragging) {
                            dragging = true;
                            button.setImageResource(R.drawable.float_2);
                        }

                        // Moves by the change since the last event and clamps to the screen; for
                        // example, with a 1080-pixel screen and a 120-pixel button, x stays
                        // between 0 and 960.
                        float viewX = button.getX() + eventX - lastTouchX;
                        viewX = Math.max(0, viewX);
                        viewX = Math.min(viewX, screenWidth - buttonWidth);
                        button.setX(viewX);

                        float viewY = button.getY() + eventY - lastTouchY;
                        viewY = Math.max(0, viewY);
                        // The lowest y also leaves out the status bar height, so the button's
                        // bottom stays within screenHeight minus that bar.
                        viewY = Math.min(viewY, screenHeight - buttonHeight - statusBarHeight);
                        button.setY(viewY);

                        lastTouchX = eventX;
                        lastTouchY = eventY;
                        return true;
                    case DragEvent.ACTION_DROP:
                        return true;
                    case DragEvent.ACTION_DRAG_EXITED:
                    // Leaving the parent also counts as the end, so the button snaps to an edge in
                    // either case.
                    case DragEvent.ACTION_DRAG_ENDED:
                        dragging = false;
                        snapToEdge();
                        return true;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    public static void setKeywords(ArrayList<String> keywordList) {
        keywords = keywordList;
    }

    public static void attach(@NonNull View container) {
        instance = new FloatButtonDelegate(container);
    }

    public static void notifyUrl(String url) {
        if (instance != null) {
            instance.handleUrl(url);
        }
    }

    public static void detach() {
        instance = null;
    }

    private void handleUrl(String url) {
        updateVisibility(url);
    }

    /**
     * The button is shown when the URL contains any keyword, and null keywords hide it. Only a
     * change of the tag state animates, so a run of URLs that all lead to the same state causes no
     * movement.
     */
    private void updateVisibility(String url) {
        boolean shown = false;
        if (keywords != null) {
            for (String keyword : keywords) {
                if (url.contains(keyword)) {
                    shown = true;
                    break;
                }
            }
        }
        if (shown) {
            if (((Integer) button.getTag()) == 0) {
                setButtonShown(true);

                button.setAlpha(1f);
                fadeLater();
            }
        } else if (((Integer) button.getTag()) == 1) {
            setButtonShown(false);
        }
    }

    private void setButtonShown(boolean shown) {
        if (shown) {
            button.setTag(1);
            // Clickability follows the tag, so a hidden, off-screen button ignores taps.
            button.setClickable(true);

            // The side follows the button's centre: x above screenWidth / 2 - buttonWidth / 2
            // means the centre is past the middle. With 1080 and 120 the threshold is 480, so x =
            // 600 shows at 960 and hides at 1080, while x = 300 shows at 0 and hides at -120, just
            // off the left edge.
            float offX = button.getX() > screenWidth / 2.0f - buttonWidth / 2.0f ? screenWidth - buttonWidth : 0;
            animateTo(offX, 200, new AnticipateInterpolator(), null);
        } else {
            button.setTag(0);
            button.setClickable(false);

            float offX = button.getX() > screenWidth / 2.0f - buttonWidth / 2.0f ? screenWidth : -buttonWidth;
            animateTo(offX, 200, new AnticipateInterpolator(), null);
        }
    }

    /**
     * Uses the same centre rule as setButtonShown; on arrival it shows the right-edge or left-edge
     * image and schedules the fade.
     */
    private void snapToEdge() {
        final float edgeX = button.getX() > screenWidth / 2.0f - buttonWidth / 2.0f ? screenWidth - buttonWidth : 0;
        animateTo(edgeX, 200, new AnticipateInterpolator(), new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // edgeX is either 0 or screenWidth - buttonWidth, so this test tells which edge
                // was reached.
                if (edgeX > screenWidth / 2.0f - buttonWidth / 2.0f) {
                    button.setImageResource(R.drawable.float_3);
                } else {
                    button.setImageResource(R.drawable.float_1);
                }

                fadeLater();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The animation only shifts where the button is drawn, from its current x by the pixel
     * distance to targetX, with y unchanged.
     */
    private void animateTo(final float targetX, int duration, Interpolator interpolator, final Animation.AnimationListener listener) {
        TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, targetX - button.getX(),
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        anim.setDuration(duration);
        anim.setRepeatCount(0);
        anim.setInterpolator(interpolator);
        anim.setStartOffset(0);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (listener != null)
                listener.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A translate animation never changes x itself, so the real x is set once the
                // animation is cleared; later drags, edge checks and taps then use the new place.
                button.clearAnimation();
                button.setX(targetX);

                if (listener != null)
                listener.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (listener != null)
                    listener.onAnimationRepeat(animation);
            }
        });
        button.startAnimation(anim);
    }

    /**
     * Each call posts its own five-second fade. A fade that falls due during a drag is skipped,
     * and snapToEdge schedules a new one when the drag ends.
     */
    private void fadeLater() {
        button.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!dragging) {
                    button.setAlpha(0.5f);
                }
            }
        }, 5000);
    }

    /**
     * Starts the activity from the button's own context, using the intent that IWearActivity
     * builds.
     */
    private void openMain() {
        Context context = button.getContext();
        context.startActivity(IWearActivity.createIntent(context));
    }

}
