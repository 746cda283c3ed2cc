// Stand-in for the Tencent QQ login SDK's result listener (the SDK can't be had).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
