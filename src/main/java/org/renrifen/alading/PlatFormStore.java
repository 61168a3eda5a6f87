/*
 * Keeps local settings in a SQLite table platform_conf, keyed by (app, key) and reached through a
 * Druid pool on alading.db, and holds the app's remembered logins. The single instance from
 * getStore owns the pool, and each PlatFormConfMapper method borrows a connection through
 * getConnection and closes it before returning. The mapper methods are static synchronized on
 * PlatFormConfMapper.class, the same lock getStore takes, so database access and lazy setup are
 * serialized. Logins live in users and are stored as a JSON array under the userinfo key.
 * initUserInfos loads them once at creation, saveUserInfo writes the whole list back, and the
 * string cache lives in memory only.
 */
package org.renrifen.alading;

import com.alibaba.druid.pool.DruidDataSource;
import com.renrifen.gui.utils.BaseUtils;
import com.renrifen.gui.utils.SqlUtils;
import com.renrifen.gui.utils.SqliteUtils;
import com.renrifen.gui.utils.StringUtils;
import com.renrifen.http.JSONArray;
import com.renrifen.http.JSONException;
import com.renrifen.http.JSONObject;
import com.modnut.framework2.tool.ToolStr;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.renrifen.alading.constvalue.ConstValue;

public class PlatFormStore {
	private static final String USERINFO = "userinfo";
	
	private static PlatFormStore store;
	
	/**
	 * Holds one remembered login. json keeps the object it was read from, so toJSON writes back
	 * onto it and unknown keys survive a save; toolDic is neither read nor written.
	 */
	public static class UserInfo{
		public String username;
		public String password;
		public boolean remember;
		public boolean auto;
		public boolean selected;
		public String toolDic;
		public JSONObject json;
		
		public void fromJSON(JSONObject json){
			this.json = json;
			this.username = BaseUtils.getString(json, "username", "");
			this.password = BaseUtils.getString(json, "password", "");
			this.remember = BaseUtils.getBoolean(json, "remember", false);
			this.auto = BaseUtils.getBoolean(json, "auto", false);
			this.selected = BaseUtils.getBoolean(json, "selected", false);
		}
		
		public JSONObject toJSON(){
			if (json == null)
				json = new JSONObject();
			json.put("username", username);
			// The password is stored only when remember is set; otherwise an empty string replaces
			// it, in toString as well.
			json.put("password", remember ? password : "");
			json.put("remember", remember);
			json.put("auto", auto);
			json.put("selected", selected);
			return json;
		}
		
		@Override
		public String toString(){
			return username + "," + (remember ? password : "") + "," + remember + "," + auto + "," + selected;
		}
	}
	
	public static class PlatFormConfMapper {
		/**
		 * Returns every key/val pair for app, or an empty or partial map if the query fails.
		 */
		public static synchronized HashMap<String, String> getConfMap(String app) {
			HashMap<String, String> map = new HashMap<String, String>();
			Connection cnn = PlatFormStore.getConnection();
			PreparedStatement stmt = null;
			ResultSet rs = null;
			try {
				stmt = cnn.prepareStatement("select key,val from platform_conf where app = ?");
				stmt.setString(1, app);
				rs = stmt.executeQuery();
				while (rs.next()) {
					map.put(rs.getString("key"),rs.getString("val"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				SqlUtils.close(rs,stmt,cnn);
			}
			return map;
		}
		
		/**
		 * Returns null both for a missing row and for a failed query.
		 */
		public static synchronized String getConf(String app,String key) {
			Connection cnn = PlatFormStore.getConnection();
			PreparedStatement stmt = null;
			ResultSet rs = null;
			try {
				stmt = cnn.prepareStatement("select val from platform_conf where app = ? and key = ?");
				stmt.setString(1, app);
				stmt.setString(2, key);
				rs = stmt.executeQuery();
				if (rs.next()) {
					return rs.getString("val");
				} else {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				SqlUtils.close(rs,stmt,cnn);
			}
			return null;
		}
		
		/**
		 * Builds one (app, key) parameter row per key and runs them all as a single batch through
		 * SqlUtils.updateListBatch.
		 */
		public static synchronized boolean deleteConfs(String app,ArrayList<String> keys) {
			ArrayList<ArrayList<Object>> values = new ArrayList<ArrayList<Object>>();
			ArrayList<Object> value;
			for(String key : keys){
				value = new ArrayList<Object>();
				value.add(app);
				value.add(key);
				values.add(value);
			}
			return SqlUtils.updateListBatch(PlatFormStore
					.getConnection(),
					"delete from platform_conf where app = ? and key = ?",
					values);
		}
		
		public static synchronized boolean deleteConf(String app,String key) {
			return SqlUtils
					.updateList(PlatFormStore.getConnection(),
							"delete from platform_conf where app = ? and key = ?",
							app,key);
		}
		
		/**
		 * These are plain inserts, so a key that already has a row for app breaks the primary key
		 * (app, key); updateConf handles keys that may already exist.
		 */
		public static synchronized boolean insertConfMap(String app,HashMap<String, String> map) {
			ArrayList<ArrayList<Object>> values = new ArrayList<ArrayList<Object>>();
			ArrayList<Object> value;
			String val;
			for(String key : map.keySet()){
				val = map.get(key);
				value = new ArrayList<Object>();
				value.add(app);
				value.add(key);
				value.add(val);
				values.add(value);
			}
			return SqlUtils.updateListBatch(PlatFormStore
					.getConnection(),
					"insert into platform_conf(app,key,val) values (?,?,?)",
					values);
		}
		
		/**
		 * Parameters are added in the SQL's order val, app, key. Keys with no existing row match
		 * nothing and are not created.
		 */
		public static synchronized boolean updateConfMap(String app,HashMap<String, String> map) {
			ArrayList<ArrayList<Object>> values = new ArrayList<ArrayList<Object>>();
			ArrayList<Object> value;
			String val;
			for(String key : map.keySet()){
				val = map.get(key);
				value = new ArrayList<Object>();
				value.add(val);
				value.add(app);
				value.add(key);
				values.add(value);
			}
			return SqlUtils.updateListBatch(PlatFormStore
					.getConnection(),
					"update platform_conf set val = ? where app = ? and key = ?",
					values);
		}
		
		/**
		 * Works as an upsert: it counts the existing rows for (app, key), then updates or inserts.
		 * Returns false if the count yields no row or any step throws.
		 */
		public static synchronized boolean updateConf(String app, String key,
				String value) {
			Connection cnn = PlatFormStore.getConnection();
			PreparedStatement stmt = null;
			ResultSet rs = null;
			try {
				stmt = cnn
						.prepareStatement("select count(val) from platform_conf where app = ? and key = ?");
				stmt.setString(1, app);
				stmt.setString(2, key);
				rs = stmt.executeQuery();
				int count = 0;
				if (rs.next()) {
					count = rs.getInt(1);
				} else {
					return false;
				}
				// The count statement is closed before stmt is reassigned, because finally closes
				// only the last one; rs from the count is still closed there.
				stmt.close();
				if (count > 0) {
					stmt = cnn.prepareStatement("update platform_conf set val = ? where app = ? and key = ?");
				} else {
					// The insert lists its columns as (val, app, key), so the three setString
					// calls below fit both statements unchanged.
					stmt = cnn.prepareStatement("insert into platform_conf(val,app,key) values (?,?,?)");
				}
				stmt.setString(1, value);
				stmt.setString(2, app);
				stmt.setString(3, key);
				stmt.execute();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				SqlUtils.close(rs, stmt, cnn);
			}
			return true;
		}
	}
	
	
	private DruidDataSource ds;
	/**
	 * A per-process string cache that is never written to the database. setCache ignores a null
	 * key or value, and getCache falls back to defaultVal through ToolStr.nullToDefault.
	 */
	private HashMap<String, String> cache = new HashMap<String, String>();
	
	public String getCache(String key, String defaultVal) {
		return ToolStr.nullToDefault(cache.get(key), defaultVal);
	}
	
	public void setCache(String key, String value) {
		if (key == null || value == null)
			return;
		cache.put(key, value);
	}
	
	/**
	 * The selected login, set by initUserInfos; it stays null when nothing is stored.
	 */
	public UserInfo userInfo;
	
	public String getCurrentUsername() {
		if (userInfo == null) {
			return "";
		}
		return ToolStr.nullToEmpty(userInfo.username);
	}
	
	public String token;
	
	public ArrayList<UserInfo> users = new ArrayList<UserInfo>();
	
	/**
	 * Opens the pool on ConstValue.getPath("alading.db"), then runs the platform_conf DDL through
	 * SqliteUtils.createTable.
	 */
	public PlatFormStore(){
		String[] createTables = new String[]{"create table platform_conf(app varchar(2000), key varchar(2000), val TEXT, primary key(app,key))"};
		
		ds = SqliteUtils.createDataSource(ConstValue.getPath("alading.db"));

		for (String createTable : createTables) {
			SqliteUtils.createTable(ds, createTable);
		}
		
	}
	
	/**
	 * Returns the first user whose username is equal, or null.
	 */
	public UserInfo getUserInfo(String username) {
		for(UserInfo user : users) {
			if (user.username.equals(username)){
				return user;
			}
		}
		return null;
	}
	
	/**
	 * Reads the stored array once at startup. Blank text leaves users empty, and a JSONException
	 * stops the load but keeps the users read so far.
	 */
	private void initUserInfos() {
		String userInfos = PlatFormConfMapper.getConf(ConstValue.app, USERINFO);
		if (StringUtils.isNotBlank(userInfos)) {
			try {
				JSONArray array = new JSONArray(userInfos);
				JSONObject json ;
				UserInfo user;
				for(int i = 0 ; i< array.length();i++) {
					json = array.getJsonObject(i);
					user = new UserInfo();
					user.fromJSON(json);
					// Only the first entry for a username is kept in users.
					if (!hasUser(user.username)) {
						users.add(user);
					}
					// If several entries are marked selected, the last one wins.
					if (user.selected) {
						this.userInfo = user;
					}
				}
				
				// Fall back to the first user when none was marked as selected
				if ((this.userInfo == null) && (!users.isEmpty())) {
					this.userInfo = users.get(0);
					this.userInfo.selected = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	private boolean hasUser(String username) {
		for(UserInfo user : users) {
			if (user.username.equals(username)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Serializes every user with toJSON and upserts the array under userinfo, replacing the stored
	 * list.
	 */
	public void saveUserInfo() {
		JSONArray array = new JSONArray();
		for(UserInfo user : users) {
			array.put(user.toJSON());
		}
		PlatFormConfMapper.updateConf(ConstValue.app, USERINFO, array.toString());
	}

	/**
	 * store is assigned before initUserInfos runs because that call reaches getConf, which calls
	 * getConnection and so getStore again. The reentrant monitor lets that call in, and the
	 * non-null check returns the same instance instead of building another.
	 */
	public static PlatFormStore getStore() {
		// 与 PlatFormConfMapper 共用一把锁，初始化时读取配置不会与之交叉加锁
		synchronized (PlatFormConfMapper.class) {
			if (store == null) {
				store = new PlatFormStore();
				store.initUserInfos();
			}
			return store;
		}
	}
	

	
	/**
	 * Prints the SQLException and returns null when the pool cannot hand out a connection.
	 */
	private static Connection getConnection() {
		try {
			return getStore().ds.getConnection();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
}
