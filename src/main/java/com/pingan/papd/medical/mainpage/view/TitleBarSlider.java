/*
 * Shows a floating copy of a page's title bar once a list has scrolled the page's own bar away.
 * The constructor watches the parent view's attach state, and on first attach it finds the
 * enclosing RecyclerView and listens to its scrolls. Each scroll looks up a floating bar by id
 * from the root view and wraps it in a TitleConfig on first success. It then shows the floating
 * bar only while the parent is attached, its own bar is VISIBLE, and its top is at or above the
 * top edge. Title, tabs and listener set before the bar is found are kept in fields and copied
 * into the TitleConfig when it is created; later setters go straight to it.
 */
package com.pingan.papd.medical.mainpage.view;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixrovo.iwear.R;

public class TitleBarSlider {
    /**
     * May be null; then no attach listener is registered and updateTitleBarVisibility returns at
     * once.
     */
    ViewGroup parent;
    /**
     * Null until ensureTitleBar finds the floating bar; each setter below branches on it.
     */
    TitleConfig titleConfig;

    public TitleBarSlider(ViewGroup parent) {
        this.parent = parent;
        if (parent != null) {
            parent.addOnAttachStateChangeListener(attachListener);
        }
    }

    String title;
    IOnTabClickListener tabClickListener;
    String[] tabs;
    /**
     * Keeps scroll callbacks that arrive after detach from showing the bar.
     */
    boolean attached;

    public TitleBarSlider setTitle(String title) {
        if (titleConfig == null) {
            this.title = title;
        } else {
            titleConfig.setTitle(title);
        }
        return this;
    }

    public TitleBarSlider setTabClickListener(IOnTabClickListener l) {
        if (titleConfig == null) {
            this.tabClickListener = l;
        } else {
            titleConfig.setTabClickListener(l);
        }
        return this;
    }

    public TitleBarSlider setTabs(String... tabs) {
        if (titleConfig == null) {
            this.tabs = tabs;
        } else {
            titleConfig.setTabs(tabs);
        }
        return this;
    }

    /**
     * Before the floating bar exists this does nothing, and the selection is not stored for later.
     */
    public TitleBarSlider selectTab(int index, boolean triggerListener) {
        if (titleConfig != null) {
            titleConfig.selectTab(index, triggerListener);
        }
        return this;
    }

    public interface IOnTabClickListener {
        void onTabClick(int indexOfTab, CharSequence tabText);
    }

    private View floatTitleBar;

    /**
     * Returns false while the page holds no floating title bar.
     */
    private boolean ensureTitleBar() {
        if (floatTitleBar != null)
            return true;

        floatTitleBar = findFloatTitleBar(parent);
        if (floatTitleBar == null)
            return false;
        // Setting any click listener makes the bar clickable, so taps stop here instead of
        // reaching the list underneath.
        floatTitleBar.setOnClickListener(v -> {
            // consume clicks on the floating title bar
        });

        // Pending values are applied here; setTabs and setTitle turn null or empty values into
        // empty text.
        titleConfig = new TitleConfig(floatTitleBar);
        titleConfig.setTopLineMode(true)
                .setTabs(tabs)
                .setTitle(title)
                .setTabClickListener(tabClickListener);
        return true;
    }

    RecyclerView recyclerView = null;

    private View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            attached = true;
            // The lookup runs only on the first attach, so reattaching does not add a second
            // scroll listener.
            if (recyclerView == null) {
                recyclerView = findRecyclerView(v);
                recyclerView.addOnScrollListener(scrollListener);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            attached = false;
            // Hides the floating bar when the parent leaves the window; the next scroll while
            // attached recomputes it.
            if (floatTitleBar != null) {
                floatTitleBar.setVisibility(View.GONE);
            }
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Recomputed on every scroll callback, with no distance threshold.
            updateTitleBarVisibility();
        }
    };

    private void updateTitleBarVisibility() {
        if (parent == null || !attached) {
            return;
        }

        if (ensureTitleBar()) {
            // Looked up under parent on each call and dereferenced directly, so parent must
            // contain mmp_dn_layout.
            View originTitleBar = parent.findViewById(
                    R.id.mmp_dn_layout);
            // Example: with the page's bar VISIBLE, a parent top of -40 gives visible true, while
            // a top of 12 gives false.
            boolean visible = originTitleBar.getVisibility() == View.VISIBLE
                    && parent.getTop() <= 0;
            floatTitleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private RecyclerView findRecyclerView(View v) {
        if (v == null)
            return null;
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        // Checks the view itself first, then each ancestor in turn, returning the nearest
        // RecyclerView.
        return findRecyclerView((View) v.getParent());
    }

    private View findFloatTitleBar(View v) {
        // Searching from the root view lets the floating bar sit anywhere in the same window
        // hierarchy, not only under parent.
        v = v.getRootView();
        return v.findViewById(R.id.medical_top_float_title_bar);
    }

    /**
     * Binds a title bar layout holding a two-button tab line and a title text, and relays user tab
     * changes to an IOnTabClickListener.
     */
    public static class TitleConfig {
        View root;
        private RadioGroupTabLine tabLine;
        private RadioButton tab1, tab2;
        private TextView titleText;
        private IOnTabClickListener tabClickListener;

        public TitleConfig(View v) {
            this(v, 0);
        }

        public TitleConfig(View titleBar, int defaultCheck) {
            root = titleBar;
            tabLine = (RadioGroupTabLine) titleBar.findViewById(R.id.mpp_d_news_tags_layout);
            // Clears any earlier listener so the default check below cannot notify one.
            tabLine.setOnCheckedChangeListener(null);
            tab1 = (RadioButton) titleBar.findViewById(R.id.layoutTab1);
            tab2 = (RadioButton) titleBar.findViewById(R.id.layoutTab2);
            titleText = (TextView) titleBar.findViewById(R.id.mmp_title_text);

            // A defaultCheck above zero selects the second tab; zero or negative selects the
            // first, and the one-argument constructor passes 0.
            RadioButton check = defaultCheck > 0 ? tab2 : tab1;
            check.setChecked(true);
            tabLine.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    RadioButton v = (RadioButton) radioGroup.findViewById(i);
                    int index = radioGroup.indexOfChild(v);
                    // Consumes the single change that selectTab asked to suppress.
                    if (ignoreNextCheck) {
                        ignoreNextCheck = false;
                        return;
                    }
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(index, v.getText());
                    }
                }
            });
        }

        /**
         * Set by selectTab when a programmatic check should not notify; reset by the next check
         * change.
         */
        private boolean ignoreNextCheck = false;

        public TitleConfig setTitle(String title) {
            titleText.setText(TextUtils.isEmpty(title) ? "" : title);
            return this;
        }

        public TitleConfig setTabClickListener(IOnTabClickListener l) {
            tabClickListener = l;
            return this;
        }

        public TitleConfig setTabs(String... tabs) {
            // A null array, a missing entry or an empty string gives empty text, e.g. setTabs("A")
            // leaves tab2 blank; entries past the second are ignored.
            tab1.setText(!(tabs != null && tabs.length >= 1 && !TextUtils.isEmpty(tabs[0])) ? "" : tabs[0]);
            tab2.setText(!(tabs != null && tabs.length >= 2 && !TextUtils.isEmpty(tabs[1])) ? "" : tabs[1]);
            return this;
        }

        public TitleConfig selectTab(int index, boolean triggerListener) {
            // Clamps into 0 to childCount-1; e.g. with two children, index 5 becomes 1 and -3
            // becomes 0.
            index = Math.max(Math.min(index, tabLine.getChildCount() - 1), 0);
            RadioButton target = (RadioButton) tabLine.getChildAt(index);
            // Suppresses only when the target is unchecked, because checking an already checked
            // button fires no change, and a stale flag would swallow the user's next tap.
            ignoreNextCheck = !triggerListener && !target.isChecked();
            target.setChecked(true);
            return this;
        }

        public TitleConfig setTopLineMode(boolean isLineTop) {
            // Exactly one separator is visible: the top line in top-line mode, the other line
            // otherwise.
            root.findViewById(R.id.mpp_sp_line).setVisibility(isLineTop ? View.GONE : View.VISIBLE);
            root.findViewById(R.id.mpp_top_sp_line).setVisibility(isLineTop ? View.VISIBLE : View.GONE);
            return this;
        }

    }
}
