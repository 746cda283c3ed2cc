/*
 * Builds the share-for-money panel: a bottom area with a subtitle, a leave message, a copy button
 * and a change button, filled from an Api_MERCENARY_ItemShareInfo. Only the constructor taking
 * that info binds data. The other constructors just inflate the layout and leave itemShareInfo
 * null, so the title, share and event callbacks then do nothing. Through BaseBusinessShareView, a
 * share screen gets the bottom view, lets this class restyle its title and background, reports
 * which channel was picked and collects the spu_id event parameter. The change button fetches
 * alternative leave messages from ShareForMoneyApiService once and then cycles through them.
 */
package com.ixrovo.sharemodule.shareformoney.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrovo.healthmodulebridge.service.NetworkService;
import com.ixrovo.sharemodule.R;
import com.ixrovo.sharemodule.repository.ShareForMoneyApiService;
import com.ixrovo.sharemodule.shareformoney.ShareForMoneyEventHelper;
import com.ixrovo.sharemodule.shareformoney.model.Api_MERCENARY_ItemShareInfo;
import com.ixrovo.sharemodule.shareformoney.model.ItemShareMaterial;
import com.ixrovo.sharemodule.sns.view.BaseBusinessShareView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareForMoneyView extends RelativeLayout implements BaseBusinessShareView {
    private LayoutInflater inflater;
    private View rootView;
    private RelativeLayout bottomView;
    private TextView subtitleView;
    private TextView leaveMessageView;
    private TextView copyView;
    private TextView changeView;
    private Api_MERCENARY_ItemShareInfo itemShareInfo;
    private List<String> leaveMessages;
    /**
     * Set on the first change click and cleared only when a response or inner error carries return
     * code -2; while it is set, clicks cycle the cached messages instead of requesting again.
     */
    boolean requesting;

    public ShareForMoneyView(Context context, Api_MERCENARY_ItemShareInfo itemShareInfo) {
        this(context);
        this.itemShareInfo = itemShareInfo;
        // Runs after the three-argument constructor has inflated the views, so the TextViews being
        // bound already exist.
        bindData();
    }

    public ShareForMoneyView(Context context) {
        this(context, null, 0);
    }

    public ShareForMoneyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareForMoneyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initViews();
    }

    private void initViews() {
        rootView = inflater.inflate(R.layout.share_for_money_dialog_bottom_layout, this, true);
        bottomView = (RelativeLayout) rootView.findViewById(R.id.rl_share_for_money);
        subtitleView = (TextView) rootView.findViewById(R.id.tv_sub_title);
        leaveMessageView = (TextView) rootView.findViewById(R.id.tv_leave_msg);
        copyView = (TextView) rootView.findViewById(R.id.tv_copy);
        changeView = (TextView) rootView.findViewById(R.id.tv_change);
    }

    private void bindData() {
        if (itemShareInfo != null) {
            // An empty subtitle or message leaves the layout's own text in place.
            if (!TextUtils.isEmpty(itemShareInfo.subtitle)) {
                subtitleView.setText(itemShareInfo.subtitle);
            }
            if (!TextUtils.isEmpty(itemShareInfo.leaveMessage)) {
                leaveMessageView.setText(itemShareInfo.leaveMessage);
            }
            copyView.setVisibility(itemShareInfo.hasCopyButton ? VISIBLE : GONE);
            // Without a leave message, the copy button may still be visible through hasCopyButton,
            // but it gets no click handler.
            if (!TextUtils.isEmpty(itemShareInfo.leaveMessage)) {
                copyView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the text currently shown, which after change clicks may be one of
                        // the fetched messages rather than itemShareInfo.leaveMessage.
                        cmb.setPrimaryClip(ClipData.newPlainText("recommend", leaveMessageView.getText()));
                        Toast.makeText(getContext(), getResources().getString(R.string.share_copy_success), Toast.LENGTH_SHORT).show();
                        if (itemShareInfo.spuId > 0) {
                            ShareForMoneyEventHelper.sendShareCopyword(getContext().getApplicationContext(), itemShareInfo.spuId);
                        }
                    }
                });
            }
            changeView.setOnClickListener(new OnClickListener() {
                // Position in leaveMessages, kept per listener and only ever increased; the modulo
                // below keeps the lookup in range.
                int index = 0;

                @Override
                public void onClick(View v) {
                    // Trace: the first click has requesting false, so it only starts the request.
                    // On success, the response handler calls performClick, which now sees
                    // requesting true, sends the change-click event and shows leaveMessages[1 %
                    // size]. Later clicks send the event again and advance by one. A list of size
                    // 0 or 1 leaves the text unchanged.
                    if (requesting) {
                        ShareForMoneyEventHelper.sendShareChangeClick(getContext().getApplicationContext(), itemShareInfo.spuId);
                    }
                    if (!requesting) {
                        requesting = true;
                        requestShareMaterial(itemShareInfo.spuId);
                    } else {
                        if (leaveMessages != null && leaveMessages.size() > 1) {
                            index++;
                            leaveMessageView.setText(leaveMessages.get(index % leaveMessages.size()));
                        }
                    }
                }
            });
        }
    }

    private void requestShareMaterial(long spuId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("spuId", String.valueOf(spuId));
        ShareForMoneyApiService.getItemShareMaterial(getContext().getApplicationContext(), spuId, null, new NetworkService.OnResponseListener<ItemShareMaterial>() {
            @Override
            public void onComplete(boolean isSuccess, ItemShareMaterial obj, int returnCode, String errorMsg) {
                handleResponse(isSuccess, obj, returnCode, errorMsg);
            }

            public void handleResponse(boolean isSuccess, ItemShareMaterial obj, int returnCode, String errorMsg) {
                if (isSuccess && obj != null) {
                    // Replaces the cached list on success, then simulates a change click so the
                    // first alternative message appears without another tap.
                    leaveMessages = obj.leaveMessages;
                    if (changeView != null) {
                        changeView.performClick();
                    }
                }
                // Only return code -2 releases requesting; any other code, success included, keeps
                // it set, so no second request is made.
                if (returnCode == -2) {
                    requesting = false;
                }
            }

            @Override
            public void onInernError(int returnCode, String errorMsg) {
                if (returnCode == -2) {
                    requesting = false;
                }
            }
        });
    }

    @Override
    public void setBackground(View view) {
        if (view != null) {
            view.setBackgroundColor(getResources().getColor(R.color.share_root_view_background));
        }
    }

    @Override
    public void setTitle(TextView titleView) {

        // Nothing is restyled unless there is a non-empty mainTitle.
        if (null != titleView && itemShareInfo != null && !TextUtils.isEmpty(itemShareInfo.mainTitle)) {
            String commissionRange = itemShareInfo.commissionRange == null ? "" : itemShareInfo.commissionRange;
            // Example: mainTitle "Earn s%s today" with commissionRange "5-10" becomes "Earn 5-10
            // today". The index from the unreplaced title is 5, and since the text before the
            // marker is unchanged, the span covers 5 to 9, which is the range itself. Every marker
            // is replaced, but only the first one is coloured.
            String title = itemShareInfo.mainTitle.replace("s%s", commissionRange);
            SpannableString spannable = new SpannableString(title);
            int index = itemShareInfo.mainTitle.indexOf("s%s");
            // 突出预计收益，改了颜色。
            // 当index<0时，不定位。
            if (-1 != index) {
                // If setSpan fails, the exception is caught and printed, and the title is still
                // set without the colour.
                try {
                    spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.share_for_money_main_title_commissionNumber))
                            , index, index + commissionRange.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            titleView.setText(spannable);
            titleView.setTextColor(getResources().getColor(R.color.black));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sfm_share_title_size));
            // When the title's parent is a LinearLayout, sets that parent's margins: the sides use
            // the left-right padding dimension, the top uses the top-bottom margin dimension, and
            // the bottom is 0.
            if (titleView.getParent() != null) {
                ViewGroup parent = (ViewGroup) titleView.getParent();
                if (parent instanceof LinearLayout) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) parent.getLayoutParams();
                    lp.setMargins(getResources().getDimensionPixelSize(R.dimen.sfm_share_left_right_padding),
                            getResources().getDimensionPixelSize(R.dimen.sfm_share_top_bottom_margins),
                            getResources().getDimensionPixelSize(R.dimen.sfm_share_left_right_padding),
                            0);
                    parent.setLayoutParams(lp);
                }
            }

        }
    }

    @Override
    public View getShareBottomCustomizeView() {
        // The panel element inside the inflated layout, not this view itself.
        return bottomView;
    }

    @Override
    public View getShareTopCustomizeView() {
        return null;
    }

    @Override
    public void doActionWhenShare(int shareId) {
        if (null == itemShareInfo) {
            return;
        }
        // Share ids 1, 2 and 3 report the channel strings wechat, circle and weibo; any other id
        // reports nothing.
        switch (shareId) {
            case 1:
                ShareForMoneyApiService.notifyShare(getContext().getApplicationContext(), "wechat");
                break;
            case 2:
                ShareForMoneyApiService.notifyShare(getContext().getApplicationContext(), "circle");
                break;
            case 3:
                ShareForMoneyApiService.notifyShare(getContext().getApplicationContext(), "weibo");
                break;
            default:
                break;
        }
    }

    @Override
    public Map<String, Object> getEventKeyCustomizeParams() {
        if (itemShareInfo != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("spu_id", itemShareInfo.spuId);
            return params;
        }
        // Null when no info was bound.
        return null;
    }
}
