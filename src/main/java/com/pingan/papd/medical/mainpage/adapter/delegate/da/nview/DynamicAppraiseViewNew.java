/*
 * Card view that shows one doctor action at a time, taken from a view model shared per key and
 * source. The constructor creates the row view, registers as the model's listener and starts a
 * refresh. Each data change binds one action on the UI thread. Attaching to and detaching from the
 * window switch the model's turning on and off.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.da.nview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.pingan.papd.hmp.entity.DocActionInfDTO;
import com.pingan.papd.medical.mainpage.adapter.delegate.da.DynamicAppraiseViewModel;
import com.pingan.papd.medical.mainpage.adapter.delegate.da.SingleDynamicAppraiseItemViewProvider;

import java.util.List;

/**
 * The appraisal card nested beside a floor's title: shows the doctors' recent actions of its key one
 * at a time, turning while it is on screen.
 */
public class DynamicAppraiseViewNew extends FrameLayout implements DynamicAppraiseViewModel.OnDataUpdateListener {
    private final SingleDynamicAppraiseItemViewProvider itemViewProvider = new SingleDynamicAppraiseItemViewProvider();
    private final View itemView;
    private final DynamicAppraiseViewModel viewModel;

    public DynamicAppraiseViewNew(Context context, String key, String source) {
        super(context);
        itemView = itemViewProvider.onCreateView(context);
        addView(itemView);
        viewModel = DynamicAppraiseViewModel.getInstance(key, source);
        viewModel.setDataUpdateListener(this);
        // The refresh starts as soon as the card is built, before it is attached.
        viewModel.refresh();
    }

    @Override
    public void onDataChanged() {
        // Posted because the change may be reported off the UI thread. The active state is read
        // from attachment after binding, so a detached card does not start turning.
        post(() -> {
            onDataLoaded(viewModel.getDocActions(1));
            viewModel.setActive(isAttachedToWindow());
        });
    }

    @Override
    public void onDataLoaded(List<DocActionInfDTO> docActions) {
        // Posted once more, so that binding always happens on the view's thread, whoever calls it.
        post(() -> itemViewProvider.onBindView(docActions, itemView));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A released card does not switch the model back on when it is attached again.
        if (isValid()) {
            viewModel.setActive(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching always stops the turning, released or not.
        viewModel.setActive(false);
    }

    /** the card still takes its key's data (not released) */
    public boolean isValid() {
        return !viewModel.isListenerAbsent();
    }

    public void release() {
        viewModel.release();
    }
}
