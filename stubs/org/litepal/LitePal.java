/* Stand-in for LitePal (org.litepal.LitePal): a small ORM on android.database.sqlite. The database
 * name, version and mapped classes come from assets/litepal.xml; each mapped class is one table. */
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class LitePal {
    private static Context context;
    private static SQLiteOpenHelper helper;

    /** Keeps the application context; the database opens on first use. */
    public static synchronized void initialize(Context ctx) {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        context = ctx.getApplicationContext();
    }

    /** Rows of the class's table ordered by id; with ids, only those rows. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        String selection = null;
        String[] args = null;
        if (ids.length > 0) {
            StringBuilder sb = new StringBuilder("id IN (");
            args = new String[ids.length];
            for (int i = 0; i < ids.length; i++) {
                sb.append(i == 0 ? "?" : ",?");
                args[i] = String.valueOf(ids[i]);
            }
            selection = sb.append(')').toString();
        }
        List<T> list = new ArrayList<>();
        List<Field> fields = columns(modelClass);
        try (Cursor c = db().query(table(modelClass), null, selection, args, null, null, "id")) {
            while (c.moveToNext()) {
                T item = modelClass.getDeclaredConstructor().newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndexOrThrow(f.getName());
                    Class<?> t = f.getType();
                    if (t == int.class) f.setInt(item, c.getInt(i));
                    else if (t == long.class) f.setLong(item, c.getLong(i));
                    else if (t == boolean.class) f.setBoolean(item, c.getInt(i) != 0);
                    else if (t == float.class) f.setFloat(item, c.getFloat(i));
                    else if (t == double.class) f.setDouble(item, c.getDouble(i));
                    else f.set(item, c.getString(i));
                }
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    /** Deletes the row with that id; returns the number of rows deleted. */
    public static int delete(Class<?> modelClass, long id) {
        return db().delete(table(modelClass), "id = ?", new String[]{String.valueOf(id)});
    }

    /** Table of a mapped class (LitePalSupport uses these three). */
    public static String table(Class<?> c) {
        return c.getSimpleName().toLowerCase();
    }

    /** Declared non-static, non-transient fields of a stored type, made accessible. */
    public static List<Field> columns(Class<?> c) {
        List<Field> list = new ArrayList<>();
        for (Field f : c.getDeclaredFields()) {
            int m = f.getModifiers();
            // Only int, long, boolean, float, double and String fields become columns here, and
            // fields of any other type are skipped silently, unlike LitePal, which also stores
            // types such as Date and the boxed number types.
            if (Modifier.isStatic(m) || Modifier.isTransient(m) || sqlType(f.getType()) == null) continue;
            f.setAccessible(true);
            list.add(f);
        }
        return list;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == long.class || t == boolean.class) return "INTEGER";
        if (t == float.class || t == double.class) return "REAL";
        return t == String.class ? "TEXT" : null;
    }

    public static synchronized SQLiteDatabase db() {
        if (context == null) throw new IllegalStateException("LitePal.initialize was not called");
        if (helper == null) helper = openHelper();
        return helper.getWritableDatabase();
    }

    /** Reads litepal.xml: <dbname value>, <version value>, <list><mapping class/></list>. */
    private static SQLiteOpenHelper openHelper() {
        String name = null;
        int version = 1;
        final List<Class<?>> mapped = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(in, "UTF-8");
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e != XmlPullParser.START_TAG) continue;
                if ("dbname".equals(p.getName())) name = p.getAttributeValue(null, "value");
                else if ("version".equals(p.getName())) version = Integer.parseInt(p.getAttributeValue(null, "value"));
                else if ("mapping".equals(p.getName())) mapped.add(Class.forName(p.getAttributeValue(null, "class")));
            }
        } catch (Exception e) {
            throw new RuntimeException("litepal.xml could not be read", e);
        }
        if (name == null) throw new IllegalStateException("litepal.xml names no dbname");
        return new SQLiteOpenHelper(context, name + ".db", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (Class<?> c : mapped) {
                    StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(c)).append(" (");
                    String sep = "";
                    for (Field f : columns(c)) {
                        sql.append(sep).append(f.getName()).append(' ')
                                .append("id".equals(f.getName()) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(f.getType()));
                        sep = ", ";
                    }
                    db.execSQL(sql.append(')').toString());
                }
            }

            // An upgrade in this stub only reruns onCreate, so tables that are missing get created
            // but existing tables keep their old columns, unlike LitePal, which adds and drops
            // columns to match the mapped classes when the version rises.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                onCreate(db);
            }
        };
    }
}
