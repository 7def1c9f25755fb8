/*
 * Maps plain Java objects to SQLite rows by reflection. A TableInfo built once per class lists its
 * columns, key field and @Finder lists; the constructor opens a connection shared per file and
 * creates the table. insert writes one object, select runs SQL from Selector while query turns
 * rows back into objects, and the delete methods pass WhereBuilder conditions to
 * SQLiteDatabase.delete. Both caches are static, so every DBbean in the process shares connections
 * and class metadata.
 */
package com.ixvivel.commonlib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ixvivel.commonlib.db.annotation.Finder;
import com.ixvivel.commonlib.db.annotation.Foreign;
import com.ixvivel.commonlib.db.annotation.Id;
import com.ixvivel.commonlib.db.annotation.Table;
import com.ixvivel.commonlib.db.annotation.Transient;
import com.ixvivel.commonlib.db.sqlite.Selector;
import com.ixvivel.commonlib.db.sqlite.WhereBuilder;
import com.ixvivel.commonlib.db.util.LogUtils;
import com.ixvivel.commonlib.util.FileUtil;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores objects of one class in a table of a database file in FileUtil.getDBpath(): the user
 * database XMXT_user.db, or the file named. The table (the class's @Table name) is created on
 * first use with one column per stored field: every instance field up the class chain, under its
 * name (a subclass field hides a superclass field of the same name), except @Transient fields,
 * lists and other objects. @Id marks the key, @Foreign stores the key of a referenced object and
 * @Finder fills a list with the rows of another class that point at this one.
 */
public class DBbean<T> {

	private static final String USER_DB_NAME = "XMXT_user.db";
	/**
	 * Keyed by full file path and read or written only inside the synchronized openDatabase.
	 */
	private static final Map<String, SQLiteDatabase> sDatabases = new HashMap<String, SQLiteDatabase>();
	/**
	 * Read and filled only inside the synchronized getTableInfo, so each class gets one TableInfo
	 * for the life of the process.
	 */
	private static final Map<Class<?>, TableInfo> sTables = new HashMap<Class<?>, TableInfo>();

	private Class<?> mType;
	private SQLiteDatabase mDb;

	public DBbean(Context context, Class<?> type) {
		this(context, type, USER_DB_NAME);
	}

	public DBbean(Context context, Class<?> type, String dbFile) {
		mType = type;
		// The file name is appended to FileUtil.getDBpath() as plain text, so that path must end
		// with a separator; creating the table here lets later queries run even on a new file.
		mDb = openDatabase(FileUtil.getDBpath() + dbFile);
		createTable(getTableInfo(type));
	}

	/** One connection per database file, opened again when closed or when the file is gone. */
	private static synchronized SQLiteDatabase openDatabase(String path) {
		SQLiteDatabase db = sDatabases.get(path);
		// A cached connection is replaced when closed or when its file no longer exists, so a
		// database file deleted while cached is opened, and so recreated, again.
		if (db == null || !db.isOpen() || !new File(path).exists()) {
			db = SQLiteDatabase.openOrCreateDatabase(path, null);
			sDatabases.put(path, db);
		}
		return db;
	}

	/** Saves the object; a row with the same key is replaced. */
	public void insert(T entity) {
		TableInfo info = getTableInfo(mType);
		ContentValues values = new ContentValues();
		for (Map.Entry<String, Field> column : info.columns.entrySet()) {
			Field field = column.getValue();
			Object value = getValue(field, entity);
			Foreign foreign = field.getAnnotation(Foreign.class);
			// A @Foreign field stores the referenced object's key, found by foreign.foreign()
			// among that class's columns; a null reference, or a class without that column, stores
			// NULL.
			if (foreign != null && value != null) {
				Field key = getTableInfo(value.getClass()).columns.get(foreign.foreign());
				value = key == null ? null : getValue(key, value);
			}
			putValue(values, column.getKey(), value);
		}
		// Updates by key first and inserts only when no row changed: key "7" already present gives
		// update count 1 and returns. Without an @Id field or with a null key, every call inserts
		// a new row.
		Object id = info.id == null ? null : getValue(info.id, entity);
		if (id != null && mDb.update(info.table, values, info.idColumn + "=?",
				new String[] { String.valueOf(id) }) > 0) {
			return;
		}
		mDb.insert(info.table, null, values);
	}

	public List select(String column, String op, Object value) {
		return select(Selector.from(mType).where(column, op, value));
	}

	public List select(Selector selector) {
		TableInfo info = getTableInfo(selector.getType());
		// The selector's class may differ from mType, so its table is created first; each
		// top-level read starts with an empty loading set.
		createTable(info);
		return query(info, selector.toSql(info.table), selector.getArgs(), new HashSet<Class<?>>());
	}

	@SuppressWarnings("unchecked")
	public T selectByID(String id) {
		// Needs an @Id field in mType; returns the first matching row, or null when none matches.
		List list = select(getTableInfo(mType).idColumn, "=", id);
		return list.isEmpty() ? null : (T) list.get(0);
	}

	/** Deletes the rows that match where; null deletes every row. */
	public boolean delete(WhereBuilder where) {
		try {
			// Returns true whenever no SQLException is thrown, including when no row matched.
			mDb.delete(getTableInfo(mType).table, where == null ? null : where.getSql(),
					where == null ? null : where.getArgs());
			return true;
		} catch (SQLException e) {
			LogUtils.e(e.toString());
			return false;
		}
	}

	public boolean deleteRecord(String column, String op, Object value) {
		return delete(WhereBuilder.b(column, op, value));
	}

	/** Deletes each object's row by its key. */
	public void deleteRecord(List<?> list) {
		TableInfo info = getTableInfo(mType);
		for (Object entity : list) {
			// One DELETE per object, keyed by its @Id value read reflectively, so each object must
			// be an instance of mType.
			delete(WhereBuilder.b(info.idColumn, "=", getValue(info.id, entity)));
		}
	}

	public boolean deleteRecordByID(String id) {
		return delete(WhereBuilder.b(getTableInfo(mType).idColumn, "=", id));
	}

	public Cursor execQuery(String sql) {
		// The caller owns the returned Cursor and must close it.
		return mDb.rawQuery(sql, null);
	}

	private void createTable(TableInfo info) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(info.table).append(" (");
		boolean first = true;
		for (Map.Entry<String, Field> column : info.columns.entrySet()) {
			Field field = column.getValue();
			// Names are double-quoted so SQL keywords work as columns, and a @Foreign field is
			// TEXT whatever its key's type. E.g. @Id String id plus int ordered give ("id" TEXT
			// PRIMARY KEY, "ordered" INTEGER). An existing table is never altered.
			sql.append(first ? "" : ", ").append("\"").append(column.getKey()).append("\" ")
					.append(field.isAnnotationPresent(Foreign.class) ? "TEXT" : sqlType(field.getType()));
			if (field == info.id) {
				sql.append(" PRIMARY KEY");
			}
			first = false;
		}
		mDb.execSQL(sql.append(")").toString());
	}

	/** Reads the rows into objects; loading holds the classes being read, so Finders don't loop. */
	private List<Object> query(TableInfo info, String sql, String[] args, Set<Class<?>> loading) {
		List<Object> list = new ArrayList<Object>();
		// The class stays marked while its rows are read. E.g. if A lists Bs by @Finder and B
		// lists As, reading A loads its Bs with A and B marked, and each B's list of A comes back
		// empty instead of recursing.
		loading.add(info.type);
		Cursor cursor = mDb.rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				Object entity = newInstance(info.type);
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// Cells are matched to fields by column name; unknown columns are skipped, and
					// NULL cells leave the field at its default, such as null or 0.
					Field field = info.columns.get(cursor.getColumnName(i));
					if (field != null && !cursor.isNull(i)) {
						setValue(field, entity, readForeignOrValue(field, cursor, i));
					}
				}
				// Finders run after the plain columns because they need this object's value column
				// already set.
				for (Field field : info.finders) {
					setValue(field, entity, find(info, field, entity, loading));
				}
				list.add(entity);
			}
		} finally {
			cursor.close();
			loading.remove(info.type);
		}
		return list;
	}

	private Object readForeignOrValue(Field field, Cursor cursor, int index) {
		Foreign foreign = field.getAnnotation(Foreign.class);
		if (foreign == null) {
			return readValue(field.getType(), cursor, index);
		}
		Field key = getTableInfo(field.getType()).columns.get(foreign.foreign());
		if (key == null) {
			return null;
		}
		// Only a stub of the referenced object is built, with just its key field set; its other
		// fields are not loaded.
		Object reference = newInstance(field.getType());
		setValue(key, reference, readValue(key.getType(), cursor, index));
		return reference;
	}

	private List<Object> find(TableInfo info, Field field, Object entity, Set<Class<?>> loading) {
		Finder finder = field.getAnnotation(Finder.class);
		// The field must be declared with a type argument, as List<Target>, which names the class
		// to read; an empty list, not null, is set when the value is null or Target is already
		// loading.
		Class<?> target = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
		Field valueField = info.columns.get(finder.valueColumn());
		Object value = valueField == null ? null : getValue(valueField, entity);
		if (value == null || loading.contains(target)) {
			return new ArrayList<Object>();
		}
		TableInfo targetInfo = getTableInfo(target);
		createTable(targetInfo);
		Selector selector = Selector.from(target).where(finder.targetColumn(), "=", value);
		return query(targetInfo, selector.toSql(targetInfo.table), selector.getArgs(), loading);
	}

	private static Object readValue(Class<?> type, Cursor cursor, int index) {
		if (type == String.class) {
			return cursor.getString(index);
		} else if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		} else if (type == double.class || type == Double.class) {
			return cursor.getDouble(index);
		} else if (type == float.class || type == Float.class) {
			return cursor.getFloat(index);
		} else {
			// Boolean fields land here and are read back from the 1 or 0 stored for them.
			return cursor.getInt(index) != 0;
		}
	}

	private static void putValue(ContentValues values, String column, Object value) {
		if (value == null) {
			values.putNull(column);
		} else if (value instanceof Integer) {
			values.put(column, (Integer) value);
		} else if (value instanceof Long) {
			values.put(column, (Long) value);
		} else if (value instanceof Double) {
			values.put(column, (Double) value);
		} else if (value instanceof Float) {
			values.put(column, (Float) value);
		} else if (value instanceof Boolean) {
			values.put(column, (Boolean) value);
		} else {
			values.put(column, String.valueOf(value));
		}
	}

	/** The column type of a stored field type, or null when such a field is not stored. */
	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		} else if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		} else if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "REAL";
		}
		return null;
	}

	private static Object getValue(Field field, Object entity) {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void setValue(Field field, Object entity, Object value) {
		try {
			field.set(entity, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Object newInstance(Class<?> type) {
		try {
			// A no-argument constructor of any visibility is required; a non-static inner class
			// such as Bean_SpecialCheckList.SpecialCheckItem has none, so reading it ends in
			// IllegalStateException.
			Constructor<?> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot create " + type.getName(), e);
		}
	}

	private static synchronized TableInfo getTableInfo(Class<?> type) {
		TableInfo info = sTables.get(type);
		if (info == null) {
			info = new TableInfo(type);
			sTables.put(type, info);
		}
		return info;
	}

	private static class TableInfo {
		Class<?> type;
		String table;
		Field id;
		String idColumn;
		Map<String, Field> columns = new LinkedHashMap<String, Field>();
		List<Field> finders = new ArrayList<Field>();

		TableInfo(Class<?> type) {
			this.type = type;
			Table tableAnnotation = type.getAnnotation(Table.class);
			table = tableAnnotation == null ? type.getSimpleName() : tableAnnotation.name();
			Set<String> names = new HashSet<String>();
			// The walk starts at the class itself, so a subclass field claims its name first.
			// Static, synthetic and @Transient fields are skipped before their name is recorded
			// and so hide nothing, while an unstored field such as a List still hides a superclass
			// field of the same name.
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
							|| field.isAnnotationPresent(Transient.class) || !names.add(field.getName())) {
						continue;
					}
					field.setAccessible(true);
					Id idAnnotation = field.getAnnotation(Id.class);
					Foreign foreign = field.getAnnotation(Foreign.class);
					String column;
					// @Finder fields get no column, @Foreign fields get the annotation's column
					// even though their type is an object, and other types without an SQL type are
					// skipped.
					if (field.isAnnotationPresent(Finder.class)) {
						finders.add(field);
						continue;
					} else if (foreign != null) {
						column = foreign.column();
					} else if (sqlType(field.getType()) == null) {
						continue;
					} else if (idAnnotation != null && idAnnotation.column().length() > 0) {
						column = idAnnotation.column();
					} else {
						column = field.getName();
					}
					// When two fields map to one column, the first one seen keeps it.
					if (columns.containsKey(column)) {
						continue;
					}
					columns.put(column, field);
					// The first @Id field that got a column becomes the key, so a subclass @Id
					// wins over one in a superclass.
					if (idAnnotation != null && id == null) {
						id = field;
						idColumn = column;
					}
				}
			}
		}
	}
}
