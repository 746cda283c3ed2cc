/*
 * Renders the legal notice at the bottom of the list. It inflates a footer layout and fills its
 * TextView from the item's module content. Two seconds later it turns that text into an endless
 * marquee.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.pingan.papd.medical.mainpage.adapter.BaseDelegate;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetContentLegalBottom;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;
import com.pingan.papd.medical.mainpage.ventity.listitem.LegalItemInfo;
import com.pingan.views.recycler.BaseViewHolder;

import java.util.List;

public class FooterDelegate extends BaseDelegate {

    protected FooterDelegate() {
        super(null);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return inflateViewHolder(parent);
    }

    @Override
    public void onBindItemViewHolder(BaseViewHolder holder, List items, int position) {
        // The raw list is passed on as LegalItemInfo elements without any check.
        bindLegalItem((ViewHolder) holder, items, position);
    }

    public class ViewHolder extends BaseViewHolder<View> {

        private TextView legalCaseView;

        public ViewHolder(Context context, View itemView) {
            super(itemView);
            legalCaseView = (TextView) findView(itemView, R.id.legal_case);
        }
    }

    @NonNull
    public ViewHolder inflateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new ViewHolder(context, inflater.inflate(R.layout.view_mp_footer_layout, parent, false));
    }

    public void bindLegalItem(ViewHolder holder, List<LegalItemInfo> items, int position) {
        // A null item, null content or empty legalCase returns early and leaves the holder's
        // previous text in place.
        LegalItemInfo legalItem = items.get(position);
        if (legalItem == null) {
            return;
        }
        DCWidgetModuleInfo moduleInfo = legalItem.getData();
        // The widget content is converted and cast to the legal-bottom type; any other content
        // type makes the cast throw.
        DCWidgetContentLegalBottom content = (DCWidgetContentLegalBottom)moduleInfo.realWidgetContent.toRealDCWidgetContent();
        if (content == null || TextUtils.isEmpty(content.legalCase)) {
            return;
        }
        holder.legalCaseView.setText(content.legalCase);
        // Setup waits 2000 ms. A TextView scrolls a marquee only while selected or focused, hence
        // the focus flags, and a repeat limit of -1 repeats forever. Each bind posts another
        // runnable, which reapplies the same settings.
        holder.legalCaseView.postDelayed(() -> {
            holder.legalCaseView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.legalCaseView.setFocusable(true);
            holder.legalCaseView.setFocusableInTouchMode(true);
            holder.legalCaseView.setMarqueeRepeatLimit(-1);
        }, 2000);

    }
}
