/*
 * Defers requestAd to a Runnable and passes the stored position as the ad type, so a position of
 * 16 selects the alternate slot.
 */
package com.pingan.papd.homedialog.biztask;

final class ADTopBannerTaskRunnable implements Runnable {
    private ADTopBannerTask task;
    private int position;

    ADTopBannerTaskRunnable(ADTopBannerTask task, int position) {
        this.task = task;
        this.position = position;
    }

    @Override
    public void run() {
        task.requestAd(position);
    }
}
