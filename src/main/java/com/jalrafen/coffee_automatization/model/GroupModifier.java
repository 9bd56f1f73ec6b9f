package com.jalrafen.coffee_automatization.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * A menu group modifier ("modifier_id", "choices"), or its order-gift form ("id", "choice",
 * "name"). selectedChoice indexes choices and is stored with the modifier.
 */
@JsonObject
public class GroupModifier implements Parcelable {

    @JsonField(name = "modifier_id")
    public String modifierId;

    @JsonField
    public String id;

    @JsonField
    public String title;

    @JsonField
    public String name;

    @JsonField
    public boolean required;

    @JsonField
    public String choice;

    @JsonField(name = "selected_choice")
    public int selectedChoice;

    @JsonField
    public List<Choice> choices;

    public GroupModifier() {
    }

    protected GroupModifier(Parcel in) {
        modifierId = in.readString();
        id = in.readString();
        title = in.readString();
        name = in.readString();
        required = in.readByte() != 0;
        choice = in.readString();
        selectedChoice = in.readInt();
        choices = in.createTypedArrayList(Choice.CREATOR);
    }

    public String getModifierId() {
        return modifierId;
    }

    public void setModifierId(String modifierId) {
        this.modifierId = modifierId;
    }

    /**
     * The order-gift id, or the menu modifier id when there is none.
     */
    public String getId() {
        return id != null ? id : modifierId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public boolean isRequired() {
        return required;
    }

    public String getChoice() {
        return choice;
    }

    public int getSelectedChoice() {
        return selectedChoice;
    }

    public void setSelectedChoice(int selectedChoice) {
        this.selectedChoice = selectedChoice;
    }

    public List<Choice> getChoices() {
        return choices;
    }

    public void setChoices(List<Choice> choices) {
        this.choices = choices;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(modifierId);
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(name);
        dest.writeByte(required ? (byte) 1 : (byte) 0);
        dest.writeString(choice);
        dest.writeInt(selectedChoice);
        dest.writeTypedList(choices);
    }

    public static final Creator<GroupModifier> CREATOR = new Creator<GroupModifier>() {
        @Override
        public GroupModifier createFromParcel(Parcel in) {
            return new GroupModifier(in);
        }

        @Override
        public GroupModifier[] newArray(int size) {
            return new GroupModifier[size];
        }
    };
}
