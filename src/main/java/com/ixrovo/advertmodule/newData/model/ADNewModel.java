/*
 * Defines the data exchanged with the ad router. A request carries a device description and the
 * booths it asks for, and a response carries matched booths, each with its creatives, materials
 * and monitors. A per-view event record combines a creative's fields with touch coordinates and
 * click/show flags. Every nested type except the two image-file holders implements Parcelable:
 * writeToParcel writes fields in a fixed sequence and the Parcel constructor reads them back in
 * that same sequence, so the two must always be edited together. Nested types parcel one another
 * through typed lists and readParcelable, so a whole request or response travels as one tree.
 * Api_ADROUTER_Device is the only type that gathers live values, querying system utilities, the
 * display and a location service when it is constructed.
 */
package com.ixrovo.advertmodule.newData.model;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;

import com.ixrovo.advertmodule.util.OaidUtil;
import com.ixrovo.advertmodule.util.SystemConfigUtils;
import com.ixrovo.advertmodule.util.UserAgentUtil;
import com.ixrovo.healthmodulebridge.ServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no fields or methods of its own; it only groups the nested model types under one outer name.
 */
public class ADNewModel {

    /**
     * Pairs a list of third-party monitors with a type string, parceled as the list first and the
     * string second.
     */
    public static class ThirdMonitor_Track implements Parcelable {

        public List<Api_ADROUTER_ThirdMonitor> thirdMonitors;
        public String type;

        protected ThirdMonitor_Track(Parcel in) {
            // createTypedArrayList returns null when a null list was written, so thirdMonitors can
            // be null after unparceling as well as before.
            thirdMonitors = in.createTypedArrayList(Api_ADROUTER_ThirdMonitor.CREATOR);
            type = in.readString();
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeTypedList accepts a null list and marks it, which is what lets the reading side
            // restore null instead of an empty list.
            dest.writeTypedList(thirdMonitors);
            dest.writeString(type);
        }

        @Override
        public int describeContents() {
            // No file descriptors are held by any field, so 0 is the right content flag here and
            // in every other describeContents in this file.
            return 0;
        }

        /**
         * Android looks up this static CREATOR to rebuild instances and arrays; it simply routes
         * to the protected Parcel constructor.
         */
        public static final Creator<ThirdMonitor_Track> CREATOR = new Creator<ThirdMonitor_Track>() {
            @Override
            public ThirdMonitor_Track createFromParcel(Parcel in) {
                return new ThirdMonitor_Track(in);
            }

            @Override
            public ThirdMonitor_Track[] newArray(int size) {
                return new ThirdMonitor_Track[size];
            }
        };
    }

    /**
     * Per-view event state for one booth slot: the same creative and matching fields that
     * Api_ADROUTER_Creative carries, plus touch coordinates, size and click/show flags, all
     * parceled in one fixed sequence.
     */
    public static class NewEventModel implements Parcelable {
        public String boothCode;
        /**
         * ctx is never written to the Parcel, so an instance rebuilt through CREATOR has ctx null;
         * only the public constructor sets it.
         */
        public Context ctx;
        /**
         * The plain pairs are filled by setDownCoordinate/setUpCoordinate and the screen-prefixed
         * pairs by the setScreen* methods; all eight start at 0, and 0 is what gets parceled when
         * a setter is never called.
         */
        public float downX = 0;
        public float downY = 0;
        public float upX = 0;
        public float upY = 0;
        public float screenDownX = 0;
        public float screenDownY = 0;
        public float screenUpX = 0;
        public float screenUpY = 0;

        /**
         * isClick and isClicked are separate flags, each stored as its own byte in the Parcel, so
         * neither can be inferred from the other.
         */
        public boolean isClick;
        public boolean isClicked;
        public boolean isShowed;

        // creative info
        public int position; // 当前view所处在的序号（坑位的序号）
        public String traceId;
        public int dspId;
        public int frameNo;
        public String landingPage;
        public Api_ADROUTER_DSPMonitor dspMonitor;
        public List<Api_ADROUTER_ThirdMonitor> thirdMonitors;

        // ad model
        public int price;
        public String keyword;
        public int sellMode;
        // ad matched info
        public String queryKeyword;
        public long spuId;
        public int intelMatch;
        public String spmEventKey;
        /**
         * Raw map parceled through writeMap/readHashMap, which use Parcel's generic value
         * encoding; every key and value must be a type that encoding supports, or writing the
         * model throws.
         */
        public HashMap adTrace;

        public int width;
        public int height;

        public String deeplink;

        /**
         * Sets only the booth code and context; every other field keeps its Java default until the
         * caller assigns it.
         */
        public NewEventModel(Context ctx, String boothCode) {
            this.boothCode = boothCode;
            this.ctx = ctx;
        }

        /**
         * Reads must mirror writeToParcel step for step. Swapping dspId and frameNo on one side
         * only would quietly exchange the two ints, while misaligning a string with an int shifts
         * every field read after it.
         */
        protected NewEventModel(Parcel in) {
            boothCode = in.readString();
            downX = in.readFloat();
            downY = in.readFloat();
            upX = in.readFloat();
            upY = in.readFloat();
            screenDownX = in.readFloat();
            screenDownY = in.readFloat();
            screenUpX = in.readFloat();
            screenUpY = in.readFloat();
            // Booleans travel as one byte, written as 1 or 0; any non-zero byte reads back as
            // true.
            isClick = in.readByte() != 0;
            isClicked = in.readByte() != 0;
            isShowed = in.readByte() != 0;
            position = in.readInt();
            traceId = in.readString();
            dspId = in.readInt();
            frameNo = in.readInt();
            landingPage = in.readString();
            // readParcelable returns null when null was written, so dspMonitor may be null here
            // just as on the writing side.
            dspMonitor = in.readParcelable(Api_ADROUTER_DSPMonitor.class.getClassLoader());
            thirdMonitors = in.createTypedArrayList(Api_ADROUTER_ThirdMonitor.CREATOR);
            price = in.readInt();
            keyword = in.readString();
            sellMode = in.readInt();
            queryKeyword = in.readString();
            spuId = in.readLong();
            intelMatch = in.readInt();
            spmEventKey = in.readString();
            // Values come back through Parcel's generic decoding using the given class loader, so
            // custom Parcelable values inside the map depend on that loader being able to resolve
            // them.
            adTrace = in.readHashMap(HashMap.class.getClassLoader());
            width = in.readInt();
            height = in.readInt();
            deeplink = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This sequence defines the wire layout that the Parcel constructor above reads;
            // adding a field means inserting it at the same point on both sides.
            dest.writeString(boothCode);
            dest.writeFloat(downX);
            dest.writeFloat(downY);
            dest.writeFloat(upX);
            dest.writeFloat(upY);
            dest.writeFloat(screenDownX);
            dest.writeFloat(screenDownY);
            dest.writeFloat(screenUpX);
            dest.writeFloat(screenUpY);
            dest.writeByte((byte) (isClick ? 1 : 0));
            dest.writeByte((byte) (isClicked ? 1 : 0));
            dest.writeByte((byte) (isShowed ? 1 : 0));
            dest.writeInt(position);
            dest.writeString(traceId);
            dest.writeInt(dspId);
            dest.writeInt(frameNo);
            dest.writeString(landingPage);
            // writeParcelable records the concrete class name before the contents, which is how
            // readParcelable knows what to instantiate; a null monitor is allowed.
            dest.writeParcelable(dspMonitor, flags);
            dest.writeTypedList(thirdMonitors);
            dest.writeInt(price);
            dest.writeString(keyword);
            dest.writeInt(sellMode);
            dest.writeString(queryKeyword);
            dest.writeLong(spuId);
            dest.writeInt(intelMatch);
            dest.writeString(spmEventKey);
            dest.writeMap(adTrace);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeString(deeplink);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<NewEventModel> CREATOR = new Creator<NewEventModel>() {
            @Override
            public NewEventModel createFromParcel(Parcel in) {
                return new NewEventModel(in);
            }

            @Override
            public NewEventModel[] newArray(int size) {
                return new NewEventModel[size];
            }
        };

        /**
         * The setters store values as given, without bounds or sign checks; negative or off-screen
         * coordinates pass through unchanged.
         */
        public void setDownCoordinate(float downX, float downY) {
            this.downX = downX;
            this.downY = downY;
        }

        public void setUpCoordinate(float upX, float upY) {
            this.upX = upX;
            this.upY = upY;
        }

        public void setScreenDownCoordinate(float downX, float downY) {
            this.screenDownX = downX;
            this.screenDownY = downY;
        }

        public void setScreenUpCoordinate(float upX, float upY) {
            this.screenUpX = upX;
            this.screenUpY = upY;
        }

        /**
         * width and height are plain ints with no validation; they are parceled after the ad trace
         * map and before the deeplink.
         */
        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }


    /**
     * Plain holder, not Parcelable, that links an image key to a stored file path and an update
     * time.
     */
    public static class AdImageFileInfo {
        public String filePath; //文件路径
        public String key; //图片key
        public long modifyTime; //更新时间
    }

    public static class AdImageFileInfoList {
        /**
         * No default instance, so fileInfoMap is null until a caller assigns one.
         */
        public Map<String, AdImageFileInfo> fileInfoMap;
    }


    /**
     * Start and end times as longs; nothing here enforces that startTime precedes endTime or fixes
     * the unit.
     */
    public static class Api_ADROUTER_Period implements Parcelable {
        public long startTime;
        public long endTime;

        public Api_ADROUTER_Period() {
        }

        /**
         * Reads start then end, matching the write order below.
         */
        protected Api_ADROUTER_Period(Parcel in) {
            startTime = in.readLong();
            endTime = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(startTime);
            dest.writeLong(endTime);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Api_ADROUTER_Period> CREATOR = new Creator<Api_ADROUTER_Period>() {
            @Override
            public Api_ADROUTER_Period createFromParcel(Parcel in) {
                return new Api_ADROUTER_Period(in);
            }

            @Override
            public Api_ADROUTER_Period[] newArray(int size) {
                return new Api_ADROUTER_Period[size];
            }
        };
    }


    /**
     * Prices are kept as strings, so any numeric formatting or parsing happens outside this class.
     */
    public static class Api_ADROUTER_Extension implements Parcelable {
        public int currencyType; //货币类型
        public String currentPrice; //展示价格
        public String originalPrice; //原价
        public String extraTitle; //额外标题
        public List<Api_ADROUTER_Period> periods; //生效时间

        public Api_ADROUTER_Extension() {
        }

        protected Api_ADROUTER_Extension(Parcel in) {
            currencyType = in.readInt();
            currentPrice = in.readString();
            originalPrice = in.readString();
            extraTitle = in.readString();
            // periods is null after unparceling whenever a null list was written.
            periods = in.createTypedArrayList(Api_ADROUTER_Period.CREATOR);
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(currencyType);
            dest.writeString(currentPrice);
            dest.writeString(originalPrice);
            dest.writeString(extraTitle);
            // The list is written last, so it must also be read last in the constructor above.
            dest.writeTypedList(periods);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Api_ADROUTER_Extension> CREATOR = new Creator<Api_ADROUTER_Extension>() {
            @Override
            public Api_ADROUTER_Extension createFromParcel(Parcel in) {
                return new Api_ADROUTER_Extension(in);
            }

            @Override
            public Api_ADROUTER_Extension[] newArray(int size) {
                return new Api_ADROUTER_Extension[size];
            }
        };
    }

    /**
     * One material entry; the parcel order is url, height, width, which differs from no other
     * place but must stay identical in both methods.
     */
    public static class Api_ADROUTER_Material implements Parcelable {

        public String url;
        public int height;
        public int width;

        public Api_ADROUTER_Material() {
        }

        protected Api_ADROUTER_Material(Parcel in) {
            url = in.readString();
            height = in.readInt();
            width = in.readInt();
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeInt(height);
            dest.writeInt(width);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Api_ADROUTER_Material> CREATOR = new Creator<Api_ADROUTER_Material>() {
            @Override
            public Api_ADROUTER_Material createFromParcel(Parcel in) {
                return new Api_ADROUTER_Material(in);
            }

            @Override
            public Api_ADROUTER_Material[] newArray(int size) {
                return new Api_ADROUTER_Material[size];
            }
        };
    }


    /**
     * A vendor code with one impression URL and one click URL; compare Api_ADROUTER_DSPMonitor,
     * which holds lists of URLs.
     */
    public static class Api_ADROUTER_ThirdMonitor implements Parcelable {

        public int vendor;
        public String impUrl;
        public String clickUrl;

        public Api_ADROUTER_ThirdMonitor() {
        }

        protected Api_ADROUTER_ThirdMonitor(Parcel in) {
            vendor = in.readInt();
            impUrl = in.readString();
            clickUrl = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(vendor);
            dest.writeString(impUrl);
            dest.writeString(clickUrl);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Api_ADROUTER_ThirdMonitor> CREATOR = new Creator<Api_ADROUTER_ThirdMonitor>() {
            @Override
            public Api_ADROUTER_ThirdMonitor createFromParcel(Parcel in) {
                return new Api_ADROUTER_ThirdMonitor(in);
            }

            @Override
            public Api_ADROUTER_ThirdMonitor[] newArray(int size) {
                return new Api_ADROUTER_ThirdMonitor[size];
            }
        };
    }

    /**
     * A vendor code with lists of impression and click URLs.
     */
    public static class Api_ADROUTER_DSPMonitor implements Parcelable {

        public int vendor;
        public List<String> impUrls;
        public List<String> clickUrls;

        public Api_ADROUTER_DSPMonitor() {
        }

        protected Api_ADROUTER_DSPMonitor(Parcel in) {
            vendor = in.readInt();
            // createStringArrayList returns null when a null list was written, so either URL list
            // may be null.
            impUrls = in.createStringArrayList();
            clickUrls = in.createStringArrayList();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(vendor);
            dest.writeStringList(impUrls);
            dest.writeStringList(clickUrls);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Api_ADROUTER_DSPMonitor> CREATOR = new Creator<Api_ADROUTER_DSPMonitor>() {
            @Override
            public Api_ADROUTER_DSPMonitor createFromParcel(Parcel in) {
                return new Api_ADROUTER_DSPMonitor(in);
            }

            @Override
            public Api_ADROUTER_DSPMonitor[] newArray(int size) {
                return new Api_ADROUTER_DSPMonitor[size];
            }
        };
    }

    /**
     * One matched creative: display text, materials, monitors, pricing and matching data, and
     * click/show flags, parceled as a single record.
     */
    public static class Api_ADROUTER_Creative implements Parcelable {
        public int frameNo; //坑位编号位置信息
        public int type; //创意类型图片，文字，视频
        public String ownerName; //广告主名字
        public String title; //创意标题，通常作为展示在视觉上突出的部分
        public String subTitle; //创意副标题，通常作为展示在视觉上不突出的部分
        public int adType; //广告类型， 是竞价还是直约
        public int ownerType; //物料提供商类型， 是三无还是商业
        public int dspId;
        public String operation;
        public String landingPage; //落地页
        public Api_ADROUTER_DSPMonitor dspMonitor;
        public String traceId;
        public int status; //展示状态， 表示素材是未生效等等
        public List<Api_ADROUTER_Material> materials;
        public List<Api_ADROUTER_ThirdMonitor> thirdMonitors;
        public Api_ADROUTER_Extension ext;

        public int height;
        public int width;
        public int style;

        // model
        public int price;
        public String keyword;
        public int sellMode;
        public String queryKeyword; //上层反哺的关键字
        public boolean isClicked;
        public boolean isShowed;
        public long spuId;
        public int intelMatch;

        public HashMap adTrace;
        public String deeplink;

        /**
         * Static value meant for comparison with ownerType; as a static field it is never written
         * to the Parcel.
         */
        public static final int OWNER_TYPE_BUSINESS = 1;

        public Api_ADROUTER_Creative() {
        }

        /**
         * The parcel order differs from the field declaration order: traceId and status come
         * before materials, and dspMonitor comes after them. Follow writeToParcel, not the field
         * list, when inserting fields.
         */
        protected Api_ADROUTER_Creative(Parcel in) {
            frameNo = in.readInt();
            type = in.readInt();
            ownerName = in.readString();
            title = in.readString();
            subTitle = in.readString();
            adType = in.readInt();
            ownerType = in.readInt();
            dspId = in.readInt();
            operation = in.readString();
            landingPage = in.readString();
            traceId = in.readString();
            status = in.readInt();
            materials = in.createTypedArrayList(Api_ADROUTER_Material.CREATOR);
            // Null monitors and a null ext round-trip as null through readParcelable.
            dspMonitor = in.readParcelable(Api_ADROUTER_DSPMonitor.class.getClassLoader());
            thirdMonitors = in.createTypedArrayList(Api_ADROUTER_ThirdMonitor.CREATOR);
            ext = in.readParcelable(Api_ADROUTER_Extension.class.getClassLoader());
            height = in.readInt();
            width = in.readInt();
            style = in.readInt();
            price = in.readInt();
            keyword = in.readString();
            sellMode = in.readInt();
            queryKeyword = in.readString();
            // Flags are read from single bytes after queryKeyword, matching the two writeByte
            // calls.
            isClicked = in.readByte() != 0;
            isShowed = in.readByte() != 0;
            spuId = in.readLong();
            intelMatch = in.readInt();
            // The ad trace map uses the same generic map encoding as NewEventModel, so the same
            // limits on key and value types apply.
            adTrace = in.readHashMap(HashMap.class.getClassLoader());
            deeplink = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(frameNo);
            dest.writeInt(type);
            dest.writeString(ownerName);
            dest.writeString(title);
            dest.writeString(subTitle);
            dest.writeInt(adType);
            dest.writeInt(ownerType);
            dest.writeInt(dspId);
            dest.writeString(operation);
            dest.writeString(landingPage);
            dest.writeString(traceId);
            dest.writeInt(status);
            // Typed lists and Parcelable children are written inline, which nests each material
            // and monitor in this parcel.
            dest.writeTypedList(materials);
            dest.writeParcelable(dspMonitor, flags);
            dest.writeTypedList(thirdMonitors);
            dest.writeParcelable(ext, flags);
            dest.writeInt(height);
            dest.writeInt(width);
            dest.writeInt(style);
            dest.writeInt(price);
            dest.writeString(keyword);
            dest.writeInt(sellMode);
            dest.writeString(queryKeyword);
            dest.writeByte((byte) (isClicked ? 1 : 0));
            dest.writeByte((byte) (isShowed ? 1 : 0));
            dest.writeLong(spuId);
            dest.writeInt(intelMatch);
            dest.writeMap(adTrace);
            dest.writeString(deeplink);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Api_ADROUTER_Creative> CREATOR = new Creator<Api_ADROUTER_Creative>() {
            @Override
            public Api_ADROUTER_Creative createFromParcel(Parcel in) {
                return new Api_ADROUTER_Creative(in);
            }

            @Override
            public Api_ADROUTER_Creative[] newArray(int size) {
                return new Api_ADROUTER_Creative[size];
            }
        };
    }

    /**
     * Booth attributes returned with a match; closable and frameNum are ints rather than booleans.
     */
    public static class Api_ADROUTER_AdResponseBooth implements Parcelable {
        public String code;
        public int type; //类型
        public int style;
        public int closable; //是否可被关闭
        public int frameNum; //总共多少个坑位

        public Api_ADROUTER_AdResponseBooth() {
        }

        /**
         * Fields are read in the same order writeToParcel writes them: code, type, style,
         * closable, frameNum.
         */
        protected Api_ADROUTER_AdResponseBooth(Parcel in) {
            code = in.readString();
            type = in.readInt();
            style = in.readInt();
            closable = in.readInt();
            frameNum = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(code);
            dest.writeInt(type);
            dest.writeInt(style);
            dest.writeInt(closable);
            dest.writeInt(frameNum);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Api_ADROUTER_AdResponseBooth> CREATOR = new Creator<Api_ADROUTER_AdResponseBooth>() {
            @Override
            public Api_ADROUTER_AdResponseBooth createFromParcel(Parcel in) {
                return new Api_ADROUTER_AdResponseBooth(in);
            }

            @Override
            public Api_ADROUTER_AdResponseBooth[] newArray(int size) {
                return new Api_ADROUTER_AdResponseBooth[size];
            }
        };
    }

    /**
     * Links one response booth to the creatives matched for it; both can be null after unparceling
     * if null was written.
     */
    public static class Api_ADROUTER_AdMatched implements Parcelable {
        public Api_ADROUTER_AdResponseBooth booth; //返回参数的一些特征，如坑位数量，坑位类型，坑位底色啊，坑位样式，是否可关闭
        public List<Api_ADROUTER_Creative> creatives; //广告对应一个坑位，一个坑位可对应多个广告物料

        public Api_ADROUTER_AdMatched() {
        }

        protected Api_ADROUTER_AdMatched(Parcel in) {
            booth = in.readParcelable(Api_ADROUTER_AdResponseBooth.class.getClassLoader());
            // Each creative is rebuilt through Api_ADROUTER_Creative.CREATOR, so its own field
            // order governs this part of the stream.
            creatives = in.createTypedArrayList(Api_ADROUTER_Creative.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(booth, flags);
            dest.writeTypedList(creatives);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The booth and creatives are printed through their own toString; neither type overrides
         * it here, so they appear as class name and hash, with the list shown in brackets.
         */
        @Override
        public String toString() {
            return "Api_ADROUTER_AdMatched{" +
                    "booth=" + booth +
                    ", creatives=" + creatives +
                    '}';
        }

        public static final Creator<Api_ADROUTER_AdMatched> CREATOR = new Creator<Api_ADROUTER_AdMatched>() {
            @Override
            public Api_ADROUTER_AdMatched createFromParcel(Parcel in) {
                return new Api_ADROUTER_AdMatched(in);
            }

            @Override
            public Api_ADROUTER_AdMatched[] newArray(int size) {
                return new Api_ADROUTER_AdMatched[size];
            }
        };
    }

    /**
     * Top-level response: the list of matched booths returned for one request.
     */
    public static class Api_ADROUTER_AdAppResponse implements Parcelable {
        public String reqId;
        public List<Api_ADROUTER_AdMatched> adResponse;

        public Api_ADROUTER_AdAppResponse() {
        }

        protected Api_ADROUTER_AdAppResponse(Parcel in) {
            // Only the adResponse list is read from the Parcel, mirroring the single
            // writeTypedList call below.
            adResponse = in.createTypedArrayList(Api_ADROUTER_AdMatched.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(adResponse);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Prints the list, which delegates to each Api_ADROUTER_AdMatched.toString.
         */
        @Override
        public String toString() {
            return "Api_ADROUTER_AdAppResponse{" +
                    "adResponse=" + adResponse +
                    '}';
        }

        public static final Creator<Api_ADROUTER_AdAppResponse> CREATOR = new Creator<Api_ADROUTER_AdAppResponse>() {
            @Override
            public Api_ADROUTER_AdAppResponse createFromParcel(Parcel in) {
                return new Api_ADROUTER_AdAppResponse(in);
            }

            @Override
            public Api_ADROUTER_AdAppResponse[] newArray(int size) {
                return new Api_ADROUTER_AdAppResponse[size];
            }
        };
    }

    /**
     * Extra request data holding only startPage; there is no no-argument constructor, so instances
     * come from a string or a Parcel.
     */
    public static class Api_ADROUTER_AdRequestExt implements Parcelable {
        public String startPage;

        public Api_ADROUTER_AdRequestExt(String startPage) {
            this.startPage = startPage;
        }

        protected Api_ADROUTER_AdRequestExt(Parcel in) {
            startPage = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(startPage);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Api_ADROUTER_AdRequestExt> CREATOR = new Creator<Api_ADROUTER_AdRequestExt>() {
            @Override
            public Api_ADROUTER_AdRequestExt createFromParcel(Parcel in) {
                return new Api_ADROUTER_AdRequestExt(in);
            }

            @Override
            public Api_ADROUTER_AdRequestExt[] newArray(int size) {
                return new Api_ADROUTER_AdRequestExt[size];
            }
        };
    }

    /**
     * One requested booth: its code, optional keywords and optional extension data.
     */
    public static class Api_ADROUTER_AdRequestBooth implements Parcelable {
        public String code; //利用坑位的code码在广告fe做映射， 拿到想要的坑位ID， 和利用id去找底色等等样式信息
        /**
         * Starts as an empty list so the no-argument and code-only constructors never leave
         * keywords null.
         */
        public List<String> keywords = new ArrayList<>();
        public Api_ADROUTER_AdRequestExt ext;

        public Api_ADROUTER_AdRequestBooth() {
        }

        protected Api_ADROUTER_AdRequestBooth(Parcel in) {
            code = in.readString();
            // Replaces the default empty list with whatever was parceled.
            keywords = in.createStringArrayList();
            ext = in.readParcelable(Api_ADROUTER_AdRequestExt.class.getClassLoader());
        }

        /**
         * Leaves keywords as the empty default and ext as null.
         */
        public Api_ADROUTER_AdRequestBooth(String code) {
            this.code = code;
        }

        /**
         * Passing null keywords keeps the empty default list. Otherwise the contents are copied
         * into this booth's own list, so later changes to the caller's list are not seen here.
         */
        public Api_ADROUTER_AdRequestBooth(String code, List<String> keywords, Api_ADROUTER_AdRequestExt ext) {
            this.code = code;
            this.ext = ext;

            if (keywords != null) {
                this.keywords.clear();
                this.keywords.addAll(keywords);
            }
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(code);
            dest.writeStringList(keywords);
            // ext is written after the keyword list; a null ext is allowed by writeParcelable and
            // reads back as null.
            dest.writeParcelable(ext, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Api_ADROUTER_AdRequestBooth> CREATOR = new Creator<Api_ADROUTER_AdRequestBooth>() {
            @Override
            public Api_ADROUTER_AdRequestBooth createFromParcel(Parcel in) {
                return new Api_ADROUTER_AdRequestBooth(in);
            }

            @Override
            public Api_ADROUTER_AdRequestBooth[] newArray(int size) {
                return new Api_ADROUTER_AdRequestBooth[size];
            }
        };
    }

    /**
     * Device description gathered from the given Context at construction; the Parcel constructor
     * only restores the captured values.
     */
    public static class Api_ADROUTER_Device implements Parcelable {
        public int type; //设备类型
        public int platform; //平台类型
        public String imei;
        public String dpid; //分都号id
        public String idfa; //ios上的移动设备的ID
        public int network; //网络类型， 如wifi等
        public int carrier; //运营商类型
        public String ua; //http UA in url-encoding
        public String brand; //手机品牌
        public int width; //宽度
        public int height; //高度
        public String model;//机型
        public String os;//操作系统
        public String osv;//系统版本
        public String ext; //扩展字段
        public double longitude;//位置信息，经度
        public double latitude;//位置信息，纬度
        public String oaid;


        /**
         * Passing 0,0 as coordinates always takes the global-position fallback in the main
         * constructor.
         */
        public Api_ADROUTER_Device(Context context) {
            this(context, 0, 0);
        }


        public Api_ADROUTER_Device(Context context, double latitude, double longitude) {
            type = SystemConfigUtils.getDeviceType(context);
            platform = 0;
            imei = SystemConfigUtils.getImei(context);
            dpid = SystemConfigUtils.getDpid(context);
            network = SystemConfigUtils.getNetworkType(context);
            carrier = SystemConfigUtils.getCarrier(context);

            String userAgent = UserAgentUtil.getUserAgent(context);
            try {
                // The user agent from UserAgentUtil is preferred, and SystemConfigUtils supplies
                // one only when it is null or empty. The chosen string is percent-encoded by
                // Uri.encode. If anything inside the try throws, ua stays null.
                ua = Uri.encode(TextUtils.isEmpty(userAgent) ? SystemConfigUtils.getUserAgent(context) : userAgent);
            } catch (Exception e) {
            }
            brand = Build.BRAND;
            // Both sizes are in pixels, read from the display metrics of the supplied context's
            // resources.
            width = context.getResources().getDisplayMetrics().widthPixels;
            height = context.getResources().getDisplayMetrics().heightPixels;
            model = Build.MODEL;
            // The OS name is fixed, and the version comes from Build.VERSION.RELEASE.
            os = "android";
            osv = Build.VERSION.RELEASE;

            // fall back to the global position when no location was passed in
            if (latitude == 0 || longitude == 0) {
                // A single zero coordinate is enough to trigger the fallback: for example, (31.2,
                // 0) ignores 31.2 and uses the global position instead. Pair.first becomes
                // longitude and second becomes latitude, and a null pair yields 0 for both.
                Pair<Double, Double> pair = ServiceManager.get().getLocationService().getGlobalPosition(context);
                this.longitude = pair == null ? 0 : pair.first;
                this.latitude = pair == null ? 0 : pair.second;
            } else {
                this.longitude = longitude;
                this.latitude = latitude;
            }

            // oaid is assigned only when the lookup returns a non-empty string; otherwise it stays
            // null.
            String oaid = OaidUtil.getOaid(context);
            if (!TextUtils.isEmpty(oaid)) {
                this.oaid = oaid;
            }
        }

        /**
         * Lists each device field except oaid, formatting strings in single quotes.
         */
        @Override
        public String toString() {
            return "Api_ADROUTER_Device{" +
                    "type=" + type +
                    ", platform=" + platform +
                    ", imei='" + imei + '\'' +
                    ", dpid='" + dpid + '\'' +
                    ", idfa='" + idfa + '\'' +
                    ", network=" + network +
                    ", carrier=" + carrier +
                    ", ua='" + ua + '\'' +
                    ", brand='" + brand + '\'' +
                    ", width=" + width +
                    ", height=" + height +
                    ", model='" + model + '\'' +
                    ", os='" + os + '\'' +
                    ", osv='" + osv + '\'' +
                    ", ext='" + ext + '\'' +
                    ", longitude=" + longitude +
                    ", latitude=" + latitude +
                    '}';
        }

        /**
         * Restores the captured values without touching Context, utilities or location, so
         * unparceling does not re-query the device.
         */
        protected Api_ADROUTER_Device(Parcel in) {
            type = in.readInt();
            platform = in.readInt();
            imei = in.readString();
            dpid = in.readString();
            idfa = in.readString();
            network = in.readInt();
            carrier = in.readInt();
            ua = in.readString();
            brand = in.readString();
            width = in.readInt();
            height = in.readInt();
            model = in.readString();
            os = in.readString();
            osv = in.readString();
            ext = in.readString();
            // Longitude is read before latitude, matching the write order below.
            longitude = in.readDouble();
            latitude = in.readDouble();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeInt(platform);
            dest.writeString(imei);
            dest.writeString(dpid);
            dest.writeString(idfa);
            dest.writeInt(network);
            dest.writeInt(carrier);
            dest.writeString(ua);
            dest.writeString(brand);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeString(model);
            dest.writeString(os);
            dest.writeString(osv);
            dest.writeString(ext);
            dest.writeDouble(longitude);
            dest.writeDouble(latitude);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Api_ADROUTER_Device> CREATOR = new Creator<Api_ADROUTER_Device>() {
            @Override
            public Api_ADROUTER_Device createFromParcel(Parcel in) {
                return new Api_ADROUTER_Device(in);
            }

            @Override
            public Api_ADROUTER_Device[] newArray(int size) {
                return new Api_ADROUTER_Device[size];
            }
        };
    }

    /**
     * Full request: the booths to fill, the device description, and several integer settings.
     */
    public static class Api_ADROUTER_AdAppRequest implements Parcelable {

        public String reqId;
        public List<Api_ADROUTER_AdRequestBooth> booths;
        public Api_ADROUTER_Device device;
        public int srcId;
        public int env;
        public int returnBooth;
        public int itemSize;
        public int lastAdIndex;

        public Api_ADROUTER_AdAppRequest() {
        }

        protected Api_ADROUTER_AdAppRequest(Parcel in) {
            // The device is rebuilt through its Parcel constructor, not the Context one, so the
            // values captured on the sending side are kept.
            booths = in.createTypedArrayList(Api_ADROUTER_AdRequestBooth.CREATOR);
            device = in.readParcelable(Api_ADROUTER_Device.class.getClassLoader());
            srcId = in.readInt();
            env = in.readInt();
            returnBooth = in.readInt();
            itemSize = in.readInt();
            // The five ints follow the device in the order srcId, env, returnBooth, itemSize,
            // lastAdIndex, the same order writeToParcel writes them.
            lastAdIndex = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(booths);
            dest.writeParcelable(device, flags);
            dest.writeInt(srcId);
            dest.writeInt(env);
            dest.writeInt(returnBooth);
            dest.writeInt(itemSize);
            dest.writeInt(lastAdIndex);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Api_ADROUTER_AdAppRequest> CREATOR = new Creator<Api_ADROUTER_AdAppRequest>() {
            @Override
            public Api_ADROUTER_AdAppRequest createFromParcel(Parcel in) {
                return new Api_ADROUTER_AdAppRequest(in);
            }

            @Override
            public Api_ADROUTER_AdAppRequest[] newArray(int size) {
                return new Api_ADROUTER_AdAppRequest[size];
            }
        };
    }

}
