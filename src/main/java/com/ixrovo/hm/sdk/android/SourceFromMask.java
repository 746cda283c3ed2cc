/*
 * Builds and edits int source masks whose low byte holds a consult channel code, as
 * changeSourceFromMaskToDoctorConsult relies on. The default mask is computed by
 * BitwiseOperateUtil from a product code and a channel code. The two enums supply those codes, and
 * each code equals its constant's ordinal.
 */
package com.ixrovo.hm.sdk.android;

import com.ixrovo.hm.sdk.android.util.BitwiseOperateUtil;

public class SourceFromMask {

    public static int getDefaultSourceFromMask(int channelMask) {
        // Passes ordinal(), not getMask(); both are 0 for NORMAL, so the result is the same.
        return BitwiseOperateUtil.calSourceFromMask(0, ProdFeature.NORMAL.ordinal(), channelMask);
    }

    public static int getDoctorConsultSource() {
        return getDefaultSourceFromMask(ConsultChannelFeature.DOCTOR_CONSULT.getMask());
    }

    // Keeps all bits above the low 8 and replaces the channel byte with DOCTOR_CONSULT
    public static int changeSourceFromMaskToDoctorConsult(int bigSourceMask) {
        // Example: 300 (0x12C) becomes 0x100 plus 0, giving 256. The shift pair clears the low 8
        // bits even for negative input, because the zeros shifted in by >>> are pushed out again
        // by <<.
        return ((bigSourceMask >>> 8) << 8) + ConsultChannelFeature.DOCTOR_CONSULT.getMask();
    }

    public enum ProdFeature {
        NORMAL(0), DIANPING(1), WEIXIN(2);
        int index;

        ProdFeature(int index) {
            this.index = index;
        }

        public int getMask() {
            return this.index;
        }
    }

    public enum ConsultChannelFeature {
        DOCTOR_CONSULT(0), // 自由问诊
        FAST_CONSULT(1), // 速问速答
        TAG_CONSULT(2),  // 专病问诊
        DEPTCODE_CONSULT(3), // 科室问诊
        @Deprecated OUTER2INNER_CONSULT(4),
        @Deprecated OPERATION_TAG_CONSULT(5)
        ;
        int index;

        ConsultChannelFeature(int index) {
            this.index = index;
        }

        public int getMask() {
            return this.index;
        }
    }
}
