/*
 * Hosts the album list fragment in one container and stacks an album's track fragment over it on
 * request. The scene code from launch is passed to the list fragment as its scence_id argument.
 */
package com.ixrovo.goodfit.runmusic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ixrovo.goodfit.runmusic.model.MusicModelStorage;
import com.ixrovo.goodfit.runmusic.ui.SongAlbumDetailFragment;
import com.ixrovo.goodfit.runmusic.ui.SongAlbumFragment;
import com.ixrovo.iwear.R;

/**
 * Picks the background music of a run scene (gofit://bgm/popup_album_list): the album list, and
 * over it the tracks of one album.
 */
public class SongAlbumActivity extends FragmentActivity {

    private static final String EXTRA_CODE = "scence_id";

    private SongAlbumFragment albumFragment;

    public static void launch(Context context, String code) {
        Intent intent = new Intent(context, SongAlbumActivity.class);
        intent.putExtra(EXTRA_CODE, code);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_song_album);
        // On recreation the fragment manager restores the list fragment itself, so adding it again
        // would stack a duplicate. albumFragment then stays null, and showSongDetail covers that
        // by finding the fragment in the container.
        if (savedInstanceState == null) {
            albumFragment = SongAlbumFragment.newInstance();
            Bundle args = new Bundle();
            args.putString("scence_id", getIntent().getStringExtra(EXTRA_CODE));
            albumFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_song_album_container, albumFragment).commit();
        }
    }

    /** The album list stays underneath, hidden, and shows again on back. */
    public void showSongDetail(MusicModelStorage storage) {
        SongAlbumDetailFragment detail = SongAlbumDetailFragment.newInstance();
        Bundle args = new Bundle();
        args.putSerializable("to_musicdetail_transfer", storage);
        detail.setArguments(args);
        // Hiding instead of replacing keeps the list fragment's state, and addToBackStack lets
        // back undo both the hide and the add.
        getSupportFragmentManager().beginTransaction()
                .hide(albumFragment != null ? albumFragment : getSupportFragmentManager().findFragmentById(R.id.fl_song_album_container))
                .add(R.id.fl_song_album_container, detail)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Lets the hosted fragments close the whole screen.
     */
    public void closeActivity() {
        finish();
    }
}
