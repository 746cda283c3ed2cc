/*
 * Fetches the user's training plan and, when there is none, the introduce content, storing both in
 * the PlanModel singleton and telling the view to redraw. requestPlan sends one async API call. A
 * plan with hadSuit true is stored and drawn, while a missing result or hadSuit false leads on to
 * requestLandingBooth. requestLandingBooth picks a booth by the user's gender and stores its
 * IntroduceBlock. Every view call is posted to the main looper and checks modelView first, and
 * detach clears modelView, so responses arriving after detach are dropped.
 */
package com.ixrovo.goodfit.plan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.goodfit.plan.entity.IntroduceBlock;
import com.ixrovo.goodfit.plan.entity.SuitEntity;
import com.ixrovo.goodfit.sport.SportLandingPage;
import com.ixrovo.goodfit.usercenter.data.userdata.model.UserCenterInfoModel;
import com.ixrovo.support.util.GsonUtil;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.entity.Api_Octopus_LandingPageQueryResp;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanPresenter {
    /**
     * Set to null by detach; each posted callback checks it again before use.
     */
    private IPlanSuitModelView modelView;
    private final Context context;

    public PlanPresenter(Context context, IPlanSuitModelView modelView) {
        // Keeps the application context, which outlives the fragment's activity, since the
        // presenter is held in a static field.
        this.context = context.getApplicationContext();
        this.modelView = modelView;
    }

    public PlanModel getModel() {
        return PlanModel.getInstance();
    }

    public void requestPlan() {
        // Loading is signalled only when a plan is already cached, that is, on a refetch.
        if (PlanModel.getInstance().getSuitEntity() != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (modelView != null) {
                    modelView.showLoading();
                }
            });
        }

        // Timeouts are in milliseconds: 2.5 s to connect and 5 s to read.
        JkRequest request = new JkRequest.Builder()
            .setLevel(2)
            .setConnectTimeout(2500L)
            .setReadTimeout(5000L)
            .setApiName("sexBody.getUserTrainPlan")
            .build();
        ASyncApiRequest.send(request, new JkCallback() {
            @Override
            public boolean onRawResponse(JkResponse response) {
                return false;
            }

            @Override
            public void onComplete(int errCode, Object jsonObject) {
                // The result is cast to JSONObject, so any other object type throws here.
                handleResponse(errCode, (JSONObject) jsonObject);
            }

            public void handleResponse(int errCode, JSONObject jsonObject) {
                // On errors the view settles back on its last state, ending any posted loading.
                if (errCode != 0 || jsonObject == null) {
                    // With no cached plan nothing is posted, so a first-load failure leaves the
                    // view untouched.
                    if (PlanModel.getInstance().getSuitEntity() != null) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (modelView != null) {
                                modelView.showEmpty();
                                modelView.refreshPlanView();
                            }
                        });
                    }
                    return;
                }

                if (!jsonObject.has("result")) {
                    // A response without result is treated as "no plan" only on first load; with a
                    // cached plan, the old plan is kept and no redraw is posted.
                    if (PlanModel.getInstance().getSuitEntity() != null) {
                        return;
                    }

                    // A placeholder with hadSuit false makes refreshPlanView pick the introduce
                    // state once the booths come back.
                    SuitEntity emptyEntity = new SuitEntity();
                    emptyEntity.hadSuit = false;
                    PlanModel.getInstance().setSuitEntity(emptyEntity);
                    requestLandingBooth();
                    return;
                }

                try {
                    JSONObject result = jsonObject.getJSONObject("result");
                    SuitEntity suitEntity = GsonUtil.fromJsonObject(result, SuitEntity.class);
                    if (suitEntity != null) {
                        // stageGoals arrives as a JSON string and is parsed separately; an empty
                        // value leaves stageGoalsObj null, which hides the weight card.
                        if (!TextUtils.isEmpty(suitEntity.stageGoals)) {
                            suitEntity.stageGoalsObj = GsonUtil.fromJson(suitEntity.stageGoals, SuitEntity.StageGoals.class);
                        }
                        PlanModel.getInstance().setSuitEntity(suitEntity);
                        // A real plan is drawn at once; hadSuit false waits for the booth lookup
                        // before any redraw.
                        if (suitEntity.hadSuit) {
                            new Handler(Looper.getMainLooper()).post(() -> {
                                if (modelView != null) {
                                    modelView.showEmpty();
                                    modelView.refreshPlanView();
                                }
                            });
                            return;
                        }
                        requestLandingBooth();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Queries landing booths and keeps the first one whose code contains the gender's keyword,
     * using a plain substring test: gender 0 looks for male and gender 1 for female.
     */
    private void requestLandingBooth() {
        SportLandingPage.getInstance().queryBooths(true, new SportLandingPage.Callback() {
            @Override
            public void onResult(boolean loaded, List<Api_Octopus_LandingPageQueryResp.Booths> boothsList) {
                // An empty or missing list clears the block and redraws, so the introduce state
                // shows without a list.
                if (boothsList == null || boothsList.size() == 0) {
                    PlanModel.getInstance().setIntroduceBlock((IntroduceBlock) null);
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (modelView != null) {
                            modelView.showEmpty();
                            modelView.refreshPlanView();
                        }
                    });
                    return;
                }

                UserCenterInfoModel infoModel = UserCenterInfoModel.getInstance();
                // Any other gender value, a null info model or no matching code leaves the block
                // unchanged and posts no redraw.
                if (infoModel != null) {
                    int gender = infoModel.getGender();
                    if (gender == 0) {
                        for (Api_Octopus_LandingPageQueryResp.Booths booths : boothsList) {
                            if (booths.code.contains("male")) {
                                IntroduceBlock block = GsonUtil.fromJson(booths.paramBinding, IntroduceBlock.class);
                                PlanModel.getInstance().setIntroduceBlock(block);
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    if (modelView != null) {
                                        modelView.refreshPlanView();
                                    }
                                });

                                break;
                            }
                        }
                    } else if (gender == 1) {
                        for (Api_Octopus_LandingPageQueryResp.Booths booths : boothsList) {
                            if (booths.code.contains("female")) {
                                IntroduceBlock block = GsonUtil.fromJson(booths.paramBinding, IntroduceBlock.class);
                                PlanModel.getInstance().setIntroduceBlock(block);
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    if (modelView != null) {
                                        modelView.refreshPlanView();
                                    }
                                });
                                break;
                            }
                        }
                    }
                }

            }
        });
    }


    /**
     * Called from the fragment's onDetach; responses still in flight then find a null view and
     * skip their redraw.
     */
    public void detach() {
        modelView = null;
    }
}
