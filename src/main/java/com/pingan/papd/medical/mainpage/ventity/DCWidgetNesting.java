/*
 * Describes whether a nested view is used, where it sits, and its action, type and parameters.
 */
package com.pingan.papd.medical.mainpage.ventity;

public class DCWidgetNesting {
    public boolean isNesting;//是否嵌套
    public int position; //位置  0 上,1下 2占空间
    public String action;
    public int nestingType; //类型
    public String nestingParamJson; //嵌套参数

    public DCWidgetNesting() {
    }

    /**
     * True only for position 1, which the field comment defines as the lower position.
     */
    public boolean isBottomInnerView() {
        return position == 1;
    }

    public static DCWidgetNesting test() {
        DCWidgetNesting nesting = new DCWidgetNesting();
        nesting.isNesting = true;
        nesting.position = 1;
        return nesting;
    }
}
