/*
 * Drives the password screen through its set, verify and back paths, and the password manager
 * through its mismatch and lock rules, against an in-process gateway with a logged-in user. Each
 * test logs in its own mobile number, so saved passwords never cross between tests. Typing goes
 * through a helper that sets the password field with the main looper idled on both sides, so the
 * screen's reaction has run before any assertion. Results are read from the finishing flag, the
 * result code and the latest toast.
 */
package com.pingan.papd.securepassword.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.pingan.papd.securepassword.logic.SecurePasswordManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecurePasswordActivityTest {
    /**
     * The Robolectric application context, shared by the gateway login, the manager and the string
     * lookups.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Set twice the same, the password is kept by the gateway and on the device. */
    @Test
    public void setPasswordTwiceSavesIt() {
        Gateway g = AppGateway.connect(context);
        AppGateway.login(context, "13500000301");
        SecurePasswordActivity activity = open(SecurePasswordActivity.ACTION_SET_PASSWORD);

        type(activity, "123456");
        type(activity, "123456");
        // Saving does not finish inline, so the main looper is idled until the stored status
        // leaves 0 or 10 seconds pass. On timeout the assertions below fail instead of the test
        // hanging.
        long end = System.currentTimeMillis() + 10000;
        while (SecurePasswordManager.getPasswordStatus(context) == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The gateway keeps the encrypted form, so the expectation encrypts the same digits with
        // the manager's own routine instead of comparing plaintext.
        assertEquals(SecurePasswordManager.encryptPassword(context, "123456"),
                g.userByMobile("13500000301").safePassword);
        // Status 1 means a password is set, and 0 is the value before any save, as the mismatch
        // test also checks.
        assertEquals(1, SecurePasswordManager.getPasswordStatus(context));
    }

    /** A wrong password tells the tries left and keeps the page; the right one closes it with 10. */
    @Test
    public void verifyWrongThenRight() {
        AppGateway.connect(context);
        AppGateway.login(context, "13500000302");
        // Saved directly through the manager, so the verify page has a password to check without
        // running the set flow.
        SecurePasswordManager.savePassword(context, "654321");
        SecurePasswordActivity activity = open(SecurePasswordActivity.ACTION_VERIFY_PASSWORD);

        type(activity, "111111");
        // After one wrong try, 4 tries are left and the toast formats that number into its text.
        // Five failures in all lead to the lock seen in the next test.
        assertEquals(context.getString(R.string.secure_verify_password_error, 4), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        type(activity, "654321");
        assertTrue(activity.isFinishing());
        // 10 is the result code the verify page sets on success.
        assertEquals(10, shadowOf(activity).getResultCode());
    }

    /** Two different entries start over; five wrong tries lock the password even against the right one. */
    @Test
    public void mismatchAndErrorLimit() {
        AppGateway.connect(context);
        AppGateway.login(context, "13500000303");
        SecurePasswordActivity activity = open(SecurePasswordActivity.ACTION_SET_PASSWORD);
        type(activity, "123456");
        // A second entry that differs from the first shows the input-error toast and saves
        // nothing, so the status stays 0.
        type(activity, "123457");
        assertEquals(context.getString(R.string.secure_input_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, SecurePasswordManager.getPasswordStatus(context));

        SecurePasswordManager.savePassword(context, "123456");
        // The first four wrong tries each return 0, and the fifth returns 22. After that even the
        // correct password gets 22, so the lock takes precedence over a correct match.
        for (int i = 0; i < 4; i++) {
            assertEquals(0, SecurePasswordManager.verifyPassword(context, "000000"));
        }
        assertEquals(22, SecurePasswordManager.verifyPassword(context, "000000"));
        assertEquals(22, SecurePasswordManager.verifyPassword(context, "123456"));
    }

    /** After the page is recreated (a rotation), back on the verify page still closes it with 12. */
    @Test
    public void backAfterRecreationGoesToThePage() {
        AppGateway.connect(context);
        AppGateway.login(context, "13500000304");
        SecurePasswordManager.savePassword(context, "654321");
        Intent intent = new Intent(context, SecurePasswordActivity.class).setAction(SecurePasswordActivity.ACTION_VERIFY_PASSWORD);
        // recreate() destroys and rebuilds the activity as a rotation would. The idle lets the
        // rebuilt page finish its startup before back is pressed.
        SecurePasswordActivity activity = Robolectric.buildActivity(SecurePasswordActivity.class, intent).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // 12 is the code for leaving the verify page by back, and it must still be set after
        // recreation.
        assertEquals(12, shadowOf(activity).getResultCode());
    }

    /**
     * Builds and fully sets up the screen for the given intent action without idling; the first
     * type call idles before it touches the field.
     */
    private SecurePasswordActivity open(String action) {
        Intent intent = new Intent(context, SecurePasswordActivity.class).setAction(action);
        return Robolectric.buildActivity(SecurePasswordActivity.class, intent).setup().get();
    }

    /**
     * Idling before the lookup runs pending startup work. Idling after lets the screen react to
     * the new text, which in these tests is enough to submit six digits without pressing a button.
     */
    private static void type(SecurePasswordActivity activity, String password) {
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = activity.findViewById(R.id.txtPwd);
        input.setText(password);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
