/*
 * Describes one playable track: its name and file location, plus optional scene, album, download,
 * size and checksum details. MusicDirListManger builds entries with the two-argument constructor,
 * which sets only music_name and file_dir. Every other field stays null, zero or false unless it
 * is set directly.
 */
package com.ixrovo.goodfit.runmusic.model;

import java.io.Serializable;

public class RunMusicInfo implements Serializable {
    /**
     * Fixed so that Java serialization can still read stored instances after compatible field
     * changes.
     */
    private static final long serialVersionUID = -1249447369883551104L;
    public RunMusicInfo(String name, String path) {
        this.music_name = name;
        this.file_dir = path;
    }

    public RunMusicInfo(){
    }
    public String scene_id;
    public String album_id;
    public String album_name;
    public String music_name;
    public String music_id;

    public int duration;
    public String author;
    public String url;
    public String file_dir;
    public String ext_data;
    public long size;
    public String md5;
    public boolean is_download;

    @Override
    public String toString() {
        // Used for logging only. Some values are quoted and others are not.
        return "RunMusicInfo{" +
                "scene_id=" + scene_id +
                ", album_id='" + album_id + '\'' +
                ", album_name='" + album_name + '\'' +
                ", music_name=" + music_name +
                ", music_id=" + music_id +
                ", md5='" + md5 + '\'' +
                ", size='" + size + '\'' +
                ", is_download='" + is_download + '\'' +
                ", duration='" + duration + '\'' +
                ", author='" + author + '\'' +
                ", url='" + url + '\'' +
                ", file_dir='" + file_dir + '\'' +
                ", ext_data='" + ext_data + '\'' +
                '}';
    }
}
