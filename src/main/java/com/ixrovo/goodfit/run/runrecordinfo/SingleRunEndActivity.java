/*
 * Shows a finished run loaded from the local database by runningId and uploads it to the server.
 * initMap reads and checks the summary off the main thread, then unregisterReceivers starts a
 * chain of screenshot, image upload and summary upload, in which each step starts the next from
 * its callback. uploadState (0 idle, 1 uploading, 2 succeeded, 3 failed) is changed only through
 * notifyDrawState, which redraws the bottom bar. localPicturePath and pictureUrl record how far
 * the chain got, so a tap on the save bar after a failure resumes at the first missing step. The
 * static methods form a separate queue that uploads stored runs one id at a time.
 */
package com.ixrovo.goodfit.run.runrecordinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.goodfit.run.model.PathPoint;
import com.ixrovo.goodfit.run.model.RunRecordInfo;
import com.ixrovo.goodfit.run.model.RunningStatus;
import com.ixrovo.goodfit.run.model.RunningSummary;
import com.ixrovo.goodfit.run.model.RunningType;
import com.ixrovo.goodfit.run.model.UploadRunDataResult;
import com.ixrovo.goodfit.run.room.RunningDBHelper;
import com.ixrovo.goodfit.run.room.model.RunningSummaryData;
import com.ixrovo.goodfit.run.util.RunningDataUtils;
import com.ixrovo.goodfit.run.util.RunningUtils;
import com.ixrovo.goodfit.run.util.StringCompressUtils;
import com.ixrovo.goodfit.scheme.utils.JkSchemeUtil;
import com.ixrovo.goodfit.usercenter.data.userdata.model.UserCenterInfoModel;
import com.ixrovo.goodfit.usercenter.utils.DialogUtil;
import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.repository.JKSyncRequest;
import com.pingan.repository.upload.UploadServiceWrapper;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SingleRunEndActivity extends RunRecordBaseActivity {
    protected static final String TAG = "SingleRunEndActivity";

    /**
     * Opens this screen for the run stored under runningId; the third createIntent argument is
     * passed through to the base class as is.
     */
    public static void start(Context context, String runningId) {
        context.startActivity(createIntent(context, runningId, 1));
    }

    // views
    private ImageView shareView2 = null;
    /**
     * Bottom bar whose tap goes to registerReceivers: after a success it opens the published post,
     * after a failure it retries the upload; in states 0 and 1 a tap does nothing.
     */
    private RelativeLayout saveDataLayout;
    private RelativeLayout topContainer = null;
    private ImageView bottomImage = null;
    private TextView bottomContent = null;
    private ImageView backImage = null;
    /**
     * Loaded the first time state 1 is drawn and reused on every later retry.
     */
    private Animation rotateAnimation = null;
    /**
     * updatePlayButton has no branch for 0, so setting 0 leaves the views as they are.
     */
    private int uploadState = 0; // 0，没上传。1，正在上传 2，上传成功 3，上传失败
    /**
     * Empty until a screenshot has been taken; while empty, unregisterReceivers takes a new one
     * instead of uploading.
     */
    private String localPicturePath = null;
    /**
     * Set only after the screenshot upload returns a URL; empty together with a non-empty
     * localPicturePath means the image upload is what must be retried.
     */
    private String pictureUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initMapView, because initMapView looks up every view by id
        // in it.
        setContentView(R.layout.activity_single_run_end_layout);
        initMapView(savedInstanceState);
    }

    @Override
    protected void initMapView(Bundle savedInstanceState) {
        super.initMapView(savedInstanceState);
        //findView
        TextView finishView = (TextView) findViewById(R.id.tv_finish_id);
        shareView2 = (ImageView) findViewById(R.id.iv_share_id);
        saveDataLayout = (RelativeLayout) findViewById(R.id.rl_save_data_bottom_id);
        topContainer = (RelativeLayout) findViewById(R.id.rl_top_container_id);
        bottomImage = (ImageView) findViewById(R.id.iv_bottom_id);
        bottomContent = (TextView) findViewById(R.id.tv_bottom_content_id);
        backImage = (ImageView) findViewById(R.id.iv_back_id);
        //setOnClickListener
        finishView.setOnClickListener(this);
        shareView2.setOnClickListener(this);
        // The share icon starts hidden, so its click case is reached only if something else makes
        // it visible.
        shareView2.setVisibility(View.GONE);
        saveDataLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
        // Records the idle state; no views change because updatePlayButton ignores 0.
        notifyDrawState(0);
    }

    @Override
    protected boolean parseIntent(Intent intent) {
        return super.parseIntent(intent);
    }

    @Override
    public void onClick(View view) {
        // The guard returns before super.onClick, so a rapid repeated tap reaches neither the base
        // handler nor this switch.
        if (fastClickChecker.isFastClick()) {
            return;
        }
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_finish_id: {
                this.finish();
                break;
            }
            case R.id.iv_share_id: {
                getPolylineOptions();
            }
            break;

            case R.id.rl_save_data_bottom_id:
                registerReceivers();
                break;

            case R.id.iv_back_id:
                this.finish();
                break;

            default:
                break;
        }
    }

    @Override
    @SuppressLint("CheckResult")
    protected void initMap() {
        // Shows the spinning loading view while the database read runs.
        notifyDrawState(1);
        Observable.just(1)
                .map(i -> RunningUtils.toRunningSummary(RunningDBHelper.getInstance(getApplicationContext()).getRunningSummaryDetail(runningId)))
                .map(runningSummary -> {
                    // Throwing sends a missing row to the error handler below, which hides the
                    // save bar and shows the back button instead of starting an upload.
                    if (runningSummary == null) {
                        throw new Exception("running summary is empty");
                    } else {
                        PajkLogger.debug(TAG, "[DB][RunningSummary]" + new Gson().toJson(runningSummary));
                        runRecordInfo.runData = runningSummary;
                        // Marked finished first; the validity check on the main thread may
                        // downgrade this to INVALID.
                        runRecordInfo.runData.setStatus(RunningStatus.FINISHED.getCode());
                        fillUserInfo(runningSummary);
                        return runRecordInfo;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(runRecord -> {
                    // Invalid data is not dropped: the dialog is shown and the status changed, but
                    // the record still goes through the upload below.
                    if (isRunDataInvalid(runRecordInfo.runData)) {
                        initShareView();
                        runRecordInfo.runData.setStatus(RunningStatus.INVALID.getCode());
                    }

                    drawPathPoints(runRecordInfo.runData.getPathPointList());
                    // Must run before unregisterReceivers, because the upload sends the compressed
                    // strings and title filled here, and uploadRunningSummary calls toString on
                    // the step list that this call makes non-null.
                    prepareRunData(runRecordInfo);
                    clearPolyline();
                    // Starts the upload chain; with no screenshot yet, it begins by taking one.
                    unregisterReceivers();

                }, e -> {
                    e.printStackTrace();
                    // State 0 changes no views, so the loading icon and save bar are hidden
                    // directly here and the back button shown.
                    notifyDrawState(0);
                    bottomImage.clearAnimation();
                    bottomImage.setVisibility(View.GONE);
                    saveDataLayout.setVisibility(View.GONE);
                    backImage.setVisibility(View.VISIBLE);
                });
    }

    @Override
    protected List<RunRecordInfoType> replayTrace() {
        // A new list on each call, in the order the sections are listed: map placeholder, base
        // info, class info, pace and cadence.
        List<RunRecordInfoType> list = new ArrayList<>();
        list.add(RunRecordInfoType.TYPE_MAP_PLACE_HOLDER);
        list.add(RunRecordInfoType.TYPE_BASE_INFO);
        list.add(RunRecordInfoType.TYPE_CLASS_INFO);
        list.add(RunRecordInfoType.TYPE_PACE_INFO);
        list.add(RunRecordInfoType.TYPE_CADENCE_INFO);
        return list;
    }

    @Override
    protected int releaseMap() {
        // The bottom margin is read from a dimension resource and returned in pixels.
        return getResources().getDimensionPixelSize(R.dimen.run_record_end_activity_rv_margins_bottom);
    }

    /**
     * 调用上传运动的数据之前，为底层运动数据提供一些额外的信息。
     */
    private void prepareRunData(RunRecordInfo runRecordInfo) {
        String compressedString;

        // In the only call the parameter is the runRecordInfo field itself, so reading from the
        // parameter and writing to the field touch the same summary.
        String strPathPoint = RunningUtils.serializePathPoints(runRecordInfo.runData.getPathPointList());
        compressedString = StringCompressUtils.compress(strPathPoint);
        this.runRecordInfo.runData.setPathPoints(compressedString);

        String strStepInfo = RunningUtils.serializeStepInfos(runRecordInfo.runData.getStepInfoList());
        compressedString = StringCompressUtils.compress(strStepInfo);
        this.runRecordInfo.runData.setStepInfos(compressedString);

        // assign the title to the running data.
        RunningSummary runningData = this.runRecordInfo.runData;
        String title = runningData.getTitle();
        String courseTitle = "";

        // get the course title.
        if (runningData.getRunningTask() != null) {
            courseTitle = runningData.getRunningTask().getTaskName();
        }

        // if this is not a fat burn run, use the outside run name.
        if (this.runRecordInfo.runData.getRunningType() != RunningType.FAT_BURN.getCode()) {
            courseTitle = this.getResources().getString(R.string.running_record_outside_run_title);
        }

        // if the title is empty, use the course title instead.
        if (TextUtils.isEmpty(title)) {
            if (TextUtils.isEmpty(courseTitle)) {
                title = "";
            } else {
                title = courseTitle;
            }
        }
        this.runRecordInfo.runData.setTitle(title);

        // 处理数据数组为 null 的情况。
        if (this.runRecordInfo.runData.getStepInfoList() == null) {
            this.runRecordInfo.runData.setStepInfoList(new ArrayList<>());
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public boolean onScreenShotCompleted(boolean success, String imagePath, String action) {
        PajkLogger.print("[RunRecord][onScreenShotCompleted]" + imagePath);
        // If the base class handles the result, this screenshot is not uploaded.
        if (!(super.onScreenShotCompleted(success, imagePath, action))) {
            if (!TextUtils.isEmpty(action)) {
                // Matches the action string passed by unregisterReceivers; the stored path marks
                // the screenshot step as done for later retries.
                if (action.equalsIgnoreCase("upload_data")) {
                    this.localPicturePath = imagePath;
                    uploadScreenshot(localPicturePath);
                }
            }
        }
        if (!TextUtils.isEmpty(action)) {
            if (action.equalsIgnoreCase("share")) {
            }
        }
        // Returns true for every action, whether or not it was handled here.
        return true;
    }

    @SuppressLint("CheckResult")
    private void uploadRunningSummary(RunningSummary runningSummary) {
        PajkLogger.print("[RunRecord][uploadRunningSummary][PathPointList]" + runningSummary.getPathPointList().toString());
        PajkLogger.print("[RunRecord][uploadRunningSummary][StepInfoList]" + runningSummary.getStepInfoList().toString());
        // A successful response leads to handleUploadResult; any error, including the null check
        // below, falls back to shareRecord and state 3.
        requestUploadRunData(getApplicationContext(), runningSummary).compose(RxSchedulersHelper.applySchedulers()).subscribe(uploadRunDataResult -> {
            if (uploadRunDataResult == null) {
                // In RxJava 2 an exception thrown in the success consumer is routed to the error
                // consumer, so a null result ends in shareRecord.
                throw new Exception("UploadRunDataResult is null");
            } else {
                // Caught here so that a failure while applying the result does not reach the error
                // consumer and trigger shareRecord after state 2 may already be set.
                try {
                    handleUploadResult(uploadRunDataResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, e -> {
            e.printStackTrace();
            shareRecord();
        });
    }

    /**
     * 如果数据非法，则显示提示信息。
     */
    private void initShareView() {
        // Only informs: no listeners are passed, and the upload goes on whatever the user does
        // with the dialog.
        DialogUtil.showCustomAlertDialog(this,
                getResources().getString(R.string.running_data_invalid_title),
                getResources().getString(R.string.running_data_invalid_desc),
                null,
                getResources().getString(R.string.running_data_invalid_button),
                null,
                null);
    }

    // 数据非法：配速低于2分钟/公里的点超过2个
    private boolean isRunDataInvalid(RunningSummary runningSummary) {
        // Counts points faster than 120 seconds per kilometre. Example: paces 100, 200, 110, 90
        // reach a count of 3 at the fourth point and return true; an empty list returns false.
        List<PathPoint> recordList = runningSummary.getPathPointList();
        int normalNum = 0;
        for (PathPoint record : recordList) {
            if (RunningDataUtils.calculatePaceSeconds(record.getSpeed()) < 120) {
                normalNum++;
            }
            // Returns as soon as a third fast point is found, without scanning the rest.
            if (normalNum > 2) {
                return true;
            }
        }
        return false;
    }

    private void handleUploadResult(UploadRunDataResult uploadRunDataResult) {
        // publishPostUrl is kept for registerReceivers, which opens it when the save bar is tapped
        // after success.
        runRecordInfo.publishPostUrl = uploadRunDataResult.publishPostUrl;
        runRecordInfo.badgeList = uploadRunDataResult.badgeList;
        runRecordInfo.badgeUrl = uploadRunDataResult.badgeUrl;
        runRecordInfo.exerciseId = uploadRunDataResult.exerciseId;
        notifyDrawState(2); // 上传后台成功
        // Opens the badge link returned by the server straight away.
        JkSchemeUtil.resolveScheme(getApplicationContext(), (Object) null, uploadRunDataResult.badgeUrl);
        // The server now holds the record, so the local row is removed asynchronously.
        deleteRunningSummary(getApplicationContext(), runningId);
    }

    private void shareRecord() {
        notifyDrawState(3); // 上传后台失败
        // The summary is written back only when a local screenshot exists, with that path set, so
        // the static queue can upload the image later; otherwise nothing is stored.
        if (!TextUtils.isEmpty(localPicturePath)) {
            runRecordInfo.runData.setLocalPicture(localPicturePath);
            RunningSummaryData preDate = RunningUtils.toSummaryData(runRecordInfo.runData);
            RunningDBHelper.getInstance(getApplicationContext()).insertRunningSummary(preDate);
        }
    }

    private void notifyDrawState(int i) {
        // Every state change goes through here so the bottom bar always matches uploadState.
        uploadState = i;
        updatePlayButton();
    }

    private void fillUserInfo(RunningSummary runningSummary) {
        // A new user info object is built on each load, taken from the current user's profile.
        runRecordInfo.userInfo = new RunRecordInfo.RunUserInfo();
        runRecordInfo.userInfo.nick = UserCenterInfoModel.getInstance().getNickName();
        runRecordInfo.userInfo.avatar = UserCenterInfoModel.getInstance().getAvatar();
        runRecordInfo.userInfo.isOneself = true;
        if (runningSummary != null) {
            // The duration is multiplied by 1000 as a long, so int durations cannot overflow; e.g.
            // start 1,000,000 and duration 1800 give 2,800,000.
            runRecordInfo.userInfo.publishTime = runningSummary.getStartTime() + runningSummary.getDuration() * 1000L;
        }
    }

    private void updatePlayButton() {
        // Uploading: only the loading icon and saving text stay visible, so the user can't leave
        // or retry mid-upload.
        if (uploadState == 1) {
            topContainer.setVisibility(View.GONE);
            bottomImage.setVisibility(View.VISIBLE);
            backImage.setVisibility(View.GONE);
            bottomImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_run_record_loading));
            bottomContent.setText(R.string.run_record_saving);
            // The animation is loaded and attached once; later uploads only restart it.
            if (rotateAnimation == null) {
                rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.run_record_upload_data_rotate_anim);
                bottomImage.setAnimation(rotateAnimation);
                bottomImage.startAnimation(rotateAnimation);
            } else {
                bottomImage.startAnimation(rotateAnimation);
            }
        } else if (uploadState == 2) {
            backImage.setVisibility(View.GONE);
            topContainer.setVisibility(View.VISIBLE);
            // Cleared only if an animation is attached and started.
            if ((bottomImage.getAnimation() != null) && bottomImage.getAnimation().hasStarted()) {
                bottomImage.clearAnimation();
            }
            // After success the save bar is hidden, so the post is opened by other means than this
            // bar.
            saveDataLayout.setVisibility(View.GONE);
            bottomContent.setText(R.string.run_record_upload_again);
        } else if (uploadState == 3) {
            // Failure: the save bar stays visible with the upload-again text so the user can retry
            // through registerReceivers.
            Toast.makeText(this, getResources().getString(R.string.run_record_upload_fail_and_save_to_DB), Toast.LENGTH_SHORT).show();
            topContainer.setVisibility(View.GONE);
            if ((bottomImage.getAnimation() != null) && bottomImage.getAnimation().hasStarted()) {
                bottomImage.clearAnimation();
            }
            bottomImage.setVisibility(View.GONE);
            backImage.setVisibility(View.VISIBLE);
            bottomContent.setText(R.string.run_record_upload_again);
        }
    }

    private void registerReceivers() {
        // After success the tap opens the published post link and closes the screen.
        if (uploadState == 2) { // 上传后台成功
            JkSchemeUtil.resolveScheme(getApplicationContext(), (Object) null, runRecordInfo.publishPostUrl);
            finish();
        } else if (uploadState == 3) { // 上传后台失败
            // After failure the tap retries from the first missing step, using localPicturePath
            // and pictureUrl.
            unregisterReceivers();
        }
    }

    @SuppressLint("CheckResult")
    private void uploadScreenshot(String screenshotPath) {
        // An empty path returns without changing the state.
        if (TextUtils.isEmpty(screenshotPath)) {
            return;
        }
        // Only the first returned URL is used. In RxJava 2 a null from map ends the stream with an
        // error, so an empty result goes to the error consumer.
        UploadServiceWrapper.uploadFiles(new String[]{screenshotPath}).map(list -> {
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
            return null;
        }).compose(RxSchedulersHelper.applySchedulers()).subscribe(url -> {
            // Storing the URL means a later retry skips the image upload and sends only the
            // summary.
            pictureUrl = url;
            runRecordInfo.runData.setPicture(pictureUrl);
            uploadRunningSummary(runRecordInfo.runData);
        }, e -> {
            // Image failure is treated like a summary failure: state 3 and, with a local path, the
            // record is stored for later.
            shareRecord();
            e.printStackTrace();
            PajkLogger.error("RunRecord", "screen shot fail");
        });
    }

    @SuppressLint("CheckResult")
    private static void uploadImageAndRecord(RunningSummary data, Context context, List<String> ids) {
        // Uploads one stored run for the queue; ids holds the ids still waiting after this one.
        String imagePath = data.getLocalPicture();
        // 如果图片数据不存在，则直接上传数据。
        if (TextUtils.isEmpty(imagePath)) {
            PajkLogger.record(TAG, "UploadImageToTFSWithRecordInfo imagePath is empty id==" + data.getRunningId());
            uploadRunDataAndDelete(data, context, ids);
            return;
        }

        // 先上传图片，再上传运动数据。
        UploadServiceWrapper.uploadFiles(new String[]{imagePath}).map(list -> {
            if (list != null && list.size() > 0) {
                return list.get(0);
            } else {
                return null;
            }
        }).compose(RxSchedulersHelper.applySchedulers()).subscribe(url -> {
            // With a URL the summary is sent with it; the chain continues from
            // uploadRunDataAndDelete's callbacks.
            if (url != null) {
                data.setPicture(url);
                // 上传数据和图片
                uploadRunDataAndDelete(data, context, ids);
            }
        }, e -> {
            // On image failure this record is skipped and stays in the database; the queue moves
            // on with the remaining ids.
            e.printStackTrace();
            uploadPendingRuns(context, ids);
            PajkLogger.record(TAG, "UploadImageToTFSWithRecordInfo fail id==" + data.getRunningId());
        });
    }

    @SuppressLint("CheckResult")
    private static void uploadRunDataAndDelete(RunningSummary data, Context context, List<String> ids) {
        // Results are observed on the io scheduler, so the database delete below runs off the main
        // thread.
        requestUploadRunData(context.getApplicationContext(), data)
                .observeOn(Schedulers.io())
                .subscribe(resultData -> {
                    if (resultData != null) {
                        // Deletes the uploaded run, then reads the pending ids from the database
                        // again instead of continuing with ids.
                        RunningDBHelper.getInstance(context).deleteRunningData(data.getRunningId());
                        uploadFinishedRuns(context);
                    } else {
                        // No result: this run stays stored and the queue moves on with the
                        // remaining ids.
                        uploadPendingRuns(context, ids);
                    }
                }, e -> {
                    uploadPendingRuns(context, ids);
                    e.printStackTrace();
                    PajkLogger.record(TAG, "uploadRunDataAndDeleteDB fail id==" + data.getRunningId());
                });
    }

    /**
     * Starts the upload once the record is prepared, or retries it from whichever step was reached last. With no screenshot, it takes one,
     * and the upload continues in onScreenShotCompleted. With a screenshot but no remote URL, it
     * uploads the image. Otherwise it sends only the summary.
     */
    private void unregisterReceivers() {
        // Called both for the first upload and for retries, so each branch depends only on the two
        // fields left by earlier attempts.
        if (TextUtils.isEmpty(localPicturePath)) {
            takeScreenShot(getScreenShotView(), getScreenShotView(), "upload_data");
        } else {
            if (TextUtils.isEmpty(pictureUrl)) {
                uploadScreenshot(localPicturePath);
            } else {
                uploadRunningSummary(runRecordInfo.runData);
            }
        }
        // The loading state is set after the chosen step has been started.
        notifyDrawState(1); // 上传后台数据
    }

    @SuppressLint("CheckResult")
    private static void deleteRunningSummary(final Context context, final String runningId) {
        // The deleted row count is ignored; errors are only printed.
        Observable.just(runningId)
                .map(s -> RunningDBHelper.getInstance(context.getApplicationContext()).deleteRunningData(s))
                .compose(RxSchedulersHelper.applySchedulers())
                .subscribe(integer -> {
                }, Throwable::printStackTrace);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the spinning animation if it is still running when the screen is destroyed.
        if (rotateAnimation != null && rotateAnimation.hasStarted() && bottomImage != null) {
            bottomImage.clearAnimation();
        }
    }

    private static Observable<UploadRunDataResult> requestUploadRunData(Context context, RunningSummary requestData) {
        // The whole summary, including the compressed path and step strings, is sent as one JSON
        // string under a single parameter.
        HashMap<String, String> params = new HashMap<>();
        params.put("uploadRunDataRequest", new Gson().toJson(requestData));

        return JKSyncRequest.sendRequest(new JkRequest.Builder()
                .setApiName("xsport.uploadRunData")
                .putAllParams(params)
                .build(), UploadRunDataResult.class)
                .compose(RxApiResponseHelper.handleResult(context));
    }

    @SuppressLint("CheckResult")
    public static void uploadPendingRuns(Context context, List<String> shelvedRunList) {
        // A null list is ignored; otherwise the queue continues with the ids given, without
        // reading the database.
        if (shelvedRunList != null) {
            uploadShelveRunList(context, shelvedRunList);
        }
    }

    @SuppressLint("CheckResult")
    public static void uploadFinishedRuns(Context context) {
        // Starts a pass over every pending id stored in the database.
        List<String> shelvedRunList = RunningDBHelper.getInstance(context).getPendingRunningIds();

        // A null list means there is nothing to upload, so the pass ends after logging.
        if (shelvedRunList == null) {
            PajkLogger.record(TAG, "[uploadShelveRunData][finishedRunningIds is null]");
            return;
        }

        uploadShelveRunList(context, shelvedRunList);
    }

    private static void uploadShelveRunList(Context context, List<String> shelvedRunList) {
        RunningDBHelper helper = RunningDBHelper.getInstance(context);
        if (shelvedRunList.size() > 0) {
            // The first id is taken and removed from the caller's list, so the list that is passed
            // on holds only the ids still to be sent.
            String currentId = shelvedRunList.get(0);
            shelvedRunList.remove(currentId);
            // Checked before the id is logged; an invalid record is deleted below.
            boolean valid = RunningDataUtils.isRecordValid(context, currentId);
            if (TextUtils.isEmpty(currentId)) {
                PajkLogger.record(TAG, "[uploadShelveRunData][currentId is null]");
            } else {
                PajkLogger.record(TAG, "[uploadShelveRunData][currentId is " + currentId + "]");
            }
            // An invalid record is deleted and a fresh pass over the stored pending ids is
            // started.
            if (!valid) {
                PajkLogger.record(TAG, "[uploadShelveRunData][valid==]" + valid + "id==" + currentId);
                RunningDBHelper.getInstance(context).deleteRunningData(currentId);
                uploadFinishedRuns(context);
            }

            // If loading or compressing throws, the error is only printed; when data is still null
            // no upload starts and this pass sends no further ids from the list.
            RunningSummary data = null;
            try {
                data = RunningUtils.toRunningSummary(helper.getRunningSummaryDetail(currentId));
                // The path and step lists are serialized and compressed into the string fields, as
                // prepareRunData does for the current run.
                List<PathPoint> recordList = data.getPathPointList();
                List stepInfos = data.getStepInfoList();
                String strPathPoint = RunningUtils.serializePathPoints(recordList);
                strPathPoint = StringCompressUtils.compress(strPathPoint);
                data.setPathPoints(strPathPoint);

                String strStepInfo = RunningUtils.serializeStepInfos(stepInfos);
                strStepInfo = StringCompressUtils.compress(strStepInfo);
                data.setStepInfos(strStepInfo);
                PajkLogger.record(TAG, "[uploadShelveRunData] RunningId==" + currentId + "pathPointList size = " + recordList.size() + "\nlist==" + recordList.toString());
                PajkLogger.record(TAG, "[uploadShelveRunData]RunningId==" + currentId + "stepInfos size = " + stepInfos.size() + "\nlist==" + stepInfos.toString());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            // The image goes first, then the summary; each step's callback moves the queue to the
            // next id.
            if (data != null) {
                uploadImageAndRecord(data, context, shelvedRunList);
                // 先上传图片，再上传数据。
            }
        }
    }
}
