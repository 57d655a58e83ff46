/*
 * Singleton access to a brand SQLite database shipped in assets. The private constructor copies
 * the asset into the app's databases folder when the file is missing, then opens one writable
 * connection that every query and write uses. Reads come back as an Observable that runs the query
 * when subscribed. Update, delete and insert act directly on the brand_logo_config table.
 */
package com.belvara.haitao.brand;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import io.reactivex.Observable;

import com.belvara.haitao.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class BrandDbHelper extends SQLiteOpenHelper {

    private SQLiteDatabase database;
    private static volatile BrandDbHelper instance;

    private BrandDbHelper(Context context) {
        // This file name must match the path that isDatabaseExists and copyDatabaseFromAssets
        // build by hand.
        this(context, "hot_brand_list_v_23.db", null, 1);
        if (!isDatabaseExists(context)) {
            copyDatabaseFromAssets(context);
        }
        // A failed copy leaves no file; nothing is opened, so the next start copies again.
        if (isDatabaseExists(context)) {
            // When a copied file's user_version is 0, opening it at version 1 makes
            // SQLiteOpenHelper call onCreate, which only logs, and then record version 1. The
            // tables therefore come only from the asset.
            database = getWritableDatabase();
        }
    }

    public BrandDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    private boolean isDatabaseExists(Context context) {
        File db = new File(context.getApplicationInfo().dataDir + "/databases/hot_brand_list_v_23.db");
        return db.exists();
    }

    // Copies the prebuilt brand database from assets into the app's databases folder
    private void copyDatabaseFromAssets(Context context) {
        try (InputStream is = context.getResources().getAssets().open("brandList.sqlite")) {
            String databases = context.getApplicationInfo().dataDir + "/databases/";
            // Creates the databases folder on a fresh install, before any database has been
            // opened.
            new File(databases).mkdirs();
            File outFile = new File(databases, "hot_brand_list_v_23.db");
            outFile.createNewFile();
            try (OutputStream os = new FileOutputStream(outFile)) {
            byte[] buff = new byte[1024];
            int len = 0;
            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            while ((len = is.read(buff)) > 0) {
                os.write(buff, 0, len);
            }

            is.close();
            os.flush();
            os.close();
            }
        } catch (IOException e) {
            // A failure removes any partial file, so the copy is retried on the next start.
            e.printStackTrace();
            new File(context.getApplicationInfo().dataDir + "/databases/hot_brand_list_v_23.db").delete();
        }

    }

    /**
     * Double-checked locking on the volatile field builds only one instance, tied to the
     * application context.
     */
    public static BrandDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (BrandDbHelper.class) {
                if (instance == null) {
                    instance = new BrandDbHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtils.logPair("DBHelper", "onCreate: ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.logPair("DBHelper", "onUpgrade: ");
    }

    @Override
    public synchronized void close() {
        super.close();
        database.close();
    }

    public Observable<ArrayList<Brand>> getAllBrands() {
            // defer postpones the query until subscription and runs it on the subscribing thread.
            // Each subscription queries again.
            return Observable.defer(() -> queryAllBrands());
    }

    private Observable<ArrayList<Brand>> queryAllBrands()throws Exception {
        ArrayList list = new ArrayList<Brand>();
        // Rows come sorted by brand_group, so brands of one letter group are adjacent.
        String sql = "SELECT * FROM  brand_logo_config  ORDER BY brand_group ;";
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            Brand brand = Brand.fromCursor(cursor);
            if (!list.contains(brand)) {
                list.add(brand);
            }
        }
        cursor.close();
        return Observable.just(list);
    }

    public void updateBrand(Brand brand) {
        ContentValues values = brand.toContentValues();
        // Matches on id_number. toContentValues may first fill brandPinyin and brandGroup on the
        // passed brand.
        database.update("brand_logo_config", values, "id_number=?", new String[]{String.valueOf(brand.id)});
    }

    public void deleteBrand(Brand brand) {
        // Deletes every row with this brand name, not only the row with this id.
        database.delete("brand_logo_config", "brand=?", new String[]{brand.brand});
    }

    public void insertBrand(Brand brand) {
        ContentValues values = brand.toContentValues();
        database.insert("brand_logo_config", "", values);
    }

}
