package com.ixrovo.goodfit.webview.cache;

import android.content.Context;

import com.ixrovo.goodfit.webview.cache.model.Api_H5PATCH_PatchPackageQuery;
import com.ixrovo.goodfit.webview.cache.model.Api_H5PATCH_PatchPackageQuery_Array;
import com.ixrovo.goodfit.webview.cache.model.Api_H5PATCH_PatchPackageV0;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.cache.LocalJsonCache;

import java.util.concurrent.ExecutorService;

class CheckVersionUtil$6 implements LocalJsonCache.Callback<Api_H5PATCH_PatchPackageQuery_Array> {
   final ExecutorService val$executorService;
   final Context val$ctx;
   final String[] val$prefixPairs;
   final String[] val$version_status;
   final Api_H5PATCH_PatchPackageV0[] val$allFullResources;
   final String val$jsonString;
   final CheckVersionUtil this$0;

   CheckVersionUtil$6(CheckVersionUtil outer, ExecutorService executorService, Context ctx, String[] prefixPairs, String[] versionStatus, Api_H5PATCH_PatchPackageV0[] allFullResources, String jsonString) {
      this.this$0 = outer;
      this.val$executorService = executorService;
      this.val$ctx = ctx;
      this.val$prefixPairs = prefixPairs;
      this.val$version_status = versionStatus;
      this.val$allFullResources = allFullResources;
      this.val$jsonString = jsonString;
   }

   @Override
   public void onLoaded(String key, Api_H5PATCH_PatchPackageQuery_Array array) {
      this.this$0.patchQueryArray = array;
      this.this$0.patchPackages = CheckVersionUtil.access$5600(this.this$0, this.val$jsonString);
      if(this.this$0.patchPackages != null && this.this$0.patchPackages.size() > 0) {
         this.val$prefixPairs[0] = this.this$0.patchPackages.get(0).prefix;
         if(this.this$0.patchQueryArray != null && this.this$0.patchQueryArray.patchPackageQueries != null) {
            for (Api_H5PATCH_PatchPackageQuery query : this.this$0.patchQueryArray.patchPackageQueries) {
               if(query.prefix.equalsIgnoreCase(this.val$prefixPairs[0])) {
                  this.val$version_status[0] = query.currentVersion;
               }
            }
         }

         for (Api_H5PATCH_PatchPackageV0 patchPackage : this.this$0.patchPackages) {
            if(!this.val$prefixPairs[0].equalsIgnoreCase(patchPackage.prefix)) {
               PajkLogger.log("Prefix Error", "updateH5CacheFromPushMsg()");
               break;
            }

            if(patchPackage.attribute.equalsIgnoreCase("full")) {
               this.val$allFullResources[0] = patchPackage;
            }

            if(patchPackage.needUpgradeVersion.equalsIgnoreCase(this.val$version_status[0])) {
               CheckVersionUtil.access$6200(this.this$0, this.val$executorService, this.val$ctx, patchPackage);
               return;
            }
         }

         if(this.val$allFullResources[0] != null && this.val$allFullResources[0].prefix != null && this.val$allFullResources[0].prefix.equals(this.val$prefixPairs[0]) && !this.val$version_status[0].equalsIgnoreCase(this.val$allFullResources[0].newestVersion)) {
            CheckVersionUtil.access$6200(this.this$0, this.val$executorService, this.val$ctx, this.val$allFullResources[0]);
         }
      }

   }

   @Override
   public void onFailed(String key) {
   }
}
