// Stand-in for xUtils' DbUtils (xUtils is not on Maven Central): entities (@Table, @Id, @Column) kept in an SQLite database.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each entity class is a table (named by @Table, else the class name); its fields of plain types are
 * columns (named by @Column or @Id, else the field name), except static, transient and @Transient
 * ones. The id is the @Id field, else one named id or _id; a numeric id without @NoAutoIncrement is
 * given by the database.
 */
public class DbUtils {
    private static final Map<String, DbUtils> open = new HashMap<>();
    private final SQLiteDatabase db;
    private final Set<Class<?>> created = new HashSet<>();

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static synchronized DbUtils create(Context context, String dbName) {
        String path = context.getApplicationContext().getDatabasePath(dbName).getPath();
        DbUtils utils = open.get(path);
        if (utils == null || !utils.db.isOpen()) {
            context.getApplicationContext().getDatabasePath(dbName).getParentFile().mkdirs();
            utils = new DbUtils(SQLiteDatabase.openOrCreateDatabase(path, null));
            open.put(path, utils);
        }
        return utils;
    }

    public synchronized void save(Object entity) throws DbException {
        insert(entity, SQLiteDatabase.CONFLICT_ABORT);
    }

    /** Inserts, or replaces the row with the same id. */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        insert(entity, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null) {
            return;
        }
        for (Object entity : entities) {
            saveOrUpdate(entity);
        }
    }

    /** Sets the named columns (all but the id when none are named) of the rows that where picks. */
    public synchronized void update(Object entity, WhereBuilder where, String... columns) throws DbException {
        // Calling mapping() here creates the table if it is missing, whereas the library returns
        // without writing. A null where also behaves differently: here where.sql() throws, and the
        // error reaches the caller as a DbException, while the library then updates every row.
        Mapping m = mapping(entity.getClass());
        ContentValues values = values(m, entity, true);
        if (columns != null && columns.length > 0) {
            ContentValues only = new ContentValues();
            for (String c : columns) {
                if (values.containsKey(c)) {
                    only.put(c, values.getAsString(c));
                }
            }
            values = only;
        }
        if (values.size() == 0) {
            return;
        }
        try {
            db.update(quote(m.table), values, emptyToNull(where.sql()), where.args());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T findFirst(Selector selector) throws DbException {
        // Only the selector's where clause and arguments reach the query. Any order, limit or
        // offset set on the selector is not applied, unlike the library, which builds the whole
        // SELECT from the selector.
        List<Object> rows = query(selector.getEntityType(), selector.whereSql(), selector.whereArgs(), "1");
        return rows.isEmpty() ? null : (T) rows.get(0);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        // When the table does not exist yet, this stub creates it and returns an empty list, where
        // the library returns null. The same holds for the overload that takes only the entity
        // class.
        return (List<T>) (List<?>) query(selector.getEntityType(), selector.whereSql(), selector.whereArgs(), null);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
        return (List<T>) (List<?>) query(entityType, "", new String[0], null);
    }

    /** Deletes the rows that where picks. */
    public synchronized void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        // A null where throws here, and the error reaches the caller as a DbException, unlike the
        // library, which then deletes every row. This stub also creates a missing table instead of
        // returning at once.
        Mapping m = mapping(entityType);
        try {
            db.delete(quote(m.table), emptyToNull(where.sql()), where.args());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        Mapping m = mapping(entityType);
        try {
            db.delete(quote(m.table), null, null);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private void insert(Object entity, int conflict) throws DbException {
        if (entity == null) {
            return;
        }
        Mapping m = mapping(entity.getClass());
        try {
            boolean generated = m.autoId && ((Number) m.id.get(entity)).longValue() == 0;
            long row = db.insertWithOnConflict(quote(m.table), null, values(m, entity, !generated), conflict);
            if (row == -1) {
                throw new DbException("insert into " + m.table + " failed");
            }
            if (generated) {
                if (m.id.getType() == int.class || m.id.getType() == Integer.class) {
                    m.id.set(entity, (int) row);
                } else {
                    m.id.set(entity, row);
                }
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private List<Object> query(Class<?> type, String where, String[] args, String limit) throws DbException {
        Mapping m = mapping(type);
        List<Object> rows = new ArrayList<>();
        try (Cursor c = db.query(quote(m.table), null, emptyToNull(where), args, null, null, null, limit)) {
            while (c.moveToNext()) {
                Object entity = m.constructor.newInstance();
                for (Map.Entry<String, Field> e : m.columns.entrySet()) {
                    int i = c.getColumnIndex(e.getKey());
                    if (i >= 0 && !c.isNull(i)) {
                        read(c, i, e.getValue(), entity);
                    }
                }
                rows.add(entity);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        return rows;
    }

    private static void read(Cursor c, int i, Field f, Object entity) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class) {
            f.set(entity, c.getInt(i));
        } else if (t == long.class || t == Long.class) {
            f.set(entity, c.getLong(i));
        } else if (t == short.class || t == Short.class) {
            f.set(entity, c.getShort(i));
        } else if (t == byte.class || t == Byte.class) {
            f.set(entity, (byte) c.getInt(i));
        } else if (t == boolean.class || t == Boolean.class) {
            f.set(entity, c.getInt(i) != 0);
        } else if (t == float.class || t == Float.class) {
            f.set(entity, c.getFloat(i));
        } else if (t == double.class || t == Double.class) {
            f.set(entity, c.getDouble(i));
        } else if (t == byte[].class) {
            f.set(entity, c.getBlob(i));
        } else if (t == java.util.Date.class) {
            f.set(entity, new java.util.Date(c.getLong(i)));
        } else {
            f.set(entity, c.getString(i));
        }
    }

    private static ContentValues values(Mapping m, Object entity, boolean withId) throws DbException {
        ContentValues v = new ContentValues();
        try {
            for (Map.Entry<String, Field> e : m.columns.entrySet()) {
                Field f = e.getValue();
                if (f == m.id && !withId) {
                    continue;
                }
                Object o = f.get(entity);
                String k = e.getKey();
                if (o == null) {
                    v.putNull(k);
                } else if (o instanceof Boolean) {
                    v.put(k, (Boolean) o ? 1 : 0);
                } else if (o instanceof Long || o instanceof Integer || o instanceof Short || o instanceof Byte) {
                    v.put(k, ((Number) o).longValue());
                } else if (o instanceof Float || o instanceof Double) {
                    v.put(k, ((Number) o).doubleValue());
                } else if (o instanceof byte[]) {
                    v.put(k, (byte[]) o);
                } else if (o instanceof java.util.Date) {
                    v.put(k, ((java.util.Date) o).getTime());
                } else {
                    v.put(k, o.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        return v;
    }

    private static final Map<Class<?>, Mapping> mappings = new HashMap<>();

    private Mapping mapping(Class<?> type) throws DbException {
        Mapping m;
        synchronized (mappings) {
            m = mappings.get(type);
            if (m == null) {
                m = new Mapping(type);
                mappings.put(type, m);
            }
        }
        if (created.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(m.table)).append(" (");
            boolean first = true;
            for (Map.Entry<String, Field> e : m.columns.entrySet()) {
                sql.append(first ? "" : ", ").append(quote(e.getKey())).append(' ').append(sqlType(e.getValue().getType()));
                if (e.getValue() == m.id) {
                    sql.append(m.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
                first = false;
            }
            try {
                db.execSQL(sql.append(')').toString());
            } catch (RuntimeException e) {
                created.remove(type);
                throw new DbException(e);
            }
        }
        return m;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class
                || t == java.util.Date.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return t == byte[].class ? "BLOB" : "TEXT";
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    private static String emptyToNull(String s) {
        return s == null || s.isEmpty() ? null : s;
    }

    private static final class Mapping {
        final String table;
        final Map<String, Field> columns = new LinkedHashMap<>();
        final Constructor<?> constructor;
        Field id;
        boolean autoId;

        Mapping(Class<?> type) throws DbException {
            boolean annotatedId = false;
            Table t = type.getAnnotation(Table.class);
            table = t != null && !t.name().isEmpty() ? t.name() : type.getName().replace('.', '_');
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || Modifier.isFinal(mod)
                            || f.isAnnotationPresent(Transient.class) || f.isSynthetic() || !plain(f.getType())) {
                        continue;
                    }
                    f.setAccessible(true);
                    Id idAnnotation = f.getAnnotation(Id.class);
                    Column column = f.getAnnotation(Column.class);
                    String name = idAnnotation != null && !idAnnotation.column().isEmpty() ? idAnnotation.column()
                            : column != null && !column.column().isEmpty() ? column.column() : f.getName();
                    if (columns.containsKey(name)) {
                        continue;
                    }
                    columns.put(name, f);
                    // the first @Id from the class itself up; else a field named id or _id
                    if (idAnnotation != null && !annotatedId) {
                        id = f;
                        annotatedId = true;
                    } else if (id == null && ("id".equals(f.getName()) || "_id".equals(f.getName()))) {
                        id = f;
                    }
                }
            }
            if (id == null) {
                throw new DbException(type.getName() + " has no id");
            }
            Class<?> it = id.getType();
            autoId = !id.isAnnotationPresent(NoAutoIncrement.class)
                    && (it == int.class || it == long.class || it == Integer.class || it == Long.class);
            try {
                constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
            } catch (NoSuchMethodException e) {
                throw new DbException(type.getName() + " has no constructor without arguments");
            }
        }

        private static boolean plain(Class<?> t) {
            return t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class
                    || t == byte[].class || t == java.util.Date.class || t == Character.class;
        }
    }
}
