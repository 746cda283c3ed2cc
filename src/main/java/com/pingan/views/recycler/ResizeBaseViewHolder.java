/*
 * Template holder: onInitView runs once from the constructor, before subclass field initializers,
 * and each bind takes list.get(pos) and passes it to onBindItem, then onPostBind; all three hooks
 * default to no-ops.
 */
package com.pingan.views.recycler;

import android.view.View;

import java.util.List;

/**
 * 尝试更灵活的{@link BaseViewHolder}，由业务自行决定接口
 *
 * @param <CV>   view类型
 * @param <DATA> 数据
 */
public abstract class ResizeBaseViewHolder<CV extends View, DATA> extends BaseViewHolder<CV> {

    public ResizeBaseViewHolder(CV cv) {
        super(cv);
        onInitView(cv);
    }

    public void bind(List<DATA> list, int pos) {
        DATA data = list.get(pos);
        onBindItem(data, pos);
        onPostBind(data);
    }

    protected void onInitView(CV cv) {
    }

    protected void onBindItem(DATA data, int pos) {
    }

    protected void onPostBind(DATA data) {
    }

}
