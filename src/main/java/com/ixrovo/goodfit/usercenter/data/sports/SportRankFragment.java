/*
 * Shows one sport type's friend ranking: a list of ranked entries plus a row for the current user.
 * The "type" argument selects the sport sent to the server, and the "suffix" argument selects the
 * unit label and the value format. loadRank fetches the ranking; its success callback stores the
 * response in rankBean, splits the entries with buildRankLists, hands validList to the list view
 * and fills the user's row through showMyRank. Entries with a zero result stay hidden until the
 * footer is tapped. Tapping the user's row or a list item opens that user's page through a scheme
 * built by buildSchemeUrl, and getMyRank exposes the user's entry to the hosting activity.
 */
package com.ixrovo.goodfit.usercenter.data.sports;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.goodfit.scheme.utils.JkSchemeUtil;
import com.ixrovo.goodfit.usercenter.base.view.BaseRecyclerView;
import com.ixrovo.goodfit.usercenter.data.sports.bean.SportsRankBean;
import com.ixrovo.goodfit.usercenter.scheme.RNSchemeData;
import com.ixrovo.goodfit.usercenter.utils.ButtonUtil;
import com.ixrovo.goodfit.usercenter.utils.UserCenterErrorHandler;
import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.ui.util.ToastUtil;
import com.pingan.BaseApplication;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.repository.JKSyncRequest;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;
import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.pingan.views.roundimage.CircleImageView;

import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own item-click listener for the list, so taps on ranked entries arrive in
 * onItemClick below.
 */
public class SportRankFragment extends Fragment implements BaseRecyclerView.OnItemClickListener<SportsRankBean.ListBean> {
    private SportsRankRecyclerView recyclerView;
    /**
     * Null until the first successful response. loadRank treats a non-null value as already
     * loaded, and getMyRank returns null while it is unset.
     */
    private SportsRankBean rankBean;
    private TextView nameView;
    private TextView positionView;
    private CircleImageView headImage;
    private TextView valueView;
    /**
     * Entries with a nonzero result, in server order. This list is passed to the list view as its
     * data.
     */
    private List<SportsRankBean.ListBean> validList;
    /**
     * Entries whose result is exactly 0, in server order. The footer click empties it by moving
     * its entries into validList.
     */
    private List<SportsRankBean.ListBean> zeroList;
    private TextView emptyView;
    private View myView;
    private TextView suffixView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.fragment_usercenter_sports_rank, null);
        recyclerView = (SportsRankRecyclerView) view.findViewById(R.id.recyclerview);
        nameView = (TextView) view.findViewById(com.ixrovo.scan.R.id.name);
        positionView = (TextView) view.findViewById(R.id.tv_position);
        headImage = (CircleImageView) view.findViewById(R.id.iv_head);
        valueView = (TextView) view.findViewById(R.id.value);
        myView = view.findViewById(R.id.ll_my_view);
        suffixView = (TextView) view.findViewById(R.id.tv_suffix);
        // A header and a footer surround the items, and the footer also carries the empty-state
        // text.
        View header = getLayoutInflater().inflate(R.layout.header_usercenter_rank, null);
        recyclerView.addHeaderView(header);

        View footer = getLayoutInflater().inflate(R.layout.footer_usercenter_rank, null);
        emptyView = (TextView) footer.findViewById(R.id.tv_none);
        footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This appends the zero-result entries to the list the adapter is showing. They
                // are moved only once. Before the first load both lists are null.
                if (validList == null || zeroList == null) {
                    return;
                }
                validList.addAll(zeroList);
                zeroList.clear();
                recyclerView.notifyDataChanged();
            }
        });
        recyclerView.addFooterView(footer);

        // The unit suffix is set before any data arrives, so every bound row uses it.
        recyclerView.setSuffix(getSuffix());
        recyclerView.setOnItemClickListener(this);

        // Only the type "0" page loads on creation; the hosting activity calls loadRank for the
        // other pages when they are selected.
        if (TextUtils.equals("0", getType())) {
            loadRank();
        }
        return view;
    }

    /**
     * Both getters read the arguments bundle, so the fragment must be created with arguments or
     * these calls throw NullPointerException.
     */
    private String getType() {
        return getArguments().getString("type");
    }

    private String getSuffix() {
        return getArguments().getString("suffix");
    }

    public void loadRank() {
        // Once a response is stored, later calls, such as one on every page selection, do nothing.
        // Until then each call sends a new request.
        if (rankBean != null) {
            return;
        }
        JkRequest.Builder builder = new JkRequest.Builder();
        builder.setApiName("gdfitcenter.getSportPosition")
                .putParam("sportType", getType())
                .putParam("rowNum", "0");
        // The response is decoded into SportsRankBean and passed through the app's result and
        // scheduler transformers before it reaches the two callbacks.
        JKSyncRequest.requestObservable(builder.build(), SportsRankBean.class)
                .compose(RxApiResponseHelper.handleResult(BaseApplication.getAppContext()))
                .compose(RxSchedulersHelper.ioMain())
                .subscribe(new Consumer<SportsRankBean>() {
                    @Override
                    public void accept(SportsRankBean data) throws Exception {
                        try {
                            // The response can arrive after the screen is gone, and views are not
                            // touched in that case.
                            if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                                return;
                            }
                            // A code of 0 marks success. Any other code shows a parse-error toast
                            // and leaves rankBean null, so a later call retries.
                            if (data != null && data.getCode() == 0) {
                                rankBean = data;
                                buildRankLists();
                                recyclerView.setAdapter(validList);
                                // A refresh is requested here only when no entries are held back.
                                if (zeroList.size() == 0) {
                                    recyclerView.notifyDataChanged();
                                }
                                // The empty text appears when no entry has a nonzero result, even
                                // if zero-result entries are waiting behind the footer.
                                if (validList.size() == 0) {
                                    if (emptyView != null) {
                                        emptyView.setVisibility(View.VISIBLE);
                                    }
                                }
                                showMyRank(rankBean.getMy());
                            } else {
                                ToastUtil.showToast(getActivity(), com.ixrovo.scan.R.string.server_error_REQUEST_PARSE_ERROR,
                                        Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                        }
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        try {
                            if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                                return;
                            }
                            PajkLogger.logError(getClass().getSimpleName(), "身体测试列表错误---->" + e.getMessage());
                            // The error is logged and passed to the shared handler. rankBean stays
                            // null, so the next loadRank call retries.
                            UserCenterErrorHandler.handleError(getActivity(), e);
                        } catch (Exception ex) {

                        }
                    }
                });

    }

    // Entries without a result are held back until the footer is clicked.
    private void buildRankLists() {
        validList = new ArrayList<>();
        zeroList = new ArrayList<>();
        // This assumes getList() is non-null. Example: results 0, 300, 0, 120 give validList [300,
        // 120] and zeroList [0, 0].
        for (int i = 0; i < rankBean.getList().size(); i++) {
            SportsRankBean.ListBean bean = rankBean.getList().get(i);
            if (bean.getResult() == 0) {
                zeroList.add(bean);
            } else {
                validList.add(bean);
            }
        }
    }

    private void showMyRank(SportsRankBean.MyBean bean) {
        // res stays -1 when no medal applies, and rankValue holds the text shown instead of a
        // medal.
        int res = -1;
        String rankValue = "";
        String value = "";
        // With no entry for the user, the row keeps its layout defaults.
        if (bean != null) {
            nameView.setText(bean.getNickName());
            suffixView.setText(getSuffix());
            // With suffix "分钟" the result is divided by 60 and truncated: 150 gives 2.5, shown as
            // "2". Otherwise it is divided by 1000 and shown with two decimals: 1500 gives "1.50".
            if (TextUtils.equals("分钟", getSuffix())) {
                value = "" + (int) (bean.getResult() / 60d);
            } else {
                value = new DecimalFormat("0.00").format(bean.getResult() / 1000.0);
            }
            // A rank is shown only when the displayed value is also nonzero. A result of 59 under
            // "分钟" shows "0" and gets "-", and so does 4 under the other format ("0.00").
            // Positions 1 to 3 get a medal drawable instead of text.
            if (bean.getResult() != 0 && Double.compare(new DecimalFormat("0.00").parse(value, new ParsePosition(0)).doubleValue(), 0) != 0) {
                if (bean.getPosition() == 1) {
                    res = R.drawable.ic_rank_1st;
                } else if (bean.getPosition() == 2) {
                    res = R.drawable.ic_rank_2nd;
                } else if (bean.getPosition() == 3) {
                    res = R.drawable.ic_rank_3rd;
                } else {
                    rankValue = "" + bean.getPosition();
                }
            } else {
                rankValue = "-";
            }
            valueView.setText(value + "");
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "font/din_condensed_bold.ttf");
            valueView.setTypeface(typeface);
            positionView.setTypeface(typeface);
            positionView.setText(rankValue);
            // The background is cleared when no medal applies, so a medal set by an earlier call
            // does not stay.
            if (res != -1) {
                positionView.setBackgroundResource(res);
            } else {
                positionView.setBackground(null);
            }

            myView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeat taps are ignored.
                    if (ButtonUtil.isFastClick()) {
                        return;
                    }
                    JkSchemeUtil.resolveScheme(getActivity(), null, SchemeUtil.appendParams("gofit://global_rn_opennewpage?",
                            buildSchemeUrl(bean.getUserId())));
                }
            });

            // The gold border and highlight color go only to first place with a nonzero result; in
            // every other case both are reset.
            if (bean.getPosition() == 1 && bean.getResult() != 0) {
                valueView.setTextColor(getContext().getResources().getColor(com.ixrovo.scan.R.color.default_health_color));
                headImage.setBorderColor(Color.parseColor("#ffc536"));
            } else {
                valueView.setTextColor(getContext().getResources().getColor(R.color.color_666666));
                headImage.setBorderColor(getContext().getResources().getColor(R.color.transparent));
            }
            // The avatar path is appended to a fixed image host, and the default circle avatar is
            // passed for both fallback arguments.
            ImageLoaderUtil.loadImage(getContext(), headImage, "https://cdn.example/" + bean.getAvatar(),
                    R.drawable.ic_def_avatar_circle,
                    R.drawable.ic_def_avatar_circle);
        }
    }

    /**
     * Returns null before a response is stored, or when the response has no entry for the user.
     * The activity reads this for its share image.
     */
    public SportsRankBean.MyBean getMyRank() {
        return rankBean == null ? null : rankBean.getMy();
    }

    @Override
    public void onItemClick(SportsRankBean.ListBean data, int position) {
        if (ButtonUtil.isFastClick()) {
            return;
        }
        JkSchemeUtil.resolveScheme(getActivity(), null, SchemeUtil.appendParams("gofit://global_rn_opennewpage?",
                buildSchemeUrl(data.getUserId())));
    }

    private String buildSchemeUrl(long userId) {
        RNSchemeData data = new RNSchemeData();
        data.pluginid = "keep-rn";
        data.moduleid = "index";
        data.componentname = "main";
        data.params = new RNSchemeData.Param();
        data.params.path = "User";
        RNSchemeData.Options options = new RNSchemeData.Options();
        options.id = userId;
        data.params.pathParams = options;
        return new Gson().toJson(data);
    }
}
