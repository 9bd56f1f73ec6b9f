package com.jalrafen.coffee_automatization.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A venue. "schedule" holds the object built by Helper.parsingSchedule; "schedule_str" and
 * "time_breaks_str" are display texts sent by the server.
 */
@JsonObject
public class Venue implements Parcelable {

    @JsonField
    public String id;

    @JsonField
    public String title;

    @JsonField
    public String address;

    @JsonField
    public double lat;

    @JsonField
    public double lon;

    @JsonField
    public String pic;

    @JsonField(name = "called_phone")
    public String calledPhone;

    @JsonField
    public double distance;

    @JsonField
    public Schedule schedule;

    @JsonField(name = "schedule_str")
    public String scheduleString;

    @JsonField(name = "time_breaks_str")
    public List<String> timeBreaksStr;

    @JsonField(name = "extra_info")
    public String extraInfo;

    @JsonField(name = "is_open")
    public boolean isOpen;

    @JsonField(name = "company_namespace")
    public String companyNamespace;

    public Venue() {
    }

    protected Venue(Parcel in) {
        id = in.readString();
        title = in.readString();
        address = in.readString();
        lat = in.readDouble();
        lon = in.readDouble();
        pic = in.readString();
        calledPhone = in.readString();
        distance = in.readDouble();
        String scheduleText = in.readString();
        if (scheduleText != null) {
            schedule = new Schedule();
            schedule.text = scheduleText;
        }
        scheduleString = in.readString();
        timeBreaksStr = in.createStringArrayList();
        extraInfo = in.readString();
        isOpen = in.readByte() != 0;
        companyNamespace = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getPic() {
        return pic;
    }

    public String getCalledPhone() {
        return calledPhone;
    }

    public double getDistance() {
        return distance;
    }

    /**
     * The working hours built from the schedule, or the server's schedule text without them.
     */
    public String getSchedule() {
        return schedule != null && !TextUtils.isEmpty(schedule.text) ? schedule.text : scheduleString;
    }

    public String getScheduleString() {
        return TextUtils.isEmpty(scheduleString) ? getSchedule() : scheduleString;
    }

    /**
     * Never null.
     */
    public List<String> getTimeBreaksStr() {
        return timeBreaksStr != null ? timeBreaksStr : new ArrayList<String>();
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public boolean is_open() {
        return isOpen;
    }

    public String getCompanyNamespace() {
        return companyNamespace;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(address);
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        dest.writeString(pic);
        dest.writeString(calledPhone);
        dest.writeDouble(distance);
        dest.writeString(schedule == null ? null : schedule.text);
        dest.writeString(scheduleString);
        dest.writeStringList(timeBreaksStr);
        dest.writeString(extraInfo);
        dest.writeByte(isOpen ? (byte) 1 : (byte) 0);
        dest.writeString(companyNamespace);
    }

    public static final Creator<Venue> CREATOR = new Creator<Venue>() {
        @Override
        public Venue createFromParcel(Parcel in) {
            return new Venue(in);
        }

        @Override
        public Venue[] newArray(int size) {
            return new Venue[size];
        }
    };
}
