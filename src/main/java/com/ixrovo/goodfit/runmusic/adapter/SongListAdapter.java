/*
 * Binds one album per row: its name, track count, a cover from its first image, and a selected
 * look plus a used label when the album is selected. Row taps and arrow taps go to one listener. A
 * row tap passes the position, and an arrow tap also passes a MusicModelStorage copied from the
 * album for the track screen.
 */
package com.ixrovo.goodfit.runmusic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovo.goodfit.runmusic.model.Api_XSPORT_XsNavigatorHttpListVO.Api_XSPORT_XsNavigatorHttpVO;
import com.ixrovo.goodfit.runmusic.model.MusicModelStorage;
import com.ixrovo.iwear.R;
import com.ixrovo.moduleglide.GlideUtil;
import com.pingan.papd.tfs.TFSToPathManager;

import java.util.List;

/**
 * The running-music albums: a tap on a row picks (or drops) the album, a tap on its arrow opens
 * the album's tracks.
 */
public class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.Holder> {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);

        void onItemClickWithStorage(View view, int position, MusicModelStorage storage);
    }

    private final Context context;
    /**
     * May be null, which shows no rows; setAlbums replaces it whole and redraws every row.
     */
    private List<Api_XSPORT_XsNavigatorHttpVO> albums;
    private OnRecyclerViewItemClickListener listener;

    public SongListAdapter(Context context, List<Api_XSPORT_XsNavigatorHttpVO> albums) {
        this.context = context;
        this.albums = albums;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setAlbums(List<Api_XSPORT_XsNavigatorHttpVO> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_run_song_album, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final Api_XSPORT_XsNavigatorHttpVO album = albums.get(position);
        holder.name.setText(album.name);
        // The count goes into running_music_number as text, so 12 tracks pass "12".
        holder.count.setText(context.getString(R.string.running_music_number, String.valueOf(album.numOfContent)));
        // The selected look and the used label are both set on every bind, so a recycled row never
        // keeps another album's look.
        holder.itemView.setSelected(album.isSelected());
        holder.used.setVisibility(album.isSelected() ? View.VISIBLE : View.GONE);
        String icon = firstImage(album.images);
        GlideUtil.loadImage(context, holder.cover, TFSToPathManager.getInstance().getImageUrl(icon, 0, 0), R.drawable.icon_image_default);
        // The position is read at tap time with getAdapterPosition, so it stays right after rows
        // move; it is NO_POSITION if the row is being removed.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        holder.arrow.setOnClickListener(v -> {
            if (listener != null) {
                MusicModelStorage storage = new MusicModelStorage();
                storage.albumId = album.id;
                storage.albumName = album.name;
                // The icon is the same first image that is shown as the cover, and the full images
                // string goes along too.
                storage.albumIcon = icon;
                storage.images = album.images;
                storage.number = album.numOfContent;
                storage.hasSelectedAlubum = album.hasSelectedAlubum;
                listener.onItemClickWithStorage(v, holder.getAdapterPosition(), storage);
            }
        });
    }

    private static String firstImage(String images) {
        // For example, "a.jpg,b.jpg" gives "a.jpg", and null or empty gives an empty string.
        return TextUtils.isEmpty(images) ? "" : images.split(",")[0];
    }

    @Override
    public int getItemCount() {
        return albums == null ? 0 : albums.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView count;
        final TextView used;
        final ImageView arrow;

        Holder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.img_album_cover);
            name = itemView.findViewById(R.id.tv_album_name);
            count = itemView.findViewById(R.id.tv_album_count);
            used = itemView.findViewById(R.id.tv_album_used);
            arrow = itemView.findViewById(R.id.img_album_detail);
        }
    }
}
