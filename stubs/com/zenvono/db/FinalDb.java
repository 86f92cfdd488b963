/*
 * Small working replacement of the outside library copy FinalDb, the afinal-style ORM that the app
 * keeps under com.zenvono.db: one SQLite file "afinal.db" in the app's databases dir, one table per
 * bean class named after the class with '.' replaced by '_' (e.g. com_zenvono_bean_TosBean), whose
 * columns are the bean's fields of simple types. Written from its callers.
 */
package com.zenvono.db;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class FinalDb {

	private static final String DB_NAME = "afinal.db";

	private static FinalDb instance;

	private final SQLiteDatabase db;

	/** Reflection results per bean class. */
	private final HashMap<Class<?>, TableInfo> tableInfos = new HashMap<Class<?>, TableInfo>();

	/** Tables already created (or found) in this database; cleared by dropDb. */
	private final HashSet<String> checkedTables = new HashSet<String>();

	private FinalDb(Context context) {
		db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}

	/**
	 * One instance for the database file, shared by every caller (opened again once closed or
	 * when the app's database folder is another one).
	 */
	public static synchronized FinalDb create(Context context) {
		String path = context.getDatabasePath(DB_NAME).getPath();
		if (instance == null || !instance.db.isOpen() || !path.equals(instance.db.getPath())) {
			instance = new FinalDb(context);
		}
		return instance;
	}

	/**
	 * Inserts the entity. A numeric id field is left to the database and the generated id is set
	 * back into the entity; a String id is stored as given.
	 */
	public void save(Object entity) {
		insert(entity);
	}

	/**
	 * Inserts the entity like save and tells whether a row was written.
	 */
	public boolean save2(Object entity) {
		return insert(entity) != -1;
	}

	/**
	 * Updates the row whose id equals the entity's id with all other fields of the entity.
	 */
	public void update(Object entity) {
		TableInfo table = checkTableExist(entity.getClass());
		if (table.id == null) {
			throw new RuntimeException(entity.getClass().getName() + " has no id field");
		}
		List<Object> args = new ArrayList<Object>();
		StringBuilder sql = updateSql(table, entity, args);
		sql.append(" WHERE ").append(quote(table.id.getName())).append("=?");
		args.add(getValue(table.id, entity));
		executeUpdate(sql.toString(), args);
	}

	/**
	 * Updates every row matching strWhere (SQL text, used as given) with all fields of the entity
	 * except its id.
	 */
	public void update(Object entity, String strWhere) {
		TableInfo table = checkTableExist(entity.getClass());
		List<Object> args = new ArrayList<Object>();
		StringBuilder sql = updateSql(table, entity, args);
		appendWhere(sql, strWhere);
		executeUpdate(sql.toString(), args);
	}

	/**
	 * Deletes the rows matching strWhere (SQL text, used as given); an empty or null clause
	 * deletes every row of the class's table.
	 */
	public void deleteByWhere(Class<?> clazz, String strWhere) {
		TableInfo table = checkTableExist(clazz);
		StringBuilder sql = new StringBuilder("DELETE FROM ").append(quote(table.name));
		appendWhere(sql, strWhere);
		db.execSQL(sql.toString());
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null);
	}

	/**
	 * Rows matching strWhere (SQL text, used as given), as beans of the class.
	 */
	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		TableInfo table = checkTableExist(clazz);
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(table.name));
		appendWhere(sql, strWhere);
		return query(clazz, table, sql.toString());
	}

	/**
	 * Runs a raw SELECT and maps each row to a bean of the class: every result column that has a
	 * field of the same name fills that field, the other fields keep their defaults.
	 */
	public <T> List<T> findSQL(Class<T> clazz, String strSQL) {
		TableInfo table = checkTableExist(clazz);
		return query(clazz, table, strSQL);
	}

	/**
	 * Drops every table of the database; tables are created again on their next use.
	 */
	public void dropDb() {
		synchronized (checkedTables) {
			List<String> names = new ArrayList<String>();
			Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'"
					+ " AND name NOT LIKE 'sqlite_%' AND name<>'android_metadata'", null);
			try {
				while (cursor.moveToNext()) {
					names.add(cursor.getString(0));
				}
			} finally {
				cursor.close();
			}
			for (String name : names) {
				db.execSQL("DROP TABLE IF EXISTS " + quote(name));
			}
			checkedTables.clear();
		}
	}

	private long insert(Object entity) {
		TableInfo table = checkTableExist(entity.getClass());
		List<Field> fields = new ArrayList<Field>();
		if (table.id != null && !table.autoId) {
			fields.add(table.id);
		}
		fields.addAll(table.columns);

		StringBuilder sql = new StringBuilder("INSERT INTO ").append(quote(table.name));
		List<Object> args = new ArrayList<Object>();
		if (fields.isEmpty()) {
			sql.append(" DEFAULT VALUES");
		} else {
			StringBuilder marks = new StringBuilder();
			sql.append(" (");
			for (int i = 0; i < fields.size(); i++) {
				Field f = fields.get(i);
				if (i > 0) {
					sql.append(',');
					marks.append(',');
				}
				sql.append(quote(f.getName()));
				marks.append('?');
				args.add(getValue(f, entity));
			}
			sql.append(") VALUES (").append(marks).append(')');
		}

		SQLiteStatement statement = db.compileStatement(sql.toString());
		long rowId;
		try {
			bindArgs(statement, args);
			rowId = statement.executeInsert();
		} finally {
			statement.close();
		}
		if (table.autoId && rowId != -1) {
			setId(table.id, entity, rowId);
		}
		return rowId;
	}

	private StringBuilder updateSql(TableInfo table, Object entity, List<Object> args) {
		StringBuilder sql = new StringBuilder("UPDATE ").append(quote(table.name)).append(" SET ");
		for (int i = 0; i < table.columns.size(); i++) {
			Field f = table.columns.get(i);
			if (i > 0) {
				sql.append(',');
			}
			sql.append(quote(f.getName())).append("=?");
			args.add(getValue(f, entity));
		}
		return sql;
	}

	private void executeUpdate(String sql, List<Object> args) {
		SQLiteStatement statement = db.compileStatement(sql);
		try {
			bindArgs(statement, args);
			statement.executeUpdateDelete();
		} finally {
			statement.close();
		}
	}

	private <T> List<T> query(Class<T> clazz, TableInfo table, String sql) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, null);
		try {
			int count = cursor.getColumnCount();
			Field[] fields = new Field[count];
			for (int i = 0; i < count; i++) {
				fields[i] = table.byColumn.get(cursor.getColumnName(i));
			}
			while (cursor.moveToNext()) {
				T bean = newInstance(clazz);
				for (int i = 0; i < count; i++) {
					if (fields[i] != null) {
						readColumn(cursor, i, fields[i], bean);
					}
				}
				list.add(bean);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private static void appendWhere(StringBuilder sql, String strWhere) {
		if (strWhere != null && strWhere.trim().length() > 0) {
			sql.append(" WHERE ").append(strWhere);
		}
	}

	/**
	 * Reads the class's fields once and creates its table if this database does not have it yet.
	 */
	private TableInfo checkTableExist(Class<?> clazz) {
		TableInfo table;
		synchronized (tableInfos) {
			table = tableInfos.get(clazz);
			if (table == null) {
				table = new TableInfo(clazz);
				tableInfos.put(clazz, table);
			}
		}
		synchronized (checkedTables) {
			if (!checkedTables.contains(table.name)) {
				db.execSQL(table.createSql());
				checkedTables.add(table.name);
			}
		}
		return table;
	}

	private static String quote(String name) {
		return "\"" + name + "\"";
	}

	private static boolean isSimpleType(Class<?> type) {
		return type == String.class || type == int.class || type == Integer.class
				|| type == long.class || type == Long.class || type == short.class
				|| type == Short.class || type == byte.class || type == Byte.class
				|| type == double.class || type == Double.class || type == float.class
				|| type == Float.class || type == boolean.class || type == Boolean.class
				|| type == Date.class;
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == double.class || type == Double.class || type == float.class
				|| type == Float.class) {
			return "REAL";
		}
		return "INTEGER";
	}

	private static Object getValue(Field field, Object entity) {
		try {
			Object value = field.get(entity);
			if (value instanceof Boolean) {
				return ((Boolean) value).booleanValue() ? 1L : 0L;
			}
			if (value instanceof Date) {
				return ((Date) value).getTime();
			}
			return value;
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static void bindArgs(SQLiteStatement statement, List<Object> args) {
		for (int i = 0; i < args.size(); i++) {
			Object value = args.get(i);
			int index = i + 1;
			if (value == null) {
				statement.bindNull(index);
			} else if (value instanceof Double || value instanceof Float) {
				statement.bindDouble(index, ((Number) value).doubleValue());
			} else if (value instanceof Number) {
				statement.bindLong(index, ((Number) value).longValue());
			} else {
				statement.bindString(index, value.toString());
			}
		}
	}

	private static void setId(Field field, Object entity, long rowId) {
		try {
			Class<?> type = field.getType();
			if (type == int.class || type == Integer.class) {
				field.set(entity, Integer.valueOf((int) rowId));
			} else {
				field.set(entity, Long.valueOf(rowId));
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static void readColumn(Cursor cursor, int index, Field field, Object bean) {
		Class<?> type = field.getType();
		try {
			if (cursor.isNull(index)) {
				if (!type.isPrimitive()) {
					field.set(bean, null);
				}
			} else if (type == String.class) {
				field.set(bean, cursor.getString(index));
			} else if (type == int.class || type == Integer.class) {
				field.set(bean, Integer.valueOf(cursor.getInt(index)));
			} else if (type == long.class || type == Long.class) {
				field.set(bean, Long.valueOf(cursor.getLong(index)));
			} else if (type == short.class || type == Short.class) {
				field.set(bean, Short.valueOf(cursor.getShort(index)));
			} else if (type == byte.class || type == Byte.class) {
				field.set(bean, Byte.valueOf((byte) cursor.getInt(index)));
			} else if (type == double.class || type == Double.class) {
				field.set(bean, Double.valueOf(cursor.getDouble(index)));
			} else if (type == float.class || type == Float.class) {
				field.set(bean, Float.valueOf(cursor.getFloat(index)));
			} else if (type == boolean.class || type == Boolean.class) {
				field.set(bean, Boolean.valueOf(cursor.getInt(index) != 0));
			} else if (type == Date.class) {
				field.set(bean, new Date(cursor.getLong(index)));
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static <T> T newInstance(Class<T> clazz) {
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("cannot create " + clazz.getName(), e);
		}
	}

	/**
	 * Table of one bean class: the id field (a field named _id or id) and the other stored fields,
	 * i.e. the non-static, non-transient fields of simple types of the class and its superclasses.
	 */
	private static class TableInfo {
		final String name;
		Field id;
		boolean autoId;
		final List<Field> columns = new ArrayList<Field>();
		final HashMap<String, Field> byColumn = new HashMap<String, Field>();

		TableInfo(Class<?> clazz) {
			name = clazz.getName().replace('.', '_');
			List<Field> fields = new ArrayList<Field>();
			for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int mod = f.getModifiers();
					if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
							|| !isSimpleType(f.getType()) || byColumn.containsKey(f.getName())) {
						continue;
					}
					f.setAccessible(true);
					fields.add(f);
					byColumn.put(f.getName(), f);
				}
			}
			id = byColumn.get("_id");
			if (id == null) {
				id = byColumn.get("id");
			}
			if (id != null) {
				Class<?> type = id.getType();
				autoId = type == int.class || type == Integer.class || type == long.class
						|| type == Long.class;
			}
			for (Field f : fields) {
				if (f != id) {
					columns.add(f);
				}
			}
		}

		String createSql() {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
					.append(quote(name)).append(" (");
			boolean first = true;
			if (id == null && columns.isEmpty()) {
				// SQLite needs at least one column; a bean without stored fields gets a bare key.
				sql.append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT");
				first = false;
			}
			if (id != null) {
				sql.append(quote(id.getName()));
				sql.append(autoId ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
				first = false;
			}
			for (Field f : columns) {
				if (!first) {
					sql.append(',');
				}
				sql.append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
				first = false;
			}
			sql.append(')');
			return sql.toString();
		}
	}
}
