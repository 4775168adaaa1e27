package com.torvodex.assitivetouchs.model;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app shown in a grid: its label, icon and package. It is Parcelable so AllAppActivity can
 * hand the chosen app to EasyTouchService; the icon is not parcelable and does not travel.
 */
public class AppInfo implements Parcelable {
    private String label;
    private Drawable icon;
    private String packageName;

    public AppInfo() {
    }

    protected AppInfo(Parcel in) {
        label = in.readString();
        packageName = in.readString();
    }

    public static final Creator<AppInfo> CREATOR = new AppInfoCreator();

    static class AppInfoCreator implements Creator<AppInfo> {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(packageName);
    }
}
