/*
 * Keeps a local history of orders in SQLite. Each row holds the order id, its status and the whole
 * OrderHistory as LoganSquare JSON. Rows are added, read back as a list, and patched by id, either
 * in the status column alone or in the whole serialized order. UpdateDatabase ties these steps
 * together: it compares a freshly received list with the stored one and writes only new orders and
 * changed statuses or delivery times. Each method that opens the database does so through one
 * lazily built helper and a shared writable handle, and closes both afterwards.
 */
package com.jalrafen.coffee_automatization.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.bluelinelabs.logansquare.LoganSquare;
import com.jalrafen.coffee_automatization.model.OrderHistory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrdersHistoryDataBase extends SQLiteOpenHelper implements BaseColumns {
    private static final String TABLE_NAME = "history_table";
    private static OrdersHistoryDataBase mInstance = null;
    private static SQLiteDatabase myWritableDb;

    // Database Versions
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "orders_history_database.db";

    private static final String ORDER_ID = "id";
    /**
     * Status has its own column so it can change without serializing the order again;
     * readHistoryFromDataBase lets this column override the status inside the JSON.
     */
    private static final String ORDER_STATUS = "status";
    private static final String ORDER_SERIALIZED = "order_serialized";

    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    ORDER_ID + " INTEGER, " +
                    ORDER_STATUS + " INTEGER, " +
                    ORDER_SERIALIZED + " TEXT);";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + TABLE_NAME;

    private OrdersHistoryDataBase(Context context) {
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

    private static OrdersHistoryDataBase getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new OrdersHistoryDataBase(context);

        }
        return mInstance;
    }

    /**
     * Appends a row even when the id is already stored; UpdateDatabase calls this only for ids
     * that are missing from the stored list.
     */
    public static void addOrderToHistoryDataBase(OrderHistory order, Context context) {
        OrdersHistoryDataBase sqh = getInstance(context);
        SQLiteDatabase sqdb = sqh.getMyWritableDatabase();

        try {

            ContentValues cv = new ContentValues();

            cv.put(ORDER_ID, order.getOrderID());
            cv.put(ORDER_STATUS, order.getStatus());
            // If serialization fails, the row is still inserted, but it has no JSON to rebuild the
            // order from.
            try {
                cv.put(ORDER_SERIALIZED, LoganSquare.serialize(order));
            } catch (IOException ex) {
                Log.e("error", "error");
                ex.printStackTrace();
            }
            Log.e("orderHistory", order.toString());
            sqdb.insert(TABLE_NAME, null, cv);

            sqh.close();
            sqdb.close();

        }catch (SQLiteException exception){
            exception.printStackTrace();
            sqh.close();
            sqdb.close();
            Log.e("error", "error db");
        }
    }

    /**
     * Reads every row and rebuilds each order from its JSON, then sets the status from the row's
     * column and the address from the JSON's address field.
     */
    public static List<OrderHistory> readHistoryFromDataBase(Context context) {
        OrdersHistoryDataBase sqh = getInstance(context);
        SQLiteDatabase sqdb = sqh.getMyWritableDatabase();

        List<OrderHistory> history = new ArrayList<>();

        Cursor cursor = sqdb.query(TABLE_NAME, null, null, null, null, null, null);

        cursor.moveToFirst();
        do {
            try {
                String orderSerialized = cursor.getString(cursor.getColumnIndex(ORDER_SERIALIZED));
                int orderStatus = cursor.getInt(cursor.getColumnIndex(ORDER_STATUS));
                OrderHistory order = LoganSquare.parse(orderSerialized, OrderHistory.class);
                // The column can be newer than the JSON, because updateStatusHistoryDataBase
                // writes only the column.
                order.setStatus(orderStatus);

                // optString gives an empty string when the JSON has no address key.
                order.setAddress(new JSONObject(orderSerialized).optString("address"));
                Log.e("orderHistoryJSON", new JSONObject(orderSerialized).toString());
                Log.e("orderHistoryJSON", new JSONObject(orderSerialized).optString("address"));

                Log.e("orderHistory", orderSerialized);
                history.add(order);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } while (cursor.moveToNext());

        cursor.close();
        sqh.close();
        sqdb.close();

        // Puts the last row read at the front of the list.
        Collections.reverse(history);

        return history;
    }

    /**
     * Writes only the status column of the rows that match the order id; the stored JSON keeps its
     * old status.
     */
    public static void updateStatusHistoryDataBase(OrderHistory order, Context ctx) {

        OrdersHistoryDataBase sqh = getInstance(ctx);
        SQLiteDatabase sqdb = sqh.getMyWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(ORDER_STATUS, order.getStatus());

        sqdb.update(TABLE_NAME, cv, "id=?", new String[]{order.getOrderID()});

        sqh.close();
        sqdb.close();
    }

    /**
     * Rewrites the whole serialized order, including its delivery time, for the rows that match
     * the id; the status column is left unchanged.
     */
    public static void updateTimeHistoryDataBase(OrderHistory order, Context ctx) {

        OrdersHistoryDataBase sqh = getInstance(ctx);
        SQLiteDatabase sqdb = sqh.getMyWritableDatabase();
        ContentValues cv = new ContentValues();
        try {
            cv.put(ORDER_SERIALIZED, LoganSquare.serialize(order));
        } catch (IOException e) {
            e.printStackTrace();
        }

        sqdb.update(TABLE_NAME, cv, "id=?", new String[]{order.getOrderID()});

        sqh.close();
        sqdb.close();
    }

    /**
     * Merges fresh orders into the stored list and the database. Fresh delivery times are in
     * seconds and stored ones in milliseconds: 1500000000 s is compared as 1500000000000 ms. Every
     * fresh order leaves in milliseconds. New orders are appended to ordersHistoryBeforeUpdate.
     */
    public static void UpdateDatabase(List<OrderHistory> ordersHistoryBeforeUpdate, List<OrderHistory> orderHistoryList, Context mContext) {
        // Snapshot of stored id to status, taken before the loop; orders appended during the loop
        // are not in it.
        Map<String, Integer> map = getMapOrderIDStatus(ordersHistoryBeforeUpdate);
        for (int i = 0; i < orderHistoryList.size(); i++) {
            String orderID = orderHistoryList.get(i).getOrderID();
            if (map.containsKey(orderID)) {
                // This is the stored object itself, updated in place, so the caller's list sees
                // the changes.
                OrderHistory orderHistory = getOrderByID(ordersHistoryBeforeUpdate, orderID);
                if (map.get(orderID) != orderHistoryList.get(i).getStatus()) {
                    // A changed status is copied into the stored object and written to the status
                    // column, keyed by the fresh order's id.
                    orderHistory.setStatus(orderHistoryList.get(i).getStatus());
                    updateStatusHistoryDataBase(orderHistoryList.get(i), mContext);
                }
                // Example: a fresh 1500000300 s becomes 1500000300000 ms; the stored value is
                // 1500000000000 ms, so they differ, and the stored object takes the new time and
                // its JSON is rewritten.
                if (orderHistoryList.get(i).getDeliveryTime() * 1000L != orderHistory.getDeliveryTime()) {
                    orderHistory.setDeliveryTime(orderHistoryList.get(i).getDeliveryTime() * 1000L);
                    updateTimeHistoryDataBase(orderHistory, mContext);
                }
                // Gives the fresh order the stored millisecond time whether or not it changed, so
                // both lists agree.
                orderHistoryList.get(i).setDeliveryTime(orderHistory.getDeliveryTime());

            } else {
                orderHistoryList.get(i).setDeliveryTime(orderHistoryList.get(i).getDeliveryTime() * 1000L);
                // The row and the in-memory copy now hold milliseconds, matching the orders already
                // stored in the list.
                addOrderToHistoryDataBase(orderHistoryList.get(i), mContext);
                ordersHistoryBeforeUpdate.add(orderHistoryList.get(i));
            }
        }
    }

    /**
     * Maps each stored order id to its status; with duplicate ids, the later entry wins.
     */
    private static Map<String, Integer> getMapOrderIDStatus(List<OrderHistory> ordersHistoryBeforeUpdate) {
        Map<String, Integer> map = new HashMap<>();

        for (int i = 0; i < ordersHistoryBeforeUpdate.size(); i++) {
            map.put(ordersHistoryBeforeUpdate.get(i).getOrderID(), ordersHistoryBeforeUpdate.get(i).getStatus());
        }

        return map;
    }

    /**
     * Linear search that returns the first order with this id, or null; UpdateDatabase calls it
     * only for ids taken from this same list.
     */
    private static OrderHistory getOrderByID(List<OrderHistory> ordersHistory, String id) {

        for (int i = 0; i < ordersHistory.size(); i++) {
            if (ordersHistory.get(i).getOrderID().equals(id)) {
                return ordersHistory.get(i);
            }
        }
        return null;
    }

}
