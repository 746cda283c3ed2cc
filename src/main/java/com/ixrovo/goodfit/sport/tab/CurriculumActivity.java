/*
 * Builds a vertical scroll column of train cards, each created by its provider's shared instance
 * from its own sport model. The created cards are kept in a list in the order they were added.
 * Each time the screen resumes, every card is refreshed in that order, including the first showing
 * just after onCreate.
 */
package com.ixrovo.goodfit.sport.tab;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ixrovo.goodfit.sport.Model.SportModel;
import com.ixrovo.goodfit.sport.common.IProvider;
import com.ixrovo.goodfit.sport.common.IRefreshView;
import com.ixrovo.goodfit.sport.tab.train.FrequentSport;
import com.ixrovo.goodfit.sport.tab.train.MyCourse;
import com.ixrovo.goodfit.sport.tab.train.YogaExerciseView;
import com.ixrovo.goodfit.sport.widget.HorizontalRecommendView;
import com.ixrovo.goodfit.sport.widget.RecentView;
import com.ixrovo.goodfit.sport.widget.SportActionView;
import com.ixrovo.goodfit.sport.widget.VerticalRecommendView;
import com.pingan.papd.ui.activities.JKBaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The training curriculum (scheme "curriculum"): the train cards, each built by its provider from
 * its sport model, stacked in a scroll view and refreshed whenever the screen shows.
 */
public class CurriculumActivity extends JKBaseFragmentActivity {
    /**
     * Holds every card in creation order so that onResume can refresh them all.
     */
    private final List<IRefreshView> cards = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scrollView = new ScrollView(this);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(column);
        setContentView(scrollView);

        // Each provider receives the column as the parent and a fresh model, and returns the card
        // that is later refreshed.
        add(column, FrequentSport.Provider.instance.get(), new SportModel());
        add(column, MyCourse.Provider.instance.get(), new SportModel());
        add(column, HorizontalRecommendView.Provider.instance.get(), new SportModel(1));
        add(column, SportActionView.Provider.instance.get(), new SportModel(1));
        add(column, YogaExerciseView.Provider.instance.get(), new SportModel(3));
        add(column, RecentView.Provider.instance.get(), new SportModel(3));
        add(column, VerticalRecommendView.Provider.instance.get(), new SportModel(3, 2));
    }

    private void add(LinearLayout column, IProvider provider, SportModel model) {
        cards.add(provider.createRefreshView(column, model));
    }

    /**
     * onResume also runs right after onCreate, so the cards get their first data here, and they
     * get it again on every return to the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        for (IRefreshView card : cards) {
            card.refresh();
        }
    }
}
