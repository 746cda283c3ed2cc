/*
 * Holds one row mapper per list view type, so the main page list turns a model into its
 * AbsItemInfo row by calling getMapper with the row's view type. Most types share RowMapper, which
 * hands the view type, browse count and model to the row class's constructor through a RowFactory.
 * View type 105 uses HealthManageItemMapper instead. The SparseArray is filled once in the static
 * block and only read afterwards.
 */
package com.pingan.papd.medical.mainpage.mapper.listItem;

import android.util.SparseArray;

import com.pingan.papd.medical.mainpage.entity.MainPageModule;
import com.pingan.papd.medical.mainpage.mapper.AbsItemMapper;
import com.pingan.papd.medical.mainpage.ventity.AbsItemInfo;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;
import com.pingan.papd.medical.mainpage.ventity.VDialogConfigDTO;
import com.pingan.papd.medical.mainpage.ventity.VDialogDTO;
import com.pingan.papd.medical.mainpage.ventity.VPersonServiceModule;
import com.pingan.papd.medical.mainpage.ventity.listitem.AdItemInfo;
import com.pingan.papd.medical.mainpage.ventity.listitem.DrawGiftGuaranteeItemInfo;
import com.pingan.papd.medical.mainpage.ventity.listitem.HealthCheckItemInfo;
import com.pingan.papd.medical.mainpage.ventity.listitem.LegalItemInfo;
import com.pingan.papd.medical.mainpage.ventity.listitem.MedicalNewsItemInfo;
import com.pingan.papd.medical.mainpage.ventity.listitem.O2OCityItemInfo;
import com.pingan.papd.medical.mainpage.ventity.listitem.PdBindDoctorItemInfo;
import com.pingan.papd.medical.mainpage.ventity.listitem.PdServiceCardItemInfo;
import com.pingan.papd.medical.mainpage.ventity.listitem.PdUnbindDoctorItemInfo;
import com.pingan.papd.medical.mainpage.ventity.listitem.PurchaseServiceItemInfo;
import com.pingan.papd.medical.mainpage.ventity.listitem.RevisitReminderItemInfo;
import com.pingan.papd.medical.mainpage.ventity.listitem.TemplateVItemInfo;
import com.pingan.papd.medical.mainpage.ventity.listitem.UpgradeActiveEntryItemInfo;

/**
 * The row mapper of each view type of the main page list: 3 service card, 4 dialogs, 5 dialog
 * entries, 100-111 the widgets by class type.
 */
public class ItemMapperProvider {

    /**
     * Has the same shape as the row classes' (viewType, browseNum, model) constructors, so a
     * constructor reference serves as the factory.
     */
    private interface RowFactory<M> {
        AbsItemInfo create(int viewType, int browseNum, M model);
    }

    /**
     * A generic mapper that builds the row from the model alone; it ignores the MainPageModule
     * passed to mapItem.
     */
    private static class RowMapper<M> extends AbsItemMapper<AbsItemInfo, M, MainPageModule> {
        private final RowFactory<M> factory;

        RowMapper(int viewType, RowFactory<M> factory) {
            super(viewType);
            this.factory = factory;
        }

        @Override
        protected AbsItemInfo mapItem(M model, int browseNum, MainPageModule module) {
            // viewType is inherited from AbsItemMapper and set by super(viewType), so the row gets
            // the same type it was registered under.
            return factory.create(viewType, browseNum, model);
        }
    }

    /**
     * Keyed by view type, and every mapper is built with the same number as its key, so the key
     * and the row's view type agree. All callers share these instances.
     */
    private static final SparseArray<AbsItemMapper<? extends AbsItemInfo, ?, MainPageModule>> MAPPERS = new SparseArray<>();

    static {
        // Types 3 to 5 are the private doctor card and dialog rows, each mapped from its own DTO.
        // Types 100 and up are widget floors, all mapped from DCWidgetModuleInfo.
        MAPPERS.put(3, new RowMapper<VPersonServiceModule>(3, PdServiceCardItemInfo::new));
        MAPPERS.put(4, new RowMapper<VDialogDTO>(4, PdBindDoctorItemInfo::new));
        MAPPERS.put(5, new RowMapper<VDialogConfigDTO>(5, PdUnbindDoctorItemInfo::new));
        MAPPERS.put(100, new RowMapper<DCWidgetModuleInfo>(100, TemplateVItemInfo::new));
        MAPPERS.put(102, new RowMapper<DCWidgetModuleInfo>(102, PurchaseServiceItemInfo::new));
        MAPPERS.put(103, new RowMapper<DCWidgetModuleInfo>(103, RevisitReminderItemInfo::new));
        MAPPERS.put(104, new RowMapper<DCWidgetModuleInfo>(104, DrawGiftGuaranteeItemInfo::new));
        // 105 is the one entry that uses its own mapper class instead of a RowFactory.
        MAPPERS.put(105, new HealthManageItemMapper(105));
        MAPPERS.put(106, new RowMapper<DCWidgetModuleInfo>(106, UpgradeActiveEntryItemInfo::new));
        MAPPERS.put(107, new RowMapper<DCWidgetModuleInfo>(107, LegalItemInfo::new));
        MAPPERS.put(108, new RowMapper<DCWidgetModuleInfo>(108, MedicalNewsItemInfo::new));
        MAPPERS.put(109, new RowMapper<DCWidgetModuleInfo>(109, HealthCheckItemInfo::new));
        MAPPERS.put(110, new RowMapper<DCWidgetModuleInfo>(110, O2OCityItemInfo::new));
        MAPPERS.put(111, new RowMapper<DCWidgetModuleInfo>(111, AdItemInfo::new));
    }

    /**
     * Returns null for any view type not put above, so callers must check the result. The raw
     * return type drops the generics, which leaves the casts of model and row to the caller.
     */
    public static AbsItemMapper getMapper(int viewType) {
        return MAPPERS.get(viewType);
    }
}
