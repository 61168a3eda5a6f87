/*
 * Talks to the update service over HTTP using the one static client and BASEURL, with getApp
 * supplying the app parameter on every request. Each request carries the command, a timestamp from
 * ToolDate.now() and a sign built by ToolStr.MD5 over "cmd|ts". getFileMD5s fetches the server's
 * map from file name to hash, and getMD5 hashes a local file. doUpdate streams one file to disk
 * while reporting progress to UpdateFrame, and updateReset sends the reset command.
 */
package org.renrifen.alading;

import com.renrifen.gui.utils.BaseUtils;
import com.renrifen.gui.utils.FileUtils;
import com.renrifen.http.HttpClient;
import com.renrifen.http.JSONException;
import com.renrifen.http.JSONObject;
import com.modnut.framework2.tool.ToolDate;
import com.modnut.framework2.tool.ToolStr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.commons.codec.digest.DigestUtils;
import org.renrifen.alading.constvalue.ConstValue;
import org.renrifen.alading.frame.UpdateFrame;
import org.jb2011.lnf.beautyeye.component.ComponentConst;

public class LogicUpdate {
	private final static String UPDATE_DO = "update_do";
	private final static String UPDATE_GET = "update_get";
	private final static String UPDATE_RESET = "update_reset";
	
	/**
	 * 服务器地址，可由系统属性 alading.baseurl 指定
	 */
	final static String BASEURL = System.getProperty("alading.baseurl", "http://203.0.113.10/active/");
	private static final HttpClient client = new HttpClient();

	/**
	 * Returns an empty map when post yields null, which covers a non-200 reply, a "msg" reply or
	 * an exception. If a JSONException hits midway, the entries read so far are kept.
	 */
	public static HashMap<String, String> getFileMD5s() {
		HashMap<String, String> map = new HashMap<String, String>();

		JSONObject rtn = post("update",UPDATE_GET, "app=" + getApp());
		if (rtn != null) {
			try {
				JSONObject files = rtn.getJsonObject("files");
				for (String key : files.keySet()) {
					map.put(key, files.getString(key));
				}
				return map;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * True means only that the server replied 200 with a JSON body lacking "msg"; the body itself
	 * is ignored.
	 */
	public static boolean updateReset() {
		JSONObject rtn = post("update",UPDATE_RESET,
				"app=" + getApp());
		if (rtn != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Unlike post, this builds the request itself so the response stream is copied straight to
	 * disk instead of being read as text. There is no retry and no JSON check, so whatever body
	 * comes back is written.
	 */
	public static boolean doUpdate(String fileName) {
		long ts = ToolDate.now();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("app", getApp());
		// file_name is translated by getFileName, so the local name NAME.exe is requested as
		// bin.exe and vice versa, while the local path keeps fileName.
		params.put("file_name", getFileName(fileName));
		params.put("ts", Long.toString(ts));
		params.put("sign", ToolStr.MD5(UPDATE_DO + "|" + ts));
		params.put("cmd", UPDATE_DO);

		HttpClient.HttpClientRequest request = client.new HttpClientRequest(BASEURL + "update", HttpClient.METHOD.POST, params);
		// Forward slashes become the platform separator, so a name like a/b.dll lands in a
		// subfolder.
		File file =  new File(fileName.replace("/", File.separator));
		try (InputStream is = request.initRequest().conn.getInputStream();
				FileOutputStream fs = new FileOutputStream(FileUtils.createAndOpen(file.getAbsolutePath()))) {
			byte buffer[] = new byte[8192];
	        int bytesRead = 0, sum = 0;  
	        while ((bytesRead = is.read(buffer, 0, buffer.length)) != -1) {  
	            fs.write(buffer, 0, bytesRead);
	            sum += bytesRead;
	            // Progress uses decimal units. At 2,500,000 bytes the label is
	            // getDoubleStr(2.5)+"MB", at 4,096 bytes it is getDoubleStr(4.096)+"KB", and up to
	            // 1000 bytes the count is shown as plain bytes; UpdateFrame.getFrame() is called
	            // for every chunk.
	            if (sum > 1000000)
	            	UpdateFrame.getFrame().updateProcess(BaseUtils.getDoubleStr(sum * 1.0 / 1000000) + "MB");
	            else if (sum > 1000)
	            	UpdateFrame.getFrame().updateProcess(BaseUtils.getDoubleStr(sum * 1.0 / 1000) + "KB");
	            else 
	            	UpdateFrame.getFrame().updateProcess(sum + "B");
	        }  
			fs.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// Maps between the local executable name and the "bin.exe" name used on the server, in both directions
	public static String getFileName(String name) {
		if (name.equals("bin.exe")) {
			return ComponentConst.NAME + ".exe";
		} else if (name.equals(ComponentConst.NAME + ".exe")) {
			return "bin.exe";
		} else {
			return name;
		}

	}
	
	/**
	 * Returns an empty string for a missing file, otherwise the lowercase hex MD5 of the bytes
	 * from FileUtils.readFile.
	 */
	public static String getMD5(File file) {
		if (!file.exists())	return "";
		return DigestUtils.md5Hex(FileUtils.readFile(file));
	}

	/**
	 * The public entry makes a single attempt: retry 1.
	 */
	static JSONObject post(String context, String cmd, String... param) {
		return post(1,context,cmd,param);
	}

	/**
	 * Returns the parsed JSON only for a 200 reply without a "msg" key. A "msg" reply is printed
	 * with the command prefixed and treated as failure.
	 */
	private static JSONObject post(int retry, String context, String cmd, String... param) {
		if (retry <= 0) return null;
		
		long ts = ToolDate.now();
		// ts, sign and cmd are put after the caller's params, so they override entries with the
		// same names.
		HashMap<String, String> params = toMap(param);
		params.put("ts", Long.toString(ts));
		params.put("sign", ToolStr.MD5(cmd + "|" + ts));
		params.put("cmd", cmd);

		HttpClient.HttpClientResponse response = client.post(BASEURL + context,
				params);
		try {
			if (response.code == 200) {
				JSONObject rtn = new JSONObject(response.text);
				if (rtn.has("msg")) {
					System.out.println(cmd + rtn.getString("msg"));
					return null;
				} else {
					return rtn;
				}
			} else {
				BaseUtils.delay();
				// Starting from retry 1, this nested call hits the retry <= 0 guard, so a non-200
				// reply ends in null after the delay.
				post(retry - 1, context, cmd, param);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Splits each "name=value" at the first '=': "a=b=c" gives a -> "b=c" and "a=" gives a -> "".
	 * Null entries and entries without '=' are skipped, and a repeated name keeps its last value.
	 */
	private static HashMap<String, String> toMap(String... param) {
		HashMap<String, String> params = new HashMap<String, String>();
		for (String entry : param) {
			if (entry != null) {
				int index = entry.indexOf('=');
				if (index >= 0) {
					String name = entry.substring(0, index);
					String value = "";
					if (entry.length() > index + 1)
						value = entry.substring(index + 1);
					params.put(name, value);
				}
			}
		}
		return params;
	}

	/**
	 * One specific product name gets the fixed app id lianjin_platform; every other build uses
	 * ConstValue.app.
	 */
	static String getApp() {
		if (ComponentConst.NAME.equals("炼金电商"))
			return "lianjin_platform";
		else
			return ConstValue.app;
	}

}
