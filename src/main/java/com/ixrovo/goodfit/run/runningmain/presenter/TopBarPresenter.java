/*
 * Sets the run screen's top bar title and status text from the bound model. Fat-burn runs use the
 * model's title when it is non-null and a default string otherwise. Outdoor runs always use the
 * outdoor title. The status reads "doing" only for RUNNING and the pause string for every other
 * status.
 */
package com.ixrovo.goodfit.run.runningmain.presenter;

import android.content.Context;

import com.ixrovo.goodfit.run.model.RunningStatus;
import com.ixrovo.goodfit.run.model.RunningType;
import com.ixrovo.goodfit.run.runningmain.model.TopBarModel;
import com.ixrovo.goodfit.run.runningmain.runbase.IRunView;
import com.ixrovo.goodfit.run.runningmain.runbase.RunModel;
import com.ixrovo.goodfit.run.runningmain.runbase.RunPresenter;
import com.ixrovo.goodfit.run.runningmain.view.RunningMainTopBarView;
import com.ixrovo.iwear.R;

public class TopBarPresenter extends RunPresenter {
    private RunningMainTopBarView topBarView;

    private TopBarModel model;

    private Context context;

    public TopBarPresenter(IRunView view) {
        super(view);
        topBarView = (RunningMainTopBarView) view;
        // Kept from the application context, used only to resolve string resources.
        context = topBarView.getContext().getApplicationContext();
    }

    public void bindTopBarModel(RunModel model) {
        if (model == null) {
            return;
        }
        this.model = (TopBarModel) model;

        String title;
        String status;

        if (RunningType.FAT_BURN.isEquals(this.model.runningType)) {
            // A fat-burn run falls back to the default fat-burn title when the model's title is
            // null. An empty string is still shown as-is.
            title = this.model.title != null ? this.model.title : context.getString(R.string.running_title_fatburn);
        } else {
            title = context.getString(R.string.running_title_outdoor);
        }

        // Only RUNNING shows the in-progress text. PAUSE, FINISHED and INITIAL all show the pause
        // text.
        if (RunningStatus.RUNNING.isEquals(this.model.runningStatus)) {
            status = context.getString(R.string.running_status_doing);
        } else {
            status = context.getString(R.string.running_status_pause);
        }

        topBarView.getTitleTv().setText(title);
        topBarView.getStatusTv().setText(status);
    }
}
