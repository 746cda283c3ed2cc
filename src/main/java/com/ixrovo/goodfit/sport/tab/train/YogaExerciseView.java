/*
 * Shows the user's yoga practice progress: the total done, the level, a bar toward the next level
 * and the amount left, plus a button that opens the yoga training list. The Provider singleton
 * builds and attaches the view. Calling refresh fetches the progress, and bindProgress fills the
 * views or swaps in the empty layout. The last result is kept in progressModel, so a failed fetch
 * hides the content only when no positive progress was bound before.
 */
package com.ixrovo.goodfit.sport.tab.train;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrovo.goodfit.sport.Model.ExerciseProgressModel;
import com.ixrovo.goodfit.sport.Model.SportModel;
import com.ixrovo.goodfit.sport.common.IProvider;
import com.ixrovo.goodfit.sport.common.IRefreshView;
import com.ixrovo.goodfit.sport.common.Singleton;
import com.ixrovo.goodfit.sport.common.SportSchemeGo;
import com.ixrovo.goodfit.sport.net.SportAPICenter;
import com.ixrovo.iwear.R;
import com.ixrovo.support.ui.listener.NoDoubleClickListener;

public class YogaExerciseView extends LinearLayout implements IRefreshView {
    static public final class Provider implements IProvider {
        static public Singleton<Provider> instance = new Singleton<Provider>() {
            @Override
            protected Provider create() {
                return newProvider();
            }

            protected Provider newProvider() {
                return new Provider();
            }
        };

        private Provider() {
        }

        @Override
        public IRefreshView createRefreshView(ViewGroup parent, SportModel config) {
            YogaExerciseView child = new YogaExerciseView(parent.getContext());
            parent.addView(child);
            return child;
        }
    }

    TextView totalTimeView;
    ProgressBar progressBar;
    View button;


    TextView nextLevelView;

    TextView unitView;
    TextView levelView;

    public YogaExerciseView(Context context) {
        this(context, null);
    }

    public YogaExerciseView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    View emptyView,container;

    public YogaExerciseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_sport_tab_train_yoga_total, this);
        emptyView = findViewById(R.id.empty);
        container = findViewById(com.ixrovo.scan.R.id.container);
        progressBar = (ProgressBar) findViewById(com.ixrovo.scan.R.id.progressBar);
        totalTimeView = (TextView) findViewById(R.id.totalTime);
        // A max of 100 lets bindProgress set the bar as a percentage.
        progressBar.setMax(100);


        unitView = (TextView) findViewById(R.id.unit);
        levelView = (TextView) findViewById(R.id.level);

        button = findViewById(R.id.btn);
        nextLevelView = (TextView) findViewById(R.id.nextLevelNeed);

        button.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                openYogaCourse();
            }
        });
    }

    private void openYogaCourse() {
        SportSchemeGo.openYogaTrainsList(getContext());

    }

    ExerciseProgressModel progressModel;

    @Override
    public void refresh() {
        SportAPICenter.getInstance().fetchExerciseProgress()
                .subscribe((s) -> {
                    bindProgress(s);
                }, (e)->{
                    // On error, the current display stays if an earlier result had currentDone
                    // above zero.
                    if (progressModel == null || progressModel.currentDone <=0) {
                        emptyView.setVisibility(View.VISIBLE);
                        container.setVisibility(View.GONE);
                    }
                });
    }

    private void bindProgress(ExerciseProgressModel s) {
        this.progressModel = s;
        // progressModel is overwritten before this check, so a null result or a currentDone of
        // zero or less shows the empty layout now and also makes a later error keep it.
        if (s == null || s.currentDone <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);
        } else {
            if (s != null) {
                emptyView.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                unitView.setText(s.unit);
                if (TextUtils.isEmpty(s.level)) {
                    levelView.setText("");
                } else {
                    levelView.setText("等级" + s.level);
                }
                totalTimeView.setText("" + s.currentDone);
                // Percentage of the next-level threshold already done, truncated to int. For
                // example, currentDone 30 and nextLevelNeed 120 give 25.
                float progress = s.currentDone * 100f / s.nextLevelNeed;
                progressBar.setProgress((int) progress);
                // The string resource is formatted with the remaining amount and the unit, then
                // parsed as HTML, so it may contain markup. With 120 and 30, the remaining amount
                // is 90.
                nextLevelView.setText(Html.fromHtml(getContext().getString(R.string.sport_train_yoga_next_need,
                        (s.nextLevelNeed - s.currentDone), s.unit)));
            }
        }
    }


}
