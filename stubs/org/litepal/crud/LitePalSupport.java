/* Stand-in for LitePal's entity base class (org.litepal.crud.LitePalSupport): save() stores the
 * subclass's fields as one row of its table through org.litepal.LitePal. */
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

import java.lang.reflect.Field;

public class LitePalSupport {

    /** Inserts when the id field is 0 and sets it to the new row id; otherwise updates that row. */
    public boolean save() {
        try {
            Field idField = null;
            ContentValues values = new ContentValues();
            for (Field f : LitePal.columns(getClass())) {
                Object v = f.get(this);
                if ("id".equals(f.getName())) idField = f;
                else if (v == null) values.putNull(f.getName());
                else if (v instanceof String) values.put(f.getName(), (String) v);
                else if (v instanceof Boolean) values.put(f.getName(), (Boolean) v ? 1 : 0);
                else if (v instanceof Float || v instanceof Double) values.put(f.getName(), ((Number) v).doubleValue());
                else values.put(f.getName(), ((Number) v).longValue());
            }
            if (idField == null) throw new IllegalStateException(getClass() + " has no id field");
            String table = LitePal.table(getClass());
            long id = ((Number) idField.get(this)).longValue();
            if (id != 0) {
                return LitePal.db().update(table, values, "id = ?", new String[]{String.valueOf(id)}) > 0;
            }
            id = LitePal.db().insert(table, null, values);
            if (id == -1) return false;
            idField.set(this, idField.getType() == int.class ? (Object) (int) id : (Object) id);
            return true;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
