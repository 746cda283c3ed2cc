/*
 * Describes one patch package returned by the server: version fields, a download path, an md5,
 * project naming and a prefix flag. The nine-argument constructor sets every field from its
 * matching parameter. The no-argument constructor leaves every field null.
 */
package com.ixrovo.goodfit.webview.cache.model;

/**
 * Description: 更新包请求的返回
 */
public class Api_H5PATCH_PatchPackageV0 {

    public Api_H5PATCH_PatchPackageV0(String gitLibName,
                                      String prefix,
                                      String attribute,
                                      String needUpgradeVersion,
                                      String newestVersion,
                                      String urlPath,
                                      String md5,
                                      String projectName,
                                      Boolean prefixEffective) {
        this.gitLibName = gitLibName;
        this.prefix = prefix;
        this.attribute = attribute;
        this.needUpgradeVersion = needUpgradeVersion;
        this.newestVersion = newestVersion;
        this.urlPath = urlPath;
        this.md5 = md5;
        this.projectName = projectName;
        this.prefixEffective = prefixEffective;
    }

    public Api_H5PATCH_PatchPackageV0() {
    }

    /**
     * No field is checked on assignment, so any of them may be null.
     */
    public String gitLibName;
    public String prefix;
    // 属于什么类型
    public String attribute;
    // 需要更新的版本号
    public String needUpgradeVersion;
    // 最新版本号
    public String newestVersion;
    // 更新包url地址
    public String urlPath;
    // 文件md5
    public String md5;
    public String projectName;
    // 是否需要匹配 prefix
    public Boolean prefixEffective;

}
