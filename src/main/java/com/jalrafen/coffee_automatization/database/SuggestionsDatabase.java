/*
 * Stores menu products in a local SQLite table (id, title, price and picture) and reads them back
 * as Product objects. addItemToDatabase writes one row per product with that product's price for
 * the current shop id from UserData, and readProducts rebuilds a Product from each row. Both
 * methods go through one lazily built instance and a shared writable handle, and close both after
 * each call.
 */
package com.jalrafen.coffee_automatization.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.model.Product;

import java.util.ArrayList;
import java.util.List;

public class SuggestionsDatabase extends SQLiteOpenHelper implements BaseColumns {
    private static final String TABLE_NAME = "search_menu_items_table";
    private static SuggestionsDatabase mInstance = null;
    private static SQLiteDatabase myWritableDb;

    // Database Versions
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "menu.db";

    private static final String PRODUCT_ID = "product_id";
    private static final String TITLE = "title";
    private static final String PRICE = "price";
    private static final String PIC = "pic";

    /**
     * Nothing except _id is unique, so inserting the same product again adds another row.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    PRODUCT_ID + " TEXT, " +
                    TITLE + " TEXT, " +
                    PRICE + " REAL, " +
                    PIC + " TEXT);";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * The static methods use only the instance from getInstance, never one made directly with this
     * constructor.
     */
    public SuggestionsDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    @Override
    public void close() {
        super.close();
        if (myWritableDb != null) {
            myWritableDb.close();
            myWritableDb = null;
        }
    }

    SQLiteDatabase getMyWritableDatabase() {

        if (myWritableDb == null || !myWritableDb.isOpen()) {
            myWritableDb = getWritableDatabase();
        }

        return myWritableDb;

    }

    private static SuggestionsDatabase getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new SuggestionsDatabase(context);

        }
        return mInstance;
    }

    /**
     * Appends one row per list entry and never replaces earlier rows; the price stored is what
     * product.getPrice returns for the shop id read at the start of the call.
     */
    public static void addItemToDatabase(String productID, List<Product> products, Context context) {
        String venueId = UserData.getShopId(context);
        SuggestionsDatabase sqh = getInstance(context);
        SQLiteDatabase sqdb = sqh.getMyWritableDatabase();
        try{
            // one row per product
            for (int i = 0; i < products.size(); i++) {
                Product product = products.get(i);
                final ContentValues contentValue = new ContentValues();
                contentValue.put(PRODUCT_ID, product.getId());
                contentValue.put(PRICE, product.getPrice(venueId));
                contentValue.put(PIC, product.getPic());
                contentValue.put(TITLE, product.getTitle());
                sqdb.insert(TABLE_NAME, null, contentValue);
            }
        }catch (SQLiteException exception){
            exception.printStackTrace();
        }
        finally {
            // Closing the helper also closes and clears the shared handle.
            sqh.close();
            sqdb.close();
        }
    }

    /**
     * Rebuilds one Product per row, holding only the id, price, title and picture.
     */
    public static List<Product> readProducts(Context ctx) {
        SuggestionsDatabase sqh = getInstance(ctx);
        SQLiteDatabase sqdb = sqh.getMyWritableDatabase();

        List<Product> products = new ArrayList<>();
        Cursor c = null;
        try {
            String query = "SELECT * FROM " + TABLE_NAME ;

            c = sqdb.rawQuery(query, new String[]{});
            int size = c.getCount();
            // An empty table gives null instead of an empty list, and the finally block still
            // closes the cursor opened above.
            if (size == 0)
                return null;
            c.moveToFirst();

            do {
                Product product = new Product();
                product.setId(c.getString(c.getColumnIndex(PRODUCT_ID)));
                // The price comes back as a double from the REAL column.
                product.setPrice(c.getDouble(c.getColumnIndex(PRICE)));
                product.setTitle(c.getString(c.getColumnIndex(TITLE)));
                product.setPic(c.getString(c.getColumnIndex(PIC)));
                products.add(product);
            } while (c.moveToNext());

            c.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            // On the normal path the cursor is already closed, so this covers the early return and
            // the exception path.
            if (c != null && !c.isClosed()) {
                c.close();
            }
            sqh.close();
            sqdb.close();
        }
        return products;
    }
}
