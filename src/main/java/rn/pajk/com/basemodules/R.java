package rn.pajk.com.basemodules;

public final class R {

    public static final class id {

        public static final int pickerViewAlone = 0x7f090617;
        public static final int pickerViewAloneLayout = 0x7f090618;
        public static final int pickerViewLinkage = 0x7f090619;
        public static final int loopViewOne = 0x7f09052a;
        public static final int loopViewThree = 0x7f09052b;
        public static final int loopViewTwo = 0x7f09052c;
        public static final int editText = 0x7f0901f0;
        public static final int textView = 0x7f09083a;


    }


    public static final class layout {
        public static final int rn_base_module_activity_main_layout = 0x7f0b0221;
        public static final int rn_base_module_rct_pickerview_alone = 0x7f0b0222;
        public static final int rn_base_module_rct_pickerview_linkage = 0x7f0b0224;
        public static final int rn_base_module_rct_pickerview_layout = 0x7f0b0223;
    }

}
