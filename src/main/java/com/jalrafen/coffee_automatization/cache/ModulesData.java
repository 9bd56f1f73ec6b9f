/*
 * Stores per-module payload strings in a private SharedPreferences file, keyed by module type
 * number as type=N. It also stores per-field info strings keyed by type, group id and field id.
 * setModule and hasModule write and test the type key. getModule turns the stored string back into
 * the model for that type: some types are parsed as JSON with LoganSquare, others come back as the
 * raw string. clearModules removes only the type keys and leaves the field info entries in place.
 */
package com.jalrafen.coffee_automatization.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.bluelinelabs.logansquare.LoganSquare;
import com.jalrafen.coffee_automatization.model.module.type0.ModuleType0;
import com.jalrafen.coffee_automatization.model.module.type11_12_13.AdditionalOrderFields;
import com.jalrafen.coffee_automatization.model.module.type14.Section;
import com.jalrafen.coffee_automatization.model.module.type18.CustomAddressField;
import com.jalrafen.coffee_automatization.model.module.type4.AdditionalProfileFields;
import com.jalrafen.coffee_automatization.model.module.type5.GeoPushInfo;
import com.jalrafen.coffee_automatization.model.module.type7.MivakoGift;

import java.io.IOException;

public class ModulesData {
    private static final String MODULES = "modules.emp";
    /**
     * Module type numbers become the N in the type=N key, and clearModules removes them only while
     * they stay below 100.
     */
    public static final int SUBSCRIPTION_MODULE = 0;
    public static final int ADDITIONAL_PROFILE_FIELDS_MODULE = 4;

    public static final int GEOPUSH_INFO_MODULE = 5;
    public static final int MIVAKO_GIFT_MODULE = 7;
    public static final int SHARE_INFO_MODULE = 2;
    public static final int REMAINDERS_MODULE = 10;
    public static final int ADDITIONAL_ORDER_FIELDS_MODULE = 11;
    public static final int PEOPLE_NUMBER_MODULE = 12;
    public static final String PEOPLE_NUMBER = "people_num";
    public static final int CASH_CHANGE_MODULE = 13;
    public static final String CASH_CHANGE = "cash_change";
    public static final int CUSTOM_PAGES_MODULE = 14;
    public static final int PLATIUS_WHITE_LABEL_MODULE = 15;
    public static final int CONFIRM_SMS_MODULE = 16;
    public static final String CONFIRM_SMS = "confirm_by_sms";
    public static final int CLIENT_TIP_MODULE = 17;
    public static final int CUSTOM_ADDRESS_FIELDS_MODULE = 18;
    /**
     * Field type codes, numbered independently of the module type numbers above.
     */
    public static final int CUSTOM_ADDRESS_FIELD_TYPE_TEXT = 0;
    public static final int CUSTOM_ADDRESS_FIELD_TYPE_NUMBER = 1;
    private static String MODULE = "type=%d";
    /**
     * Formats to keys such as type=11, group_id=g1, field_id=f2; a null id is formatted as the
     * text null.
     */
    private static String MODULE_INFO = "type=%d, group_id=%s, field_id=%s";
    private static SharedPreferences mSettings;
    private static SharedPreferences getInstance(Context mContext){
        if(mSettings == null){
            mSettings = mContext.getSharedPreferences(MODULES, Context.MODE_PRIVATE);
        }
        return mSettings;
    }

    private static SharedPreferences.Editor getEditor(Context mContext){
        return getInstance(mContext).edit();
    }

    /**
     * Parameters run module, group, field, info, with the Context last, unlike the order used by
     * the other methods here.
     */
    public static void setModuleInfo(int module, String groupId, String fieldId, String info, Context mContext){
        SharedPreferences.Editor editor = getEditor(mContext);
        editor.putString(String.format(MODULE_INFO, module, groupId, fieldId), info);
        editor.commit();
    }

    public static String getModuleInfo(int module, String groupId, String fieldId, Context mContext){
        // Returns an empty string when nothing is stored for that combination.
        return getInstance(mContext).getString(String.format(MODULE_INFO, module, groupId, fieldId), "");
    }

    /**
     * Only the presence of the key counts, so a module stored as an empty string still reports
     * true.
     */
    public static Boolean hasModule(Context mContext, int type){
        return getInstance(mContext).contains(String.format(MODULE, type));
    }

    public static void clearModules(Context mContext){
        SharedPreferences.Editor editor = getEditor(mContext);
        // Removes type=0 through type=99 in one commit. Info entries written by setModuleInfo use
        // a different key format and are kept.
        for(int i = 0; i < 100; i++){
            editor.remove(String.format(MODULE, i));
        }
        editor.commit();
    }

    public static Object getModule(Context mContext, int type){
        // A missing module reads as an empty string, which the switch below then handles like any
        // stored value.
        String module = getInstance(mContext).getString(String.format(MODULE, type), "");
        try{
            // The return type depends on the type number. Types 0, 4, 5, 7 and 11 give parsed
            // model objects, 14 and 18 give lists, and 2, 10, 12, 13, 15 and 16 give the raw
            // stored string, so callers must cast to match.
            switch(type){
                case SUBSCRIPTION_MODULE:
                    return LoganSquare.parse(module, ModuleType0.class);
                case REMAINDERS_MODULE:
                    return module;
                case ADDITIONAL_PROFILE_FIELDS_MODULE:
                    return LoganSquare.parse(module, AdditionalProfileFields.class);
                case GEOPUSH_INFO_MODULE:
                    return LoganSquare.parse(module, GeoPushInfo.class);
                case MIVAKO_GIFT_MODULE:
                    return LoganSquare.parse(module, MivakoGift.class);
                case ADDITIONAL_ORDER_FIELDS_MODULE:
                    return LoganSquare.parse(module, AdditionalOrderFields.class);
                case SHARE_INFO_MODULE:
                    return module;
                case PEOPLE_NUMBER_MODULE:
                    return module;
                case CASH_CHANGE_MODULE:
                    return module;
                case PLATIUS_WHITE_LABEL_MODULE:
                    return module;
                case CONFIRM_SMS_MODULE:
                    return module;
                case CUSTOM_PAGES_MODULE:
                    return LoganSquare.parseList(module, Section.class);
                case CUSTOM_ADDRESS_FIELDS_MODULE:
                    return LoganSquare.parseList(module, CustomAddressField.class);
            }
        } catch(IOException e){
            e.printStackTrace();
            return null;
        }
        // Types with no case, such as CLIENT_TIP_MODULE, fall out of the switch and get the raw
        // string.
        return module;
    }

    public static void setModule(Context mContext, int type, String module){
        // Overwrites any previous value; storing any string, even an empty one, makes hasModule
        // true for that type.
        SharedPreferences.Editor editor = getEditor(mContext);
        editor.putString(String.format(MODULE, type), module);
        editor.commit();
    }
}
