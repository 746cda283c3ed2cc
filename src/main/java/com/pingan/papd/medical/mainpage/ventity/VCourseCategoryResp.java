/*
 * Groups a named list of courses.
 */
package com.pingan.papd.medical.mainpage.ventity;

import java.util.List;

public class VCourseCategoryResp extends BaseMarkable {

    public String categoryName;

    public List<VCourseResp> courseRespList;

    @Override
    public boolean equals(final Object o) {
        if (o instanceof VCourseCategoryResp) {
            final VCourseCategoryResp resp = (VCourseCategoryResp) o;
            // Categories with the same non-null name are equal whatever their course lists hold;
            // with a null name, equality falls back to identity.
            return this.categoryName != null ? categoryName.equals(resp.categoryName) : super.equals(o);
        }

        return super.equals(o);
    }
}
