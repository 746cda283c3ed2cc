/*
 * Asks the user to confirm downloading an album's songs, showing the total size in megabytes when
 * it is known. The size is passed in when the dialog is built and turned into text in onCreate.
 * Cancel closes the dialog; download first checks the network, then notifies the listener and
 * closes.
 */
package com.ixrovo.goodfit.runmusic.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrovo.iwear.R;
import com.ixrovo.support.util.NetworkUtil;

public class DownloadMusicDialog extends AppCompatDialog implements View.OnClickListener {
    private TextView downloadButton;
    private TextView cancelButton;
    private TextView descText;

    /**
     * Size in bytes; zero or less selects the text without a size.
     */
    private long totalSize = 0;

    public DownloadMusicDialog(@NonNull Context context, long totalSize) {
        super(context);

        this.totalSize = totalSize;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setupViews calls setContentView, because window features must be set
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.view_song_download_dialog);

        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        getWindow().setDimAmount(0.7f);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        downloadButton = (TextView) findViewById(R.id.tv_song_donwload);
        cancelButton = (TextView) findViewById(R.id.tv_song_downloadcancel);
        descText = (TextView) findViewById(R.id.tv_song_donwload_desc);

        if (totalSize > 0) {
            // Whole mebibytes by integer division: 5,500,000 bytes gives 5,371 KB and then 5, and
            // any size below 1,048,576 bytes shows 0.
            long mb = totalSize / 1024 / 1024;
            descText.setText(getContext().getString(R.string.running_music_download_desc, String.valueOf(mb)));
        } else {
            descText.setText(getContext().getString(R.string.running_music_download_desc_none));
        }

        downloadButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click other than cancel is handled as the download button.
        if (v.getId() == R.id.tv_song_downloadcancel) {
            dismiss();
        } else {
            // Without a network the dialog stays open after the toast, so the user can try again
            // or cancel.
            if (!NetworkUtil.isNetworkConnected(getContext().getApplicationContext())) {
                Toast.makeText(getContext(), "网络未连接", Toast.LENGTH_SHORT).show();
                return;
            }

            // The listener runs before dismiss; with no listener set, the dialog just closes.
            if (downloadListener != null) {
                downloadListener.onDownloadRequested();
            }
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    OnDownLoadDialogListener downloadListener;
    public interface OnDownLoadDialogListener{
        public void onDownloadRequested();
    }

    public void setDownloadListener(OnDownLoadDialogListener listener) {
        this.downloadListener = listener;
    }
}
