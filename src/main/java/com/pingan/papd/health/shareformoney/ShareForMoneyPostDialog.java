/*
 * Bottom dialog offering two share targets, WeChat and Weibo, each reached by tapping its icon or
 * its label. Showing it logs a load event. A tap logs a click event, reports the chosen channel
 * through ShareForMoneyApiService, then opens the matching app if it is present or shows an
 * install hint. The optional listener is told only when an app was actually launched. The dialog
 * dismisses itself after every tap, whatever the outcome.
 */
package com.pingan.papd.health.shareformoney;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovo.hm.sdk.android.util.LocalUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.sharemodule.repository.ShareForMoneyApiService;
import com.ixrovo.sharemodule.shareformoney.ShareForMoneyEventHelper;
import com.ixrovo.sharemodule.sns.weibo.WeiBoController;
import com.ixrovo.sharemodule.sns.weixin.WeiXinController;
import com.pingan.papd.ui.fragments.BaseDialogFragment;

public class ShareForMoneyPostDialog extends BaseDialogFragment {
    private ImageView wxIconView, wbIconView;
    private TextView wxTextView, wbTextView;
    /**
     * Sent with every analytics event; it stays 0 when the no-argument constructor is used.
     */
    private long itemId;
    /**
     * Set through setListener; may be null, in which case launches go unreported.
     */
    private OnLaunchShareAppListener listener;

    public ShareForMoneyPostDialog() {
    }

    @SuppressLint("ValidFragment")
    public ShareForMoneyPostDialog(long itemId) {
        this.itemId = itemId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View rootView = inflater.inflate(R.layout.share_sfm_post_dialog_layout, container, false);

        wxIconView = (ImageView)rootView.findViewById(R.id.iv_wx);
        wxTextView = (TextView)rootView.findViewById(R.id.tv_wx);
        wbIconView = (ImageView)rootView.findViewById(R.id.iv_wb);
        wbTextView = (TextView)rootView.findViewById(R.id.tv_wb);

        // One listener per platform is shared by both the icon and the label, so either target
        // behaves the same.
        View.OnClickListener wxOnClickListner = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareForMoneyEventHelper.sendEarnomenyPopWeixinClick(getContext(), itemId);
                // The share is reported before the app check, so it is sent even if WeChat turns
                // out to be missing.
                ShareForMoneyApiService.notifyShare(getContext().getApplicationContext(), "wechat");
                // Any exception from the platform controller is only printed, so the dismiss below
                // still runs.
                try {
                    if (WeiXinController.getInstance(getContext()).isSupported()) {
                        WeiXinController.getInstance(getContext()).openWXApp();

                        if(listener != null) {
                            listener.onLaunchShareApp();
                        }
                    } else {
                        LocalUtils.showToast(getContext(), R.string.weixin_not_installed_please_install);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismiss();
            }
        };

        View.OnClickListener wbOnClickListner = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareForMoneyEventHelper.sendEarnomenyPopWeiboClick(getContext(), itemId);
                ShareForMoneyApiService.notifyShare(getContext().getApplicationContext(), "weibo");
                try {
                    WeiBoController manager = WeiBoController.getInstance(getActivity());
                    // The Weibo controller is initialised with the hosting activity and its intent
                    // before the install check; this needs the fragment to be attached, since
                    // getActivity is dereferenced here.
                    manager.init(getActivity().getIntent(), getActivity());
                    if (manager.isWeiboAppInstalled()) {
                        manager.launchWeibo(getActivity());
                        if(listener != null) {
                            listener.onLaunchShareApp();
                        }
                    } else {
                        LocalUtils.showToast(getContext(), R.string.weibo_not_installed_please_install);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismiss();
            }
        };

        wxIconView.setOnClickListener(wxOnClickListner);
        wxTextView.setOnClickListener(wxOnClickListner);
        wbIconView.setOnClickListener(wbOnClickListner);
        wbTextView.setOnClickListener(wbOnClickListner);

        ShareForMoneyEventHelper.sendEarnomenyPopOnload(getContext(), itemId);
        return rootView;
    }

    public interface OnLaunchShareAppListener {
        void onLaunchShareApp();
    }

    public void setListener(OnLaunchShareAppListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the dialog using the class simple name as the fragment tag.
     */
    public void showPostDialog(FragmentManager manager) {
        show(manager, ShareForMoneyPostDialog.class.getSimpleName());
    }
}
