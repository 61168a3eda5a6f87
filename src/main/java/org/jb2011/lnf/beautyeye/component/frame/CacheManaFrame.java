/*
 * A Swing window for browsing and deleting rows of a local SQLite cache table, where each row
 * holds an app name, a key, a value and an update time. Button listeners call the static methods
 * of the nested CacheMapper. Those methods get pooled connections from getConnection, which builds
 * the shared DruidDataSource and the table on first use. Query results are turned into CacheData
 * or AppName objects through their fromResult methods and then written into the DataPanel or the
 * app combo box. Search paging is driven by the page field together with the page-size combo.
 */
package org.jb2011.lnf.beautyeye.component.frame;

import com.alibaba.druid.pool.DruidDataSource;
import com.renrifen.craky.events.CMouseAdapter;
import com.renrifen.gui.utils.BaseUtils;
import com.renrifen.gui.utils.DateUtils;
import com.renrifen.gui.utils.SqlUtils;
import com.renrifen.gui.utils.SqliteUtils;
import com.renrifen.gui.utils.StringUtils;
import com.renrifen.http.JSONObject;
import com.modnut.framework2.tool.ToolDate;

import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.SwingUtilities;

import org.jb2011.lnf.beautyeye.component.BJButton;
import org.jb2011.lnf.beautyeye.component.BJComboBox;
import org.jb2011.lnf.beautyeye.component.BJLabel;
import org.jb2011.lnf.beautyeye.component.BJTextField;
import org.jb2011.lnf.beautyeye.component.BaseFrame;
import org.jb2011.lnf.beautyeye.component.ComponentConst;
import org.jb2011.lnf.beautyeye.component.DataPanel;
import org.jb2011.lnf.beautyeye.component.MessageReport;

public class CacheManaFrame extends BaseFrame {
    private static final long serialVersionUID = 1L;

    private BJComboBox appBox = new BJComboBox();
    private BJTextField keyInput = new BJTextField();
    private BJTextField valueInput = new BJTextField();
    private BJButton searchBtn = new BJButton("搜索");

    /**
     * searchData strips the "每页" and "条" wrappers from the chosen label to get the page size; the
     * last label has no number and so gives the -1 fallback.
     */
    private BJComboBox pageCountBox = new BJComboBox().addItems("每页100条", "每页500条", "每页2000条", "每页5000条", "每页10000条", "全部显示");

    private DataPanel dataPanel = new DataPanel("");

    private BJButton clearBtn = new BJButton("清空所有缓存").error();
    private BJButton clearCurrentAppBtn = new BJButton("清空当前应用缓存").error();
    private BJButton clearSelectedBtn = new BJButton("清空选中").error();

    private BJButton priorBtn = new BJButton("上一页").purple();
    private BJButton nextBtn = new BJButton("下一页").purple();
    /**
     * One-based page number, shared by the prior/next buttons and searchData, which turns it into
     * the SQL offset.
     */
    private int page = 1;

    private BJLabel currentPageLabel = new BJLabel();

    /**
     * Created lazily by getConnection and shared by every CacheMapper call, so all of them use the
     * same database file.
     */
    private static DruidDataSource dataSource;
    private static CacheManaFrame frame;

    /**
     * Lazily creates the one window instance; synchronized so two first callers cannot each build
     * a frame.
     */
    public static synchronized CacheManaFrame getFrame() {
        if (frame == null)
            frame = new CacheManaFrame();
        return frame;
    }

    private CacheManaFrame() {
        this.title(ComponentConst.NAME + "缓存管理系统");
        this.fixedSize(1600, 900);
        this.addComponents(appBox, keyInput, valueInput, searchBtn, pageCountBox, dataPanel, clearBtn, clearCurrentAppBtn, clearSelectedBtn, priorBtn, nextBtn, currentPageLabel);
        // Column order is app, key, value, update time; the four widths line up with the four
        // headers.
        this.dataPanel.setColumns(new String[] {"应用名称", "缓存索引", "缓存值", "更新时间"}, new int[] {180, 260, 930, 150});
        this.addLabel("应用选择：", 5, 8, 70, 28);
        this.appBox.bounds(75, 4, 180, 32);
        this.addLabel("缓存索引：", 260, 8, 70, 28);
        this.keyInput.bounds(330, 4, 150, 32);
        this.addLabel("缓存值：", 490, 8, 60, 28);
        this.valueInput.bounds(555, 4, 150, 32);
        // Sets the starting page size before any search runs.
        this.pageCountBox.bounds(710, 4, 130, 32).select(2);
        this.searchBtn.bounds(845, 4, 80, 32).purple();
        this.priorBtn.bounds(930, 4, 70, 32);
        this.currentPageLabel.bounds(1005, 8, 80, 28).setText("第1页");
        this.nextBtn.bounds(1090, 4, 70, 32);

        this.clearBtn.bounds(1270, 4, 100, 32);
        this.clearCurrentAppBtn.bounds(1375, 4, 120, 32);
        this.clearSelectedBtn.bounds(1500, 4, 80, 32);

        this.dataPanel.bounds(0, 40, 1585, 820);

        // Listeners are wired first; initValues then starts the background load of app names.
        this.initEvents().initValues();
    }

    private void initValues() {
        this.refreshAppNames();
    }

    private CacheManaFrame initEvents() {
        // Double-clicking the app combo reloads the app list from the database.
        this.appBox.addMouseListener(new CMouseAdapter() {
            public void mouseDoubleClicked(MouseEvent e) {
                CacheManaFrame.this.refreshAppNames();
            }
        });

        this.searchBtn.addActionListener(action -> searchData());
        // The page never drops below 1, but the search still re-runs on page 1.
        this.priorBtn.addActionListener(action -> {
            if (this.page > 1) {
                this.page--;
            }
            searchData();
        });
        // There is no upper bound, so stepping past the last page gives an empty table through an
        // offset larger than the row count.
        this.nextBtn.addActionListener(action -> {
            this.page++;
            searchData();
        });
        // Deletes every row in the table, but the displayed rows and the app list stay as they are
        // until the next search or refresh.
        this.clearBtn.addActionListener(action -> {
            if (MessageReport.inform("您确定要删除所有缓存数据吗？")) {
                if (CacheMapper.deleteAllData()) {
                    MessageReport.msgtip("删除完毕");
                } else {
                    MessageReport.alertWarn("删除失败");
                }
            }
        });
        this.clearCurrentAppBtn.addActionListener(action -> {
            // A count of zero means no app names were loaded, so there is no app to delete.
            if (this.appBox.count() <= 0) {
                MessageReport.msgtip("您没有选中任何缓存数据");
            } else if (MessageReport.inform("您确定要删除选中的缓存数据吗？")) {
                String app = this.appBox.getSelectedValue();
                if (CacheMapper.deleteDataOfApp(app)) {
                    MessageReport.msgtip("删除成功");
                    // Walks backwards so that removing row i does not shift the indices of rows
                    // not yet visited.
                    for (int i = this.dataPanel.getDataCount() - 1; i >= 0; i--) {
                        String appTemp = this.dataPanel.getDataAt(i, 1);
                        if (app.equals(appTemp)) {
                            this.dataPanel.removeData(i);
                        }
                    }
                    MessageReport.msgtip("删除完毕!");
                } else {
                    MessageReport.alertWarn("删除失败");
                }
            }
        });
        this.clearSelectedBtn.addActionListener(action -> {
            int selectCount = this.dataPanel.getSelectedRowsCount();
            if (selectCount <= 0 || this.appBox.count() <= 0) {
                MessageReport.msgtip("您没有选中任何缓存数据");
            } else if (MessageReport.inform("您确定要删除选中的" + selectCount + "条缓存数据吗？")) {
                // Deletion is scoped to the currently selected app, so the keys read from the
                // table only match rows of that app.
                if (CacheMapper.deleteBatch(this.appBox.getSelectedValue(), this.dataPanel.getDataList(2, true))) {
                    MessageReport.msgtip("删除成功");
                    this.dataPanel.removeDataSelected();

                } else {
                    MessageReport.alertWarn("删除失败");
                }
            }
        });
        return this;
    }

    private void searchData() {
        this.currentPageLabel.setText("第" + this.page + "页");
        this.dataPanel.clear();
        String key = this.keyInput.getText();
        String value = this.valueInput.getText();
        String app = this.appBox.getSelectedValue();
        // For "每页500条" the stripped text "500" parses to 500; for "全部显示" the -1 fallback makes
        // searchCacheDatas skip the limit clause and return all rows.
        int pageCount = BaseUtils.getInt(this.pageCountBox.getSelectedValue().replace("每页", "").replace("条", ""), -1);
        ArrayList<CacheData> datas = CacheMapper.searchCacheDatas(app, key, value, this.page, pageCount);
        datas.forEach(data -> {
            // update_time holds the stored time divided by 1000, so it is multiplied by 1000L (as
            // a long, to avoid int overflow) before formatting.
            this.dataPanel.addData(data.app, data.appKey, data.appVal, DateUtils.dateToStr(data.updateTime * 1000L, null));
        });
    }

    private void refreshAppNames() {
        // The query runs on its own thread so the caller is not held up by the database read. The
        // names replace the old ones on the event thread, and the chosen app stays chosen.
        new Thread(() -> {
            ArrayList<AppName> appNames = CacheMapper.getApps();
            SwingUtilities.invokeLater(() -> {
                Object selected = this.appBox.getSelectedItem();
                this.appBox.clear();
                appNames.forEach(appName -> {
                    this.appBox.addItem(appName.app);
                });
                if (selected != null) {
                    this.appBox.setSelectedItem(selected);
                }
            });
        }).start();
    }

    public static void main(String[] args) {
        CacheManaFrame.getFrame().showFrame();
    }

    /**
     * Every method builds its SQL from placeholders and goes through getConnection; the
     * synchronized ones share the lock on CacheMapper.class, so these reads and updates run one at
     * a time.
     */
    public static class CacheMapper {
        public static synchronized ArrayList<AppName> getApps() {
            String sql = "select distinct app from app_cache";
            return SqlUtils.getList(getConnection(), AppName.class, sql);
        }

        public static synchronized ArrayList<CacheData> getAllDataOfApp(String app) {
            String sql = "select * from app_cache where app = ?";
            return SqlUtils.getList(getConnection(), CacheData.class, sql, app);
        }

        public static synchronized HashMap<String, CacheData> getDataMap(String app, ArrayList<String> keys) {
            // Builds one placeholder per key, e.g. three keys give "app_key in (?,?,?)", and binds
            // the app first and then the keys in list order.
            String sql = "select * from app_cache where app = ? and app_key in (" + String.join(",", Collections.nCopies(keys.size(), "?")) + ")";
            ArrayList<String> params = new ArrayList<>();
            params.add(app);
            params.addAll(keys);
            // Each result is indexed by appKey; the table's primary key allows only one row per
            // key within one app.
            ArrayList<CacheData> datas = SqlUtils.getList(getConnection(), CacheData.class, sql, params.toArray(new String[0]));
            HashMap<String, CacheData> map = new HashMap<>();
            datas.forEach(data -> {
                map.put(data.appKey, data);
            });
            return map;
        }

        /**
         * Adds a filter only for a non-blank key or value, each matched as a substring with
         * surrounding % wildcards, after the mandatory app filter.
         */
        public static synchronized ArrayList<CacheData> searchCacheDatas(String app, String key, String value, int pageIndex, int pageCount) {
            ArrayList<String> params = new ArrayList<>();
            params.add(app);
            String sql = "select * from app_cache where app = ?";
            if (StringUtils.isNotBlank(key)) {
                sql += " and app_key like ?";
                params.add("%" + key + "%");
            }
            if (StringUtils.isNotBlank(value)) {
                sql += " and app_val like ?";
                params.add("%" + value + "%");
            }
            if (pageCount > 0) {
                // With pageIndex 3 and pageCount 500 this adds "limit 1000,500", i.e. rows 1001
                // through 1500 of the filtered result.
                sql += " limit " + ((pageIndex - 1) * pageCount) + "," + pageCount;
            }
            return SqlUtils.getList(getConnection(), CacheData.class, sql, params.toArray(new String[0]));
        }

        public static synchronized CacheData getCacheData(String app, String key) {
            return SqlUtils.getDBObj(getConnection(), CacheData.class, "select * from app_cache where app = ? and app_key = ?", app, key);
        }

        /**
         * Upserts many keys of one app. Existing rows whose value differs are updated, and keys
         * not yet stored are inserted. The caller's map is emptied of keys that already exist.
         * Example: map {a:1, b:2, c:3} with stored a=1 and b=9 leads to one update (b) and one
         * insert (c).
         */
        public static synchronized boolean updateCache(String app, HashMap<String, String> map) {
            ArrayList<String> keys = new ArrayList<>();
            keys.addAll(map.keySet());
            HashMap<String, CacheData> dataMap = getDataMap(app, keys);
            ArrayList<CacheData> updates = new ArrayList<>();
            // Drops keys that already exist from the local key list; the insert step below reads
            // the remaining new keys from the map instead.
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (dataMap.containsKey(key)) {
                    iterator.remove();
                }
            }

            // Queues changed rows for update and removes every existing key from the map,
            // unchanged ones included, so the map ends up holding only keys to insert.
            for (CacheData data : dataMap.values()) {
                String value = map.get(data.appKey);
                if (!value.equals(data.appVal)) {
                    data.appVal = value;
                    updates.add(data);
                }
                map.remove(data.appKey);
            }
            // Returns false when every given key already holds the same value, without opening a
            // connection.
            if (updates.isEmpty() && map.isEmpty()) {
                return false;
            } else {
                Connection connection = getConnection();
                PreparedStatement statement = null;
                try {
                    String sql = "";
                    // 处理更新的
                    if (!updates.isEmpty()) {
                        sql = "update app_cache set app_val = ?, update_time = ? where app = ? and app_key = ?";
                        // Autocommit is turned off so the whole update batch commits as one
                        // transaction.
                        connection.setAutoCommit(false);
                        statement = connection.prepareStatement(sql);
                        for (CacheData data : updates) {
                            statement.setString(1, data.appVal);
                            statement.setInt(2, (int) (ToolDate.now() / 1000));
                            statement.setString(3, app);
                            statement.setString(4, data.appKey);
                            statement.addBatch();
                        }
                        statement.executeBatch();
                        connection.commit();
                        // Autocommit is switched back on because the insert step below reuses the
                        // same connection.
                        connection.setAutoCommit(true);
                        SqlUtils.close(null, statement, null);
                    }

                    // 处理新插入的
                    if (!map.isEmpty()) {
                        sql = "insert into app_cache(app_val, update_time,app, app_key) values(?,?,?,?)";
                        connection.setAutoCommit(false);
                        statement = connection.prepareStatement(sql);
                        for (String key : map.keySet()) {
                            statement.setString(1, map.get(key));
                            statement.setInt(2, (int) (ToolDate.now() / 1000));
                            statement.setString(3, app);
                            statement.setString(4, key);
                            statement.addBatch();
                        }
                        statement.executeBatch();
                        connection.commit();
                    }
                    // Closing the connection hands it back to the pool.
                    SqlUtils.close(null, statement, connection);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // The pool rolls back the open batch and restores autocommit when the
                    // connection is handed back.
                    SqlUtils.close(null, statement, connection);
                }
            }
            return false;
        }

        /**
         * Single-key upsert: a select decides between insert and update, and both run on the same
         * connection.
         */
        public static synchronized boolean updateCache(String app, String key, String value) {
            Connection connection = getConnection();
            String sql = "select app_val from app_cache where app = ? and app_key = ?";
            PreparedStatement statement = null;
            ResultSet result = null;
            boolean insert = false;
            try {
                statement = connection.prepareStatement(sql);
                statement.setString(1, app);
                statement.setString(2, key);
                result = statement.executeQuery();
                // No existing row means the key is new for this app, so an insert is used.
                if (!result.next()) {
                    insert = true;
                }
                SqlUtils.close(result, statement, null);
                if (insert) {
                    // The insert column order matches the update's parameter order, so one set of
                    // setters below fills either statement.
                    sql = "insert into app_cache(app_val, update_time,app, app_key) values(?,?,?,?)";
                } else {
                    sql = "update app_cache set app_val = ?, update_time = ? where app = ? and app_key = ?";
                }
                statement = connection.prepareStatement(sql);
                statement.setString(1, value);
                statement.setInt(2, (int) (ToolDate.now() / 1000));
                statement.setString(3, app);
                statement.setString(4, key);
                statement.execute();
                SqlUtils.close(null, statement, connection);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                SqlUtils.close(result, statement, connection);
            }
            return false;
        }

        public static boolean deleteAllData() {
            // The always-true condition removes every row of every app.
            return SqlUtils.excuteSql(getConnection(), "delete from app_cache where 1=1");
        }

        public static boolean deleteDataOfApp(String app) {
            return SqlUtils.updateList(getConnection(), "delete from app_cache where app = ?", app);
        }

        /**
         * Deletes the given keys of one app in one statement, binding the app first and then one
         * placeholder per key.
         */
        public static boolean deleteBatch(String app, ArrayList<String> keys) {
            ArrayList<String> params = new ArrayList<>();
            params.add(app);
            params.addAll(keys);
            return SqlUtils.updateList(getConnection(), "delete from app_cache where app = ? and app_key in (" + String.join(",", Collections.nCopies(keys.size(), "?")) + ")", params.toArray(new String[0]));
        }
    }

    /**
     * On first call creates the pooled data source on app_data.db under the config path and
     * creates the table; later calls only borrow a connection. Returns null if a connection cannot
     * be obtained.
     */
    private static Connection getConnection() {
        try {
            if (dataSource == null) {
                dataSource = SqliteUtils.createDataSource(ComponentConst.BASE_CONF_PATH + "app_data.db");
                // The composite primary key allows one row per (app, app_key), which the update
                // methods rely on when they choose between insert and update.
                SqliteUtils.createTable(dataSource, "create table app_cache(app varchar(200), app_key varchar(800), app_val text, update_time int,primary key(app,app_key))");
            }
            return dataSource.getConnection();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Row object for app_cache: SqlUtils fills it through fromResult, and update_time is kept as
     * an int.
     */
    public static class CacheData implements SqlUtils.DBObj {
        public String app;
        public String appKey;
        public String appVal;
        public int updateTime;

        @Override
        public void fromResult(ResultSet result) {
            // A column read failure is printed and the remaining fields stay at their defaults.
            try {
                this.app = result.getString("app");
                this.appKey = result.getString("app_key");
                this.appVal = result.getString("app_val");
                this.updateTime = result.getInt("update_time");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public JSONObject toObject() {
            return null;
        }

        @Override
        public void fromObject(JSONObject object) {

        }
    }


    /**
     * Holds one value from the distinct-app query that fills the app combo box.
     */
    public static class AppName implements SqlUtils.DBObj {
        public String app;

        @Override
        public void fromResult(ResultSet result) {
            try {
                this.app = result.getString("app");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public JSONObject toObject() {
            return null;
        }

        @Override
        public void fromObject(JSONObject object) {

        }
    }
}
