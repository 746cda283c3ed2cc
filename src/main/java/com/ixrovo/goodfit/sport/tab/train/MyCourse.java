/*
 * Shows the user's course folders as a list, with an add button that opens a create-folder dialog
 * and a sort button that opens the sort screen. A singleton Provider builds the view into a
 * parent. Calling refresh then loads the folders, passes them to SportCourseAdapter, and toggles
 * between the list and an empty placeholder. A server list replaces the adapter's data only when
 * it is non-empty, so an empty or failed response keeps any folders already shown. Creating a
 * folder posts its title and then calls refresh to reload the list.
 */
package com.ixrovo.goodfit.sport.tab.train;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.goodfit.sport.Model.CourseInfo;
import com.ixrovo.goodfit.sport.Model.SportModel;
import com.ixrovo.goodfit.sport.common.IProvider;
import com.ixrovo.goodfit.sport.common.IRefreshView;
import com.ixrovo.goodfit.sport.common.Singleton;
import com.ixrovo.goodfit.sport.common.SportSchemeGo;
import com.ixrovo.goodfit.sport.net.SportAPICenter;
import com.ixrovo.goodfit.sport.widget.ScrollableListView;
import com.ixrovo.goodfit.usercenter.login.FitApplication;
import com.ixrovo.goodfit.usercenter.utils.DensityUtil;
import com.ixrovo.iwear.R;
import com.ixrovo.moduleglide.GlideUtil;
import com.ixrovo.support.ui.dialog.LoadingDialog;
import com.ixrovo.support.ui.listener.NoDoubleClickListener;
import com.ixrovo.support.ui.util.ToastUtil;
import com.ixrovo.support.ui.widget.RoundCornerImageView;
import com.pingan.papd.utils.DialogUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyCourse extends LinearLayout implements IRefreshView {
    /**
     * Singleton factory; each createRefreshView call builds a new MyCourse and adds it to the
     * parent itself.
     */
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
            MyCourse child = new MyCourse(parent.getContext());
            parent.addView(child);
            return child;
        }
    }


    public MyCourse(Context context) {
        this(context, null);

    }

    public MyCourse(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCourse(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The four-argument LinearLayout constructor only exists from API 21, hence the TargetApi
     * marker; it runs the same initView setup as the others.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyCourse(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Assigned in initView, which every constructor runs, so setScrollable can use it right after
     * construction.
     */
    ScrollableListView courseList;



    View emptyView;

    SportCourseAdapter adapter;

    public void setScrollable(Boolean scrollable) {
        courseList.setScrollable(scrollable);
    }

    /**
     * Inflation order sets the layout: the course layout is added first and the empty placeholder
     * second, so the placeholder sits below the list. It starts hidden until refresh decides which
     * one to show.
     */
    private void initView() {
        inflate(getContext(), R.layout.layout_sport_tab_train_my_course, this);
        courseList = (ScrollableListView) findViewById(R.id.courseList);
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.layout_sport_empty, this);
        emptyView = findViewById(R.id.layout_sport_empty);
        emptyView.setVisibility(GONE);

        // The adapter is created once here and kept; refresh only swaps its list.
        adapter = new SportCourseAdapter();
        courseList.setAdapter(adapter);

        // The add button's id comes from the com.ixrovo.scan resource class and is found within
        // the layouts inflated above.
        findViewById(com.ixrovo.scan.R.id.add).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showCreateDialog();
            }
        });

        findViewById(R.id.sort).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                SportSchemeGo.openClassGatherSort(v.getContext());
            }
        });
    }




    /**
     * Builds a bottom-anchored create-folder dialog. The content is measured up front because the
     * window's height is later set to that measured height.
     */
    private void showCreateDialog() {
        View contentView = DialogUtil.inflateLayout(getContext(), R.layout.layout_sport_tab_train_my_course_create);
        measureView(contentView);
        Dialog dialog = new Dialog(getContext(), R.style.create_new_currium_dialog);
        EditText titleView = (EditText) contentView.findViewById(com.ixrovo.scan.R.id.title);
        contentView.findViewById(com.ixrovo.scan.R.id.cancel).setOnClickListener(v -> dialog.cancel());
        contentView.findViewById(R.id.sure).setOnClickListener(v -> {
            // A loading dialog opens on each confirm tap, and both the success and the error
            // callback dismiss it.
            final LoadingDialog loadingDialog = LoadingDialog.show(getContext(), false);
            String title = titleView.getText().toString();
            // An empty input falls back to the field's hint text as the folder name.
            if (title.length() == 0) {
                title = titleView.getHint().toString();
            }
            SportAPICenter.getInstance().addCourseDir(title)
                    .subscribe((s) -> {
                        loadingDialog.dismiss();
                        if (s == null || s.baseResult == null || !s.baseResult.isSuccess) {
                            if (s != null && s.baseResult != null && s.baseResult.errorCode == 50471004) {
                                ToastUtil.showLongToast(FitApplication.getAppContext(),s.baseResult.errorMessage);
                            }
                        }
                        dialog.dismiss();
                        refresh();
                    }, (e) -> {
                        e.printStackTrace();
                        loadingDialog.dismiss();
                    });
        });
        TextView remain = (TextView) contentView.findViewById(R.id.remain);

        // Keeps any filters the layout already put on the field, then appends one that removes all
        // whitespace from inserted text.
        List<InputFilter> filters = new ArrayList<>();
        InputFilter[] oldFilters = titleView.getFilters();
        if (oldFilters != null && oldFilters.length > 0) {
            filters.addAll(Arrays.asList(oldFilters));
        }
        filters.add(new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning a non-null value replaces the inserted text, so pasting "a b" inserts
                // "ab". It always returns a string, so every edit is rewritten even when it has no
                // whitespace.
                return source.toString().replaceAll("\\s", "");
            }
        });
        titleView.setFilters(filters.toArray(new InputFilter[]{}));
        titleView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each change, so it counts the text after the whitespace filter. For
                // example, 5 characters show "5/12".
                remain.setText(s.length() + "/12");
            }
        });

        dialog.setContentView(contentView);
        // In the platform Dialog, setCanceledOnTouchOutside(true) also turns cancelable back on,
        // so after these two calls the dialog can be cancelled.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Shows the keyboard when the dialog opens and pans the window so the field stays visible.
        // The window fills the screen width, is as tall as the measured content, and is anchored
        // to the bottom.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = contentView.getMeasuredHeight();
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
        dialog.show();
    }

    /**
     * Backs the folder list; getCount treats a null list as zero rows.
     */
    private class SportCourseAdapter extends BaseAdapter {
        private List<CourseInfo> courses = new ArrayList<>();

        public SportCourseAdapter() {
        }

        public void setCourses(List<CourseInfo> courses) {
            this.courses = courses;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return courses == null ? 0 : courses.size();
        }

        @Override
        public Object getItem(int position) {
            return getCourse(position);
        }

        public CourseInfo getCourse(int position) {
            return courses.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so it is not stable when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row only if it carries a ViewHolder tag; otherwise it inflates a
            // new row and attaches a new holder.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_sport_tab_train_my_course_item, parent, false);
                convertView.setTag(new ViewHolder(convertView));
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();

            final CourseInfo course = getCourse(position);

            viewHolder.titleView.setText(course.title);

            viewHolder.countView.setText(course.count + "个课程");
            // dirType 1, which the code marks as "mine", gets a fixed folder icon, and the cover
            // is made INVISIBLE so it keeps its space. Every other type shows the generic
            // background with the network cover loaded over it, falling back to a default folder
            // image.
            if (course.dirType == 1) {//mine的特殊处理
                viewHolder.emptyCover.setImageResource(R.drawable.ic_sport_course_dir_mine);
                viewHolder.cover.setVisibility(View.INVISIBLE);
            } else {//其他用普通样式
                viewHolder.emptyCover.setImageResource(R.drawable.ic_sport_my_course_dir_bg);
                viewHolder.cover.setVisibility(View.VISIBLE);
                GlideUtil.loadImage(getContext(), viewHolder.cover, course.cover, R.drawable.ic_sport_my_course_dir);
            }

            convertView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Opens the folder screen with the type, id and title captured for this row at
                    // bind time.
                    SportSchemeGo.openMyClass(v.getContext(), course.dirType,course.id,course.title);
                }
            });

            return convertView;
        }

        class ViewHolder {
            RoundCornerImageView cover;
            ImageView emptyCover;
            TextView titleView;

            TextView countView;

            public ViewHolder(View contentView) {
                cover = (RoundCornerImageView) contentView.findViewById(R.id.imageView);
                // The cover may be missing from the row layout; when present, all four corners get
                // a 4dp radius converted to pixels.
                if (cover != null) {
                    int radius = DensityUtil.dpToPx(cover.getContext(), 4.0F);
                    float cornerRadius = radius;
                    cover.setCornerRadius(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
                }
                emptyCover = (ImageView) contentView.findViewById(R.id.emptyCover);
                titleView = (TextView) contentView.findViewById(R.id.text1);
                countView = (TextView) contentView.findViewById(com.ixrovo.scan.R.id.text2);
            }
        }
    }

    /**
     * Handle of the latest fetch. Each refresh overwrites it, and the callbacks dispose it when
     * they finish.
     */
    Disposable subscription;

    @Override
    public void refresh() {
        // Any response that reports failure shows the server message first. A null response with
        // nothing shown yet leads to the empty state. A non-null response replaces the data only
        // if its list is non-empty. For example, with 3 folders shown, a successful empty list
        // keeps those 3 visible, while with none shown it leads to the empty state.
        subscription = SportAPICenter.getInstance().fetchMyCourses()
                .subscribe(s -> {
                    if (s != null && s.baseResult != null && !s.baseResult.isSuccess) {
                        ToastUtil.showLongToast(getContext(), s.baseResult.errorMessage);
                    }
                    if (s == null && (adapter.courses == null || adapter.courses.isEmpty())) {
                        showEmpty();
                        return;
                    } else {
                        if (s != null) {
                            List<CourseInfo> list = new ArrayList<>();
                            if (s.curriculumDirDTOList != null) {
                                list.addAll(s.curriculumDirDTOList);
                            }

                            if (!list.isEmpty()) {
                                adapter.setCourses(list);
                            }
                            if (adapter.courses == null || adapter.courses.isEmpty()) {
                                showEmpty();
                                return;
                            }
                            emptyView.setVisibility(GONE);
                            courseList.setVisibility(VISIBLE);
                        }
                    }

                    subscription.dispose();
                }, (e) -> {
                    // On error, the placeholder appears only when no folders are currently shown.
                    if (adapter.courses == null || adapter.courses.isEmpty()) {
                        showEmpty();
                    }
                    subscription.dispose();
                });
    }

    private void showEmpty() {//空页面
        emptyView.setVisibility(VISIBLE);
        courseList.setVisibility(GONE);
    }

    /**
     * Same unconstrained measure as in FrequentSport; used so the dialog can read the content's
     * measured height before it is shown.
     */
    protected void measureView(View v) {
        v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }
}
