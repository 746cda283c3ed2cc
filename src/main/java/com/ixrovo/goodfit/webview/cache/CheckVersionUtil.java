/*
 * Keeps H5 page resources in a local cache folder and maps each resource URL to a file on disk, so
 * a web view can serve those resources locally. A single shared instance runs initCache, which
 * decides whether caching is on, loads the saved list of (prefix, current version) queries and
 * then, on an executor, gets patch package descriptions. These come either from a JSON file
 * bundled in assets or from the remote service, which is sent the saved queries. Each package is
 * downloaded as resource.zip into the cache folder, checked by MD5, and unpacked or copied from
 * assets. Its rev.json then drives a full or incremental update of resourceMap, which is saved
 * together with the updated query list. setupWebView afterwards hands resourceMap to the web
 * view's client, and PushPatchCallback applies one prefix's packages from a pushed JSON list.
 */
package com.ixrovo.goodfit.webview.cache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.SyncApiRequest;
import com.ixrovo.goodfit.webview.SystemWebView;
import com.ixrovo.goodfit.webview.cache.model.Api_H5PATCH_PatchPackageQuery;
import com.ixrovo.goodfit.webview.cache.model.Api_H5PATCH_PatchPackageQuery_Array;
import com.ixrovo.goodfit.webview.cache.model.Api_H5PATCH_PatchPackageV0;
import com.ixrovo.goodfit.webview.cache.model.Api_H5PATCH_PatchPackageV0_ArrayResp;
import com.ixrovo.hm.sdk.android.entity.ResItem;
import com.ixrovo.hm.sdk.android.entity.shopmall.RevJsonDetail;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.FileUtil;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.BaseApplication;
import com.pingan.api.exception.ResponseException;
import com.pingan.cache.LocalJsonCache;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All update methods read and replace the instance fields below from executor threads and Rx
 * callbacks, so what each step sees depends on the order in which initCache, its load callback and
 * the download runnables run.
 */
public class CheckVersionUtil {

	/**
	 * Static and reset by every initCache from the environment flag or the stored preference;
	 * while false, setupWebView returns without touching the web view.
	 */
	private static boolean cacheEnabled = true;

	/**
	 * Created in initCache and used to persist the query list under "KEY_QUERY_INFO_CACHE"; it
	 * stays null until initCache runs, which is why clearCache checks it.
	 */
	private LocalJsonCache<Api_H5PATCH_PatchPackageQuery_Array> queryCache;

	private static CheckVersionUtil instance;
	/**
	 * Maps a full resource URL (package prefix followed by the item url) to the absolute path of
	 * its local file; loadCacheMap replaces it in initCache, and every update saves it through
	 * H5UpdateCacheMap.
	 */
	private HashMap<String, String> resourceMap = new HashMap<>();
	/**
	 * One entry per prefix holding the version currently installed; it is sent as
	 * "patchPackageQueries" in the request and updated by upsertQuery after each applied package.
	 */
	private List<Api_H5PATCH_PatchPackageQuery> queries = new ArrayList<>();
	/**
	 * Wrapper that is saved to queryCache; after the load callback, queries is taken from this
	 * wrapper's list, so edits to queries show up in what is saved.
	 */
	Api_H5PATCH_PatchPackageQuery_Array patchQueryArray;
	List<Api_H5PATCH_PatchPackageV0> patchPackages = new ArrayList<>();
	/**
	 * Set by clearHtmlFiles when an .html file could not be deleted, together with the folder name
	 * below; the next initCache retries that folder before asking for patches.
	 */
	private static boolean deleteFailed;
	private static String deleteFailedName;

	private CheckVersionUtil() {

	}

	/**
	 * Lazily creates the single instance; the second null check inside the lock keeps two racing
	 * first calls from building two instances.
	 */
	public static CheckVersionUtil getInstance() {
		if (instance == null) {
			synchronized (CheckVersionUtil.class) {
				if (instance == null) {
					instance = new CheckVersionUtil();
				}
			}
		}
		return instance;
	}

	/**
	 * 用的时候Init下
	 */
	public void init(Context mContext) {
		// With a null context nothing is set up. Otherwise the one-time flag is read on an io
		// thread, and the work runs only when the flag is still false.
		if (mContext == null) {
			return;
		}
		final Context context = mContext.getApplicationContext();
		Observable.just(SharedPreferenceUtil.getBoolean(context, "others", getCacheKey(context, "key_local_h5_rev_cache_init"), false))
				.subscribeOn(Schedulers.io())
				.subscribe(new Consumer<Boolean>() {
					@Override
					public void accept(Boolean flag) throws Exception {
						//表明已经将本地资源缓存到cache文件夹中了
						//就不在执行copyAsset的操作了
						if (flag) {
							return;
						} else {
							//第一次进来是false 需要copyAsset 再置位为true
							SharedPreferenceUtil.saveBoolean(context, "others",
									getCacheKey(context, "key_local_h5_rev_cache_init"), true);

							File h5CacheDir = new File(getCacheDir(context));
							// Bundled resources are copied only when the H5Cache folder is
							// missing; passing true makes initCache read patch descriptions from
							// assets instead of the network.
							if (!h5CacheDir.exists()) {
								initCache(context, true);
							}
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						throwable.printStackTrace();
					}
				});

	}

	/**
	 * Returns the key unchanged, for example "key_local_h5_rev_cache_init" gives the same string.
	 * It returns "" for an empty key, and also for a null context, which is logged.
	 */
	public String getCacheKey(Context context, String key) {
		if (context == null) {
			PajkLogger.log("error", "getEnvKey key:" + key);
			return "";
		}

		if (TextUtils.isEmpty(key)) {
			return "";
		}
		return "" + key;
	}

	/**
	 * For a package name p this gives "/data/data/p/H5Cache/". The trailing slash matters because
	 * updateH5Depend appends projectName directly to it, while other callers add File.separator
	 * and get a doubled slash, which File accepts.
	 */
	private String getCacheDir(Context ctx) {
		return "/data/data/" + ctx.getPackageName() + "/H5Cache/";
	}

	protected int status = 0;
	protected String label = "";

	public void initCache(final Context ctx, boolean localCache) {
		// "YES" or "NO" (any case) overrides the setting and stores it for later runs; any other
		// value, including none, falls back to the stored preference, which defaults to true.
		String value = EnvWrapper.getValue("OpenH5Cache");
		if ("YES".equalsIgnoreCase(value)) {
			cacheEnabled = true;
			SharedPreferenceUtil.saveBoolean(ctx, "log_status",
					"key_h5_cache_state", true);
		} else if ("NO".equalsIgnoreCase(value)) {
			cacheEnabled = false;
			SharedPreferenceUtil.saveBoolean(ctx, "log_status",
					"key_h5_cache_state", false);
		} else {
			cacheEnabled = SharedPreferenceUtil.getBoolean(ctx, "log_status",
					"key_h5_cache_state", true);
		}

		// The cache object is created before the early return so clearCache can also save an empty
		// query list when caching is off.
		queryCache = new LocalJsonCache<>(ctx);
		if (!cacheEnabled) {
			clearCache(ctx);
			return;
		}

		// A new cached pool is created on each call; the same executor runs the request setup and
		// later the per-package processing.
		final ExecutorService executorService = Executors.newCachedThreadPool();
		// A placeholder wrapper used until the saved list arrives in onLoaded.
		patchQueryArray = new Api_H5PATCH_PatchPackageQuery_Array(queries);
		// Nothing is requested until the saved queries have loaded; onFailed is empty, so a failed
		// load means no patch request in this run.
		queryCache.setCallback(new LocalJsonCache.Callback<Api_H5PATCH_PatchPackageQuery_Array>() {
			@Override
			public void onLoaded(String key, Api_H5PATCH_PatchPackageQuery_Array array) {
				patchQueryArray = array;
				// When nothing was stored, the array is null and queries keeps the list it already
				// had.
				if (patchQueryArray != null) {
					queries = patchQueryArray.patchPackageQueries;
				}
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						Map<String, String> map = new HashMap<String, String>();
						// With no saved queries the map stays empty, so the service receives no
						// version information for any prefix.
						if (queries != null && !queries.isEmpty()) {
							map.put("patchPackageQueries", JSON.toJSONString(queries));
						}
						// Retries removing the .html files of the folder whose deletion failed in
						// an earlier pass.
						if (deleteFailed && deleteFailedName != null) {
							String basePath = getCacheDir(ctx);
							clearHtmlFiles(basePath, deleteFailedName);
						}
						Observable<Api_H5PATCH_PatchPackageV0_ArrayResp> respObservable;
						//localCache为true的时候，是模拟原接口H5PATCH.getPatchPackages，将本地数据返回给客户端的操作
						if (localCache) {
							respObservable = Observable.create(
									new ObservableOnSubscribe<Api_H5PATCH_PatchPackageV0_ArrayResp>() {
										@Override
										public void subscribe(ObservableEmitter<Api_H5PATCH_PatchPackageV0_ArrayResp> e)
												throws Exception {
											Api_H5PATCH_PatchPackageV0_ArrayResp obj = readAssetResult(ctx);
											e.onNext(obj);
											e.onComplete();
										}
									}).subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
						} else {
							respObservable = WebCacheApiService.getPatchPackages(map)
									.compose(RxSchedulersHelper.applySchedulers())
									.compose(RxApiResponseHelper.handleResult(BaseApplication.getInstance()));
						}

						//请求接口
						respObservable.subscribe(new Consumer<Api_H5PATCH_PatchPackageV0_ArrayResp>() {
							@Override
							public void accept(Api_H5PATCH_PatchPackageV0_ArrayResp response) throws Exception {
								// The response's value list is stored in patchPackages, and
								// processing starts only when that list is non-empty.
								if (response != null) {
									patchPackages = response.value;
									if (patchPackages != null && patchPackages.size() > 0) {
										downloadPatchPackages(executorService, ctx, patchPackages, localCache);
									}
								}
							}
						}, new Consumer<Throwable>() {
							@Override
							public void accept(Throwable throwable) throws Exception {
								// A failed request only reads the error code and message, so this
								// run ends and nothing is retried until initCache is called again.
								if (throwable instanceof ResponseException) {
									ResponseException responseException = (ResponseException) throwable;
									responseException.getErrorCode();
									throwable.getMessage();
								}
							}
						});
					}
				});
			}

			@Override
			public void onFailed(String key) {}
		});
		// The saved map is loaded before the async query load starts, so the updates made from the
		// callback edit and re-save the persisted entries instead of an empty map.
		resourceMap = loadCacheMap(ctx);
		queryCache.load("KEY_QUERY_INFO_CACHE", Api_H5PATCH_PatchPackageQuery_Array.class);
	}

	public void setupWebView(SystemWebView mView, CordovaResourceSyncInterface resourceSyncInterface) {
		// If resourceSyncInterface is null while caching is on, the call throws; the interface is
		// told resources are cached even when the map is empty.
		if (!cacheEnabled) {
			return;
		}

		injectResources(mView);
		resourceSyncInterface.setResourceCached(true);
	}

	private void injectResources(SystemWebView systemWebView) {
		try {
			// Each URL-to-file pair is handed to the web view client; a missing view or client
			// skips the entries, and any exception is only printed.
			HashMap<String, String> resourceMap = this.resourceMap;
			for (String key : resourceMap.keySet()) {
				if (systemWebView != null && systemWebView.getViewClient() != null) {
					systemWebView.getViewClient().addCacheEntry(key, resourceMap.get(key));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hashes the file in 8 KB blocks and builds lowercase hex two characters per byte. For
	 * example, byte 0x0A becomes "a" and is padded to "0a". It then compares the result to md5
	 * ignoring case. It returns false for a missing file, a read error or a null md5.
	 */
	public static boolean checkFileMd5(String localPathStr, String md5) {
		FileInputStream localFileInputStream = null;
		try {
			File localFile = new File(localPathStr);
			localFileInputStream = new FileInputStream(localFile);
			byte[] buffer = new byte[8192];
			int len;
			MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
			while ((len = localFileInputStream.read(buffer)) > 0) {
				localMessageDigest.update(buffer, 0, len);
			}
			byte[] md5Bytes = localMessageDigest.digest();
			StringBuilder localStringBuilder = new StringBuilder();
			for (int i = 0; i < md5Bytes.length; i++) {
				int i2 = md5Bytes[i] & 0xFF;
				String str = Integer.toHexString(i2);
				if (str.length() == 1) {
					localStringBuilder.append('0');
				}
				localStringBuilder.append(str);
			}

			String localMd5 = localStringBuilder.toString();
			if (localMd5.equalsIgnoreCase(md5)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			PajkLogger.log("Exception:" + e.toString(),
					"checkFileMd5 localPathStr:" + localPathStr);
		} finally {
			if (localFileInputStream != null) {
				try {
					localFileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * Extracts every entry under destDir. An entry whose canonical path does not start with
	 * destDir's canonical path plus a separator is skipped, so a name such as "../x" is never
	 * written.
	 */
	private void unZipResultFile(File zipFile, String destDir) {
		try {
			ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFile));
			String destPath = new File(destDir).getCanonicalPath() + File.separator;
			ZipEntry zipEntry;
			String szName;
			while ((zipEntry = inZip.getNextEntry()) != null) {
				szName = zipEntry.getName();

				// 跳过解压后会落在目标目录之外的条目
				if (!new File(destDir + File.separator + szName).getCanonicalPath().startsWith(destPath)) {
					continue;
				}

				//获取部件的文件夹名
				if (zipEntry.isDirectory()) {
					// Directory entry names end with '/', which is cut off before the folders are
					// created.
					szName = szName.substring(0, szName.length() - 1);
					File folder = new File(destDir + File.separator + szName);
					folder.mkdirs();
				} else {
					File file = new File(destDir + File.separator + szName);
					// Parent folders are only made from directory entries, so a file entry whose
					// folder has not appeared yet throws, and the outer catch stops the rest of
					// the extraction.
					file.createNewFile();
					// 获取文件的输出流
					FileOutputStream out = new FileOutputStream(file);
					int len;
					byte[] buffer = new byte[1024];
					// 读取（字节）字节到缓冲区
					while ((len = inZip.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						out.flush();
					}
					out.close();
				}
			}
			//关闭流
			inZip.close();
		} catch (Exception e) {
			e.printStackTrace();
			PajkLogger.log("Exception:" + e.toString(),
					"unZipResultFile targetDir:" + destDir);
		}
	}

	/**
	 * Lines are joined without line breaks, which is enough for parsing rev.json as JSON; on a
	 * read failure it returns whatever was read so far, or "".
	 */
	private String readFileToString(String filePath) {
		StringBuilder builder = new StringBuilder();
		try {
			InputStream in = new FileInputStream(filePath);
			BufferedReader bufReader = new BufferedReader(new InputStreamReader(in));
			String line = "";
			while ((line = bufReader.readLine()) != null) {
				builder.append(line);
			}
			bufReader.close();
			in.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return builder.toString();
	}

	private String getRevJsonPath(String path) {
		// An empty path gives the bare relative name "rev.json"; otherwise the name is placed
		// inside that folder.
		if (TextUtils.isEmpty(path)) {
			return "rev.json";
		}
		return path + File.separator + "rev.json";
	}

	/**
	 * Variant for a downloaded zip, always taking the unzip branch.
	 */
	private void updateH5Depend(Context ctx, File zipFile, String basePath, String projectName) {
		updateH5Depend(ctx, zipFile, basePath, projectName, false);
	}

	private void updateH5Depend(Context ctx, File zipFile, String basePath, String projectName, boolean isLocal) {
		try {
			// The local variant copies the bundled folder for the project from assets. The
			// download variant extracts the whole zip into basePath, so the archive is expected to
			// hold the projectName folder itself.
			if (isLocal) {
				String sourceDir = "h5_rev_cache" + File.separator + "cache_file" + File.separator + projectName;
				copyAssets(ctx, sourceDir, basePath + File.separator + projectName);
			} else {
				unZipResultFile(zipFile, basePath);
			}
			// basePath + projectName relies on the trailing slash from getCacheDir to form the
			// project folder path.
			String revJson = readFileToString(getRevJsonPath(basePath + projectName));
			RevJsonDetail revJsonDetail = RevJsonDetail.deserialize(revJson);
			if (revJsonDetail == null) {
				return;
			}
			List<ResItem> lists = revJsonDetail.lists;
			List<ResItem> deleteLists = revJsonDetail.deleteLists;
			String version = revJsonDetail.version;
			String prefix = revJsonDetail.prefix;
			String attribute = revJsonDetail.attribute;

			// status ends true when a saved query with the same prefix (any case) already has
			// rev.json's version; with several matching entries the last one decides, and true
			// skips the update.
			boolean status = false;
			status = false;
			if (queries != null && queries.size() > 0) {
				for (Api_H5PATCH_PatchPackageQuery model : queries) {
					if (model.prefix != null && model.prefix.equalsIgnoreCase(prefix)) {
						if (model.currentVersion != null && model.currentVersion.equalsIgnoreCase(version)) {
							status = true;
						} else {
							status = false;
						}
					}
				}
			}
			if (status) {
				PajkLogger.log("updateH5Depend:no",
						projectName + " localCache:" + isLocal);
				return;
			} else {
				PajkLogger.log("updateH5Depend:yes",
						projectName + " localCache:" + isLocal);
			}
			if (attribute != null && attribute.equalsIgnoreCase("full")) {
				removePrefixEntries(prefix);
				if (lists != null && lists.size() > 0) {
					for (ResItem res : lists) {
						StringBuilder sb = new StringBuilder(prefix);
						sb.append(res.url);
						String localUrl = basePath + projectName + File.separator + res.fileName;
						String md5 = res.md5;
						if (isInsideDir(basePath, localUrl) && checkFileMd5(localUrl, md5)) {
							resourceMap.put(sb.toString(), localUrl);
						}
					}//for
				}
				// The version is recorded only after the entries were rebuilt, and both the
				// queries and the map are saved, so a later run skips this same version.
				if (patchQueryArray == null) {
					patchQueryArray = new Api_H5PATCH_PatchPackageQuery_Array(queries);
				}
				patchQueryArray.patchPackageQueries = upsertQuery(queries, version, prefix);
				queryCache.save("KEY_QUERY_INFO_CACHE", patchQueryArray);
				saveCacheMap(resourceMap, ctx);
			} else if (attribute != null && attribute.equalsIgnoreCase("incremental")) {
				// Incremental package: listed items are added or replaced without clearing the
				// prefix, so entries from earlier versions stay.
				if (lists != null && lists.size() > 0) {
					for (ResItem res : lists) {
						StringBuilder sb = new StringBuilder(prefix);
						sb.append(res.url);
						String localUrl = basePath + projectName + File.separator + res.fileName;
						String md5 = res.md5;
						Uri uri = Uri.parse(sb.toString());
						if (isInsideDir(basePath, localUrl) && checkFileMd5(localUrl, md5)) {
							resourceMap.put(sb.toString(), localUrl);
						}
					}//for
				}
				// A delete item is removed from disk and from the map only when its file is inside
				// the cache and still matches the given MD5; a mismatched file and its entry are
				// left in place.
				if (deleteLists != null && deleteLists.size() > 0) {
					for (ResItem res : deleteLists) {
						StringBuilder sb = new StringBuilder(prefix);
						sb.append(res.url);
						String localUrl = basePath + projectName + File.separator + res.fileName;
						String md5 = res.md5;
						if (isInsideDir(basePath, localUrl) && checkFileMd5(localUrl, md5)) {
							File file = new File(localUrl);
							if (file.exists()) {
								file.delete();
							}
							removeEntry(sb.toString());
						}
					}//for
				}//if
				if (patchQueryArray == null) {
					patchQueryArray = new Api_H5PATCH_PatchPackageQuery_Array(queries);
				}
				patchQueryArray.patchPackageQueries = upsertQuery(queries, version, prefix);
				queryCache.save("KEY_QUERY_INFO_CACHE", patchQueryArray);
				saveCacheMap(resourceMap, ctx);
			} else {
				// Any other attribute value, including a missing one, changes nothing and saves
				// nothing.
				PajkLogger.log("updateH5Depend Receive revJsonDetail.attribute Error",
						projectName
								+ " localCache:" + isLocal);
			}
		} catch (Exception e) {
			e.printStackTrace();
			PajkLogger.log("updateH5Depend Exception:" + e.toString(),
					projectName
							+ " localCache:" + isLocal);
		}
	}

	private void removeH5Patch(Context ctx, String prefix, String basePath, String projectName) {
		try {
			// Does nothing when the project folder is missing or resolves outside the cache
			// folder.
			File file = new File(basePath + File.separator + projectName);
			if (!file.exists() || !isInsideDir(basePath, file.getPath())) {
				return;
			}
			// Entries of the prefix are dropped and the queries with that prefix (any case) are
			// removed. Both are saved before the folder is deleted, so a failed delete still
			// leaves the map without those entries.
			removePrefixEntries(prefix);
			if (queries == null) {
				queries = new ArrayList<Api_H5PATCH_PatchPackageQuery>();
			}
			if (patchQueryArray == null) {
				patchQueryArray = new Api_H5PATCH_PatchPackageQuery_Array(queries);
			}
			List<Api_H5PATCH_PatchPackageQuery> temp = queries;
			try {
				// temp is the same list as queries, so removing through this iterator edits the
				// shared query list that patchQueryArray holds after loading.
				Iterator<Api_H5PATCH_PatchPackageQuery> iterator = temp.iterator();
				while (iterator.hasNext()) {
					Api_H5PATCH_PatchPackageQuery pkgQuery = iterator.next();
					if (pkgQuery.prefix.equalsIgnoreCase(prefix)) {
						iterator.remove();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			queryCache.save("KEY_QUERY_INFO_CACHE", patchQueryArray);
			saveCacheMap(resourceMap, ctx);
			if (file.exists()) {
				FileUtil.deleteRecursively(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean copyAssets(Context context, String realFolder, String targetFolder) {
		// Copies an asset path recursively. A path whose listing is empty is treated as a file and
		// opened, so an empty asset folder ends in an IOException and false.
		boolean bSuc = false;
		InputStream is = null;
		FileOutputStream fos = null;
		if (context != null) {
			try {
				String filelist[] = context.getAssets().list(realFolder);
				if (filelist.length > 0) {
					File file = new File(targetFolder);
					if (!file.exists()) {
						file.mkdirs();
					}
					// The children's results are not checked, so a folder call returns true once
					// its listing succeeded.
					for (String fileName : filelist) {
						copyAssets(context, realFolder + File.separator + fileName,
								targetFolder + File.separator + fileName);
					}
				} else {
					is = context.getAssets().open(realFolder);
					fos = new FileOutputStream(new File(targetFolder));
					int len;
					byte[] buffer = new byte[1024];
					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
					fos.flush();
					is.close();
					fos.close();
				}
				bSuc = true;
			} catch (IOException e) {
				e.printStackTrace();
				bSuc = false;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bSuc;
	}

	private List<Api_H5PATCH_PatchPackageQuery> upsertQuery(List<Api_H5PATCH_PatchPackageQuery> queries, String version, String prefix) {
		// A null list gives a new empty list without the new entry.
		if (queries == null) {
			return new ArrayList<Api_H5PATCH_PatchPackageQuery>();
		} else if (queries.size() > 0) {
			try {
				// An existing entry with the same prefix (any case) gets the new version in place.
				// For example, [("1.0","app")] with ("1.1","app") becomes [("1.1","app")].
				// Otherwise ("1.1","app") is appended. An exception here, such as a null prefix,
				// falls through to the append.
				for (Api_H5PATCH_PatchPackageQuery model : queries) {
					if (model.prefix.equalsIgnoreCase(prefix)) {
						model.currentVersion = version;
						return queries;
					}
				}
			} catch (Exception e) {
				// ignored
			}
		}
		Api_H5PATCH_PatchPackageQuery model = new Api_H5PATCH_PatchPackageQuery(version, prefix);
		queries.add(model);
		return queries;
	}

	/**
	 * 逐个处理 H5 更新包：下载、校验 MD5 后更新本地缓存
	 *
	 * @param patchPackages H5 更新包列表
	 * @param localCache    是否使用 assets 中的本地包
	 */
	private void downloadPatchPackages(final ExecutorService executorService, final Context ctx,
									   final List<Api_H5PATCH_PatchPackageV0> patchPackages, final boolean localCache) {
		// All packages are handled one after another in a single runnable; this order is needed
		// because each download writes to the same resource.zip in the cache folder.
		if (patchPackages != null && patchPackages.size() > 0) {
			executorService.execute(new Runnable() {
				@Override
				public void run() {

					for (Api_H5PATCH_PatchPackageV0 response : patchPackages) {
						if (response == null) {
							PajkLogger.log("error response == null",
									"downLoadZipFileAndUpdateH5Depend");
							continue;
						}
						try {
							PajkLogger.log("Response:" + new Gson().toJson(response),
									response.projectName
											+ " localCache:" + localCache);
						} catch (Exception e) {

						}

						String basePath = getCacheDir(ctx);
						File destDir = new File(basePath);
						if (!destDir.exists()) {
							destDir.mkdirs();
						}
						// Removes the .html files directly inside the project folder before
						// anything else is done with this package.
						clearHtmlFiles(basePath, response.projectName);
						// prefixEffective explicitly false, with a prefix given, means the whole
						// patch is removed instead of applied; a null prefixEffective goes on to
						// the update.
						if (response.prefixEffective != null && !response.prefixEffective
								&& !TextUtils.isEmpty(response.prefix)) {
							removeH5Patch(ctx, response.prefix, basePath, response.projectName);
							PajkLogger.log("prefixEffective:"
											+ response.prefixEffective
											+ " ,prefix:"
											+ response.prefix,
									response.projectName
											+ " localCache:" + localCache);
							continue;
						}
						// In local mode there is no download or zip check; files come straight
						// from assets.
						if (localCache) {
							updateH5Depend(ctx, null, basePath, response.projectName, localCache);
							continue;
						}
						// A result of 0 covers both an empty URL and a download that reported no
						// bytes.
						long nLength = downloadZip(response.urlPath, basePath);
						if (nLength == 0) {
							PajkLogger.log("zip包下载失败",
									response.projectName
											+ " localCache:" + localCache);
							continue;
						}

						String zipPath = basePath + File.separator + "resource.zip";

						// The downloaded zip's MD5 must match the package's md5 before anything is
						// extracted.
						boolean suc = checkZipMd5(ctx, zipPath, response.md5);
						if (suc) {
							File zipFile = new File(zipPath);
							updateH5Depend(ctx, zipFile, basePath, response.projectName);
						} else {
							PajkLogger.log("zip包MD5码不匹配",
									response.projectName
											+ " localCache:" + localCache);
						}
					}
				}
			});
		}
	}

	/**
	 * Only .html files directly inside the folder are deleted. The first failure records the
	 * folder for a retry and stops. A full pass clears the retry flags, while a missing or empty
	 * folder returns without changing them.
	 */
	private void clearHtmlFiles(String rootPath, String path) {
		File file = new File(rootPath + File.separator + path);
		if (!file.exists() || !isInsideDir(rootPath, file.getPath())) {
			return;
		}
		File[] files = file.listFiles();
		if (files == null || files.length == 0) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			String fileName = files[i].getName();
			if (!fileName.endsWith(".html")) {
				continue;
			}
			if (!files[i].delete()) {
				deleteFailed = true;
				deleteFailedName = path;
				return;
			}
		}
		deleteFailed = false;
		deleteFailedName = null;
	}

	/**
	 * Compares canonical paths. For example, with base "/data/data/p/H5Cache", the path
	 * "/data/data/p/H5Cache/app/a.js" is inside, but "/data/data/p/H5CacheX/a" is not, because a
	 * separator is added to the base before the prefix check.
	 */
	private static boolean isInsideDir(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.equals(base) || target.startsWith(base + File.separator);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private void downloadZipAndUpdate(final ExecutorService executorService, final Context context,
									  final Api_H5PATCH_PatchPackageV0 response) {
		// Single-package form of the download flow, used by PushPatchCallback; it returns without
		// work for a null executor or package.
		if (executorService == null || response == null) {
			return;
		} else {
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					String basePath = getCacheDir(context);
					File destDir = new File(basePath);
					if (!destDir.exists()) {
						destDir.mkdirs();
					}
					clearHtmlFiles(basePath, response.projectName);
					long nLength = downloadZip(response.urlPath, basePath);
					if (nLength == 0) {
						PajkLogger.log("zip包下载失败", "downLoadZipFileAndUpdateH5Depend " +
								response.projectName);
						return;
					}

					String zipPath = basePath + File.separator + "resource.zip";

					boolean suc = checkZipMd5(context, zipPath, response.md5);
					if (suc) {
						File zipFile = new File(zipPath);
						updateH5Depend(context, zipFile, basePath, response.projectName);
					} else {
						PajkLogger.log("zip包MD5码不匹配",
								"downLoadZipFileAndUpdateH5Depend "
										+ response.projectName);
					}
				}
			});
		}
	}

	private long downloadZip(String downUrl, String basePath) {
		// The file is always basePath/resource.zip, so each download replaces the previous
		// archive.
		if (TextUtils.isEmpty(downUrl)) {
			return 0;
		}
		long nLength = SyncApiRequest
				.downloadToFile(downUrl, null, new File(basePath + File.separator
						+ "resource.zip"));
		return nLength;
	}

	private boolean checkZipMd5(Context context, String localPath, String md5) {
		// Uses the same hex digest and case-insensitive comparison as checkFileMd5; a missing file
		// or a read error gives false.
		try {
			File localFile = new File(localPath);
			FileInputStream localFileInputStream = new FileInputStream(localFile);
			byte[] buffer = new byte[8192];
			int len;
			MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
			while ((len = localFileInputStream.read(buffer)) > 0) {
				localMessageDigest.update(buffer, 0, len);
			}

			byte[] md5Bytes = localMessageDigest.digest();
			StringBuilder localStringBuilder = new StringBuilder();
			for (int i = 0; i < md5Bytes.length; i++) {
				int i2 = md5Bytes[i] & 0xFF;
				String str = Integer.toHexString(i2);
				if (str.length() == 1) {
					localStringBuilder.append('0');
				}
				localStringBuilder.append(str);
			}

			localFileInputStream.close();
			String localMd5 = localStringBuilder.toString();
			if (localMd5.equalsIgnoreCase(md5)) {
				return true;
			}

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 通过 Gson 解析对象，非Model自带的方法
	 */
	private List<Api_H5PATCH_PatchPackageV0> parsePatchPackages(String jsonString) {
		// Parses the text as an array and maps each element with Gson. A non-object element
		// throws, and the catch keeps the packages parsed before it; invalid JSON gives an empty
		// list.
		List<Api_H5PATCH_PatchPackageV0> list = new ArrayList<Api_H5PATCH_PatchPackageV0>();
		try {
			JSONArray json = new JSONArray(jsonString);
			Gson gson = new Gson();
			for (int i = 0; i < json.length(); i++) {
				JSONObject jItem = (JSONObject) json.get(i);
				String jItemStr = jItem.toString();

				Api_H5PATCH_PatchPackageV0 model = gson.fromJson(jItemStr, Api_H5PATCH_PatchPackageV0.class);
				if (model != null) {
					list.add(model);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	private void clearCache(Context ctx) {
		// Deletes the whole cache folder, empties the map and saves both an empty map and an empty
		// query list, so the next enabled run starts from nothing.
		List<Api_H5PATCH_PatchPackageQuery> newQueries = new ArrayList<Api_H5PATCH_PatchPackageQuery>();
		Api_H5PATCH_PatchPackageQuery_Array newQueryArray = new Api_H5PATCH_PatchPackageQuery_Array(newQueries);
		String cacheDirPath = getCacheDir(ctx);
		File file = new File(cacheDirPath);
		if (file.exists()) {
			try {
				FileUtil.deleteFile(file);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (resourceMap != null) {
			resourceMap.clear();
		}
		saveCacheMap(resourceMap, ctx);
		if (queryCache != null) {
			queryCache.save("KEY_QUERY_INFO_CACHE", newQueryArray);
		}
	}

	private void saveCacheMap(HashMap<String, String> cacheMap, Context ctx) {
		// Wraps the map and stores it with the context; loadCacheMap reads the same stored object
		// back.
		H5UpdateCacheMap updateMap = new H5UpdateCacheMap(cacheMap);
		updateMap.save(ctx);
	}

	private HashMap<String, String> loadCacheMap(Context ctx) {
		// Gives an empty map when nothing was stored.
		HashMap<String, String> cacheMap = new HashMap<String, String>();
		H5UpdateCacheMap h5UpdateCacheMap = H5UpdateCacheMap.load(ctx);
		if (h5UpdateCacheMap != null) {
			cacheMap = h5UpdateCacheMap.cacheMap;
		}
		return cacheMap;
	}

	/**
	 * 根据前缀去掉缓存中的条目，比如xmall等，均先清理前缀，再把新的版本加入缓存
	 */
	private void removePrefixEntries(String prefix) {
		if (resourceMap == null || resourceMap.isEmpty()) {
			return;
		}
		try {
			Iterator<String> iterator = resourceMap.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				if (key.startsWith(prefix)) {
					iterator.remove();
				}
			}
		} catch (Exception e) {
			// ignored
		}
	}

	/**
	 * 去掉缓存中与给定 key 完全相同的条目
	 */
	private void removeEntry(String prefix) {
		// Drops only keys exactly equal to the argument, which incremental updates pass as a full
		// resource URL.
		if (resourceMap == null || resourceMap.isEmpty()) {
			return;
		}
		try {
			Iterator<String> iterator = resourceMap.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				if (key.equals(prefix)) {
					iterator.remove();
				}
			}
		} catch (Exception e) {
			// ignored
		}
	}

	/**
	 * Reads the bundled patch response from assets, joining its lines, and parses it with
	 * fastjson; a read failure parses whatever text was read.
	 */
	private static Api_H5PATCH_PatchPackageV0_ArrayResp readAssetResult(Context context) {
		String h5CacheDir = "h5_rev_cache" + File.separator + "h5patch_getPatchPackage_result.json";
		StringBuilder sb = new StringBuilder(2000);
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			isr = new InputStreamReader(context.getAssets().open(h5CacheDir));
			br = new BufferedReader(isr);
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if (sb == null) {
			return null;
		}

		return JSON.parseObject(sb.toString(),
				Api_H5PATCH_PatchPackageV0_ArrayResp.class);
	}

	/**
	 * Handles a pushed list of packages for one prefix. The one-element arrays are slots the
	 * callback writes its findings into, so anyone holding the same arrays can read the prefix,
	 * stored version and full package afterwards.
	 */
	static class PushPatchCallback implements LocalJsonCache.Callback<Api_H5PATCH_PatchPackageQuery_Array> {
		final ExecutorService executorService;
		final Context ctx;
		final String[] prefixPairs;
		final String[] versionStatus;
		final Api_H5PATCH_PatchPackageV0[] allFullResources;
		final String jsonString;
		final CheckVersionUtil util;

		PushPatchCallback(CheckVersionUtil util, ExecutorService executorService, Context ctx, String[] prefixPairs, String[] versionStatus, Api_H5PATCH_PatchPackageV0[] allFullResources, String jsonString) {
			this.util = util;
			this.executorService = executorService;
			this.ctx = ctx;
			this.prefixPairs = prefixPairs;
			this.versionStatus = versionStatus;
			this.allFullResources = allFullResources;
			this.jsonString = jsonString;
		}

		/**
		 * All pushed packages must share the first one's prefix, and the loop stops at the first
		 * mismatch. versionStatus[0] gets the stored version for that prefix. The first package
		 * whose needUpgradeVersion equals that version is downloaded alone, ending the method. For
		 * example, with stored "1.2", an incremental package with needUpgradeVersion "1.2" is
		 * applied.
		 */
		@Override
		public void onLoaded(String key, Api_H5PATCH_PatchPackageQuery_Array array) {
			this.util.patchQueryArray = array;
			this.util.patchPackages = this.util.parsePatchPackages(this.jsonString);
			if(this.util.patchPackages != null && this.util.patchPackages.size() > 0) {
				this.prefixPairs[0] = this.util.patchPackages.get(0).prefix;
				if(this.util.patchQueryArray != null && this.util.patchQueryArray.patchPackageQueries != null) {
					for (Api_H5PATCH_PatchPackageQuery query : this.util.patchQueryArray.patchPackageQueries) {
						if(query.prefix.equalsIgnoreCase(this.prefixPairs[0])) {
							this.versionStatus[0] = query.currentVersion;
						}
					}
				}

				for (Api_H5PATCH_PatchPackageV0 patchPackage : this.util.patchPackages) {
					if(!this.prefixPairs[0].equalsIgnoreCase(patchPackage.prefix)) {
						PajkLogger.log("Prefix Error", "updateH5CacheFromPushMsg()");
						break;
					}

					if(patchPackage.attribute.equalsIgnoreCase("full")) {
						this.allFullResources[0] = patchPackage;
					}

					if(patchPackage.needUpgradeVersion.equalsIgnoreCase(this.versionStatus[0])) {
						this.util.downloadZipAndUpdate(this.executorService, this.ctx, patchPackage);
						return;
					}
				}

				// If no package matched the stored version, the last full package seen is applied,
				// but only when its newestVersion differs from the stored one; for example, stored
				// "1.2" and newest "1.3" downloads the full package.
				if(this.allFullResources[0] != null && this.allFullResources[0].prefix != null && this.allFullResources[0].prefix.equals(this.prefixPairs[0]) && !this.versionStatus[0].equalsIgnoreCase(this.allFullResources[0].newestVersion)) {
					this.util.downloadZipAndUpdate(this.executorService, this.ctx, this.allFullResources[0]);
				}
			}

		}

		/**
		 * A failed load ends the push handling without any download.
		 */
		@Override
		public void onFailed(String key) {
		}
	}
}
