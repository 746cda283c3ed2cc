/*
 * Binds two department showcases through the grid delegate and checks each cell's text and whether
 * the cell takes taps. Cells are created against a bare FrameLayout parent and bound by index from
 * the same list, with no RecyclerView involved.
 */
package com.pingan.papd.ui.views.hmp.templet.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrovo.hm.sdk.android.entity.OPMShowcase;
import com.pingan.papd.hmp.wrap.BaseModuleItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DepartmentGridItemDelegateTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sets only the title and the link on the showcase and wraps it in an item whose delegate type
     * is always 0.
     */
    private static BaseModuleItem<OPMShowcase> dept(String title, String link) {
        OPMShowcase showcase = new OPMShowcase();
        showcase.title = title;
        showcase.operationContent = link;
        return new BaseModuleItem<OPMShowcase>(showcase) {
            @Override
            public int getDelegateType() {
                return 0;
            }
        };
    }

    @Test
    public void aCellShowsTheShortenedNameAndOnlyALinkedCellTakesTaps() {
        // The first department has a link; the second has an empty link.
        List<BaseModuleItem<OPMShowcase>> items = Arrays.asList(dept("Dermatology", "pajk://dept?id=3"), dept("ENT", ""));
        DepartmentGridItemDelegate delegate = new DepartmentGridItemDelegate(context);

        DepartmentGridItemDelegate.ViewHolder linked = delegate.onCreateItemViewHolder(new FrameLayout(context));
        delegate.onBindItemViewHolder(linked, items, 0);
        // The 11-character name "Dermatology" is cut to its first five characters, "Derma", while
        // the three-letter "ENT" below is shown as is.
        assertEquals("Derma", ((TextView) linked.itemView.findViewById(com.ixrovo.scan.R.id.text)).getText().toString());
        // A click listener is attached only when the link is non-empty; the empty-link cell has
        // none.
        assertTrue(linked.itemView.hasOnClickListeners());

        DepartmentGridItemDelegate.ViewHolder plain = delegate.onCreateItemViewHolder(new FrameLayout(context));
        delegate.onBindItemViewHolder(plain, items, 1);
        assertEquals("ENT", ((TextView) plain.itemView.findViewById(com.ixrovo.scan.R.id.text)).getText().toString());
        assertFalse(plain.itemView.hasOnClickListeners());
    }
}
