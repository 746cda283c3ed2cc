/*
 * Plain data object with public fields and no logic; FloatVideoView reads only playUrl, position
 * and clickUrl.
 */
package com.ixrovo.video.floatvideo.entity;

/** The video that a float-video link asks to show (FloatViewSchemeUtil fills it from the link's JSON). */
public class SchemeVideoInfo {
    public int showType;
    public int playType;
    public String bizId;
    public String bizType;
    public String playUrl;
    /** The link that a tap on the video opens. */
    public String clickUrl;
    public String pageSource;
    public String timeCode;
    public String videoId;
    public String roomId;
    public String infoId;
    public long vendor;
    public double positionFrequency;
    /** Where playback starts, in ms. */
    public long position;
}
