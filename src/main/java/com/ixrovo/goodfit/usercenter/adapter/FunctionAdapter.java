/*
 * Binds a list of function entries to grid cells that show an icon and a name. The entry's count
 * field is used as the icon's drawable resource id. Clicks are passed to an optional listener
 * together with the cell's current adapter position.
 */
package com.ixrovo.goodfit.usercenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovo.goodfit.bean.FunctionBean;
import com.ixrovo.iwear.R;

import java.util.List;

/** The user centre's grid of functions: each cell the entry's icon (held in its count) and name. */
public class FunctionAdapter extends RecyclerView.Adapter<FunctionAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    private final Context context;
    private final List<FunctionBean> functions;
    private OnItemClickListener listener;

    public FunctionAdapter(Context context, List<FunctionBean> functions) {
        this.context = context;
        this.functions = functions;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_usercenter_function, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        FunctionBean function = functions.get(position);
        // getCount must hold a drawable resource id, because it is handed straight to
        // setImageResource.
        holder.icon.setImageResource(function.getCount());
        holder.name.setText(function.getText());
        // The listener is read at click time, so setting it after binding still takes effect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition reflects moves since binding, and it gives
                    // RecyclerView.NO_POSITION (-1) when the item has been removed but the layout
                    // has not caught up.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty grid, and onBindViewHolder is then never asked for a
        // position.
        return functions == null ? 0 : functions.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_function_icon);
            name = (TextView) itemView.findViewById(R.id.tv_function_name);
        }
    }
}
