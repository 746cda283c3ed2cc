package com.ixrovo.goodfit.runmusic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixrovo.goodfit.scheme.utils.JkSchemeUtil;
import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.RunMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SongAlbumActivityTest {

    @Test
    public void theRunMapsMusicButtonListsTheScenesAlbums() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(app);
        AppGateway.login(app, "13800000051");
        RunMethods.placeMusicAlbum(g, "MUSIC_100", new RunMethods.MusicAlbum("a1", "Easy pace").song("One", "S", "http://127.0.0.1/1.mp3", 200));
        RunMethods.placeMusicAlbum(g, "MUSIC_100", new RunMethods.MusicAlbum("a2", "Tempo").song("Two", "S", "http://127.0.0.1/2.mp3", 180)
                .song("Three", "S", "http://127.0.0.1/3.mp3", 190));

        Activity map = Robolectric.buildActivity(Activity.class).setup().get();
        // what the outdoor run floor's music button sends
        JkSchemeUtil.resolveScheme(map, null, "gofit://bgm/popup_album_list?content={\"code\":\"MUSIC_100\"}");
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(SongAlbumActivity.class.getName(), open.getComponent().getClassName());

        SongAlbumActivity albums = Robolectric.buildActivity(SongAlbumActivity.class, open).setup().get();
        RecyclerView list = albums.findViewById(R.id.rv_songlist);
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("Tempo", ((TextView) list.getChildAt(1).findViewById(R.id.tv_album_name)).getText().toString());

        // its arrow opens the album: its songs from the gateway
        list.getChildAt(1).findViewById(R.id.img_album_detail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView songs = albums.findViewById(R.id.rv_musiclist);
        for (int i = 0; i < 50 && songs.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(2, songs.getAdapter().getItemCount());
    }
}
