/*
 * Builds and plays the voice announcements for a run: distance milestones with the total and
 * last-segment times, and state cues such as pause, resume and GPS loss. init must run before any
 * play call, because it sets the single static SoundMediaPlayerHelper that every announcement goes
 * through. A distance announcement is built as an ordered list of asset paths under soundeffect
 * and handed to the player in one startPlayService call. The simple state cues instead pass a bare
 * file name to playSoundEffect.
 */
package com.ixrovo.goodfit.run.runningmain.sound;

import android.content.Context;

import com.ixrovo.goodfit.run.music.SoundMediaPlayerHelper;
import com.ixrovo.support.logger.PajkLogger;

import java.util.ArrayList;

/**
 * 跑步页 播报声音辅助类
 */
public class RunSoundHelper {

    /**
     * Shared by all calls and null until init has run.
     */
    private static SoundMediaPlayerHelper player;

    public static void init(Context context) {
        // Passes the application context, so the static field does not hold the caller's context.
        player = SoundMediaPlayerHelper.getInstance(context.getApplicationContext());
    }

    private static String buildAssetPath(String fileName) {
        return "assets://soundeffect/" + fileName;
    }

    /**
     * 数字文件名：1000 为 N1000.mp3，其余为 N%03d.mp3
     */
    private static String numberSoundFile(int number) {
        if (number == 1000) {
            return "N1000.mp3";
        }
        // %03d pads to three digits, e.g. 7 gives N007.mp3 and 45 gives N045.mp3; 1000 already has
        // four digits, so it becomes N1000.mp3.
        return String.format("N%03d.mp3", number);
    }

    private static String paddedNumberFile(int number) {
        return String.format("N%03d.mp3", number);
    }

    /**
     * 按距离播报
     *
     * @param distanceIndex 距离标识：1-220 或 300,400,500,600,700,800,900,1000
     * @param stepCost      本段耗时（秒）
     * @param totalCost     总耗时（秒）
     */
    public static void playDistanceAnnouncement(int distanceIndex, int stepCost, int totalCost) {
        // Any value outside 1–220 and the eight hundreds from 300 to 1000 returns without playing
        // anything.
        if (distanceIndex < 1) return;
        if (!isSupportedDistance(distanceIndex)) return;

        ArrayList<String> soundList = buildAnnouncement(distanceIndex, stepCost, totalCost);
        player.startPlayService(soundList);
    }

    private static ArrayList<String> buildAnnouncement(int distanceIndex, int stepCost, int totalCost) {
        ArrayList<String> list = new ArrayList<>();
        // 开场 + 跑过值
        list.add(buildAssetPath("Rprompt.mp3"));
        list.add(buildAssetPath("Rrunned_distance.mp3"));
        list.add(buildAssetPath(numberSoundFile(distanceIndex)));
        list.add(buildAssetPath("Rkm.mp3"));

        // 总耗时
        int hours = totalCost / 3600;
        // Splits seconds into hours, minutes and seconds; e.g. totalCost 3725 gives 1, 2 and 5,
        // announced as N001, Rhours, N002, Rminutes, N005, Eseconds.
        int minutes = totalCost % 3600 / 60;
        int seconds = totalCost % 60;

        // Above 220 hours no number clip is used, and the list ends with the cheer clip alone.
        if (hours > 220) {
            list.add(buildAssetPath("Rcheer_1.mp3"));
            return list;
        }
        // The time-cost heading plays only if some part is nonzero, and each zero part is skipped;
        // totalCost 0 adds nothing here.
        if (hours > 0 || minutes > 0 || seconds > 0) {
            list.add(buildAssetPath("Rtimecost.mp3"));
        }
        if (hours > 0) {
            list.add(buildAssetPath(paddedNumberFile(hours)));
            list.add(buildAssetPath("Rhours.mp3"));
        }
        if (minutes > 0) {
            list.add(buildAssetPath(paddedNumberFile(minutes)));
            list.add(buildAssetPath("Rminutes.mp3"));
        }
        if (seconds > 0) {
            list.add(buildAssetPath(paddedNumberFile(seconds)));
            list.add(buildAssetPath("Eseconds.mp3"));
        }

        // 第 1 公里：不播上一段耗时
        if (distanceIndex == 1) {
            list.add(buildAssetPath("Rcheer_1.mp3"));
            return list;
        }

        // 上一段耗时
        hours = stepCost / 3600;
        // The same variables are reused for the last segment; e.g. stepCost 330 gives 0, 5 and 30,
        // so only the minute and second clips follow the Rrecent_1km_timecost heading.
        minutes = stepCost % 3600 / 60;
        seconds = stepCost % 60;

        if (hours > 220) {
            list.add(buildAssetPath("Rcheer_1.mp3"));
            return list;
        }
        if (hours > 0 || minutes > 0 || seconds > 0) {
            list.add(buildAssetPath("Rrecent_1km_timecost.mp3"));
        }
        if (hours > 0) {
            list.add(buildAssetPath(paddedNumberFile(hours)));
            list.add(buildAssetPath("Rhours.mp3"));
        }
        if (minutes > 0) {
            list.add(buildAssetPath(paddedNumberFile(minutes)));
            list.add(buildAssetPath("Rminutes.mp3"));
        }
        if (seconds > 0) {
            list.add(buildAssetPath(paddedNumberFile(seconds)));
            list.add(buildAssetPath("Eseconds.mp3"));
        }
        // Every list ends with the cheer clip, as the early returns above also do.
        list.add(buildAssetPath("Rcheer_1.mp3"));
        return list;
    }

    /**
     * 状态播报
     *
     * @param state 1 恢复, 2 暂停, 5 GPS 恢复, 6 GPS 丢失, 7 开始跑步
     */
    public static void playStateSound(int state) {
        // Only states 5 and 6 fill this list; 1, 2 and 7 play one effect by bare file name, and
        // any other state plays nothing.
        ArrayList<String> list = new ArrayList<>();
        switch (state) {
            case 1:
                player.playSoundEffect("Rresume.mp3");
                break;
            case 2:
                player.playSoundEffect("Rpause.mp3");
                break;
            case 5:
                // Each GPS change is logged as an event first, then the prompt clip and the
                // message clip are queued together.
                PajkLogger.logEvent("GPS信号切换", "RUN_SOUND_GPS_RESTORE");
                list.add(buildAssetPath("Rprompt.mp3"));
                list.add(buildAssetPath("Rgps_restore-gps.mp3"));
                player.startPlayService(list);
                break;
            case 6:
                PajkLogger.logEvent("GPS信号切换", "RUN_SOUND_GPS_LOST");
                list.add(buildAssetPath("Rprompt.mp3"));
                list.add(buildAssetPath("Rgps_lost-gps.mp3"));
                player.startPlayService(list);
                break;
            case 7:
                player.playSoundEffect("Rstart_running.mp3");
                break;
        }
    }

    private static boolean isSupportedDistance(int distanceIndex) {
        return (distanceIndex >= 1 && distanceIndex <= 220)
                || distanceIndex == 300 || distanceIndex == 400 || distanceIndex == 500
                || distanceIndex == 600 || distanceIndex == 700 || distanceIndex == 800
                || distanceIndex == 900 || distanceIndex == 1000;
    }
}
