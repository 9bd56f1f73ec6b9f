package com.jalrafen.coffee_automatization.model.module.type11_12_13;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.jalrafen.coffee_automatization.model.module.type4.Options;

import java.util.List;

/**
 * An extra order field. type: 0/1 text, 2 plus/minus, 3 date, 4 choice, 5 checkbox. Fields sort
 * by order.
 */
@JsonObject
public class Field implements Comparable<Field> {

    @JsonField
    public String field;

    @JsonField
    public String title;

    @JsonField
    public int type;

    @JsonField
    public int order;

    @JsonField
    public Options options;

    @JsonField
    public List<Restriction> restrictions;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Options getOptions() {
        return options;
    }

    public void setRestrictions(List<Restriction> restrictions) {
        this.restrictions = restrictions;
    }

    /**
     * True when the field may be shown for this payment and delivery type, that is when no
     * restriction names either of them.
     */
    public boolean isRestricted(int payment, int delivery) {
        if (restrictions != null) {
            for (Restriction restriction : restrictions) {
                if ((restriction.type == 0 && restriction.value == payment)
                        || (restriction.type == 1 && restriction.value == delivery)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The view tag of this field in the given group, for example "extra_floor".
     */
    public String getTag(String groupField) {
        return groupField + "_" + field;
    }

    @Override
    public int compareTo(Field other) {
        return order < other.order ? -1 : (order == other.order ? 0 : 1);
    }
}
