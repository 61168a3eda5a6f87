/*
 * Builds Druid connection pools over SQLite files, keeping one per path, and offers schema helpers
 * that work on any DataSource. A pool is made on the first getConnection for a path: a missing
 * file goes to FileUtils.createAndOpen, pool limits and idle checks are set, and one connection
 * turns off synchronous writes. Each helper borrows one connection per call and gives it back
 * through SqlUtils.close or try-with-resources. Most print errors, and the two existence checks
 * also rethrow them.
 */
package com.renrifen.gui.utils;

import com.alibaba.druid.pool.DruidDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.jb2011.lnf.beautyeye.component.ComponentConst;

public class SqliteUtils {
	/**
	 * getConnection 所用的数据源，每个库文件一个
	 */
	private static final Map<String, DruidDataSource> dataSources = new ConcurrentHashMap<String, DruidDataSource>();

	/**
	 * 构建数据源
	 * 
	 * @return DataSource 数据源
	 */
	public static DruidDataSource createDataSource(String dbPath) {
		if (FileUtils.isExist(dbPath) == false){
			FileUtils.createAndOpen(dbPath);
		}
		DruidDataSource dataSource = new DruidDataSource();
		dataSource.setUrl(
				new StringBuilder("jdbc:sqlite:").append(dbPath.replace(ComponentConst.BASE_CONF_PATH, "")).toString());
		// The pool starts empty, keeps no idle minimum and allows at most 20 connections at once.
		dataSource.setInitialSize(0);
		dataSource.setMaxActive(20);
		dataSource.setMinIdle(0);
		dataSource.setDriverClassName("org.sqlite.JDBC");

		// 用来检测连接是否有效的sql，要求是一个查询语句
		dataSource.setValidationQuery("select 1");
		// 申请连接时不检测
		dataSource.setTestOnBorrow(false);
		// 归还连接时不检测
		dataSource.setTestOnReturn(false);

		// 空闲时检测连接是否有效
		dataSource.setTestWhileIdle(true);
		// 配置间隔多久才进行一次检测，检测需要关闭的空闲连接，单位是毫秒
		dataSource.setTimeBetweenEvictionRunsMillis(6000L);
		// 配置连接在池中的最小生存时间，单位是毫秒
		dataSource.setMinEvictableIdleTimeMillis(1000*60*60*7l);

		
		// 超过时间限制是否回收
		dataSource.setRemoveAbandoned(true);
		// 超时时间秒数
		dataSource.setRemoveAbandonedTimeout(30*60); // 设置为30分钟无访问则丢弃连接
		dataSource.setLogAbandoned(true);
		// 库文件打不开时申请连接立即报错，不一直等待
		dataSource.setFailFast(true);
		
		  // synchronous is a per-connection SQLite setting. It holds on this first connection,
		  // which close hands back to the pool, and not on connections opened later. A failure is
		  // printed, and the pool is still returned.
		  try {
	            //为了提升写入的速度，关闭同步
	            Connection connection = dataSource.getConnection();
	            Statement st = connection.createStatement();
	            String sql = "PRAGMA synchronous=OFF";
	            st.execute(sql);
	            st.close();
	            connection.close();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }

		return dataSource;
	}

	public static Connection getConnection(String dbPath) {
		// One pool per database file, built on the first call; closing the connection returns it
		// to that pool.
		DruidDataSource dataSource = dataSources.computeIfAbsent(dbPath, SqliteUtils::createDataSource);
		try {
			return dataSource.getConnection();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 判断字段是否存在
	 * 
	 * @param dataSource
	 * @param tableName
	 * @param columnName
	 * @return
	 */
	public static boolean isColumnExists(DataSource dataSource, String tableName, String columnName) throws SQLException {
		boolean exist = false;
		Connection connection = null;
		try {
			connection = dataSource.getConnection();
			// Looks the name up among the table's columns, ignoring case as SQLite does; errors
			// are printed and thrown on.
			String sql = "select count(*) from pragma_table_info(?) where name = ? collate nocase";
			PreparedStatement statement = connection.prepareStatement(sql);
			statement.setString(1, tableName);
			statement.setString(2, columnName);
			ResultSet result = statement.executeQuery();
			// count(*) always yields one row, so false means no column of that name.
			if (result.next()) {
				exist = result.getInt(1) > 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			SqlUtils.close(null, null, connection);
		}
		return exist;
	}

	/**
	 * 新增字段
	 * 
	 * @param dataSource
	 * @param tableName
	 * @param columnName
	 * @return
	 */
	public static boolean addColumnToTable(DataSource dataSource, String tableName, String columnName) {
		boolean succeed = false;
		Connection connection = null;
		try {
			connection = dataSource.getConnection();
			// Table and column names go into the SQL as given, and the new column is always
			// VARCHAR(100). An existing column or a missing table makes execute throw, which is
			// printed and gives false.
			String sql = new StringBuilder("alter table ").append(tableName).append(" add column ").append(columnName)
					.append(" VARCHAR(100)").toString();
			Statement statement = connection.createStatement();
			statement.execute(sql);
			succeed = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			SqlUtils.close(null, null, connection);
		}
		return succeed;
	}

	/**
	 * 判断表是否存在
	 * 
	 * @param dataSource
	 * @param tableName
	 * @return
	 */
	public static boolean isTableExist(DataSource dataSource, String tableName) throws SQLException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = dataSource.getConnection();
			statement = connection.prepareStatement("SELECT COUNT(*) FROM sqlite_master where type='table' and name=?");
			statement.setString(1, tableName);
			ResultSet result = statement.executeQuery();
			if (result.next()) {
				// Returning from inside try still runs finally, which closes the statement and the
				// connection.
				return result.getInt(1) > 0;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			SqlUtils.close(null, statement, connection);
		}
		return false;
	}

	/**
	 * 创建表
	 * 
	 * @param dataSource
	 * @param createTable
	 */
	public static void createTable(DataSource dataSource, String createTable) {
		// The table name is whatever lies before the first '(' once lowercase "create " and "table
		// " are removed. For example, create table user(id int) gives user, but create table user
		// (id int) gives "user " with a trailing space. Text with no '(' throws
		// StringIndexOutOfBoundsException.
		String tableName=createTable.trim().replace("create ", "").replace("table ", "").trim();
		tableName=tableName.substring(0, tableName.indexOf('('));
		try {
			if(SqliteUtils.isTableExist(dataSource, tableName)==false){
				executeSql(dataSource, createTable);
			}
		} catch (SQLException e) {
			// The check failed and has printed why; nothing is created.
		}
	}


	/**
	 * 执行sql
	 * 
	 * @param dataSource
	 * @param sqls
	 */
	public static void executeSql(DataSource dataSource, String ...sqls) {
		// All statements share one connection and run in order. The first failure stops the rest,
		// and earlier ones stay applied under JDBC's default auto-commit.
		try (Connection connection = dataSource.getConnection();
				Statement stat = connection.createStatement()) {
			for(String sql : sqls){
				stat.executeUpdate(sql);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
