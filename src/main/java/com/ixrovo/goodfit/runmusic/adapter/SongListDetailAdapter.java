/*
 * Lists one album's tracks numbered from 1, with title and singer, and reports row taps by
 * position to one listener. The track whose isPlaying is true has its title in the highlight
 * colour, and every other title is a fixed dark grey.
 */
package com.ixrovo.goodfit.runmusic.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrovo.goodfit.runmusic.model.Api_XSPORT_XsMusicHttpListVO.Api_XSPORT_XsMusicHttpVO;
import com.ixrovo.iwear.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracks of one running-music album; the one that is being previewed is drawn highlighted.
 */
public class SongListDetailAdapter extends RecyclerView.Adapter<SongListDetailAdapter.Holder> {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    /**
     * Starts empty so the list can draw before setSongs; setSongs may also pass null, which
     * getItemCount treats as no rows.
     */
    private List<Api_XSPORT_XsMusicHttpVO> songs = new ArrayList<>();
    private OnRecyclerViewItemClickListener listener;

    public SongListDetailAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setSongs(List<Api_XSPORT_XsMusicHttpVO> songs) {
        this.songs = songs;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_run_song_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        Api_XSPORT_XsMusicHttpVO song = songs.get(position);
        // Numbers follow the position, so the first row shows 1.
        holder.number.setText(String.valueOf(position + 1));
        holder.title.setText(song.title);
        holder.singer.setText(song.singer);
        // The colour is set on every bind so a recycled row does not keep the highlight;
        // 0xFF263238 is an opaque colour literal, not a resource.
        holder.title.setTextColor(song.isPlaying ? ContextCompat.getColor(context, R.color.color_ff6f00) : 0xFF263238);
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the row is tapped rather than at bind time, so it stays
            // right after the list changes.
            if (listener != null) {
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return songs == null ? 0 : songs.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView number;
        final TextView title;
        final TextView singer;

        Holder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.tv_song_number);
            title = itemView.findViewById(R.id.tv_song_title);
            singer = itemView.findViewById(R.id.tv_song_singer);
        }
    }
}
