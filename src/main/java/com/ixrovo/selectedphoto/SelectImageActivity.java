/*
 * Screen that lets the user pick up to a given number of photos from the device's albums and
 * returns them to the caller. It needs both storage permissions before it builds the UI. It then
 * starts a background thread that loads albums through AlbumHelper, sorts each one newest first
 * and fills the grid with the all-photos album. That thread reports back to the main thread
 * through LoadDataHandler with message codes built from the window's hash code. Tapping grid cells
 * toggles selection, a popup list switches album, and the confirm button hands the selection to
 * ThumbnailHandler before returning it in the result Intent.
 */
package com.ixrovo.selectedphoto;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.DragAndDropPermissions;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.listener.PauseOnScrollListener;
import com.ixrovo.androidtools.pajktools.FileConstants;
import com.pingan.activity.BaseActivity;
import com.ixrovo.baselib.R;
import com.ixrovo.cameraphontopop.ImageItem;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.permission.PermissionValidator;
import com.ixrovo.support.ui.util.ToastUtil;
import com.valrato.ui.PopuWindowUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @Description 照片选择页
 */
public class SelectImageActivity extends BaseActivity {
    ///应用权限
    public static String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
   };
    private GridView gridView;
    private ListView bucketListView;
    private TextView bucketNameView;

    private BucketItemAdapter itemAdapter;
    private BucketAdapter bucketAdapter;
    private AlbumHelper albumHelper;
    /**
     * List shown by the grid; the same object is given to BucketItemAdapter and is refilled in
     * place when the album changes.
     */
    private List<ImageItem> displayItems;
    /**
     * Albums from AlbumHelper, with the all-photos album first; the loading thread writes it and
     * the main thread reads it after that thread's message arrives.
     */
    private List<ImageBucket> buckets;
    private PopupWindow bucketPopup;
    ///选中的结果集
    private List<ImageItem> selectedItems = new ArrayList<>();
    ///最多可选择的照片数
    private int maxSelectCount = 0;

    ThumbnailHandler thumbnailHandler = null;
    LoadDataHandler loadDataHandler = null;
    LoadDataThread loadDataThread = null;

    private static final int STATE_IDLE = 0;
    private static final int STATE_LOAD_IMAGE_DATA = 1;
    /**
     * Written by LoadDataThread before and after each load.
     */
    int loadState = STATE_IDLE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean writePermission = PermissionValidator.hasPermission(getApplication(),permissions[0]);
        boolean readPermission = PermissionValidator.hasPermission(getApplication(),permissions[1]);
        if(readPermission && writePermission){
            initContent();
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(SelectImageActivity.this,permissions,  12);
            }
            ToastUtil.showLongToast(this,R.string.toast_permission_write_fail_retry);
            finish();
        }
    }

    /**
     * Order matters: initItemGrid must find the grid before initData sets its adapter, and
     * initData starts the loading thread before initBucketPopup builds the album adapter; the
     * loaded-data message is handled on the main thread, so it runs only after this method returns
     * and bucketAdapter exists.
     */
    private void initContent(){
        setContentView(R.layout.activity_image);
        if (getIntent() != null) {
            // Defaults to 0 when the extra is missing, and then every attempt to select shows the
            // limit warning.
            maxSelectCount = getIntent().getIntExtra("com.photo.album.MAX_SELECT_ACTION", 0);
        }
        setTitle(getString(R.string.title_camera_gallery));
        showBackView();
        setRightText(getString(R.string.common_complete), confirmClickListener,
                getResources().getColor(R.color.color_source_4FC1E9));
        initItemGrid();
        initData();
        initBucketPopup();
    }

    private void initItemGrid() {
        gridView = (GridView) findViewById(R.id.gv_bucket_item);
        gridView.setOnScrollListener(new PauseOnScrollListener(Glide.with(gridView),true,true));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                View checkView = view.findViewById(R.id.iv_image_select);
                // Tapping a selected cell clears it; tapping an unselected cell adds it unless the
                // limit is reached, e.g. with a limit of 9 and 9 chosen, a tenth tap only shows
                // the warning. The cell's marker is changed directly, so the grid needs no redraw.
                if (itemAdapter.getImageItem(position).isSelected) {
                    checkView.setVisibility(View.GONE);
                    itemAdapter.getImageItem(position).isSelected = false;
                    selectedItems.remove(itemAdapter.getImageItem(position));
                } else {
                    if (selectedItems.size() >= maxSelectCount) {
                        ToastUtil.showToast(SelectImageActivity.this,
                                String.format(getString(R.string.warning_max_select_pic), maxSelectCount));
                        return;
                    }
                    checkView.setVisibility(View.VISIBLE);
                    itemAdapter.getImageItem(position).isSelected = true;
                    selectedItems.add(itemAdapter.getImageItem(position));
                }
            }
        });

        findViewById(R.id.ll_select_bucket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBucketPopup();
            }
        });
        bucketNameView = (TextView) findViewById(R.id.tv_select_bucket);
    }

    private void initBucketPopup() {
        if (bucketPopup == null) {
            View popupView = getLayoutInflater().inflate(R.layout.pop_list_bucket, null);
            bucketPopup = PopuWindowUtil.createPopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, true);
            bucketListView = (ListView) popupView.findViewById(R.id.lv_photo_album);
            // buckets may still be null here while loading runs; LoadDataHandler later passes the
            // loaded list through setBuckets.
            bucketAdapter = new BucketAdapter(this, buckets);
            bucketAdapter.setSelectedPosition(0);
            bucketListView.setAdapter(bucketAdapter);
            bucketListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    showBucket(position);
                    bucketAdapter.setSelectedPosition(position);
                    dismissBucketPopup();
                }
            });
            popupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissBucketPopup();
                }
            });
        }
    }

    /**
     * Copies the album's images into displayItems instead of swapping the list, because the grid
     * adapter holds that same list.
     */
    private void showBucket(int position) {
        ImageBucket bucket = buckets.get(position);
        bucketNameView.setText(bucket.bucketName);
        displayItems.clear();
        displayItems.addAll(buckets.get(position).imageList);
        itemAdapter.notifyDataSetChanged();
    }

    private void dismissBucketPopup() {
        if (bucketPopup != null && bucketPopup.isShowing()) {
            bucketPopup.dismiss();
        }
    }

    /**
     * Dismisses a popup that is already showing, then shows it again anchored at the top of the
     * main view.
     */
    private void showBucketPopup() {
        if (bucketPopup != null && bucketPopup.isShowing()) {
            dismissBucketPopup();
        }
        if (bucketPopup != null) {
            bucketPopup.showAtLocation((View) findViewById(R.id.main), Gravity.TOP, 0, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isGrant = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                isGrant = false;
            }
        }
        if (isGrant && !isFinishing()) {
            setTitle(getString(R.string.title_camera_gallery));
            showBackView();
            setRightText(getString(R.string.common_complete), confirmClickListener,
                    getResources().getColor(R.color.color_source_4FC1E9));
            initItemGrid();
            initData();
            initBucketPopup();
        } else if (loadDataHandler != null && !isFinishing()) {
            loadDataHandler.sendEmptyMessage((getWindow().hashCode() + 3));
        }

    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        return super.shouldShowRequestPermissionRationale(permission);
    }

    @Override
    public DragAndDropPermissions requestDragAndDropPermissions(DragEvent event) {
        return super.requestDragAndDropPermissions(event);
    }

    /**
     * Shows a wait dialog and passes the current selection, with the cache directory, to
     * thumbnailHandler; its callback hides the dialog, releases the album data, replaces
     * selectedItems with the list it reports and returns that list to the caller.
     */
    View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showLoadingDialog(getString(R.string.tips_hold_on));
            thumbnailHandler.setListener(new ThumbnailHandler.OnCheckThumbnailListener() {
                @Override
                public void onCheckComplete(List<ImageItem> imageItems) {
                    hideLoadingDialog();
                    if (null != albumHelper) {
                        albumHelper.release();
                    }
                    selectedItems = imageItems;
                    finishWithResult();
                }
            });
            thumbnailHandler.setCacheDir(FileConstants.getCacheDir(v.getContext()));
            thumbnailHandler.checkThumbnails(selectedItems);
        }
    };

    @Override
    protected void onDestroy() {
        if (null != thumbnailHandler) {
            thumbnailHandler.stopChecking();
        }
        if (loadDataHandler != null) {
            loadDataHandler.removeCallbacksAndMessages(null);
            loadDataHandler = null;
        }
        if (albumHelper != null) {
            albumHelper.release();
        }
        super.onDestroy();
    }

    /**
     * Runs one load off the main thread and clears loadDataThread when done, so initData may start
     * another.
     */
    private class LoadDataThread extends Thread {
        @Override
        public void run() {
            super.run();
            loadState = STATE_LOAD_IMAGE_DATA;
            loadImageData();
            loadState = STATE_IDLE;
            loadDataThread = null;
        }
    }

    /**
     * Runs on the loading thread. Results are posted as message codes: the window hash on success,
     * hash + 1 when a SecurityException names the read permission, and hash + 2 for any other
     * exception. A SecurityException that doesn't name it posts nothing, and nothing is posted
     * when loading yields no albums.
     */
    private void loadImageData() {
        if (albumHelper == null) {
            PajkLogger.info("AlbumHelper is Null");
            return;
        }
        try {
            // With refresh set to true, AlbumHelper clears and reloads every time the thread runs.
            buckets = albumHelper.getImageBuckets(true);
        } catch (SecurityException e) {
            buckets = null;
            String message = e.getMessage();
            PajkLogger.info(message);
            if (message != null && message.contains(permissions[1])) {
                if (null != loadDataHandler && !isFinishing()) {
                    loadDataHandler.sendEmptyMessage((getWindow().hashCode() + 1));
                }
            }
        } catch (Exception e) {
            buckets = null;
            e.printStackTrace();
            if (null != loadDataHandler && !isFinishing()) {
                loadDataHandler.sendEmptyMessage((getWindow().hashCode() + 2));
            }
        }
        if (buckets == null || buckets.size() == 0) {
            return;
        }
        for (ImageBucket bucket : buckets) {
            // Sorts each album in place with the newest imageCreateTime first, e.g. 2000 before
            // 1000; items with equal times keep their order because Collections.sort is stable.
            Collections.sort(bucket.imageList, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareByCreateTime((ImageItem) lhs, (ImageItem) rhs);
                }

                public int compareByCreateTime(ImageItem lhs, ImageItem rhs) {
                    if (lhs.imageCreateTime > rhs.imageCreateTime) {
                        return -1;
                    } else if (lhs.imageCreateTime == rhs.imageCreateTime) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
        }
        if (displayItems != null) {
            displayItems.clear();
        } else {
            displayItems = new ArrayList<>();
        }
        // Index 0 is the all-photos album, because AlbumHelper puts it first.
        displayItems.addAll(buckets.get(0).imageList);
        if (loadDataHandler != null && !isFinishing()) {
            loadDataHandler.sendEmptyMessage(getWindow().hashCode());
        }
    }

    private void initData() {
        if (loadDataHandler == null) {
            loadDataHandler = new LoadDataHandler();
        }
        if (thumbnailHandler == null) {
            thumbnailHandler = new ThumbnailHandler(FileConstants.getCacheDir(getApplicationContext()));
        }
        if (displayItems == null) {
            displayItems = new ArrayList<ImageItem>();
        }
        albumHelper = AlbumHelper.getInstance();
        if (null == albumHelper) {
            finish();
        }
        // The application context is passed, so the shared helper holds no reference to this
        // activity.
        albumHelper.init(getApplicationContext());
        // Only one loading thread runs at a time; the thread resets this field itself when it
        // finishes.
        if (loadDataThread == null) {
            loadState = STATE_IDLE;
            loadDataThread = new LoadDataThread();
            loadDataThread.start();
        }
        itemAdapter = new BucketItemAdapter(this, displayItems);
        gridView.setAdapter(itemAdapter);
    }


    /**
     * Returns RESULT_OK with the launching Intent. The selection is attached, under the same key
     * used for the max count, only when it is non-empty, so an empty pick returns no list extra.
     */
    private void finishWithResult() {
        Intent data = getIntent();
        if (null != selectedItems && selectedItems.size() > 0) {
            //将选中的结果返回给Intent
            data.putParcelableArrayListExtra("com.photo.album.MAX_SELECT_ACTION", (ArrayList<? extends Parcelable>) selectedItems);
        }
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Created in initData on the main thread, so its messages run there. Codes are offsets from
     * the current window's hash code: +0 pushes the loaded items and albums to both adapters, +1
     * asks for storage permissions again on API 23 and above, +2 finishes, and +3 shows the denial
     * toast and finishes; any other value is ignored.
     */
    private class LoadDataHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int msgWhat = msg.what;
            if (getWindow().hashCode() == msgWhat) {
                itemAdapter.setItems(displayItems);
                bucketAdapter.setBuckets(buckets);
            } else if ((getWindow().hashCode() + 1) == msgWhat) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ActivityCompat.requestPermissions(SelectImageActivity.this, permissions, 12);
                }
            } else if ((getWindow().hashCode() + 2) == msgWhat) {
                finish();
            } else if ((getWindow().hashCode() + 3) == msgWhat) {
                ToastUtil.showLongToast(getApplicationContext(), R.string.toast_permission_write_fail);
                finish();
            }
        }
    }
}
