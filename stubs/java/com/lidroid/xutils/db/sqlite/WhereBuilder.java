// Stand-in for xUtils' WhereBuilder (xUtils is not on Maven Central): a WHERE clause with its values as parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
    final StringBuilder sql = new StringBuilder();
    final List<String> args = new ArrayList<>();

    private WhereBuilder() {
    }

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().and(column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        // A null value adds no argument; with op "=" it gives IS NULL, and with any other op it
        // gives IS NOT NULL.
        if (value == null) {
            sql.append('"').append(column).append("\" IS ").append("=".equals(op) ? "NULL" : "NOT NULL");
        } else {
            sql.append('"').append(column).append("\" ").append(op).append(" ?");
            args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        }
        return this;
    }

    public String sql() {
        return sql.toString();
    }

    public String[] args() {
        return args.toArray(new String[0]);
    }
}
