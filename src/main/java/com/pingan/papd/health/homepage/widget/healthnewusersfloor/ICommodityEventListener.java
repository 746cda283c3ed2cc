package com.pingan.papd.health.homepage.widget.healthnewusersfloor;

import com.pingan.papd.health.homepage.model.UserModuleInfo;

/**
 * 商品列表的事件回调接口
 */

public interface ICommodityEventListener {
    //商品曝光
    void onSpuExposure(int position, UserModuleInfo.ReSpuInfo information);

    //商品点击
    void onSpuClick(int position, UserModuleInfo.ReSpuInfo information);
}
