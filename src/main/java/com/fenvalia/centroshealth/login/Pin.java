/*
 * Wraps a PIN string in a value that can be put in a Parcel, so it can travel between Android
 * components. Equality and hash code depend only on the string. It is valid when it has exactly
 * four characters.
 */
package com.fenvalia.centroshealth.login;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class Pin implements Parcelable {

    private String value;

    Pin(String value) {
        this.value = value;
    }

    /**
     * Counts characters only, so any four-character string passes; value must be non-null or
     * length() throws.
     */
    public boolean isValid() {
        return value.length() == 4;
    }

    public String getValue() {
        return value;
    }

    public int length() {
        return value.length();
    }

    /**
     * Reads back the single string that writeToParcel writes; the two must stay in the same order
     * and type.
     */
    private Pin(Parcel in) {
        this.value = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Pin otherPin = (Pin) o;
        return Objects.equals(value, otherPin.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value);
    }

    public static final Creator<Pin> CREATOR = new Creator<Pin>() {
        @Override
        public Pin createFromParcel(Parcel in) {
            return new Pin(in);
        }

        @Override
        public Pin[] newArray(int size) {
            return new Pin[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
    }
}
