/*
 * Answers yes-or-no questions about the signed-in user by reading the profile that
 * UserDataRepository cached, parsing it once per check. It also keeps two privacy keys in the same
 * "user_info" preferences file. Agreeing sets the pending flag, refusing clears it, and
 * updatePrivacyProtocol removes both keys, so the flag is true only between an agreement and the
 * call that clears it.
 */
package com.ixrovo.modulebasic.user.common;

import android.content.Context;
import android.text.TextUtils;

import com.ixrovo.modulebasic.user.UserDataRepository;
import com.ixrovo.modulebasic.user.model.UserInfo;
import com.ixrovo.support.util.SharedPreferenceUtil;

import java.math.BigInteger;

/**
 * What the kept profile (UserDataRepository's last fetch) says about the user, and the privacy
 * agreement kept on the device. With no profile kept, every check is false.
 * isPrivacyAgreementPending: an agreement given on the device that the gateway hasn't been told
 * yet (setPrivacyAgreementPending(ctx, false) clears it).
 */
public class UserInfoUtil {

    /**
     * Same file name as UserDataRepository.FILE, so the privacy keys sit beside the cached profile
     * under keys of their own.
     */
    private static final String FILE = "user_info";
    private static final String KEY_PRIVACY = "privacy_agreement";
    private static final String KEY_PRIVACY_PENDING = "privacy_agreement_pending";

    private static UserInfo info(Context context) {
        return UserDataRepository.getCachedUserInfo(context);
    }

    public static boolean isVip(Context context) {
        UserInfo info = info(context);
        return info != null && info.vipLevel == 1;
    }

    public static boolean isSuperVip(Context context) {
        UserInfo info = info(context);
        return info != null && info.vipLevel == 2;
    }

    public static boolean isAnyVip(Context context) {
        // Parses the cache up to twice; a vipLevel of 0, or of any value other than 1 and 2, gives
        // false.
        return isVip(context) || isSuperVip(context);
    }

    public static boolean isEnterpriseUser(Context context) {
        UserInfo info = info(context);
        return info != null && info.enterprise;
    }

    public static boolean hasPrivateDoctor(Context context) {
        UserInfo info = info(context);
        return info != null && info.privateDoctor;
    }

    /** A private-doctor user: one who has a private doctor. */
    public static boolean isPdUser(Context context) {
        return hasPrivateDoctor(context);
    }

    /** Bit 79 of the user's flag bits (the VIP flag of the medical pages). */
    public static boolean isBitmapBit79Set(Context context) {
        UserInfo info = info(context);
        if (info == null || TextUtils.isEmpty(info.bitmap)) {
            return false;
        }
        try {
            // The hex text is read as a number, and bit 79 is the 80th bit from the low end. For
            // example, the 20-digit "80000000000000000000" has it set, while a positive value of
            // 19 hex digits or fewer cannot.
            return new BigInteger(info.bitmap, 16).testBit(79);
        } catch (NumberFormatException e) {
            // Text that is not hexadecimal counts as not set rather than throwing to the caller.
            return false;
        }
    }

    public static void setPrivacyAgreed(Context context) {
        SharedPreferenceUtil.saveString(context, FILE, KEY_PRIVACY, "Y");
        SharedPreferenceUtil.saveBoolean(context, FILE, KEY_PRIVACY_PENDING, true);
    }

    public static void setPrivacyRefused(Context context) {
        SharedPreferenceUtil.saveString(context, FILE, KEY_PRIVACY, "N");
        SharedPreferenceUtil.saveBoolean(context, FILE, KEY_PRIVACY_PENDING, false);
    }

    /** Forgets the agreement, so the privacy terms are asked for again. */
    public static void updatePrivacyProtocol(Context context) {
        // With both keys gone, isPrivacyAgreementPending is false until the user agrees again.
        SharedPreferenceUtil.remove(context, FILE, KEY_PRIVACY);
        SharedPreferenceUtil.remove(context, FILE, KEY_PRIVACY_PENDING);
    }

    public static boolean isPrivacyAgreementPending(Context context) {
        return SharedPreferenceUtil.getBoolean(context, FILE, KEY_PRIVACY_PENDING, false);
    }

    public static void setPrivacyAgreementPending(Context context, boolean pending) {
        SharedPreferenceUtil.saveBoolean(context, FILE, KEY_PRIVACY_PENDING, pending);
    }
}
