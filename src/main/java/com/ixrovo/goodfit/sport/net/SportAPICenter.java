/*
 * Wraps the sport, course, meditation and device-permission backend calls behind one lazily
 * created instance. Each method builds a request with a fixed API name and string parameters. It
 * sends that request through JKSyncRequest.send, typed to its result model, then composes
 * RxApiResponseHelper.handleResponse and RxSchedulersHelper.ioToMain onto the returned Observable.
 * Paging values are fixed inside each method, so callers cannot request later pages. The instance
 * holds no fields, so the methods can be called in any order; addCourseDir alone turns errors into
 * a result value.
 */
package com.ixrovo.goodfit.sport.net;

import android.content.Context;
import android.os.Build;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.goodfit.run.location.alive.PermissionGuideBean;
import com.ixrovo.goodfit.sport.Model.AloneAction;
import com.ixrovo.goodfit.sport.Model.ExerciseAchievementResult;
import com.ixrovo.goodfit.sport.Model.ExerciseProgressModel;
import com.ixrovo.goodfit.sport.Model.MeditationBaseInfo;
import com.ixrovo.goodfit.sport.Model.MyCourseModel;
import com.ixrovo.goodfit.sport.Model.RecommendCourseModel;
import com.ixrovo.goodfit.sport.Model.SportBaseResult;
import com.ixrovo.goodfit.sport.Model.SportCourseDetail;
import com.ixrovo.goodfit.sport.Model.SportRecentInfoByType;
import com.ixrovo.goodfit.sport.Model.SportRecentModel;
import com.ixrovo.goodfit.sport.Model.SportResouceMd5Model;
import com.ixrovo.goodfit.sport.Model.SportStartExercise;
import com.ixrovo.goodfit.sport.common.Singleton;
import com.ixrovo.pedometer.coremodule.stepcore.algorithm.EnvironmentDetector;
import com.pingan.api.request.Request;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.entity.Api_Octopus_LandingPageQueryResp;
import com.pingan.repository.JKSyncRequest;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

/**
 * 运动网络请求接口类
 */
public class SportAPICenter {
    /**
     * Creates the instance on the first getInstance call; get locks on this holder, so concurrent
     * first calls still share one object.
     */
    private static final Singleton<SportAPICenter> instance = new Singleton<SportAPICenter>() {
        @Override
        protected SportAPICenter create() {
            return new SportAPICenter();
        }
    };

    public static final SportAPICenter getInstance() {
        return instance.get();
    }

    /**
     * Private, so other classes obtain the object through getInstance.
     */
    private SportAPICenter() {
    }

    public interface TYPE {
        @Retention(RetentionPolicy.SOURCE)
        @interface SportAPIType {
        }
    }

    /**
     * The request carries only the API name, so the backend alone decides which recent exercise
     * records come back.
     */
    public Observable<SportRecentModel> fetchRecentExercise() {
        Request mRequest = new Request.Builder()
                .setApiName("sexBody.recentlyExercise")
                .build();

        return JKSyncRequest.send(mRequest, SportRecentModel.class)
                .compose(RxApiResponseHelper.handleResponse())
                .compose(RxSchedulersHelper.ioToMain());
    }

    public Observable<SportRecentInfoByType.SportRecentInfoByTypeBean> fetchExerciseByType(String sportType) {
        // Uses the Request builder with addParam, unlike the JkRequest calls below, and asks only
        // for the first page of 20 records. String.valueOf on a String resolves to
        // valueOf(Object), so the value passes through unchanged and a null is sent as the text
        // null.
        Request mRequest = new Request.Builder()
                .setApiName("sexBody.findMyExerciseByType")
                .addParam("exerciseType", String.valueOf(sportType))
                .addParam("pageNo", "1")
                .addParam("pageSize", "20")
                .build();

        return JKSyncRequest.send(mRequest, SportRecentInfoByType.SportRecentInfoByTypeBean.class)
                .compose(RxApiResponseHelper.handleResponse())
                .compose(RxSchedulersHelper.ioToMain());
    }

    public Observable<Api_Octopus_LandingPageQueryResp> fetchLandingPage(String pageCode) {
        // The query parameter is JSON text built by concatenation: pageCode home gives
        // {"pageCode":"home"}.
        JkRequest request = new JkRequest.Builder()
                .setApiName("octopus.queryLandingPage")
                .putParam("query", "{\"pageCode\":\"" + pageCode + "\"}").build();
        return JKSyncRequest.send(request, Api_Octopus_LandingPageQueryResp.class)
                .compose(RxApiResponseHelper.handleResponse())
                .compose(RxSchedulersHelper.ioToMain());
    }

    public Observable<RecommendCourseModel.RecommendCourseModelResult> fetchRecommendCourses(String courseTypeID) {
        // As in fetchExerciseByType, String.valueOf leaves the id unchanged and turns a null into
        // the text null.
        JkRequest mRequest = new JkRequest.Builder().setApiName("keepcourse.recommendCourse")
                .putParam("courseType", String.valueOf(courseTypeID)).build();
        return JKSyncRequest.send(mRequest, RecommendCourseModel.RecommendCourseModelResult.class)
                .compose(RxApiResponseHelper.handleResponse())
                .compose(RxSchedulersHelper.ioToMain());
    }

    public Observable<ExerciseProgressModel> fetchExerciseProgress() {

        // exerciseType 1001 and sceneType 2 are fixed here; String.valueOf on the literal returns
        // it unchanged.
        JkRequest request = new JkRequest.Builder()
                .setApiName("sexBody.retrieveExerciseProgress")
                .putParam("exerciseType", String.valueOf("1001"))
                .putParam("sceneType", "2").build();
        return JKSyncRequest.send(request, ExerciseProgressModel.class)
                .compose(RxApiResponseHelper.handleResponse())
                .compose(RxSchedulersHelper.ioToMain());
    }


    public Observable<MyCourseModel> fetchMyCourses() {
        // Requests page 1 with 100 entries, so entries beyond the first 100 are not returned by
        // this call.
        JkRequest mRequest = new JkRequest.Builder().setApiName("sexBody.findMyCurriculumDirs")
                .putParam("pageNo", "1")
                .putParam("pageSize", "100")
                .build();

        return JKSyncRequest.send(mRequest, MyCourseModel.class)
                .compose(RxApiResponseHelper.handleResponse())
                .compose(RxSchedulersHelper.ioToMain());
    }


    public Observable<SportBaseResult> addCourseDir(String dirName) {
        JkRequest mRequest = new JkRequest.Builder().setApiName("sexBody.addCurriculumDir")
                .putParam("title", dirName)
                .build();

        return JKSyncRequest.send(mRequest, SportBaseResult.class)
                .compose(RxApiResponseHelper.handleResponse())
                .onErrorReturn(e -> {
                    SportBaseResult result = new SportBaseResult();
                    result.baseResult.isSuccess = false;
                    return result;
                }).compose(RxSchedulersHelper.ioToMain());
    }

    public Observable<AloneAction.AloneActionResult> fetchAloneActions() {
        // First page of 10 actions only.
        JkRequest mRequest = new JkRequest.Builder().setApiName("keepcourse.allCanTrainAloneAction")
                .putParam("pageNo", "1")
                .putParam("pageSize", "10")
                .build();
        return JKSyncRequest.send(mRequest, AloneAction.AloneActionResult.class)
                .compose(RxApiResponseHelper.handleResponse())
                .compose(RxSchedulersHelper.ioToMain());
    }

    public Observable<SportCourseDetail> fetchCourseDetail(String courseID) {
        JkRequest mRequest = new JkRequest.Builder().setApiName("keepcourse.queryCourseDetail")
                .putParam("courseId", courseID).build();
        return JKSyncRequest.send(mRequest, SportCourseDetail.class)
                .compose(RxApiResponseHelper.handleResponse())
                .compose(RxSchedulersHelper.ioToMain());
    }

    public Observable<SportCourseDetail> fetchIwearCourseDetail(String courseID) {
        // Same parameter and result model as fetchCourseDetail, but sent to the iwearcoure API
        // instead of keepcourse.
        JkRequest mRequest = new JkRequest.Builder().setApiName("iwearcoure.queryCourseDetail")
                .putParam("courseId", courseID).build();
        return JKSyncRequest.send(mRequest, SportCourseDetail.class)
                .compose(RxApiResponseHelper.handleResponse())
                .compose(RxSchedulersHelper.ioToMain());
    }


    public Observable<SportStartExercise> startExercise(String jsonObject) {
        // jsonObject must already be serialized JSON text; it is sent unchanged as the req
        // parameter.
        JkRequest mRequest = new JkRequest.Builder().setApiName("sexBody.startExercise")
                .putParam("req", jsonObject)
                .build();

        return JKSyncRequest.send(mRequest, SportStartExercise.class)
                .compose(RxApiResponseHelper.handleResponse())
                .compose(RxSchedulersHelper.ioToMain());
    }


    public Observable<ExerciseAchievementResult> completeExercise(String jsonObject) {
        // Like startExercise, expects serialized JSON under req, but the result is parsed as
        // ExerciseAchievementResult.
        JkRequest mRequest = new JkRequest.Builder().setApiName("sexBody.completeExercise")
                .putParam("req", jsonObject)
                .build();

        return JKSyncRequest.send(mRequest, ExerciseAchievementResult.class)
                .compose(RxApiResponseHelper.handleResponse())
                .compose(RxSchedulersHelper.ioToMain());
    }

    public Observable<PermissionGuideBean> fetchPermissionGuide(Context context) {
        // Describes the device with brand, model, the OS version EnvironmentDetector reports for
        // that brand, and the Android release, all sent as flat parameters.
        HashMap<String, String> localMap = new HashMap<>();
        localMap.put("brand", Build.BRAND);
        localMap.put("model", Build.MODEL);
        localMap.put("brandOsVersion", EnvironmentDetector.getOsVersion(Build.BRAND));
        localMap.put("androidVersion", Build.VERSION.RELEASE);
        JkRequest mRequest = new JkRequest.Builder().setApiName("iotgateway.queryAndroidPermissionList")
                .putAllParams(localMap)
                .build();

        return JKSyncRequest.send(mRequest, PermissionGuideBean.class)
                .compose(RxApiResponseHelper.handleResponse(context.getApplicationContext()))
                .compose(RxSchedulersHelper.ioToMain());
    }

    public Observable<MeditationBaseInfo.MeditationList> fetchMeditationList() {
        // This API pages with pageIndex rather than pageNo, asking for page 1 of 100 entries.
        JkRequest mRequest = new JkRequest.Builder()
                .setApiName("iwearcoure.queryMeditationList")
                .putParam("pageIndex", "1")
                .putParam("pageSize", "100").build();
        return JKSyncRequest.send(mRequest, MeditationBaseInfo.MeditationList.class)
                .compose(RxApiResponseHelper.handleResponse())
                .compose(RxSchedulersHelper.ioToMain());
    }

    public Observable<SportResouceMd5Model> fetchResourceMd5(String resourceUrl) {
        JkRequest mRequest = new JkRequest.Builder()
                .setApiName("iwearcoure.queryResourceByUrls")
                .putParam("urls", "[" + "\"" + resourceUrl + "\"" + "]").build();
        return JKSyncRequest.send(mRequest, SportResouceMd5Model.class)
                .compose(RxApiResponseHelper.handleResponse())
                .compose(RxSchedulersHelper.ioToMain());
    }
}
