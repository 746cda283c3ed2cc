/*
 * Reports one muse exercise session to the sport API as a start record followed by a completion
 * record. The caller sets courseId, startTime, endTime and durationMs before finishing, and also
 * startId when a start record already exists. finishExerciseWithCallback reuses startId when it is
 * positive and otherwise creates a start record first; submitCompletion then sends the end data
 * and, for a completed session that earned medals, opens a badge scheme URL. Callback tells the
 * caller that reporting has ended, and it fires on failures too.
 */
package com.ixrovo.goodfit.sport.tab.muse;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.goodfit.sport.Model.ExerciseAchievementResult;
import com.ixrovo.goodfit.sport.Model.SportStartExercise;
import com.ixrovo.goodfit.sport.net.SportAPICenter;
import com.ixrovo.goodfit.usercenter.login.FitApplication;
import com.ixrovo.goodfit.usercenter.scheme.BadgeSchemeData;
import com.ixrovo.healthmodulebridge.ServiceManager;
import com.pingan.utils.GsonUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.net.URLEncoder;
import java.util.ArrayList;

public class MuseDetailReport {

    String courseId;

    /**
     * -1 means there is no start record yet; any value above zero is treated as a server record
     * id.
     */
    long startId = -1L;

    long startTime;

    public MuseDetailReport(String id) {
        courseId = id;
    }

    /**
     * Sends the start record and stores the returned id only when baseResult reports success;
     * errors are ignored, and startId keeps its previous value.
     */
    public void startExercise() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("sceneType", 2);
        jsonObject.addProperty("exerciseType", 1004);
        jsonObject.addProperty("start", startTime);
        jsonObject.addProperty("exerciseId", courseId);

        SportAPICenter.getInstance().startExercise(jsonObject.toString())
                .subscribe(new Consumer<SportStartExercise>() {
                    @Override
                    public void accept(@NonNull SportStartExercise sportStartExercise) throws Exception {
                        if (sportStartExercise.baseResult.isSuccess) {
                            startId = sportStartExercise.id;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Holds only the completion request, so that disposeRequest can stop it.
     */
    Disposable subscription;

    public void disposeRequest() {
        if (subscription != null) {
            subscription.dispose();
        }
    }

    public interface Callback {
        void onFinished();
    }

    public void finishExercise(boolean isCompleted) {
        finishExerciseWithCallback(isCompleted, null);
    }

    /**
     * Without a valid startId this first creates a start record, then completes it. If that start
     * call fails, the callback fires without a completion.
     */
    public void finishExerciseWithCallback(boolean isCompleted, final Callback callback) {
        // Zero is treated like -1, so only a positive id is reused.
        if (startId > 0) {
            submitCompletion(startId, isCompleted, callback);
        } else {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("sceneType", 2);
            jsonObject.addProperty("exerciseType", 1004);
            jsonObject.addProperty("start", startTime);
            jsonObject.addProperty("exerciseId", courseId);

            SportAPICenter.getInstance().startExercise(jsonObject.toString())
                    .subscribe(new Consumer<SportStartExercise>() {
                        @Override
                        public void accept(@NonNull SportStartExercise sportStartExercise) throws Exception {
                            if (sportStartExercise.baseResult.isSuccess) {
                                // The new id is passed straight on; startId itself is not updated.
                                submitCompletion(sportStartExercise.id, isCompleted, callback);
                            } else if (callback != null) {
                                callback.onFinished();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            if (callback != null) {
                                callback.onFinished();
                            }
                        }
                    });
        }
    }

    /**
     * endTime is sent unchanged; durationMs is in milliseconds and is sent in whole seconds.
     */
    long endTime;
    long durationMs;

    private void submitCompletion(long id, final boolean isCompleted, final Callback callback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("recordId", id);
        jsonObject.addProperty("end", endTime);
        // Long division truncates, so for example 95,500 ms is sent as 95.
        jsonObject.addProperty("duration", durationMs / 1000);
        // 100 marks a completed session and 200 any other.
        jsonObject.addProperty("completeType", isCompleted ? 100 : 200);
        jsonObject.addProperty("unit", 1);
        subscription = SportAPICenter.getInstance().completeExercise(jsonObject.toString())
                .subscribe(new Consumer<ExerciseAchievementResult>() {
                    @Override
                    public void accept(@NonNull ExerciseAchievementResult result) throws Exception {
                        // For an incomplete session the success path returns here, before the
                        // callback, the badge step and disposeRequest.
                        if (!isCompleted) {
                            return;
                        }
                        // The callback runs before the badge scheme is dispatched.
                        if (callback != null) {
                            callback.onFinished();
                        }
                        if (result != null && result.medalDTOS != null && !result.medalDTOS.isEmpty()) {
                            try {
                                BadgeSchemeData schemeData = new BadgeSchemeData();
                                // Round-trips medalDTOS through JSON to get a BadgePopData list;
                                // that list and the user id are URL-encoded into the scheme's
                                // content parameter, and any exception in this step is printed and
                                // skipped.
                                schemeData.badges = new Gson().fromJson(GsonUtil.toJson(result.medalDTOS),
                                        new TypeToken<ArrayList<BadgeSchemeData.BadgePopData>>() {
                                        }.getType());
                                schemeData.uid = MobileApiConfig.GetInstant().getUserId() + "";
                                String url = "pajk://global_user_center/badge?content=" + URLEncoder.encode(GsonUtil.toJson(schemeData), "utf-8");
                                ServiceManager.get().getSchemeService().operateScheme(FitApplication.getAppContext(), url);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        disposeRequest();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        if (callback != null) {
                            callback.onFinished();
                        }
                        disposeRequest();
                    }
                });
    }
}
