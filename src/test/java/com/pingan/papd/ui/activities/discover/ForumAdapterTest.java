/*
 * Builds a ForumAdapter over ActionItem rows and checks that each actionType maps to its own row
 * layout and view type. A CHAT_GROUP row is filled from the PostsGroup whose groupId equals the
 * item's action. The second test passes a filled group row back as convertView for a group that
 * has no PostsGroup, and checks that nothing from the earlier group remains.
 */
package com.pingan.papd.ui.activities.discover;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.hm.sdk.android.entity.ActionItem;
import com.ixrovo.hm.sdk.android.entity.PostsGroup;
import com.ixrovo.iwear.R;
import com.nostra13.universalimageloader.utils.ImageLoaderUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ForumAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a row item from its type, action and name; for CHAT_GROUP the action is the group id
     * written as text, so "42" pairs with groupId 42.
     */
    private static ActionItem item(String type, String action, String name) {
        ActionItem item = new ActionItem();
        item.actionType = type;
        item.action = action;
        item.name = name;
        return item;
    }

    @Test
    public void eachActionTypeGetsItsRowAndAGroupRowShowsItsMembers() {
        ImageLoaderUtil.getImageLoader(context); // as the app does at start
        ForumAdapter adapter = new ForumAdapter(context, Arrays.asList(
                item("POSTS", "1", "First post"), item("CHAT_GROUP", "42", "Runners"),
                item("LINK_URL", "http://a/b", "Read more")), null, false);
        // The group is attached after construction through setPostsGroups; the adapter pairs it
        // with the row whose action is "42".
        PostsGroup group = new PostsGroup();
        group.groupId = 42;
        group.count = 128;
        // There are three urls with an empty one in the middle; the icon count of 2 asserted below
        // shows that the empty entry gets no icon.
        group.photoUrls = Arrays.asList("http://img/1.png", "", "http://img/2.png");
        adapter.setPostsGroups(Collections.singletonList(group));
        FrameLayout parent = new FrameLayout(context);

        // POSTS rows report view type 0.
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals("First post", ((TextView) adapter.getView(0, null, parent).findViewById(R.id.forum_content)).getText().toString());

        View groupRow = adapter.getView(1, null, parent);
        assertEquals("Runners", ((TextView) groupRow.findViewById(R.id.group_title)).getText().toString());
        assertEquals(context.getString(R.string.square_topic_person_count, 128),
                ((TextView) groupRow.findViewById(R.id.group_person_count)).getText().toString());
        // The row gets one icon per non-empty photo url: 3 urls minus 1 empty gives 2 children.
        assertEquals(2, ((LinearLayout) groupRow.findViewById(R.id.group_person_icon_ll)).getChildCount());

        // LINK_URL rows report view type 4.
        assertEquals(4, adapter.getItemViewType(2));
        assertEquals("Read more", ((TextView) adapter.getView(2, null, parent).findViewById(R.id.link_title)).getText().toString());
    }

    @Test
    public void aGroupRowWithoutItsGroupShowsItsOwnTitleWhenRecycled() {
        ImageLoaderUtil.getImageLoader(context); // as the app does at start
        ForumAdapter adapter = new ForumAdapter(context, Arrays.asList(
                item("CHAT_GROUP", "42", "Runners"), item("CHAT_GROUP", "7", "Walkers")), null, false);
        PostsGroup group = new PostsGroup();
        group.groupId = 42;
        group.photoUrls = Arrays.asList("http://img/1.png");
        adapter.setPostsGroups(Collections.singletonList(group));
        FrameLayout parent = new FrameLayout(context);

        // The view built for position 0 (Runners, with one photo) is handed back as convertView
        // for position 1, the way a ListView recycles rows.
        View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
        assertEquals("Walkers", ((TextView) row.findViewById(R.id.group_title)).getText().toString());
        // Walkers has id 7 and no matching PostsGroup, so the icon left over from the recycled
        // Runners row must be cleared, leaving none.
        assertEquals(0, ((LinearLayout) row.findViewById(R.id.group_person_icon_ll)).getChildCount());
    }
}
