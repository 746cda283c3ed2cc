/*
 * Turns a MainPageModule into the MainPageData a page renders, filling its fields and its ordered
 * item list mMainPageDataList. parseMainPage runs four steps in order. It maps the raw response
 * parts into view entities, then appends doctor-service and dialog items. Next it parses each
 * configured booth's JSON into a DCWidgetModuleInfo and routes it. Last, it inserts two header
 * items at the front. Items are appended through ItemMapperProvider mappers chosen by integer
 * type, and every step mutates the same MainPageData.
 */
package com.pingan.papd.medical.mainpage.vm;

import android.text.TextUtils;

import com.pingan.devlog.DLog;
import com.pingan.papd.medical.mainpage.cache.HideModuleCache;
import com.pingan.papd.medical.mainpage.consts.MPCode;
import com.pingan.papd.medical.mainpage.consts.NestingViewType;
import com.pingan.papd.medical.mainpage.entity.MainPageModule;
import com.pingan.papd.medical.mainpage.entity.OctopusBooth;
import com.pingan.papd.medical.mainpage.log.AmpLoggerWrapper;
import com.pingan.papd.medical.mainpage.mapper.EntiyMapper;
import com.pingan.papd.medical.mainpage.mapper.listItem.ItemMapperProvider;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;
import com.pingan.papd.medical.mainpage.ventity.MainPageData;
import com.pingan.papd.medical.mainpage.ventity.VConsultRevisitResult;
import com.pingan.papd.medical.mainpage.ventity.VDialogConfigDTO;
import com.pingan.papd.medical.mainpage.ventity.VDialogDTO;
import com.pingan.papd.medical.mainpage.ventity.VDynamicRightBoothsResp;
import com.pingan.papd.medical.mainpage.ventity.VHealthSourceBoothsResp;
import com.pingan.papd.medical.mainpage.ventity.VOCIconInfoList;
import com.pingan.papd.medical.mainpage.ventity.VPersonListAndDialogBoothsResp;
import com.pingan.papd.medical.mainpage.ventity.listitem.HomeHearder;
import com.pingan.papd.medical.mainpage.ventity.listitem.SearcherItemInfo;

// 解析数据【viewModel】
public class VMDataParser {

	/**
	 * 数据解析
	 */
	public void parseMainPage(MainPageModule mainPageModule, MainPageData mainPageData) {

		/**
		 * vm model 转 entity
		 */
		mapEntities(mainPageModule, mainPageData);

		/**
		 * pd数据 -> 数据列表
		 */
		parseDoctorModules(mainPageModule, mainPageData);
		/**
		 * 布局数据 -> 数据列表
		 */
		parseConfigBooths(mainPageModule, mainPageData);
		/**
		 * 标题与分割线
		 */
		addHeaders(mainPageModule, mainPageData);
	}

	/**
	 * Each target field is set only when both the module and that source part are non-null, so a
	 * missing part leaves whatever mainPageData already held. parseDoctorModules and
	 * parseConfigBooths read pDoctorData afterwards, so this step must come first.
	 */
	private void mapEntities(MainPageModule mainPageModule, MainPageData mainPageData) {
		/**
		 * pddoctor data
		 */
		if (mainPageModule != null && mainPageModule.pDoctorData != null) {
			mainPageData.pDoctorData = EntiyMapper.map(mainPageModule.pDoctorData,
					VPersonListAndDialogBoothsResp.class);
		}

		if (mainPageModule != null && mainPageModule.ocIconInfoList != null) {
			mainPageData.ocIconInfoList = EntiyMapper.map(mainPageModule.ocIconInfoList, VOCIconInfoList
					.class);
		}

		if (mainPageModule != null && mainPageModule.consultRevisitResult != null) {
			mainPageData.consultRevisitResult = EntiyMapper.map(mainPageModule
					.consultRevisitResult, VConsultRevisitResult.class);
		}

		if (mainPageModule != null && mainPageModule.healthSourceBoothsResp != null) {
			mainPageData.healthSourceBoothsResp = EntiyMapper.map(mainPageModule
					.healthSourceBoothsResp, VHealthSourceBoothsResp.class);
		}

		if (mainPageModule != null && mainPageModule.dynamicRightBoothsResp != null) {
			mainPageData.dynamicRightBoothsResp = EntiyMapper.map(mainPageModule.dynamicRightBoothsResp,
					VDynamicRightBoothsResp.class);
		}
	}

	private void parseConfigBooths(MainPageModule module, MainPageData mainPageData) {
		if (module.mpModuleData == null || module.mpModuleData.booths == null) {
			return;
		}
		// With doctor data present, booths are parsed only for the phys-consult-pd module code.
		// Example: pDoctorData set and any other code returns here, skipping every booth and the
		// legal view; pDoctorData null parses all booths whatever the code.
		if (mainPageData.pDoctorData != null && !"phys-consult-pd".equals(module.mpModuleData.code)) {
			return;
		}

		// Booths are handled in list order, so the items they add follow that order and come after
		// the doctor items already in the list.
		for (OctopusBooth booth : module.mpModuleData.booths) {
			parseBooth(module, mainPageData, booth);
		}

		// Runs after the loop so the legal widget held aside by setLegalViewIfLegalCase is
		// appended after all other booth items. If several booths were legal cases, only the last
		// one stored is added.
		parseLegalView(mainPageData, module);
	}

	/**
	 * Routes one booth: empty JSON or an unparsable booth is skipped, then each check is tried in
	 * turn and the first that returns true ends handling of this booth.
	 */
	private void parseBooth(MainPageModule module, MainPageData mainPageData, OctopusBooth booth) {
		/*
		 * 这里要保证每一条解析不影响其他服务的解析。 
		 * 所以需要catch一下，catch 到异常，log一下，继续
		 * */
		try {

			if (TextUtils.isEmpty(booth.mJsonData)) {
				return;
			}

			DCWidgetModuleInfo dcWidgetInfo = parseBoothToWidget(booth);
			if (dcWidgetInfo == null) {
				return;
			}

			// Stamped before any check, so every routed widget carries the module code, including
			// the float-ball and legal ones stored aside.
			dcWidgetInfo.mpCode = module.mpModuleData.code;

			/**
			 * 隐藏
			 */
			if (isHidden(dcWidgetInfo, mainPageData)) {
				return;
			}

			// Float-ball and legal-case widgets are stored in their own fields rather than
			// appended here. The legal one reaches the list later through parseLegalView.
			if (setFlowViewIfFloatBall(dcWidgetInfo, mainPageData)) {
				return;
			}

			if (setLegalViewIfLegalCase(dcWidgetInfo, mainPageData)) {
				return;
			}

			// handlePDoctorService always returns false. A doctor-service widget is therefore
			// bound to the doctor objects and still falls through; addByClassType has no case for
			// it and adds nothing.
			if (handlePDoctorService(dcWidgetInfo, module, mainPageData)) {
				return;
			}

			if (isMissingExtendModule(dcWidgetInfo, module, mainPageData)) {
				return;
			}

			addNestingView(dcWidgetInfo, mainPageData, module);
			// type is -1 when the class type matches no case. Nothing is added then, and
			// setLoadMoreMode leaves the flag unchanged.
			int type = addByClassType(mainPageData, dcWidgetInfo, module);
			setLoadMoreMode(type, mainPageData);

		} catch (Throwable t) {
			DLog.tag("VMDataParser").message("parseConfigModuleItem-error--->>" + booth).printError(t);
		}
	}

	/**
	 * Only type 108, the doctor-headline widget, turns load-more on, and nothing here sets it back
	 * to false, so one such booth is enough.
	 */
	private void setLoadMoreMode(int type, MainPageData mainPageData) {
		if (108 == type) {
			mainPageData.loadMoreMode = true;
		}
	}

	/**
	 * A nesting view code is recorded only for titles with nestingCustomView set and nestingType
	 * 1, and an empty code from NestingViewType is skipped.
	 */
	private void addNestingView(DCWidgetModuleInfo dcWidgetInfo, MainPageData mainPageData, MainPageModule module) {
		if (dcWidgetInfo.widgetTitle != null && dcWidgetInfo.widgetTitle.nestingCustomView && 1 == dcWidgetInfo.widgetTitle.nestingType) {
			String code = NestingViewType.getViewType(dcWidgetInfo);
			if (!TextUtils.isEmpty(code)) {
				mainPageData.mNestingConsultAppraiseViews.add(code);
			}
		}
	}

	/**
	 * 将pDoctorData拆分成对应的ui data
	 */
	private void parseDoctorModules(MainPageModule module, MainPageData mainPageData) {
		// Returns when mapEntities produced no doctor data, so no doctor items are added.
		if (mainPageData == null || mainPageData.pDoctorData == null) {
			return;
		}

		// Appends person service, then dialog configs, then dialogs, placing them ahead of any
		// booth items added later.
		parsePersonService(module, mainPageData);

		parseDialogConfigs(module, mainPageData);
		parseDialogs(module, mainPageData);
	}

	/**
	 * 塞pdoctor数据到数据列表
	 */
	private void parsePersonService(MainPageModule module, MainPageData mainPageData) {
		if (!mainPageData.pDoctorData.isEmpty()) {
			if (mainPageData.pDoctorData.extendModule != null) {
				// Copies the extend module's addUrl onto the person service module before mapping,
				// so the mapped items see it; without an extend module the existing addUrl stays.
				mainPageData.pDoctorData.personServiceModule.addUrl = mainPageData.pDoctorData.extendModule.addUrl;
			}
			ItemMapperProvider.getMapper(3).addItems(mainPageData.mMainPageDataList, mainPageData.pDoctorData.personServiceModule, module);
		}
	}

	/**
	 * 塞pdoctor的对话配置到数据列表
	 */
	private void parseDialogConfigs(MainPageModule module, MainPageData mainPageData) {
		if (module == null) {
			return;
		}

		if (mainPageData.pDoctorData != null && mainPageData.pDoctorData.dialogModule != null && mainPageData.pDoctorData.dialogModule.dialogConfigList != null) {
			ItemMapperProvider.getMapper(5).addItems(mainPageData.mMainPageDataList, mainPageData.pDoctorData.dialogModule.dialogConfigList, module);
		}

	}

	/**
	 * 塞pdoctor的对话到数据列表
	 */
	private void parseDialogs(MainPageModule module, MainPageData mainPageData) {
		if (module == null) {
			return;
		}

		if (mainPageData.pDoctorData != null && mainPageData.pDoctorData.dialogModule != null && mainPageData.pDoctorData.dialogModule.dialogList != null) {
			ItemMapperProvider.getMapper(4).addItems(mainPageData.mMainPageDataList, mainPageData.pDoctorData.dialogModule.dialogList, module);
		}

	}

	/**
	 * Returns null when the JSON parses to null or any exception is thrown, logging the exception
	 * both through DLog and through AmpLoggerWrapper. The booth code is copied in before the
	 * default border and content steps run.
	 */
	private DCWidgetModuleInfo parseBoothToWidget(OctopusBooth booth) {
		try {
			DCWidgetModuleInfo dcWidgetInfo = EntiyMapper.parse(booth.mJsonData, DCWidgetModuleInfo
					.class);
			if (dcWidgetInfo != null) {
				dcWidgetInfo.code = booth.code;
				dcWidgetInfo.checkDefaultDCWidgetBorder();
				dcWidgetInfo.parseDCWidgetContent();
				return dcWidgetInfo;
			}
		} catch (Exception e) {
			DLog.tag("VMDataParser").message("parseOctopusBoothToDCWidgetModuleInfo-error--->>" + booth).printError(e);
			AmpLoggerWrapper.logError("parse_Booth_item_error", "with booth info:" + booth, e);
		}
		return null;
	}

	/**
	 * 法律
	 */
	private void parseLegalView(MainPageData mainPageData, MainPageModule module) {
		if (mainPageData.mLegalViewData != null) {
			addByClassType(mainPageData, mainPageData.mLegalViewData, module);
		}
	}

	private boolean handlePDoctorService(DCWidgetModuleInfo dcWidgetInfo, MainPageModule module, MainPageData mainPageData) {
		// A null widgetClassType makes this String switch throw NullPointerException; parseBooth's
		// catch logs it and skips the booth.
		switch (dcWidgetInfo.widgetClassType) {
			case "widgetclass-pdoctorservice":
				bindWidgetToDoctorModules(dcWidgetInfo, module, mainPageData);
				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * Returns true only when bizName is controlSugarHelper or healthCheck and the extend module
	 * exists but lacks that feature. With no doctor data or no extend module the widget is kept.
	 * Example: bizName healthCheck with hasHealthCheck() false gives true, and the booth is
	 * dropped.
	 */
	private boolean isMissingExtendModule(DCWidgetModuleInfo dcWidgetInfo, MainPageModule module, MainPageData mainPageData) {
		boolean res = false;
		if (dcWidgetInfo.bizName != null) {
			switch (dcWidgetInfo.bizName) {
				case "controlSugarHelper":  //控糖助手
					if (mainPageData.pDoctorData != null && mainPageData.pDoctorData.extendModule != null) {
						res = !mainPageData.pDoctorData.extendModule.hasControlSugarHelper();
					}
					break;
				case "healthCheck": //帮我体检
					if (mainPageData.pDoctorData != null && mainPageData.pDoctorData.extendModule != null) {
						res = !mainPageData.pDoctorData.extendModule.hasHealthCheck();
					}
					break;
			}
		}
		return res;
	}

	/**
	 * Points the person service module, every dialog config and every dialog at this widget,
	 * skipping any part that is null.
	 */
	private void bindWidgetToDoctorModules(DCWidgetModuleInfo dcWidgetInfo, MainPageModule module, MainPageData mainPageData) {
		bindPersonService(dcWidgetInfo, module, mainPageData);

		bindDialogConfigs(dcWidgetInfo, module, mainPageData);
		bindDialogs(dcWidgetInfo, module, mainPageData);
	}

	private void bindPersonService(DCWidgetModuleInfo dcWidgetInfo, MainPageModule module, MainPageData mainPageData) {
		if (mainPageData.pDoctorData != null && mainPageData.pDoctorData.personServiceModule != null) {
			mainPageData.pDoctorData.personServiceModule.widgetModuleInfo = dcWidgetInfo;
		}
	}

	private void bindDialogConfigs(DCWidgetModuleInfo dcWidgetInfo, MainPageModule module, MainPageData mainPageData) {
		if (mainPageData.pDoctorData != null && mainPageData.pDoctorData.dialogModule != null && mainPageData.pDoctorData.dialogModule.dialogConfigList != null) {
			for (VDialogConfigDTO dpc : mainPageData.pDoctorData.dialogModule.dialogConfigList) {
				dpc.widgetModuleInfo = dcWidgetInfo;
			}
		}
	}

	private void bindDialogs(DCWidgetModuleInfo dcWidgetInfo, MainPageModule module, MainPageData mainPageData) {
		if (module == null) {
			return;
		}

		if (mainPageData.pDoctorData != null && mainPageData.pDoctorData.dialogModule != null && mainPageData.pDoctorData.dialogModule.dialogList != null) {
			for (VDialogDTO pd : mainPageData.pDoctorData.dialogModule.dialogList) {
				pd.widgetModuleInfo = dcWidgetInfo;
			}
		}
	}

	private boolean setFlowViewIfFloatBall(DCWidgetModuleInfo dcWidgetModuleInfo, MainPageData mainPageData) {
		if (dcWidgetModuleInfo != null && "widgetclass-floatball".equals(dcWidgetModuleInfo.widgetClassType)) {
			mainPageData.mFlowViewData = dcWidgetModuleInfo;
			return true;
		}
		return false;
	}

	private boolean setLegalViewIfLegalCase(DCWidgetModuleInfo dcWidgetModuleInfo, MainPageData mainPageData) {
		if (dcWidgetModuleInfo != null && "widgetclass-legalcase".equals(dcWidgetModuleInfo.widgetClassType)) {
			mainPageData.mLegalViewData = dcWidgetModuleInfo;
			return true;
		}
		return false;
	}

	/**
	 * Hidden state comes only from HideModuleCache, looked up by the view type derived from the
	 * widget; mainPageData is not consulted.
	 */
	private boolean isHidden(DCWidgetModuleInfo info, MainPageData mainPageData) {
		return HideModuleCache.getInstance().isHidden(NestingViewType.getViewType(info));
	}

	/**
	 * Maps widgetClassType to an integer item type and appends through that type's mapper,
	 * returning -1 without adding when no case matches. Example: widgetclass-doctorheadline gives
	 * 108, which parseBooth passes on to setLoadMoreMode.
	 */
	private int addByClassType(MainPageData mainPageData, DCWidgetModuleInfo dcWidgetInfo, MainPageModule module) {
		int type = -1;
		if (dcWidgetInfo != null) {
			switch (dcWidgetInfo.widgetClassType) {
				case "widgetclass-template-v":
					type = 100;
					break;
				case "widgetclass-purchasedservice":
					type = 102;
					break;
				case "widgetclass-revisitreminder":
					type = 103;
					break;
				case "widgetclass-healthmanage":
					type = 105;
					break;
				case "widgetclass-upgradeactive":
					type = 106;
					break;
				case "widgetclass-drawguarantee":
					type = 104;
					break;
				case "widgetclass-legalcase":
					type = 107;
					break;
				case "widgetclass-doctorheadline":
					type = 108;
					break;
				case "widgetclass-healthcheck":
					type = 109;
					break;
				case "widgetclass-o2ocity":
					type = 110;
					break;
				case "widgetclass-ad":
					type = 111;
					break;
				default:
					break;
			}
			if (type > 0) {
				ItemMapperProvider.getMapper(type).addItems(mainPageData.mMainPageDataList, dcWidgetInfo, module);
			}
		}
		return type;
	}

	/**
	 * Header colors are primary only for the phys-consult-pd module, secondary otherwise. Both
	 * header items share this one header object.
	 */
	private void addHeaders(MainPageModule module, MainPageData mainPageData) {
		HomeHearder hearder = new HomeHearder();

		if (isPhysConsult(module)) {
			hearder.colors = MPCode.colorsPrimary;
		} else {
			hearder.colors = MPCode.colorsSecondary;
		}
		// Inserting 114 and then 113 at index 0 leaves 113 first and 114 second, both ahead of all
		// doctor and booth items.
		mainPageData.mMainPageDataList.add(0, new SearcherItemInfo(114, hearder));
		mainPageData.mMainPageDataList.add(0, new SearcherItemInfo(113, hearder));
	}

	private boolean isPhysConsult(MainPageModule module) {
		if (module != null && module.mpModuleData != null && "phys-consult-pd".equals(module.mpModuleData.code)) {
			return true;
		}
		return false;
	}
}
