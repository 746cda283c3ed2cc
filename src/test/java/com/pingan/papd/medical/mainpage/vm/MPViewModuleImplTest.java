/*
 * Checks how the page's view model builds its list rows from a stub gateway: the order of the
 * rows, a fallback to the last loaded booths when the gateway is down, dialog summaries taken from
 * local message boxes, and the fetch of offline messages for family dialogs. Each test connects to
 * the gateway, logs in a fresh user, clears the page's booths and seeds them, then refreshes a
 * view model made by the app's factory. It then polls, while idling the main looper, until the
 * expected page is shown. Rows are compared through their delegate types.
 */
package com.pingan.papd.medical.mainpage.vm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixrovo.consult.im.ConsultImClient;
import com.ixrovo.consult.im.internal.room.RoomDatabase;
import com.ixrovo.modulemessage.im.IMMessageModel;
import com.ixrovo.modulemessage.message.MessageDBUtil;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkConfigManager;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.MedicalMethods;
import com.ixrovo.stub.gateway.SportMethods;
import com.pingan.papd.medical.mainpage.ventity.AbsItemInfo;
import com.pingan.plugin.consultim.UserInfoProviderImpl;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;
import com.pingan.papd.medical.mainpage.ventity.MainPageData;
import com.pingan.papd.medical.mainpage.ventity.VDialogDTO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MPViewModuleImplTest {
    /**
     * Kept as a field so that the cleanup after each test can clear the booths the test placed.
     */
    private Gateway g;

    /** The gateway serves the whole run: the page's booths go, so that no later page shows them. */
    @After
    public void clearPage() {
        // Runs after every test; with the gateway shared across the run, booths left here would
        // show on the next test's page.
        SportMethods.clearPage(g, "phys-consult-pd");
    }

    @Test
    public void thePageLoadsItsBoothsAndDoctorsFromTheGatewayIntoListRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        g = AppGateway.connect(app);
        AppGateway.login(app, "13800007001");
        SportMethods.clearPage(g, "phys-consult-pd");
        // One dialog for this user, so the page has a doctor card and a dialog row.
        MedicalMethods.addDialog(g.userByMobile("13800007001"), new MedicalMethods.Dialog(501, "Dr. Wang", 0, null));
        // Four booths in placement order; the expected types show the float ball taking no row in
        // the list.
        SportMethods.placeBooth(g, "phys-consult-pd", "tpl", "{\"widgetClassType\":\"widgetclass-template-v\",\"widgetTitle\":{\"title\":\"Find a doctor\"}}");
        SportMethods.placeBooth(g, "phys-consult-pd", "ball", "{\"widgetClassType\":\"widgetclass-floatball\"}");
        SportMethods.placeBooth(g, "phys-consult-pd", "legal", "{\"widgetClassType\":\"widgetclass-legalcase\"}");
        SportMethods.placeBooth(g, "phys-consult-pd", "news", "{\"widgetClassType\":\"widgetclass-doctorheadline\"}");

        MPViewModel vm = new PdViewModelFactory(app).create(MPViewModuleImpl.class);
        AtomicReference<MainPageData> shown = new AtomicReference<>();
        vm.getMainPageData().observeForever(shown::set);
        vm.refresh();

        // the page shown first (from the cache) is replaced by the gateway's
        assertTrue(waitFor(() -> shown.get() != null && shown.get().pDoctorData != null
                && types(shown.get()).equals(List.of(113, 114, 3, 4, 100, 108, 107))));
        MainPageData data = shown.get();
        // headers first, then the doctor card and dialog, then the booths in order, the legal case last;
        // the float ball is kept beside the list
        assertEquals(List.of(113, 114, 3, 4, 100, 108, 107), types(data));
        // Index 3 holds the row whose data is a dialog; the cast fails if the order changes.
        assertEquals("Dr. Wang", ((VDialogDTO) data.mMainPageDataList.get(3).getData()).doctorName);
        assertEquals("Find a doctor", ((DCWidgetModuleInfo) data.mMainPageDataList.get(4).getData()).getTitleName());
        assertEquals("widgetclass-floatball", data.mFlowViewData.widgetClassType);
        // Both flags are asserted, so a change in how the page decides them fails here.
        assertTrue(data.loadMoreMode);
        assertFalse(data.isPdUser);
        // The dialog still gets a jump link even though no message box was saved for it.
        assertNotNull(((VDialogDTO) data.mMainPageDataList.get(3).getData()).jumpUrl);
    }

    @Test
    public void withTheGatewayDownThePageShowsTheBoothsLoadedLast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        g = AppGateway.connect(app);
        AppGateway.login(app, "13800007004");
        SportMethods.clearPage(g, "phys-consult-pd");
        SportMethods.placeBooth(g, "phys-consult-pd", "legal", "{\"widgetClassType\":\"widgetclass-legalcase\"}");
        MPViewModel first = new PdViewModelFactory(app).create(MPViewModuleImpl.class);
        AtomicReference<MainPageData> loaded = new AtomicReference<>();
        first.getMainPageData().observeForever(loaded::set);
        first.refresh();
        // The first load must show the type-107 row before the gateway is taken down, so that
        // there is a last load to fall back on.
        assertTrue(waitFor(() -> loaded.get() != null && types(loaded.get()).contains(107)));

        // the gateway's address now answers nothing
        Gateway down = Gateway.start();
        down.stop();
        // Points the app at an address with nothing listening, as in the revisit test.
        JkConfigManager.getInstance().setAppId(down.url());
        // A new view model, so the rows cannot be left over from the first one and must come from
        // what that load stored.
        MPViewModel again = new PdViewModelFactory(app).create(MPViewModuleImpl.class);
        AtomicReference<MainPageData> shown = new AtomicReference<>();
        again.getMainPageData().observeForever(shown::set);
        again.refresh();
        try {
            assertTrue(waitFor(() -> shown.get() != null && types(shown.get()).contains(107)));
        } finally {
            // Restores the gateway address whatever the outcome, because later tests use the same
            // setting.
            JkConfigManager.getInstance().setAppId(g.url());
        }
    }

    @Test
    public void dialogsTakeTheirLastMessageFromTheMessageBoxesNewestFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        g = AppGateway.connect(app);
        AppGateway.login(app, "13800007002");
        SportMethods.clearPage(g, "phys-consult-pd");
        MedicalMethods.addDialog(g.userByMobile("13800007002"), new MedicalMethods.Dialog(601, "Dr. Li", 0, null));
        MedicalMethods.addDialog(g.userByMobile("13800007002"), new MedicalMethods.Dialog(602, "Dr. Zhao", 0, null));
        // A message box whose code is dialog 602's number, with a summary, time and unread count;
        // the dialog row copies these from it.
        IMMessageModel box = new IMMessageModel();
        box.msg_box_code = "602";
        box.msg_summary = "Take it twice a day";
        box.msg_time = System.currentTimeMillis();
        box.msg_count = 3;
        box.msg_box_jump_schema = "pajk://dialog?content=602";
        // Saved locally before the refresh, so that the row for 602 is built with it.
        MessageDBUtil.saveMessageBox(box);

        MPViewModel vm = new PdViewModelFactory(app).create(MPViewModuleImpl.class);
        AtomicReference<MainPageData> shown = new AtomicReference<>();
        vm.getMainPageData().observeForever(shown::set);
        vm.refresh();

        // Waits until both dialogs are rows; dialogs() gives an empty list while nothing is shown
        // yet.
        assertTrue(waitFor(() -> dialogs(shown.get()).size() == 2));
        List<VDialogDTO> dialogs = dialogs(shown.get());
        // The dialog with a saved message box comes first, though it was added second.
        assertEquals("Dr. Zhao", dialogs.get(0).doctorName);
        assertEquals("Take it twice a day", dialogs.get(0).lastMessageContent);
        assertEquals(3, dialogs.get(0).unReadMsgCounter);
        assertEquals("pajk://dialog?content=602", dialogs.get(0).jumpUrl);
        assertEquals("Dr. Li", dialogs.get(1).doctorName);
        // The dialog without a box has no last message, but it still gets a jump link built from a
        // dialog scheme.
        assertEquals(null, dialogs.get(1).lastMessageContent);
        assertTrue(dialogs.get(1).jumpUrl.startsWith("pajk://dialog?content="));
    }

    @Test
    public void loadingTheDoctorsFetchesTheFamilyDialogsOfflineMessagesIntoTheChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        g = AppGateway.connect(app);
        AppGateway.login(app, "13800007004");
        SportMethods.clearPage(g, "phys-consult-pd");
        // The chat client must be set up before the refresh, or the offline messages have nowhere
        // to be stored.
        ConsultImClient.get().init(app, new UserInfoProviderImpl()); // as the app's start does
        Gateway.User user = g.userByMobile("13800007004");
        MedicalMethods.addDialog(user, new MedicalMethods.Dialog(801, "Dr. Zhou", 41, "Dad"));
        // An offline message for family dialog 41, linked to dialog 801, and a second message for
        // 42 and 802, for which no dialog was added; only the first should be fetched.
        MedicalMethods.addOfflineMessage(user, new MedicalMethods.OfflineMessage(41, 9101, 801, user.id, "Dad's report is ready", 1000L));
        MedicalMethods.addOfflineMessage(user, new MedicalMethods.OfflineMessage(42, 9102, 802, user.id, "not this family", 1000L));

        MPViewModel vm = new PdViewModelFactory(app).create(MPViewModuleImpl.class);
        // An empty observer keeps the LiveData active, so the refresh runs even though the rows
        // are not checked.
        vm.getMainPageData().observeForever(data -> { });
        vm.refresh();

        // Polls the chat store until dialog 801 has messages; the fetch is done in the background.
        assertTrue(waitFor(() -> !RoomDatabase.getMessageImDaoFact().getMessages(801).isEmpty()));
        assertEquals(9101L, RoomDatabase.getMessageImDaoFact().getMessages(801).get(0).msgId);
        // No dialog was added for 802, so its message must not be fetched.
        assertTrue(RoomDatabase.getMessageImDaoFact().getMessages(802).isEmpty());
    }

    /**
     * Collects the data of the rows whose delegate type is 4, in list order; a null page gives an
     * empty list, so polling can start before anything is shown.
     */
    private static List<VDialogDTO> dialogs(MainPageData data) {
        List<VDialogDTO> dialogs = new ArrayList<>();
        if (data != null) {
            for (AbsItemInfo item : data.mMainPageDataList) {
                // Type 4 rows are the ones whose data is cast to VDialogDTO in these tests.
                if (item.getDelegateType() == 4) {
                    dialogs.add((VDialogDTO) item.getData());
                }
            }
        }
        return dialogs;
    }

    /**
     * Lists the delegate type of every row in order; unlike dialogs(), it needs a page that is not
     * null.
     */
    private static List<Integer> types(MainPageData data) {
        List<Integer> types = new ArrayList<>();
        for (AbsItemInfo item : data.mMainPageDataList) {
            types.add(item.getDelegateType());
        }
        return types;
    }

    /**
     * Polls for up to 10 s, idling the main looper so that LiveData updates run; it returns the
     * final check.
     */
    private static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }
}
