package com.jalrafen.coffee_automatization.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A news item or pop-up promo. The server sends id, title, text, image and the repeat settings;
 * the counters and flags below them are kept on the device. Two items are equal when their ids
 * are.
 */
@JsonObject
public class News implements Parcelable {

    @JsonField
    public String id;

    @JsonField
    public String title;

    @JsonField
    public String text;

    @JsonField(name = "image_url")
    public String imageUrl;

    @JsonField(name = "repeat_count")
    public int repeatCount;

    @JsonField(name = "repeat_every")
    public int repeatEvery;

    @JsonField(name = "start_count")
    public int startCount;

    @JsonField(name = "showed_times")
    public int showedTimes;

    @JsonField
    public boolean showed;

    @JsonField(name = "showed_in_this_session")
    public boolean showedInThisSession;

    public News() {
    }

    protected News(Parcel in) {
        id = in.readString();
        title = in.readString();
        text = in.readString();
        imageUrl = in.readString();
        repeatCount = in.readInt();
        repeatEvery = in.readInt();
        startCount = in.readInt();
        showedTimes = in.readInt();
        showed = in.readByte() != 0;
        showedInThisSession = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public int getRepeatEvery() {
        return repeatEvery;
    }

    public void setRepeatEvery(int repeatEvery) {
        this.repeatEvery = repeatEvery;
    }

    public int getStartCount() {
        return startCount;
    }

    public void setStartCount(int startCount) {
        this.startCount = startCount;
    }

    public int getShowedTimes() {
        return showedTimes;
    }

    public void setShowedTimes(int showedTimes) {
        this.showedTimes = showedTimes;
    }

    public boolean isShowed() {
        return showed;
    }

    public boolean isShowedInThisSession() {
        return showedInThisSession;
    }

    public void setShowedInThisSession(boolean showedInThisSession) {
        this.showedInThisSession = showedInThisSession;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof News && id != null && id.equals(((News) object).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(imageUrl);
        dest.writeInt(repeatCount);
        dest.writeInt(repeatEvery);
        dest.writeInt(startCount);
        dest.writeInt(showedTimes);
        dest.writeByte(showed ? (byte) 1 : (byte) 0);
        dest.writeByte(showedInThisSession ? (byte) 1 : (byte) 0);
    }

    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };
}
