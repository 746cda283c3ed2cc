/*
 * Shows a share dialog for a title and clears the app's saved share data; DEFAULT does nothing for
 * either call, leaving saved share data untouched.
 */
package com.ixrovo.healthmodulebridge.businessbridge;

import android.content.Context;

public interface SchemeUtilBridge {

    SchemeUtilBridge DEFAULT = new SchemeUtilBridge() {

        @Override
        public void shareDialog(Context context, String title) {

        }

        @Override
        public void cleanShareData() {

        }
    };


    /**
     * 分享弹层
     */
    void shareDialog(Context context, String title);

    /**
     * 清空app保存的分享数据
     */
    void cleanShareData();
}
