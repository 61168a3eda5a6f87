/*
 * Runs JDBC queries and updates with bound parameters, mapping each result row to a new DBObj
 * built through its no-argument constructor. Every public method except close shuts the given
 * connection in finally, so each connection serves exactly one call. Errors are printed and become
 * an empty or partial list, null, or false.
 */
package com.renrifen.gui.utils;

import com.renrifen.http.JSONObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * JDBC 读写。每个方法用完即关闭传入的连接（连同语句和结果集），调用方不必再关；
 * 值一律以参数绑定。
 */
public class SqlUtils {
	/**
	 * 与一行数据对应的对象，需有无参构造函数
	 */
	public interface DBObj {
		/**
		 * Called once per row, while the cursor is on that row.
		 */
		void fromResult(ResultSet result);

		JSONObject toObject();

		void fromObject(JSONObject object);
	}

	/**
	 * 查询，每行一个新对象
	 */
	public static <T extends DBObj> ArrayList<T> getList(Connection connection, Class<T> clazz, String sql, String... params) {
		ArrayList<T> list = new ArrayList<T>();
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			statement = connection.prepareStatement(sql);
			bind(statement, params);
			result = statement.executeQuery();
			while (result.next()) {
				// Needs an accessible no-argument constructor. If construction or mapping throws,
				// the loop stops and the rows mapped so far are returned.
				T obj = clazz.getDeclaredConstructor().newInstance();
				obj.fromResult(result);
				list.add(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(result, statement, connection);
		}
		return list;
	}

	/**
	 * 查询第一行，没有时为 null
	 */
	public static <T extends DBObj> T getDBObj(Connection connection, Class<T> clazz, String sql, String... params) {
		ArrayList<T> list = getList(connection, clazz, sql, params);
		// All rows are fetched and only the first is kept, because the query itself is not
		// limited.
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 执行一条增删改语句，执行成功返回 true
	 */
	public static boolean updateList(Connection connection, String sql, String... params) {
		PreparedStatement statement = null;
		try {
			statement = connection.prepareStatement(sql);
			bind(statement, params);
			// The affected-row count is ignored, so an update that matches no rows still returns
			// true.
			statement.executeUpdate();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close(null, statement, connection);
		}
	}

	/**
	 * 一条语句按多行参数批量执行，在一个事务里：全部成功返回 true，否则回滚
	 */
	public static boolean updateListBatch(Connection connection, String sql, ArrayList<ArrayList<Object>> rows) {
		PreparedStatement statement = null;
		try {
			// With auto-commit off, every row in the batch commits or rolls back together.
			connection.setAutoCommit(false);
			statement = connection.prepareStatement(sql);
			for (ArrayList<Object> row : rows) {
				for (int i = 0; i < row.size(); i++) {
					// Each row's values bind to placeholders from index 1, in list order.
					statement.setObject(i + 1, row.get(i));
				}
				statement.addBatch();
			}
			statement.executeBatch();
			connection.commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				connection.rollback();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return false;
		} finally {
			try {
				// Auto-commit is switched back on even after a rollback, before the connection is
				// closed.
				connection.setAutoCommit(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			close(null, statement, connection);
		}
	}

	/**
	 * 执行一条不带参数的语句，执行成功返回 true
	 */
	public static boolean excuteSql(Connection connection, String sql) {
		Statement statement = null;
		try {
			statement = connection.createStatement();
			// Any kind of statement is accepted; a query's result set is not read.
			statement.execute(sql);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close(null, statement, connection);
		}
	}

	/**
	 * 依次关闭结果集、语句和连接，参数可为 null
	 */
	public static void close(ResultSet result, Statement statement, Connection connection) {
		// Each close sits in its own try, so a failure closing one resource does not stop the
		// others from closing.
		try {
			if (result != null) {
				result.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		try {
			if (statement != null) {
				statement.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private static void bind(PreparedStatement statement, String... params) throws SQLException {
		for (int i = 0; i < params.length; i++) {
			// Every parameter is bound as a string, at placeholder indices starting from 1.
			statement.setString(i + 1, params[i]);
		}
	}
}
