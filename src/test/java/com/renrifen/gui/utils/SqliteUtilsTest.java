/*
 * Checks the SqliteUtils helpers against database files in a JUnit temporary folder, through Druid
 * pools. One test builds a table, probes tables and columns, adds a column and runs pairs of
 * statements. The other checks that getConnection reuses one pool for the same path, and that a
 * file of plain text fails with SQLException.
 */
package com.renrifen.gui.utils;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.alibaba.druid.pool.DruidAbstractDataSource;
import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.druid.pool.DruidPooledConnection;

public class SqliteUtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test(timeout = 30000)
	public void buildsTableAddsColumnAndExecutes() throws Exception {
		// The sub folder does not exist yet; the isFile check below shows that createDataSource
		// creates both the folder and the file.
		File db = new File(folder.getRoot(), "sub/utils_test.db");
		DruidDataSource ds = SqliteUtils.createDataSource(db.getPath());
		assertTrue(db.isFile());
		String create = "create table t_user(id int, name varchar(20))";
		SqliteUtils.createTable(ds, create);
		// A second create of the same table must not fail.
		SqliteUtils.createTable(ds, create);
		assertTrue(SqliteUtils.isTableExist(ds, "t_user"));
		assertFalse(SqliteUtils.isTableExist(ds, "t_none"));
		assertFalse(SqliteUtils.isColumnExists(ds, "t_user", "age"));
		assertTrue(SqliteUtils.isColumnExists(ds, "t_user", "name"));
		// Column names match whole: nam, a prefix of name, is not found, and neither is user, part
		// of the table name.
		assertFalse(SqliteUtils.isColumnExists(ds, "t_user", "nam"));
		assertFalse(SqliteUtils.isColumnExists(ds, "t_user", "user"));
		// An ALTER that works answers true
		assertTrue(SqliteUtils.addColumnToTable(ds, "t_user", "age"));
		assertTrue(SqliteUtils.isColumnExists(ds, "t_user", "age"));
		// The column now exists, so a second ALTER fails and the call answers false instead of
		// throwing.
		assertFalse(SqliteUtils.addColumnToTable(ds, "t_user", "age"));
		for (int i = 0; i < 25; i++) {
			// Each call runs the insert and then the delete. Only the first round inserts id 0,
			// which its delete removes, and later deletes find nothing, so 25 inserts leave 24
			// rows.
			SqliteUtils.executeSql(ds, "insert into t_user(id, age) values(" + i + ", 'x')", "delete from t_user where id = 0");
			assertTrue(SqliteUtils.isColumnExists(ds, "t_user", "age"));
		}
		try (Connection connection = ds.getConnection();
				ResultSet result = connection.createStatement().executeQuery("select count(*) from t_user")) {
			assertEquals(24, result.getInt(1));
		}
		ds.close();
	}

	@Test(timeout = 30000)
	public void sharesOnePoolPerFileAndAnswersForAFileThatIsNoDatabase() throws Exception {
		String path = new File(folder.getRoot(), "shared.db").getPath();
		Connection first = SqliteUtils.getConnection(path);
		// Gets the pool behind the pooled connection, so the two connections can be compared by
		// the pool that made them.
		DruidAbstractDataSource pool = ((DruidPooledConnection) first).getConnectionHolder().getDataSource();
		first.close();
		Connection second = SqliteUtils.getConnection(path);
		// The same path gives the same pool object, so getConnection keeps one pool per file
		// rather than building one on each call.
		assertSame(pool, ((DruidPooledConnection) second).getConnectionHolder().getDataSource());
		second.close();

		File text = folder.newFile("notes.db");
		// Twenty lines of text make a file that exists but is not a SQLite database. Creating the
		// pool succeeds, and the first query throws.
		Files.writeString(text.toPath(), "plain text, not a database\n".repeat(20));
		DruidDataSource ds = SqliteUtils.createDataSource(text.getPath());
		assertThrows(SQLException.class, () -> SqliteUtils.isTableExist(ds, "t_user"));
		ds.close();
	}
}
