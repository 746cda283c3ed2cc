/*
 * Shows a borderless, title-less dialog offering to open the WeChat and Weibo apps after a
 * share-for-money post, with one row per channel enabled in the share-for-money channel bit mask
 * from ShareConfig. Each enabled row's icon and text share one click handler. The handler records
 * an analytics event, notifies the share API of the channel, tries to launch the app, and then
 * dismisses the dialog. Callers build it with an item id, may set an OnLaunchShareAppListener, and
 * show it through showDialog.
 */
package com.ixrovo.sharemodule.shareformoney;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrovo.sharemodule.R;
import com.ixrovo.sharemodule.repository.ShareForMoneyApiService;
import com.ixrovo.sharemodule.sns.ShareConfig;
import com.ixrovo.sharemodule.sns.weibo.WeiBoController;
import com.ixrovo.sharemodule.sns.weixin.WeiXinController;
import com.ixrovo.support.logger.PajkLogger;

public class ShareForMoneyPostDialog extends DialogFragment {

  /**
   * Item id attached to each analytics event; stays 0 when the no-argument constructor is used,
   * which includes framework recreation of the fragment.
   */
  private long itemId;
  private RelativeLayout weixinLayout, weiboLayout;
  private TextView wxText, weiboText;
  private ImageView wxIcon, weiboIcon;
  private OnLaunchShareAppListener launchListener;

  public ShareForMoneyPostDialog() {
    super();
  }

  public ShareForMoneyPostDialog(long itemId) {
    this.itemId = itemId;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The title feature must be requested before the dialog's content is installed.
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    getDialog().setCanceledOnTouchOutside(true);
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    View v = inflater.inflate(R.layout.share_sfm_post_dialog_layout, container, false);

    wxIcon = (ImageView) v.findViewById(R.id.iv_wx);
    wxText = (TextView) v.findViewById(R.id.tv_wx);
    weiboIcon = (ImageView) v.findViewById(R.id.iv_wb);
    weiboText = (TextView) v.findViewById(R.id.tv_wb);
    weiboLayout = (RelativeLayout) v.findViewById(R.id.rl_weibo);
    weixinLayout = (RelativeLayout) v.findViewById(R.id.rl_weixin);

    // Bit value 1 of the channel mask gates the WeChat row; when it is clear the row is hidden and
    // gets no click handler.
    if ((ShareConfig.getInstance().getShareForMoneyChannel() & 1) != 0) {
      weixinLayout.setVisibility(View.VISIBLE);
      View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The event and the share notification fire on every click, before the app is checked,
          // so they are sent even when WeChat is not installed.
          ShareForMoneyEventHelper.sendEarnomenyPopWeixinClick(getContext(), itemId);
          ShareForMoneyApiService.notifyShare(getContext().getApplicationContext(), "wechat");
          try {
            if (WeiXinController.getInstance(getContext()).isSupported()) {
              WeiXinController.getInstance(getContext()).openWXApp();
              if (launchListener != null) {
                // Only told about an actual launch, not when the install toast is shown or an
                // exception is caught.
                launchListener.onAppLaunched();
              }
            } else {
              Toast.makeText(getContext(), R.string.weixin_not_installed_please_install, Toast.LENGTH_SHORT)
                .show();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          // Runs whether the launch succeeded, failed or threw.
          dismiss();
        }
      };
      wxIcon.setOnClickListener(listener);
      wxText.setOnClickListener(listener);
    } else {
      weixinLayout.setVisibility(View.GONE);
    }

    // Bit value 4 of the channel mask gates the Weibo row.
    if ((ShareConfig.getInstance().getShareForMoneyChannel() & 4) != 0) {
      weiboLayout.setVisibility(View.VISIBLE);
      View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ShareForMoneyEventHelper.sendEarnomenyPopWeiboClick(getContext(), itemId);
          ShareForMoneyApiService.notifyShare(getContext().getApplicationContext(), "weibo");
          try {
            WeiBoController controller = WeiBoController.getInstance(getActivity());
            // The controller is initialised with the host activity's intent on each click, before
            // the install check.
            controller.init(getActivity().getIntent(), getActivity());
            if (controller.isWeiboAppInstalled()) {
              controller.launchWeibo(getActivity());
              if (launchListener != null) {
                launchListener.onAppLaunched();
              }
            } else {
              Toast.makeText(getContext(), R.string.weibo_not_installed_please_install, Toast.LENGTH_SHORT)
                .show();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          dismiss();
        }
      };
      weiboIcon.setOnClickListener(listener);
      weiboText.setOnClickListener(listener);
    } else {
      weiboLayout.setVisibility(View.GONE);
    }

    ShareForMoneyEventHelper.sendEarnomenyPopOnload(getContext(), itemId);
    return v;
  }

  /**
   * Any exception from show, such as when the host's state has already been saved, is logged
   * instead of propagated, so the dialog is simply not shown.
   */
  public void showDialog(FragmentManager manager) {
    try {
      this.show(manager, ShareForMoneyPostDialog.class.getSimpleName());
    } catch (Exception e) {
      PajkLogger.logError(ShareForMoneyPostDialog.class.getSimpleName(), "commitAllowingStateLoss");
    }
  }

  public void setLaunchListener(OnLaunchShareAppListener launchListener) {
    this.launchListener = launchListener;
  }

  public interface OnLaunchShareAppListener {
    void onAppLaunched();
  }
}
