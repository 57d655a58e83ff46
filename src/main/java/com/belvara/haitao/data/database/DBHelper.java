/*
 * Keeps one process-wide SQLiteOpenHelper over a prebuilt brand database shipped in assets. The
 * first getIns call copies the asset into the app's databases directory when no file of that name
 * exists, then opens it writable and holds the handle in mDatabase, which every read and write
 * method below uses. getAllBrands reads the whole table lazily through an Observable, insertBrand
 * and updateBrand serialize through DBBrandEntity.createCV, and deleteBrand matches on title.
 * Schema comes only from the copied file; onCreate and onUpgrade just log.
 */
package com.belvara.haitao.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvara.haitao.utils.LogUtils;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {
    private static final String TAG = "DBHelper";
    /**
     * The existence check is by this name, so a new name makes the next start copy the asset again
     * under it.
     */
    private static final String DATABASE_NAME = "hot_brand_list_v_23.db";
    private static final int VERSION = 1;
    private static final String TABLE_NAME_BRAND = "brand_logo_config";
    private static volatile DBHelper sDBHelper;
    private SQLiteDatabase mDatabase;

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
        // The copy must come before getWritableDatabase, which would otherwise create an empty
        // database file at this path, and the asset would then never be copied.
        if (!isDatabaseExists(context)) {//如果数据库不存在    
            copyAssetsToDB(context);
        }
        // After a failed copy nothing is opened, so the next start copies again.
        if (isDatabaseExists(context)) {
            mDatabase = getWritableDatabase();
        }
    }

    /**
     * Double-checked locking on the volatile field; only the first caller's context is used, and
     * its application context is stored so the singleton holds no Activity.
     */
    public static DBHelper getIns(Context context) {
        if (sDBHelper == null) {
            synchronized (DBHelper.class) {
                if (sDBHelper == null) {
                    sDBHelper = new DBHelper(context.getApplicationContext());
                }
            }
        }
        return sDBHelper;
    }

    public SQLiteDatabase getDatabase() {
        return mDatabase;
    }

    /**
     * 将assets里面的数据库文件拷备到data/data目录中
     *
     * @param context
     */
    private void copyAssetsToDB(Context context) {
        // An IOException is only printed and the partial file is deleted. The constructor then
        // opens nothing.
        InputStream is = null;
        OutputStream out = null;
        File file = null;
        try {
            is = context.getResources().getAssets()
                    .open("brandList.sqlite");
            // This directory is where SQLiteOpenHelper looks for DATABASE_NAME by default and
            // where isDatabaseExists checks.
            String dataDir = context.getApplicationInfo().dataDir;
            String dirPath = dataDir + "/databases/";
            File filePathes = new File(dirPath);
            filePathes.mkdirs();
            file = new File(dirPath, DATABASE_NAME);
            file.createNewFile();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int count;
            while ((count = is.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            if (file != null) {
                file.delete();
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * This constructor skips the asset copy and leaves mDatabase unset, so the query and write
     * methods need the instance from getIns.
     */
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtils.logPair(TAG, "onCreate: ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.logPair(TAG, "onUpgrade: ");
    }

    public Observable<ArrayList<DBBrandEntity>> getAllBrands() {
        // defer runs the query at subscription time, on the subscriber's thread, and again for
        // each new subscription.
        return Observable.defer(() -> {
            ArrayList<DBBrandEntity> result = new ArrayList<>();
            // Sorting by brand_group puts rows with the same first letter together; under SQLite's
            // default byte order "#" sorts before "A" to "Z".
            Cursor cursor = mDatabase.rawQuery("SELECT * FROM  " + TABLE_NAME_BRAND + "  ORDER BY brand_group ;", null);
            while (cursor.moveToNext()) {
                final DBBrandEntity brand = DBBrandEntity.fromCursor(cursor);
                if (!result.contains(brand)) {
                    result.add(brand);
                }
            }

            cursor.close();
            return Observable.just(result);
        });
    }

    /**
     * 判断数据库是否存在
     *
     * @param context
     * @return false or true
     */
    private boolean isDatabaseExists(Context context) {
        String dataDir = context.getApplicationInfo().dataDir;
        String dirPath = dataDir + "/databases/" + DATABASE_NAME;
        File file = new File(dirPath);
        return file.exists();
    }

    @Override
    public synchronized void close() {
        super.close();
        mDatabase.close();
    }

    public void deleteBrand(DBBrandEntity brand) {
        // Every row whose brand equals this title is deleted, so rows sharing a title go together;
        // brand_id is not used.
        mDatabase.delete(TABLE_NAME_BRAND, "brand=?", new String[]{brand.title});
    }

    public void insertBrand(DBBrandEntity brand) {
        ContentValues cv = brand.createCV();
        mDatabase.insert(TABLE_NAME_BRAND, "", cv);
    }

    public void updateBrand(DBBrandEntity brand) {
        ContentValues cv = brand.createCV();
        // Matches on id_number and rewrites all seven columns, including any pinyin and group that
        // createCV just derived.
        mDatabase.update(TABLE_NAME_BRAND, cv, "id_number=?", new String[]{String.valueOf(brand.brand_id)});
    }
}
