/*
 * Shows the health card binding page through the web view activity and adds a scan button to its
 * title area. Tapping the button passes the start of MipcaActivity as a Runnable to the camera
 * permission helper.
 */
package com.pingan.papd.ui.activities.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixrovo.goodfit.webview.WebViewActivity;
import com.ixrovo.iwear.R;
import com.valrato.permission.PermissionWrapper;
import com.pingan.papd.ui.activities.scan.MipcaActivity;

public class BindHealthCardActivity extends WebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showMoreView(R.drawable.button_scan,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The start of the scan screen is wrapped in a Runnable so that it goes
                        // through the camera permission helper rather than running directly on
                        // tap.
                        PermissionWrapper.runWithCameraPermissionToast(getActivity(), new Runnable() {

                            @Override
                            public void run() {
                                Intent intent = new Intent(getActivity(),
                                        MipcaActivity.class);
                                startActivity(intent);
                            }
                        });
                    }

                });
    }

}
