/*
 * Data model for the headline.getFallsInfo response that HomeBottomWaterFallFlowView requests and
 * then hands whole to WaterFallAdapter.setDataList. The response holds a list of recommended feed
 * entries, each with text, image URLs, tag arrays, counters, an advert creative and a raw map that
 * the view calls spm data. Both classes implement Parcelable; only the nested entry class moves
 * its fields through a Parcel.
 */
package com.pingan.papd.health.homepage.widget.watetfall;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixrovo.advertmodule.newData.model.ADNewModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * HomeBottomWaterFallFlowView passes this class to JKSyncRequest as the response type.
 */
public class Api_HEADLINE_FallsInfo implements Parcelable {

    /**
     * One page of entries; setContent treats a null or empty list as no data and leaves the
     * adapter and visibility unchanged.
     */
    public ArrayList<Api_HEADLINE_FallsRecommendInfo> recommendList;

    protected Api_HEADLINE_FallsInfo(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<Api_HEADLINE_FallsInfo> CREATOR = new Parcelable.Creator<Api_HEADLINE_FallsInfo>() {
        @Override
        public Api_HEADLINE_FallsInfo createFromParcel(Parcel in) {
            return new Api_HEADLINE_FallsInfo(in);
        }

        @Override
        public Api_HEADLINE_FallsInfo[] newArray(int size) {
            return new Api_HEADLINE_FallsInfo[size];
        }
    };

    /**
     * A single waterfall entry; every field except fallsExt passes through its Parcel constructor
     * and writeToParcel.
     */
    public static class Api_HEADLINE_FallsRecommendInfo implements Parcelable {

        public String type;
        public long id;
        public int index;
        public String url;
        public String pic;
        public String title;
        public String subTitle;
        public String[] tagList;
        public String[] subTagList;
        public String authorName;
        public String authorAvatar;
        public long cash;
        public long gold;
        public String sales;
        public long responseNum;
        public long duration;
        public String strategy;
        public String extData;
        public boolean isShow;
        /**
         * Raw map, so its entries are not type-checked; it is written with writeMap and read back
         * with readHashMap.
         */
        public HashMap spmContent;
        public ADNewModel.Api_ADROUTER_Creative creative;
        public FallsExt fallsExt;

        public Api_HEADLINE_FallsRecommendInfo() {
        }

        /**
         * Parcel stores values without names, so this constructor must read fields in exactly the
         * order writeToParcel writes them; adding or moving a field in only one of the two methods
         * shifts every later read.
         */
        protected Api_HEADLINE_FallsRecommendInfo(Parcel in) {
            type = in.readString();
            id = in.readLong();
            index = in.readInt();
            url = in.readString();
            pic = in.readString();
            title = in.readString();
            subTitle = in.readString();
            // A null array written by writeStringArray comes back as null here, not as an empty
            // array.
            tagList = in.createStringArray();
            subTagList = in.createStringArray();
            authorName = in.readString();
            authorAvatar = in.readString();
            cash = in.readLong();
            gold = in.readLong();
            sales = in.readString();
            responseNum = in.readLong();
            duration = in.readLong();
            strategy = in.readString();
            extData = in.readString();
            // The creative's own class loader is needed so the Parcel can instantiate the nested
            // Parcelable class it finds.
            creative = in.readParcelable(ADNewModel.Api_ADROUTER_Creative.class.getClassLoader());
            // The boolean travels as a byte: any nonzero value reads back as true.
            isShow=in.readByte()!=0;
            spmContent = in.readHashMap(HashMap.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeLong(id);
            dest.writeInt(index);
            dest.writeString(url);
            dest.writeString(pic);
            dest.writeString(title);
            dest.writeString(subTitle);
            dest.writeStringArray(tagList);
            dest.writeStringArray(subTagList);
            dest.writeString(authorName);
            dest.writeString(authorAvatar);
            dest.writeLong(cash);
            dest.writeLong(gold);
            dest.writeString(sales);
            dest.writeLong(responseNum);
            dest.writeLong(duration);
            dest.writeString(strategy);
            dest.writeString(extData);
            // Written before isShow to match the read order in the Parcel constructor; flags are
            // passed through unchanged.
            dest.writeParcelable(creative, flags);
            // Encodes true as 1 and false as 0, which the Parcel constructor decodes with != 0.
            dest.writeByte((byte)(isShow?1:0));
            dest.writeMap(spmContent);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<Api_HEADLINE_FallsRecommendInfo> CREATOR = new Parcelable.Creator<Api_HEADLINE_FallsRecommendInfo>() {
            @Override
            public Api_HEADLINE_FallsRecommendInfo createFromParcel(Parcel in) {
                return new Api_HEADLINE_FallsRecommendInfo(in);
            }

            @Override
            public Api_HEADLINE_FallsRecommendInfo[] newArray(int size) {
                return new Api_HEADLINE_FallsRecommendInfo[size];
            }
        };
    }

    public static class FallsExt {

        public String caseDeptName;
        public String caseDoctorTitle;
    }
}
