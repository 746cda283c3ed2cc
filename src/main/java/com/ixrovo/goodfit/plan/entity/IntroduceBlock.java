/*
 * Groups introduction page content into sub-blocks, each holding a list of carousel image entries.
 */
package com.ixrovo.goodfit.plan.entity;

import java.util.List;

/**
 * @Des: 内容介绍页面模块外部的实体
 */

public class IntroduceBlock {
    public List<IntroduceSubBlock> blocks; //图片内容

    public class IntroduceSubBlock {
        public List<GalaryImageItem.GalaxyItemEntity> items; //多图轮播内容
    }

}
