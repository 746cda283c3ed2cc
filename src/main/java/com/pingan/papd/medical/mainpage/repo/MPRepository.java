/*
 * Holds the medical main page's state and publishes it through LiveData. refresh starts RxJava
 * pipelines on io threads that load the landing-page booths and the private-doctor data, from
 * cache first when the request asks for it and then from the network. Each result or failure
 * sentinel that arrives updates the shared MainPageModule and reposts the whole page, so the page
 * is republished once per arriving piece. Booth loading runs through MPModuleDataLoader, which
 * calls back the log methods to fetch per-floor dynamic data. All subscriptions share one
 * CompositeDisposable that clear cancels.
 */
package com.pingan.papd.medical.mainpage.repo;

import android.arch.lifecycle.MediatorLiveData;
import android.text.TextUtils;

import com.ixrovo.hm.sdk.android.entity.DoctorInfo;
import com.ixrovo.hm.sdk.android.entity.OCIconInfoList;
import com.pingan.api.response.ApiResponse;
import com.pingan.devlog.DLog;
import com.pingan.papd.hmp.entity.ConsultRevisitResult;
import com.pingan.papd.medical.mainpage.api.MPApiService;
import com.pingan.papd.medical.mainpage.cache.MPCache;
import com.pingan.papd.medical.mainpage.dao.MPDao;
import com.pingan.papd.medical.mainpage.entity.DynamicRightBoothsResp;
import com.pingan.papd.medical.mainpage.entity.HealthSourceBoothsResp;
import com.pingan.papd.medical.mainpage.entity.MPRequest;
import com.pingan.papd.medical.mainpage.entity.MainPageModule;
import com.pingan.papd.medical.mainpage.entity.OctopusLandingPageQueryReq;
import com.pingan.papd.medical.mainpage.entity.OctopusLandingPageQueryResp;
import com.pingan.papd.medical.mainpage.entity.PersonListAndDialogBoothsResp;
import com.pingan.papd.medical.mainpage.entity.Resource;
import com.pingan.papd.medical.mainpage.repo.dynapi.DynamicGiftBoothLoader;
import com.pingan.papd.medical.mainpage.repo.dynapi.FurtherConsultLoader;
import com.pingan.papd.medical.mainpage.repo.dynapi.HealthManagLoader;
import com.pingan.papd.medical.mainpage.repo.dynapi.MyServiceLoader;
import com.pingan.papd.medical.mainpage.ventity.MainPageData;
import com.pingan.papd.medical.mainpage.vm.VMMapper;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class MPRepository implements IRepository {
    private MPApiService apiService;
    private MPCache cache;
    private MPDao dao;
    private MPModuleDataLoader moduleDataLoader;
    private MPDoctorDataLoader doctorDataLoader;

    /**
     * Holds every subscription made by refresh and loadDynamic. clear disposes them but leaves the
     * container usable, so a later refresh can add to it again.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private VMMapper<MainPageData, MainPageModule> mainPageMapper;
    /**
     * Written by pipelines on io threads; postResult maps the result of its copy() under the
     * repository lock instead of mapping the live object.
     */
    private MainPageModule mainPageModule = new MainPageModule();
    /** the medical main page's code; the page starts from its cached data */
    private MPRequest request = MPRequest.newOne().setMpCode("phys-consult-pd").setStartWithCache(true)
            .setServerFrom("privateDoctor_homepage").setMyServicesTypeCody("MP01");

    /**
     * The volatile keyword covers only the reference. Values are sent with postValue because every
     * writer here runs off the main thread.
     */
    private volatile MediatorLiveData<Resource<MainPageData>> mainPageLiveData = new MediatorLiveData<>();
    /**
     * Receives success or error resources from onDoctorResponse and onDoctorError.
     */
    private volatile MediatorLiveData<Resource<DoctorInfo>> doctorLiveData = new MediatorLiveData<>();

    public MPRepository(MPApiService apiService,
                        MPCache cache,
                        MPDao dao,
                        VMMapper<MainPageData, MainPageModule> mainPageMapper) {
        this.apiService = apiService;
        this.cache = cache;
        this.dao = dao;
        this.mainPageMapper = mainPageMapper;

        // The loaders get this repository so they can reach its cache and dao and call its log
        // methods back.
        this.moduleDataLoader = new MPModuleDataLoader(this);
        this.doctorDataLoader = new MPDoctorDataLoader(this);
    }

    @Override
    public MediatorLiveData<Resource<MainPageData>> getMainPageLiveData() {
        return mainPageLiveData;
    }

    /**
     * DEFAULT is matched by identity. On a miss the cache stages return it, so a miss posts an
     * error with the page as it stands and leaves mpModuleData untouched. With startWithCache and
     * an empty cache, one error is posted before the network result arrives.
     */
    final void onModuleDataLoaded(OctopusLandingPageQueryResp mpModuleData) throws Exception {
        if (OctopusLandingPageQueryResp.DEFAULT == mpModuleData) {
            postResult("load main page data failed");
            return;
        }

        mainPageModule.mpModuleData = mpModuleData;
        publishMainPage();
    }

    /**
     * Receives the doctor data from the cache and database path, using the same sentinel rule as
     * onModuleDataLoaded.
     */
    final void onDialogBoothsLoaded(PersonListAndDialogBoothsResp pDoctorData) throws Exception {
        if (PersonListAndDialogBoothsResp.DEFAULT == pDoctorData) {
            postResult("load main page data failed");
            return;
        }

        mainPageModule.pDoctorData = pDoctorData;
        publishMainPage();
    }

    /**
     * Receives the doctor data from the network path. It writes the same pDoctorData field as
     * onDialogBoothsLoaded, so whichever of the two pipelines finishes last decides what is shown.
     */
    final void onPersonListLoaded(PersonListAndDialogBoothsResp pDoctorData) throws Exception {
        if (PersonListAndDialogBoothsResp.DEFAULT == pDoctorData) {
            postResult("load main page data failed");
            return;
        }

        mainPageModule.pDoctorData = pDoctorData;
        publishMainPage();
    }

    /**
     * Logs the request and loads its floor's data into the page. The same holds for the three
     * log methods that follow.
     */
    public void logPurchasedService(MPRequest request) {
        DLog.tag("MPRepository").msg("startLoadDynamicData startLoadPurchasedservice now---->" + request).print();
        // The setter lambda runs on an io thread and writes one field of the shared module before
        // the page is republished.
        loadDynamic(MyServiceLoader.load(apiService, request), OCIconInfoList.DEFAULT, d -> mainPageModule.ocIconInfoList = d);
    }

    public void logRevisitReminder(MPRequest request) {
        DLog.tag("MPRepository").msg("startLoadDynamicData startLoadRevisitReminder now---->" + request).print();
        loadDynamic(FurtherConsultLoader.load(apiService, request), ConsultRevisitResult.DEFAULT, d -> mainPageModule.consultRevisitResult = d);
    }

    public void logHealthManage(MPRequest request) {
        DLog.tag("MPRepository").msg("startLoadDynamicData startLoadHealthManageData now---->" + request).print();
        loadDynamic(HealthManagLoader.load(apiService, request), HealthSourceBoothsResp.DEFAULT, d -> mainPageModule.healthSourceBoothsResp = d);
    }

    public void logDrawGiftGuarantee(MPRequest request) {
        DLog.tag("MPRepository").msg("startLoadDynamicData startLoadDrawGiftGuaranteeData now---->" + request).print();
        loadDynamic(DynamicGiftBoothLoader.load(apiService, request), DynamicRightBoothsResp.DEFAULT, d -> mainPageModule.dynamicRightBoothsResp = d);
    }

    /** Publishes a floor's data once loaded; nothing loaded (its DEFAULT) leaves the page as it is. */
    private <T> void loadDynamic(Observable<T> data, T none, Consumer<T> set) {
        // The filter compares by identity, so only the exact DEFAULT instance is dropped. An error
        // ends the stream quietly and leaves that floor's previous value on the page.
        disposables.add(data.filter(d -> d != none).subscribeOn(Schedulers.io())
                .subscribe(d -> {
                    set.accept(d);
                    publishMainPage();
                }, MPRepository::ignoreMainPageError));
    }

    /**
     * Posts the content as success without checking it for null.
     */
    final void onDoctorResponse(ApiResponse<DoctorInfo> response) throws Exception {
        doctorLiveData.postValue(Resource.success(response.content));
    }

    /**
     * The throwable is not inspected; observers get a fixed message and no data.
     */
    final void onDoctorError(Throwable throwable) throws Exception {
        doctorLiveData.postValue(Resource.error("error", null));
    }

    // Errors are ignored.
    static final void ignoreMainPageError(Throwable error) throws Exception {
    }

    /**
     * Error sink of the network doctor pipeline in refresh.
     */
    static final void ignoreDoctorError(Throwable throwable) throws Exception {
    }

    /**
     * Error sink of the cached doctor pipeline in refresh.
     */
    static final void ignoreDialogError(Throwable throwable) throws Exception {
    }

    /**
     * Loads the page's booths and the user's private doctor data: first from the cache when the
     * request starts with it, then from the gateway (falling back to the cache when that fails).
     */
    @Override
    @SuppressWarnings("unchecked")
    public void refresh() {
        // The loaders' stages; the stage classes are raw, so they are given their types here.
        Function<Integer, OctopusLandingPageQueryResp> moduleFromCacheById = new MPModuleDataLoader.CacheByIdStage(moduleDataLoader, request);
        Function<OctopusLandingPageQueryResp, OctopusLandingPageQueryResp> moduleDynamicFromCache = new MPModuleDataLoader.DynamicDataFromCacheStage(moduleDataLoader, request);
        Function<ApiResponse<OctopusLandingPageQueryResp>, OctopusLandingPageQueryResp> moduleNetResponse = new MPModuleDataLoader.NetResponseStage(moduleDataLoader, request);
        Function<OctopusLandingPageQueryResp, OctopusLandingPageQueryResp> moduleDynamicFromNet = new MPModuleDataLoader.DynamicDataFromNetStage(moduleDataLoader, request);
        Function<Integer, OctopusLandingPageQueryResp> moduleCachedResponse = new MPModuleDataLoader.CachedResponseStage(moduleDataLoader, request);
        Function<OctopusLandingPageQueryResp, OctopusLandingPageQueryResp> moduleDynamic = new MPModuleDataLoader.DynamicDataStage(moduleDataLoader, request);
        Consumer<OctopusLandingPageQueryResp> onModuleData = new ModuleDataConsumer(this);

        // The seed 0 only gives the cache stages an item to map. This path reads the entry and
        // starts the floor loads with loadFromCache set to true.
        Observable<OctopusLandingPageQueryResp> moduleFromCache = Observable.just(0)
                .map(moduleFromCacheById)
                .map(moduleDynamicFromCache);
        // Any exception in these stages, including one from the cache write, switches through
        // onErrorResumeNext to the cached entry. There the floor loads receive the request
        // unchanged.
        Observable<OctopusLandingPageQueryResp> moduleFromNet = apiService
                .queryLandingPage(OctopusLandingPageQueryReq.newOne().setPageCode(request.mpCode))
                .map(MPModuleDataLoader::decodeBooths)
                .map(moduleNetResponse)
                .map(MPModuleDataLoader::markFromNet)
                .map(moduleDynamicFromNet)
                .onErrorResumeNext(Observable.just(0)
                        .map(moduleCachedResponse)
                        .map(moduleDynamic));
        // With startWithCache, concat subscribes to the network path only after the cache path
        // completes. The cached page, or a DEFAULT error, is therefore posted first, and the
        // network result replaces it.
        disposables.add((request.startWithCache ? Observable.concat(moduleFromCache, moduleFromNet) : moduleFromNet)
                .subscribeOn(Schedulers.io())
                .subscribe(onModuleData, MPRepository::ignoreMainPageError));

        Function<Integer, PersonListAndDialogBoothsResp> doctorFromCache = new MPDoctorDataLoader.LoadFromCacheStage(doctorDataLoader, request);
        Function<PersonListAndDialogBoothsResp, PersonListAndDialogBoothsResp> doctorFromDb = new MPDoctorDataLoader.LoadFromDbStage(doctorDataLoader, request);
        Function<ApiResponse<PersonListAndDialogBoothsResp>, PersonListAndDialogBoothsResp> doctorNetResponse = new MPDoctorDataLoader.LoadFromNetStage(doctorDataLoader, request);
        Function<PersonListAndDialogBoothsResp, PersonListAndDialogBoothsResp> doctorOfflineMessages = new MPDoctorDataLoader.BuildMessageBoxKeyStage(doctorDataLoader);
        Function<PersonListAndDialogBoothsResp, PersonListAndDialogBoothsResp> doctorMessageBoxes = new MPDoctorDataLoader.QueryMessageBoxStage(doctorDataLoader);
        Consumer<PersonListAndDialogBoothsResp> onDialogBooths = new DialogBoothsConsumer(this);
        Consumer<PersonListAndDialogBoothsResp> onPersonList = new PersonListConsumer(this);

        // The cached doctor load is a separate subscription, not concatenated with the network
        // one. The two run concurrently, and either may post last.
        if (request.startWithCache) {
            disposables.add(Observable.just(0)
                    .map(doctorFromCache)
                    .map(doctorFromDb)
                    .subscribeOn(Schedulers.io())
                    .subscribe(onDialogBooths, MPRepository::ignoreDialogError));
        }
        // The network doctor response passes the response stage and then two message-box stages
        // before it reaches onPersonList; an error in any of them is dropped.
        disposables.add(apiService.queryPersonListAndDialogBooths(request.serverFrom)
                .map(doctorNetResponse)
                .map(doctorOfflineMessages)
                .map(doctorMessageBoxes)
                .subscribeOn(Schedulers.io())
                .subscribe(onPersonList, MPRepository::ignoreDoctorError));
    }

    @Override
    public void clear() {
        // Stops further deliveries and posts. The module fields and LiveData keep their last
        // values.
        disposables.clear();
    }

    /**
     * Synchronized so that concurrent arrivals do not interleave copy, map and post. A null or
     * empty error posts success; any other error posts an error resource that still carries the
     * current data.
     */
    private synchronized void postResult(String error) {
        MainPageModule module = mainPageModule.copy();
        MainPageData data = mainPageMapper.map(module);

        if (!TextUtils.isEmpty(error)) {
            mainPageLiveData.postValue(Resource.error(error, data));
        } else {
            mainPageLiveData.postValue(Resource.success(data));
        }
    }

    private void publishMainPage() {
        postResult(null);
    }

    /**
     * The loaders read the module-data and message-box caches through this method.
     */
    public MPCache getCache() {
        return cache;
    }

    public MPDao getDao() {
        return dao;
    }

    /**
     * The consumer classes implement raw Consumer and cast their input before forwarding to the
     * matching repository method; refresh passes three of them as typed Consumers.
     */
    static final class ModuleDataConsumer implements Consumer {
        private final MPRepository repository;

        ModuleDataConsumer(MPRepository repository) {
            this.repository = repository;
        }

        @Override
        public void accept(Object obj) throws Exception {
            this.repository.onModuleDataLoaded((OctopusLandingPageQueryResp) obj);
        }
    }

    static final class DialogBoothsConsumer implements Consumer {
        private final MPRepository repository;

        DialogBoothsConsumer(MPRepository repository) {
            this.repository = repository;
        }

        @Override
        public void accept(Object obj) throws Exception {
            this.repository.onDialogBoothsLoaded((PersonListAndDialogBoothsResp) obj);
        }
    }

    static final class PersonListConsumer implements Consumer {
        private final MPRepository repository;

        PersonListConsumer(MPRepository repository) {
            this.repository = repository;
        }

        @Override
        public void accept(Object obj) throws Exception {
            this.repository.onPersonListLoaded((PersonListAndDialogBoothsResp) obj);
        }
    }

    /**
     * Forwards an ApiResponse to onDoctorResponse.
     */
    static final class DoctorResponseConsumer implements Consumer {
        private final MPRepository repository;

        DoctorResponseConsumer(MPRepository repository) {
            this.repository = repository;
        }

        @Override
        public void accept(Object obj) throws Exception {
            this.repository.onDoctorResponse((ApiResponse) obj);
        }
    }

    /**
     * Forwards a Throwable to onDoctorError.
     */
    static final class DoctorErrorConsumer implements Consumer {
        private final MPRepository repository;

        DoctorErrorConsumer(MPRepository repository) {
            this.repository = repository;
        }

        @Override
        public void accept(Object obj) throws Exception {
            this.repository.onDoctorError((Throwable) obj);
        }
    }
}
