/*
 * Holds a tag's index and name as strings and writes them to a Parcel as tagIdx then nameTag,
 * which the Parcel constructor reads back in the same order. RoomItem and RoomListItem use its
 * CREATOR to rebuild their tag lists.
 */
package com.calladex.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomTagItem implements Parcelable {
    private String tagIdx;
    private String nameTag;

    public RoomTagItem(String tagIdx, String nameTag) {
        this.tagIdx = tagIdx;
        this.nameTag = nameTag;
    }


    /**
     * Must read in the same order writeToParcel writes, or the two values come back swapped.
     */
    protected RoomTagItem(Parcel in) {
        tagIdx = in.readString();
        nameTag = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tagIdx);
        dest.writeString(nameTag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RoomTagItem> CREATOR = new Creator<RoomTagItem>() {
        @Override
        public RoomTagItem createFromParcel(Parcel in) {
            return new RoomTagItem(in);
        }

        @Override
        public RoomTagItem[] newArray(int size) {
            return new RoomTagItem[size];
        }
    };

    public String getTagIdx() {
        return tagIdx;
    }

    public String getNameTag() {
        return nameTag;
    }

    public void setTagIdx(String tagIdx) {
        this.tagIdx = tagIdx;
    }

    public void setNameTag(String nameTag) {
        this.nameTag = nameTag;
    }
}
