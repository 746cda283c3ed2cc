/*
 * Pairs a version with a prefix for one patch request entry; the constructor sets both.
 */
package com.ixrovo.goodfit.webview.cache.model;

/**
 * Description: 打包请求接口于的参数
 */
public class Api_H5PATCH_PatchPackageQuery {
    /**
     * 当前版本号
     */
    public String currentVersion;
    /**
     * 打包项目
     */
    public String prefix;

    public Api_H5PATCH_PatchPackageQuery(String currentVersion, String prefix) {
        this.currentVersion = currentVersion;
        this.prefix = prefix;
    }
}
