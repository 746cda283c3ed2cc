package com.ixrovo.goodfit.runmusic.scheme;

public class RunMusicScheme {

    public static String queryAlbumUrl(String code){
       return String.format(
                  "%s?content={\"code\":\"%s\"}","gofit://bgm/query_selected_album",code
        );
    }
    public static String playOnlineBgmUrl(String url){   //在线播放
        return String.format(
                "%s?content={\"url\":\"%s\"}","gofit://bgm/play_online_bgm",url
        );

    }
    public static String playBgmUrl(String folderPath,String volume){   //离线播放
        return String.format(
                "%s?content={\"folderPath\":\"%s\",\"volume\":\"%s\"}","gofit://bgm/play_bgm",folderPath,volume
        );
    }
    /**
     * The arguments come in the order type, volume, but the JSON lists volume first; both are
     * strings, such as type "1" to apply a value.
     */
    public static String setVolumeUrl(String type,String volume){   //设置音量
        return String.format(
                "%s?content={\"volume\":\"%s\",\"type\":\"%s\"}","gofit://bgm/set_volume",volume,type
        );
    }
}
