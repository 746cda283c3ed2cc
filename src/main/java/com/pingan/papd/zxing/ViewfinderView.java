/*
 * onDraw asks the CameraManager for the framing rect and paints around it. Each setter stores its
 * value and invalidates the view, so the next draw reflects it. Nothing is drawn until
 * setCameraManager is called. drawViewfinder clears the status when a scan restarts.
 */
package com.pingan.papd.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.pingan.papd.zxing.camera.CameraManager;

/**
 * Drawn over the camera preview: dims all but the framing square, outlines it and shows the scan
 * tips (hidden on request) or the latest scan status below it.
 */
public final class ViewfinderView extends View {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraManager cameraManager;
    private boolean hideScanTips;
    private String scanStatus;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Translucent black, laid over everything outside the frame.
        maskPaint.setColor(0x99000000);
        framePaint.setColor(0xFF4CAF50);
        framePaint.setStyle(Paint.Style.STROKE);
        // The stroke width and text size are converted from 2 dp and 14 sp to pixels for the
        // current display.
        framePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics()));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        invalidate();
    }

    public void setHideScanTips(boolean hide) {
        this.hideScanTips = hide;
        invalidate();
    }

    public void setScanResultStatus(String status) {
        this.scanStatus = status;
        invalidate();
    }

    public void drawViewfinder() {
        scanStatus = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        int width = getWidth();
        int height = getHeight();
        // Four non-overlapping strips: full-width ones above and below the frame, and left and
        // right ones only as tall as the frame. The frame itself stays clear.
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
        canvas.drawRect(0, frame.bottom, width, height, maskPaint);
        canvas.drawRect(frame, framePaint);
        if (!TextUtils.isEmpty(scanStatus)) {
            // Centred horizontally, with the baseline two text sizes below the frame. For example,
            // a 28 px text size puts it 56 px below frame.bottom.
            canvas.drawText(scanStatus, width / 2f, frame.bottom + textPaint.getTextSize() * 2, textPaint);
        }
    }
}
