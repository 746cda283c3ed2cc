/*
 * A view that takes one info-flow item of type T, or a whole list of them.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.view;

import java.util.List;

/**
 * A view that shows one info-flow item (or a list of them).
 */
public interface IInfoFlowItemView<T> {

    void setData(T data);

    void setDataList(List<T> data);
}
