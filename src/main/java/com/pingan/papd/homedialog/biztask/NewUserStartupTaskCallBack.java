/*
 * Implements NewUserGiftManager.CallBackLsn with an empty body and adds no members.
 */
package com.pingan.papd.homedialog.biztask;

import com.pingan.papd.health.homepage.widget.floatwidget.NewUserGiftManager;

class NewUserStartupTaskCallBack implements NewUserGiftManager.CallBackLsn {
}
