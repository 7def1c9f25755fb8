/*
 * Builds one SELECT statement fluently: each setter stores its piece and returns this, and toSql
 * joins the pieces in WHERE, ORDER BY, LIMIT order. The WHERE values stay apart as bound arguments
 * from getArgs, and the caller supplies the table name.
 */
package com.ixvivel.commonlib.db.sqlite;

/**
 * A query on the table of one stored class: where/and conditions, order, offset and limit.
 */
public class Selector {

	private Class<?> mType;
	private WhereBuilder mWhere;
	private String mOrderBy;
	private int mLimit = -1;
	private int mOffset = 0;

	private Selector(Class<?> type) {
		mType = type;
	}

	public static Selector from(Class<?> type) {
		return new Selector(type);
	}

	public Selector where(String column, String op, Object value) {
		// Replaces any earlier condition instead of joining it.
		mWhere = WhereBuilder.b(column, op, value);
		return this;
	}

	public Selector and(String column, String op, Object value) {
		if (mWhere == null) {
			return where(column, op, value);
		}
		mWhere.and(column, op, value);
		return this;
	}

	public Selector and(WhereBuilder where) {
		// Starts from an empty builder, so the added clause gets its parentheses but no leading
		// AND.
		if (mWhere == null) {
			mWhere = new WhereBuilder();
		}
		mWhere.and(where);
		return this;
	}

	public Selector orderBy(String column) {
		return orderBy(column, false);
	}

	public Selector orderBy(String column, boolean desc) {
		mOrderBy = column + (desc ? " DESC" : " ASC");
		return this;
	}

	public Selector limit(int limit) {
		mLimit = limit;
		return this;
	}

	public Selector offset(int offset) {
		mOffset = offset;
		return this;
	}

	public Class<?> getType() {
		return mType;
	}

	/** The SELECT statement on the given table, with ? for each of getArgs. */
	public String toSql(String table) {
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table);
		if (mWhere != null) {
			sql.append(" WHERE ").append(mWhere.getSql());
		}
		if (mOrderBy != null) {
			sql.append(" ORDER BY ").append(mOrderBy);
		}
		// With only offset(20) set, mLimit stays -1 and gives " LIMIT -1 OFFSET 20"; SQLite reads
		// a negative limit as no limit, and OFFSET needs a LIMIT clause.
		if (mLimit >= 0 || mOffset > 0) {
			sql.append(" LIMIT ").append(mLimit).append(" OFFSET ").append(mOffset);
		}
		return sql.toString();
	}

	public String[] getArgs() {
		return mWhere == null ? new String[0] : mWhere.getArgs();
	}
}
