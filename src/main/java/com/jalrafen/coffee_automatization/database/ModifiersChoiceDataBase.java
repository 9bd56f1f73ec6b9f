/*
 * Stores the chosen group and single modifiers for a product in a local SQLite table, as
 * LoganSquare JSON keyed by product id, so a choice can be saved, read back into a Product and
 * overwritten. Each of the three static entry points goes through one lazily built helper and one
 * shared writable handle. Each entry point then closes both, so the next call opens the database
 * again.
 */
package com.jalrafen.coffee_automatization.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.bluelinelabs.logansquare.LoganSquare;
import com.jalrafen.coffee_automatization.model.GroupModifier;
import com.jalrafen.coffee_automatization.model.Product;
import com.jalrafen.coffee_automatization.model.SingleModifier;

import java.io.IOException;
import java.util.List;

public class ModifiersChoiceDataBase extends SQLiteOpenHelper implements BaseColumns {
    private static final String TABLE_NAME = "modifiers_table";
    private static ModifiersChoiceDataBase mInstance = null;
    /**
     * One writable handle shared by every call; close() sets it to null so that
     * getMyWritableDatabase() opens a new one next time.
     */
    private static SQLiteDatabase myWritableDb;

    // Database Versions
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "modifiers_choice.db";

    private static final String PRODUCT_ID = "id";
    private static final String GROUP_MODIFIERS_CHOICE = "group_choice";
    private static final String SINGLE_MODIFIERS_CHOICE = "single_choice";

    /**
     * Only _id is unique, so the same product id can appear in several rows.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    PRODUCT_ID + " TEXT, " +
                    SINGLE_MODIFIERS_CHOICE + " TEXT, " +
                    GROUP_MODIFIERS_CHOICE + " TEXT);";
    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + TABLE_NAME;

    private ModifiersChoiceDataBase(Context context) {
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

    /**
     * Closes the helper's connection and the shared handle, then clears the handle so a closed one
     * is never handed out.
     */
    @Override
    public void close() {
        super.close();
        if (myWritableDb != null) {
            myWritableDb.close();
            myWritableDb = null;
        }
    }

    /**
     * Reuses the shared handle while it is open, and otherwise takes a fresh writable database
     * from the helper.
     */
    SQLiteDatabase getMyWritableDatabase() {

        if (myWritableDb == null || !myWritableDb.isOpen()) {
            myWritableDb = getWritableDatabase();
        }

        return myWritableDb;

    }

    /**
     * Creates the helper on first use and returns that same helper afterwards, so later context
     * arguments are ignored.
     */
    private static ModifiersChoiceDataBase getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new ModifiersChoiceDataBase(context);

        }
        return mInstance;
    }

    /**
     * Always appends a new row and never replaces one, so saving the same id twice leaves two
     * rows.
     */
    public static void addChoiceDataBase(String productID, List<GroupModifier> groupModifierList, List<SingleModifier> singleModifierList, Context context) {
        ModifiersChoiceDataBase sqh = getInstance(context);
        SQLiteDatabase sqdb = sqh.getMyWritableDatabase();

        try{
            ContentValues cv = new ContentValues();

            cv.put(PRODUCT_ID, productID);
            // A serialization failure is only printed, and the row is still inserted with the id
            // and whichever list was already put.
            try {
                cv.put(GROUP_MODIFIERS_CHOICE, LoganSquare.serialize(groupModifierList, GroupModifier.class));
                cv.put(SINGLE_MODIFIERS_CHOICE, LoganSquare.serialize(singleModifierList, SingleModifier.class));

            } catch (Exception e) {
                e.printStackTrace();
            }
            sqdb.insert(TABLE_NAME, null, cv);
        }catch (SQLiteException exception){
            exception.printStackTrace();
        }
        finally {
            sqh.close();
            sqdb.close();
        }
    }

    /**
     * Rebuilds a Product that holds only the two modifier lists, and its other fields stay as the
     * no-argument constructor leaves them.
     */
    public static Product readProduct(String productID, Context ctx) {
        ModifiersChoiceDataBase sqh = getInstance(ctx);
        SQLiteDatabase sqdb = sqh.getMyWritableDatabase();

        Product product = new Product();
        try {
            String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + PRODUCT_ID + " = ?";

            Cursor c = sqdb.rawQuery(query, new String[]{productID});
            int size = c.getCount();
            // With no row for this id the method returns null, so callers must handle a product
            // that has no stored choice.
            if (size == 0) {
                c.close();
                return null;
            }
            // Reads only the first matching row, even when addChoiceDataBase stored several rows
            // for the id.
            c.moveToFirst();

            try {
                product.setGroupModifiers(LoganSquare.parseList(c.getString(c.getColumnIndex(GROUP_MODIFIERS_CHOICE)), GroupModifier.class));
                product.setSingleModifiers(LoganSquare.parseList(c.getString(c.getColumnIndex(SINGLE_MODIFIERS_CHOICE)), SingleModifier.class));
            } catch (IOException ioe) {
                c.close();
                return null;
            }

            c.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            sqh.close();
            sqdb.close();
        }
        return product;
    }

    /**
     * Overwrites both modifier columns in every row whose id column equals product.getId(); if no
     * row matches, nothing is changed and no row is added.
     */
    public static void updateChoiceDataBase(Product product, Context ctx) {

        ModifiersChoiceDataBase sqh = getInstance(ctx);
        SQLiteDatabase sqdb = sqh.getMyWritableDatabase();

        ContentValues cv = new ContentValues();
        // If serialization fails, the error is printed and the update runs with only the columns
        // already put.
        try{
            cv.put(GROUP_MODIFIERS_CHOICE, LoganSquare.serialize(product.getGroupModifiers(), GroupModifier.class));
            cv.put(SINGLE_MODIFIERS_CHOICE, LoganSquare.serialize(product.getSingleModifiers(), SingleModifier.class));
        }catch (IOException ex){
            ex.printStackTrace();
        }
        sqdb.update(TABLE_NAME, cv, "id=?", new String[]{product.getId()});

        sqh.close();
        sqdb.close();
    }
}
