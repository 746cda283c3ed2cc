/*
 * Shows a new-user gift package, passed in the fragment arguments, as a borderless dialog with an
 * icon, an action text and a close button. Outside touches do not cancel it. Creating the view
 * sends a load event and queues two buffered exposure events. Tapping the text opens the package's
 * action URL, or a pedometer H5 page when the URL is empty, then reports and dismisses. The close
 * button reports and dismisses. Dismissing through dismissAllowingStateLoss and cancelling both
 * mark the NewUserStartupTask singleton as finished.
 */
package com.pingan.papd.health.homepage.widget.floatwidget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.ixrovo.eventanalysis.manualevent.ManualEventHelper;
import com.ixrovo.eventanalysis.manualevent.ManualEventInfo;
import com.ixrovo.goodfit.scheme.model.SchemeItem;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.pingan.common.EventHelper;
import com.pingan.papd.health.homepage.model.TridentGiftPackage;
import com.pingan.papd.homedialog.biztask.NewUserStartupTask;
import com.pingan.papd.ui.fragments.BaseDialogFragment;
import com.pingan.papd.utils.ExecuteSchemeUtil;
import com.pingan.papd.utils.bufferevent.BufferEventManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewUserGiftsDialogV2 extends BaseDialogFragment {
    private TridentGiftPackage giftPackage;
    /**
     * Static, so the thumbnail size is shared by every instance and resolved from dimension
     * resources only while either value is still zero.
     */
    private static int imageWidth;
    private static int imageHeight;
    /**
     * Indexes already queued by reportBufferEventOnce; per instance, so a new dialog instance
     * reports its exposures again.
     */
    private ArrayList<Integer> reportedIndexes = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();

        if (bundle != null) {
            // The argument key is this class's simple name; a missing or foreign value leaves
            // giftPackage null and the dialog shows the layout's own text and image.
            Serializable serializable = bundle.getSerializable(NewUserGiftsDialogV2.class.getSimpleName());

            if ((serializable instanceof TridentGiftPackage)) {
                giftPackage = (TridentGiftPackage) serializable;
            }
        }

        // Without a package the user_type parameter is left out and an empty map is sent.
        reportEvent(getContext(), "pajk_hth_share_new_hand_supernatant_onload");
        // Window features must be requested before the dialog's content is set, so this stays
        // ahead of returning the inflated view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Worked example: with dimensions of 300 and 200 pixels the thumbnail request below uses
        // "300x200".
        if (imageWidth == 0 || imageHeight == 0) {
            imageWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.new_user_gift_img_width);
            imageHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.new_user_gift_img_height);
        }

        View view = inflater.inflate(R.layout.new_user_gift_dialog_layout, container, false);
        ImageView imgView = (ImageView) view.findViewById(R.id.iv_img);
        TextView tvShow = (TextView) view.findViewById(R.id.tv_show);
        // The close button's id comes from another module's R class, not the one used for the rest
        // of this layout.
        ImageView tvCloseBtn = (ImageView) view.findViewById(com.ixrovo.scan.R.id.iv_close);

        if (giftPackage != null && !TextUtils.isEmpty(giftPackage.iconActionDesc)) {
            tvShow.setText(giftPackage.iconActionDesc);
        }

        if (giftPackage != null && !TextUtils.isEmpty(giftPackage.iconUrl)) {
            // Requests a server thumbnail sized to the cached dimensions, with a transparent color
            // as the placeholder.
            ImageLoaderUtil.loadImage(getContext(), imgView, ImageUtils.getThumbnailFullPath(giftPackage.iconUrl, imageWidth + "x" + imageHeight), R.color.transparent);
        }

        // The same event name is queued twice; the index and the spm prefix tell the view exposure
        // (1) and the close-button exposure (2) apart.
        reportBufferEventOnce("pajk_hth_share_new_hand_supernatant_onload", 1,
                "app.hthmain.newgift-view.1");
        reportBufferEventOnce("pajk_hth_share_new_hand_supernatant_onload", 2,
                "app.hthmain.newgift-close.1");

        tvShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no context or no package nothing is opened, but the click is still reported
                // and the dialog dismissed.
                if (getContext() != null) {
                    if (giftPackage != null) {
                        if (!TextUtils.isEmpty(giftPackage.iconActionUrl)) {
                            getContext().startActivity(SchemeItem.getIntent(getContext(), giftPackage.iconActionUrl, null));
                        } else {
                            ExecuteSchemeUtil.openPedometerH5(getContext());
                        }
                    }
                }

                reportEvent(getContext(), "pajk_hth_share_new_hand_supernatant_cheek");
                reportManualEvent(getContext(), "pajk_hth_share_new_hand_supernatant_cheek", "app.hthmain.newgift-view.1");
                dismissAllowingStateLoss();
            }
        });


        tvCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportEvent(getContext(), "pajk_hth_share_new_hand_supernatant_close");
                // Uses the same event name as the text click; only the spm prefix marks this as
                // the close action.
                reportManualEvent(getContext(), "pajk_hth_share_new_hand_supernatant_cheek", "app.hthmain.newgift-close.1");
                dismissAllowingStateLoss();
            }
        });

        return view;
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Runs before the superclass dismissal, so the startup task is told the dialog is done on
        // both the text and the close path.
        NewUserStartupTask.getInstance(getContext()).finishTask(true);
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling does not pass through dismissAllowingStateLoss here, so the task is finished
        // separately on this path.
        NewUserStartupTask.getInstance(getContext()).finishTask(true);
        super.onCancel(dialog);
    }

    private void reportEvent(Context context, String event) {
        Map<String, Object> param = new HashMap<>();
        if (giftPackage != null) {
            param.put("user_type", giftPackage.userType);
        }

        EventHelper.trackWithMap(context, event, param);
    }

    /**
     * Deduplication is by index only: a second call with an already used index is dropped even if
     * the event or spm differs.
     */
    private void reportBufferEventOnce(String event,int index, String spm) {
        if (reportedIndexes.contains(index)) {
            return;
        }
        reportedIndexes.add(index);

        HashMap<String, Object> attrs = new HashMap<>();

        // The fixed code attribute is sent only together with userType, so with no package the
        // attribute map is empty.
        if (giftPackage != null) {
            attrs.put("userType", giftPackage.userType);
            attrs.put("code", "MP133");
        }
        BufferEventManager.getInstance().addEventWithSpm(event, "", attrs, spm);
    }

    private void reportManualEvent(Context context, String event, String spm) {
        // A detached fragment has no context; the upload is skipped, unlike reportEvent, which
        // passes the context through unchecked.
        if (context == null) {
            return;
        }

        HashMap<String, Object> attrs = new HashMap<>();

        if (giftPackage != null) {
            attrs.put("userType", giftPackage.userType);
            attrs.put("code", "MP133");
        }

        ManualEventHelper.uploadManualEvent(context, new ManualEventInfo.Builder()
                .putAllParams(attrs).setTime(System.currentTimeMillis()).setEventName(event).setSpmPrefix(spm).build());
    }
}
