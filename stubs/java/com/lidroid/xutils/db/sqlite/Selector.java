// Stand-in for xUtils' Selector (xUtils is not on Maven Central): which rows of an entity's table to read.
package com.lidroid.xutils.db.sqlite;

public class Selector {
    final Class<?> entityType;
    WhereBuilder where = WhereBuilder.b();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(WhereBuilder where) {
        this.where = where;
        return this;
    }

    public Selector where(String column, String op, Object value) {
        this.where = WhereBuilder.b(column, op, value);
        return this;
    }

    public Selector and(String column, String op, Object value) {
        where.and(column, op, value);
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The WHERE text ("" for all rows) and its values. */
    public String whereSql() {
        return where.sql.toString();
    }

    public String[] whereArgs() {
        return where.args.toArray(new String[0]);
    }
}
