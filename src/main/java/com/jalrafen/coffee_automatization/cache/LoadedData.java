/*
 * Caches server-delivered JSON for the menu, venues, gifts and two older module payloads in one
 * private SharedPreferences file, and parses it with LoganSquare on every read instead of keeping
 * objects in memory. Each getter reads one key and returns null when parsing throws. Each setter
 * writes through an editor and commits synchronously. getMenu also prunes the parsed menu for the
 * current shop with applyRestrictions, which removes restricted or empty entries and sorts what
 * remains. Menu reads and writes lock on the MENU key string, so the two do not interleave within
 * this class.
 */
package com.jalrafen.coffee_automatization.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.bluelinelabs.logansquare.LoganSquare;
import com.jalrafen.coffee_automatization.model.Category;
import com.jalrafen.coffee_automatization.model.Menu;
import com.jalrafen.coffee_automatization.model.Product;
import com.jalrafen.coffee_automatization.model.Restriction;
import com.jalrafen.coffee_automatization.model.Venue;
import com.jalrafen.coffee_automatization.model.module.type0.ModuleType0;
import com.jalrafen.coffee_automatization.model.module.type4.AdditionalProfileFields;
import com.jalrafen.coffee_automatization.util.Helper;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LoadedData {
    private static String LOADED_DATA = "loaded_data.emp";
    private static String MENU = "menu";
    private static String VENUES = "venues";
    private static String VENUES_SIZE = "venues_size";
    private static String GIFTS = "gifts";
    private static String MODULE0 = "module0";
    private static String ADDITIONAL_FIELDS = "additional_fields";
    /**
     * Cached on first use: the Context passed to that first call opens the file, and contexts
     * passed later are ignored.
     */
    private static SharedPreferences mSettings;
    private static SharedPreferences getInstance(Context mContext){
        if(mSettings == null){
            mSettings = mContext.getSharedPreferences(LOADED_DATA, Context.MODE_PRIVATE);
        }
        return mSettings;
    }

    /**
     * Public so other classes can batch their own edits into this file. Every call creates a fresh
     * editor, so nothing is saved until that editor is committed or applied.
     */
    public static SharedPreferences.Editor getEditor(Context mContext){
        return getInstance(mContext).edit();
    }

    public static Menu getMenu(Context mContext){
        // Locks on the same string object as setMenu, so a menu read and a menu write from this
        // class do not run at the same time.
        synchronized (MENU){
            String menuJSON;
            menuJSON = getInstance(mContext).getString(MENU, "");
            Menu menu;
            // Any exception thrown while parsing or restricting lands in the broad catch below and
            // the method returns null, so callers need to handle null.
            try {
                menu = LoganSquare.parse(menuJSON, Menu.class);
                if(!"candycoff".contains("cosmotheca")){
                    // The shop id stored in UserData selects which venue restrictions hide
                    // products and categories, and the pruned list replaces menu.menu.
                    String shopID = UserData.getShopId(mContext);
                    menu.menu = applyRestrictions(menu.getMenu(), shopID);
                }
                return menu;
            } catch (Exception e){
                Helper.logError("was here: "+e.getMessage());
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Mutates the given list in place and returns that same list. For every category it drops
     * products whose restriction venues include shopID and recurses into non-empty subcategories.
     * It then drops restricted categories and categories left with no products and no
     * subcategories. Finally it sorts categories and their products by ascending order.
     */
    public static List<Category> applyRestrictions(List<Category> categories, String shopID){
        for (int y = 0; y < categories.size(); y++) {
            List<Product> products = categories.get(y).getItems();
            int i = 0;
            // Index i advances only when nothing was removed, because remove shifts the next
            // product into slot i. For example, products [A restricted to s1, B] with shopID s1
            // removes A, then checks B at index 0 and keeps it.
            while (i < products.size()) {
                boolean toDelete = false;

                Restriction restriction = products.get(i).getRestrictions();
                if (restriction != null) {
                    List<String> venues = restriction.getVenues();
                    if (venues != null) {
                        for (int k = 0; k < venues.size(); k++) {
                            if (venues.get(k).equals(shopID)) {
                                products.remove(i);
                                toDelete = true;
                                break;
                            }
                        }
                    }
                }
                if (!toDelete) {
                    i++;
                }
            }
            // Recursion runs before the emptiness check below. A subcategory emptied by
            // restrictions is therefore already gone, and a parent with no products of its own can
            // then be dropped as empty.
            if(categories.get(y).getCategories().size() != 0){
                applyRestrictions(categories.get(y).getCategories(), shopID);
            }
        }

        // Second pass over this level, run after products and subcategories were pruned, so the
        // emptiness test sees the filtered contents.
        int j = 0;
        while (j < categories.size()) {
            boolean toDelete = false;

            Restriction restriction = categories.get(j).getInfo().getRestrictions();
            if (restriction != null) {
                List<String> venues = restriction.getVenues();
                if (venues != null) {
                    for (int k = 0; k < venues.size(); k++) {
                        if (venues.get(k).equals(shopID)) {
                            categories.remove(j);
                            toDelete = true;
                            break;
                        }
                    }
                }
            }

            // Same index rule as the product loop: j stays put after any removal, so the element
            // shifted into position j is checked next.
            if(!toDelete){
                // categories without products and subcategories are dropped
                if((categories.get(j).getItems() == null  || categories.get(j).getItems().isEmpty())
                        && categories.get(j).getCategories().size() == 0){
                    categories.remove(j);
                } else{
                    j++;
                }
            }
        }

        // Sorts by info.order ascending. Collections.sort is stable, so equal orders keep their
        // relative position; for example, orders 3, 1, 2 become 1, 2, 3.
        Collections.sort(categories, new Comparator<Category>() {
            @Override
            public int compare(Category s1, Category s2) {
                return s1.getInfo().order > s2.getInfo().order ? 1
                        : (s1.getInfo().order < s2.getInfo().order ? -1 : 0);
            }
        });

        // Only this level's products are sorted here; products of subcategories were already
        // sorted in the recursive call.
        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            Collections.sort(category.getItems(), new Comparator<Product>() {
                        @Override
                        public int compare(Product s1, Product s2) {
                            return s1.order > s2.order ? 1 : (s1.order < s2.order ? -1 : 0);
                        }
                    });
        }

        return categories;
    }

    public static void setMenu(Context mContext, String menuJSON){
        synchronized (MENU) {
            // Remove and put go into one editor, so the commit replaces the value in a single
            // write.
            SharedPreferences.Editor editor = getEditor(mContext);
            editor.remove(MENU);
            editor.putString(MENU, menuJSON);
            editor.commit();
        }
    }

    public static List<Venue> getVenues(Context mContext){
        String venuesJSON;
        venuesJSON = getInstance(mContext).getString(VENUES, "");
        List<Venue> venues;
        try {
            // Unlike getMenu, only IOException is caught here, so other exceptions from parsing
            // reach the caller.
            venues = LoganSquare.parseList(venuesJSON, Venue.class);
            return venues;
        } catch (IOException e){
            e.printStackTrace();
        }
        return null;
    }

    public static void setVenues(Context mContext, List<Venue> venues){
        SharedPreferences.Editor editor = getEditor(mContext);
        try {
            // If serialization throws, the commit below still runs with no pending change, so the
            // previously stored venues stay as they were.
            editor.putString(VENUES, LoganSquare.serialize(venues, Venue.class));
        } catch (IOException e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * Stored under its own key, apart from the venues JSON; nothing in this class ties it to the
     * length of that list.
     */
    public static void setVenuesSize(Context mContext, int size){
        SharedPreferences.Editor editor = getEditor(mContext);
        editor.remove(VENUES_SIZE);
        editor.putInt(VENUES_SIZE, size);
        editor.commit();
    }

    public static int getVenuesSize(Context mContext){
        // Returns 0 when no size has been stored.
        return getInstance(mContext).getInt(VENUES_SIZE, 0);
    }

    public static List<Product> getGifts(Context mContext){
        String giftsJSON;
        giftsJSON = getInstance(mContext).getString(GIFTS, "");
        List<Product> gifts;
        try {
            gifts = LoganSquare.parseList(giftsJSON, Product.class);
            return gifts;
        } catch (IOException e){
            e.printStackTrace();
        }
        return null;
    }

    public static void setGifts(Context mContext, String gifts){
        SharedPreferences.Editor editor = getEditor(mContext);
        editor.remove(GIFTS);
        editor.putString(GIFTS, gifts);
        editor.commit();
    }

    @Deprecated
    public static ModuleType0 getModule0(Context mContext){
        String module0JSON;
        module0JSON = getInstance(mContext).getString(MODULE0, "");
        ModuleType0 module0;
        try {
            module0 = LoganSquare.parse(module0JSON, ModuleType0.class);
            return module0;
        } catch (IOException e){
            e.printStackTrace();
        }
        return null;
    }

    @Deprecated
    public static void setModule0(Context mContext, String module0){
        SharedPreferences.Editor editor = getEditor(mContext);
        editor.remove(MODULE0);
        editor.putString(MODULE0, module0);
        editor.commit();
    }

    @Deprecated
    public static void setAdditionalFields(Context mContext, String module4){
        getEditor(mContext).putString(ADDITIONAL_FIELDS, module4).commit();
    }

    @Deprecated
    public static AdditionalProfileFields getAdditionalFields(Context mContext){
        String module4JSON = getInstance(mContext).getString(ADDITIONAL_FIELDS, "");
        AdditionalProfileFields module4;
        try {
            module4 = LoganSquare.parse(module4JSON, AdditionalProfileFields.class);
            return module4;
        } catch (IOException e){
            e.printStackTrace();
        }
        return null;
    }

}
