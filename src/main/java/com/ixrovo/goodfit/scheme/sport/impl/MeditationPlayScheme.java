/*
 * Opens MuseDetailActivity with a slide-in-from-bottom animation for the label
 * "meditation/detail". It passes along a course id taken from JSON carried in the query's value.
 */
package com.ixrovo.goodfit.scheme.sport.impl;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.ixrovo.goodfit.scheme.BaseScheme;
import com.ixrovo.goodfit.scheme.model.SchemeData;
import com.ixrovo.goodfit.sport.tab.muse.MuseDetailActivity;
import com.ixrovo.iwear.R;
import com.pingan.utils.GsonUtil;

public class MeditationPlayScheme extends BaseScheme
{
    @Override
    public Boolean handle(Context context, SchemeData data)
    {
        if (getPath().equals(data.label))
        {
            // The id stays empty when the content is missing, has no '=', or its JSON has no
            // courseid field. In every one of those cases the activity is still started, with an
            // empty COURSE_ID.
            String courseId = "";
            if (!TextUtils.isEmpty(data.content))
            {
                String[] parts = data.content.split("=");
                // Only the text between the first and second '=' is parsed. So the content
                // data={"courseid":"12"} yields the course id "12", while any further '=' would
                // end parts[1] early.
                JsonObject jsonObject = parts.length > 1 ? GsonUtil.parseJsonObject(parts[1]) : null;
                if (jsonObject != null && jsonObject.has("courseid"))
                {
                    courseId = jsonObject.get("courseid").getAsString();
                }
            }
            Intent intent = new Intent(context, MuseDetailActivity.class);
            intent.putExtra("COURSE_ID", courseId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_from_bottom, R.anim.fake_anim);
            ActivityCompat.startActivity(context, intent, options.toBundle());
            return true;
        }

        return false;
    }

    public String getPath()
    {
        return "meditation/detail";
    }
}
