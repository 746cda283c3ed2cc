/*
 * Wraps a list of patch-package queries; the constructor and the setter store the given list
 * reference without copying it.
 */
package com.ixrovo.goodfit.webview.cache.model;

import java.util.List;

public class Api_H5PATCH_PatchPackageQuery_Array {
    public List<Api_H5PATCH_PatchPackageQuery> patchPackageQueries;

    public Api_H5PATCH_PatchPackageQuery_Array(List<Api_H5PATCH_PatchPackageQuery> patchPackageQueries) {
        this.patchPackageQueries = patchPackageQueries;
    }

    public void setPatchPackageQueries(List<Api_H5PATCH_PatchPackageQuery> patchPackageQueries) {
        this.patchPackageQueries = patchPackageQueries;
    }
}
