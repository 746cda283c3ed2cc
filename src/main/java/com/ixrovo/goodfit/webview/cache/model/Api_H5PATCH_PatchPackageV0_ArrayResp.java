/*
 * Response wrapper holding the list of patch packages in value; the empty constructor leaves value
 * null.
 */
package com.ixrovo.goodfit.webview.cache.model;

import java.util.List;

/**
 * Description: 更新包请求的返回
 */
public class Api_H5PATCH_PatchPackageV0_ArrayResp {

    public List<Api_H5PATCH_PatchPackageV0> value;

    public Api_H5PATCH_PatchPackageV0_ArrayResp(List<Api_H5PATCH_PatchPackageV0> value) {
        this.value = value;
    }

    public Api_H5PATCH_PatchPackageV0_ArrayResp() {
    }
}
