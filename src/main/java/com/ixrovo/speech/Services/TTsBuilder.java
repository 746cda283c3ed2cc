/*
 * Carries the speech settings as a Parcelable so they can be handed to initTTSParams. Speed,
 * volume and pitch start at 50, and stereo starts at 0. The parcel constructor reads the four ints
 * in the same order that writeToParcel writes them. Changing one order without the other would
 * swap the values.
 */
package com.ixrovo.speech.Services;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The speech player's settings: speed, volume, pitch (0-100) and stereo (1) or mono (0).
 */
public class TTsBuilder implements Parcelable {
    private int speed = 50;
    private int volume = 50;
    private int pitch = 50;
    /**
     * Left at 0, which is mono.
     */
    private int stereo;

    public TTsBuilder() {
    }

    public int getSpeed() {
        return speed;
    }

    public int getVolume() {
        return volume;
    }

    public int getPitch() {
        return pitch;
    }

    public int getStereo() {
        return stereo;
    }

    protected TTsBuilder(Parcel in) {
        speed = in.readInt();
        volume = in.readInt();
        pitch = in.readInt();
        stereo = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(speed);
        dest.writeInt(volume);
        dest.writeInt(pitch);
        dest.writeInt(stereo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TTsBuilder> CREATOR = new Creator<TTsBuilder>() {
        @Override
        public TTsBuilder createFromParcel(Parcel in) {
            return new TTsBuilder(in);
        }

        @Override
        public TTsBuilder[] newArray(int size) {
            return new TTsBuilder[size];
        }
    };
}
