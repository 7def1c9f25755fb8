package com.ixvivel.commonlib.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * A WHERE clause built from conditions (column, operator, value) joined by AND or OR. Values are
 * bound as parameters; a null value with "=" or "is" tests IS NULL.
 */
public class WhereBuilder {

	private StringBuilder mSql = new StringBuilder();
	private List<String> mArgs = new ArrayList<String>();

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder().append(null, column, op, value);
	}

	public WhereBuilder and(String column, String op, Object value) {
		return append("AND", column, op, value);
	}

	public WhereBuilder or(String column, String op, Object value) {
		return append("OR", column, op, value);
	}

	/** Adds another builder's conditions, in parentheses. */
	WhereBuilder and(WhereBuilder where) {
		if (mSql.length() > 0) {
			mSql.append(" AND ");
		}
		mSql.append("(").append(where.mSql).append(")");
		mArgs.addAll(where.mArgs);
		return this;
	}

	private WhereBuilder append(String join, String column, String op, Object value) {
		if (join != null && mSql.length() > 0) {
			mSql.append(" ").append(join).append(" ");
		}
		mSql.append(column);
		if (value == null) {
			mSql.append("=".equals(op) ? " IS" : " " + op).append(" NULL");
		} else {
			mSql.append(" ").append(op).append(" ?");
			mArgs.add(toArg(value));
		}
		return this;
	}

	static String toArg(Object value) {
		if (value instanceof Boolean) {
			return ((Boolean) value) ? "1" : "0";
		}
		return String.valueOf(value);
	}

	public String getSql() {
		return mSql.toString();
	}

	public String[] getArgs() {
		return mArgs.toArray(new String[mArgs.size()]);
	}
}
