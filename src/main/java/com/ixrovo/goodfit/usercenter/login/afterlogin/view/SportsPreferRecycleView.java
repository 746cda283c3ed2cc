/*
 * Shows sports-preference entries as a three-column grid of checkable image-and-text tiles. Each
 * tile's checked state is stored back into its data item as the value "1" when checked, or an
 * empty string when not. bindItem fills a tile from its item and attaches a listener that updates
 * the item and forwards the change to the registered OnItemCheckChangedListener. getCheckedItems
 * then collects the items whose value is "1". setItemClickable changes a shared flag and rebinds
 * the items so visible tiles pick it up.
 */
package com.ixrovo.goodfit.usercenter.login.afterlogin.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Checkable;

import com.ixrovo.goodfit.usercenter.base.view.BaseRecyclerView;
import com.ixrovo.goodfit.usercenter.base.view.TextedImageView;
import com.ixrovo.goodfit.usercenter.base.view.UserCenterViewHolder;
import com.ixrovo.goodfit.usercenter.login.afterlogin.bean.SportsPreferResponse;
import com.ixrovo.iwear.R;

import java.util.ArrayList;
import java.util.List;

public class SportsPreferRecycleView extends BaseRecyclerView<SportsPreferResponse.SportsPreferData> {
    public SportsPreferRecycleView(Context context) {
        super(context);
    }

    public SportsPreferRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SportsPreferRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutType() {
        return 1;
    }

    @Override
    protected int getLayoutColumn() {
        return 3;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_sports_prefer;
    }

    @Override
    protected void bindItem(UserCenterViewHolder holder, final SportsPreferResponse.SportsPreferData data, final int dataPosition) {
        SportsPreferView preferView = (SportsPreferView) holder.getView(R.id.tm_sports_prefer);
        preferView.setText(data.getDescription());
        preferView.makeTextBold();
        String icon = data.getIcon();
        if(TextUtils.isEmpty(icon)) {
            data.getName();
        }
        preferView.loadImage("https://images.example/" +icon, -1, -1);
        // Reads the shared clickable flag, so a change made by setItemClickable reaches a tile
        // only when that tile is bound again.
        preferView.setClickable(clickable);
        preferView.setChecked("1".equals(data.getValue()));

        preferView.setOnCheckedChangeListener(new TextedImageView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Checkable checkable, boolean checked) {
                // The state is written into the item itself, which is what getCheckedItems reads.
                // Unchecking stores "" rather than another value, so only "1" ever counts as
                // checked.
                if(checked) {
                    data.setValue("1");
                } else {
                    data.setValue("");
                }
                if(checkChangedListener != null)
                    checkChangedListener.onItemCheckChanged(checkable, checked, data, dataPosition);
            }
        });
    }

    private OnItemCheckChangedListener checkChangedListener;
    public void setItemCheckChangedListener(OnItemCheckChangedListener listener) {
        checkChangedListener = listener;
    }

    private boolean clickable = true;
    /**
     * Walks the adapter data in order and returns a new list, which is empty when nothing is
     * checked. An item with a null value counts as unchecked because "1".equals(null) is false.
     */
    public List<SportsPreferResponse.SportsPreferData> getCheckedItems() {
        List<SportsPreferResponse.SportsPreferData> datas = getData();
        List<SportsPreferResponse.SportsPreferData> checkedDatas = new ArrayList<>();
        for (SportsPreferResponse.SportsPreferData data :
                datas) {
            if("1".equals(data.getValue())) {
                checkedDatas.add(data);
            }
        }
        return checkedDatas;
    }

    public void setItemClickable(boolean click) {
        this.clickable = click;
        // Rebinding the data makes bindItem apply the new flag to each tile.
        notifyDataChanged();
    }

    public interface OnItemCheckChangedListener {
        void onItemCheckChanged(Checkable imageView, boolean selected, SportsPreferResponse.SportsPreferData data, int position);
    }
}
