/*
 * Static helpers for a scraping-style HTTP layer: a ping-based reachability check, cookie lookup
 * on an HttpClient, searches over a DomParser tree by id, class, tag and attribute, URL query
 * parsing and building, and manual redirect tracing over HttpURLConnection. There are no fields
 * and every method is static, so no state is shared between calls. The attribute-search entry
 * points all funnel into two recursive tree walkers, and the one-argument detectJumpUrl delegates
 * to the two-argument version with no Referer.
 */
package com.renrifen.http;

import com.modnut.framework2.extend.DomParser;
import com.modnut.framework2.tool.ToolStr;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class LogicHttp {

	/**
	 * Runs the system ping command against a fixed public host and reports true only when its
	 * output contains "TTL", which ping prints on each reply line; the whole output is read before
	 * the check.
	 */
	public static boolean isConnect() {
		Runtime runtime = Runtime.getRuntime();
		try {
			Process process = runtime.exec("ping www.baidu.com");
			InputStream is = process.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			StringBuffer sb = new StringBuffer();
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			is.close();
			isr.close();
			br.close();
			// Empty output counts as offline.
			if (null != sb && !sb.toString().equals("")) {
				// Because the test is greater than zero, a "TTL" at the very first character is
				// not counted.
				if (sb.toString().indexOf("TTL") > 0) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	
	
	/**
	 * Scans the client's cookies in order and returns the first whose name matches ignoring case,
	 * so a later cookie with the same name is never returned.
	 */
	public static String getCookie(HttpClient client, String cookieName, String defaultValue) {
		for (HttpClient.Cookie c : client.cookies) {
			if (c.name.equalsIgnoreCase(cookieName)) {
				return c.value;
			}
		}
		return defaultValue;
	}
	
	/**
	 * Returns only the first match, or null when the parser finds none.
	 */
	public static DomParser.NodeElement getElementByID(DomParser.Node document, String id) {
		ArrayList<DomParser.NodeElement> nodes = document.getElementById(id);
		if (nodes.isEmpty()) return null;
		return nodes.get(0);
	}
	
	public static DomParser.NodeElement getElementByClass(DomParser.Node document, String className) {
		ArrayList<DomParser.NodeElement> nodes = document.getElementsByClassName(className);
		if (nodes.isEmpty()) return null;
		return nodes.get(0);
	}
	
	/**
	 * Keeps every element of the tag that carries the named attribute at all, whatever its value.
	 */
	public static ArrayList<DomParser.NodeElement> getElementsByTagNameContainAttr(DomParser.Node document, String tag, String id) {
		ArrayList<DomParser.NodeElement> nodes = document.getElementsByTagName(tag);
		ArrayList<DomParser.NodeElement> out = new ArrayList<DomParser.NodeElement>();
		for (DomParser.NodeElement node : nodes) {
			if (node.getAttr(id) != null) out.add(node);
		}
		return out;
	}

	/**
	 * Walks the tree in the same order as getElementsByAttr and takes its first exact match.
	 */
	public static DomParser.NodeElement getSignleElementsByAttr(
			DomParser.Node document, String attrName, String attrValue) {
		ArrayList<DomParser.NodeElement> out = new ArrayList<DomParser.NodeElement>();
		searchElementsByAttr(out, document, attrName, attrValue);
		return out.isEmpty() ? null : out.get(0);
	}

	/**
	 * Unlike the list version, this tolerates a null tag list and stops at the first element
	 * carrying the attribute.
	 */
	public static DomParser.NodeElement getSignleElementsByTagNameAndContainAttr(
			DomParser.Node document, String tag, String id) {
		ArrayList<DomParser.NodeElement> nodes = document.getElementsByTagName(tag);
		if (nodes != null && !nodes.isEmpty()) {
			for (DomParser.NodeElement node : nodes) {
				if (node.getAttr(id) !=null) {
					return node;
				}
			}
		}
		return null;
	}

	
	
	public static ArrayList<DomParser.NodeElement> getElementsByAttr(
			DomParser.Node document, String attrName, String attrValue) {
		ArrayList<DomParser.NodeElement> out = new ArrayList<DomParser.NodeElement>();
		searchElementsByAttr(out, document, attrName, attrValue);
		return out;
	}

	
	/**
	 * Matching is by substring, so an empty attrValue selects every element that has the
	 * attribute.
	 */
	public static ArrayList<DomParser.NodeElement> getElementsByAttrContains(DomParser.Node document, 
			String attrName, String attrValue) {
		ArrayList<DomParser.NodeElement> out = new ArrayList<DomParser.NodeElement>();
		searchElementsByAttrContains(out, document, attrName, attrValue);
		return out;
	}
	
	/**
	 * Depth-first, pre-order walk below the given node that tests every descendant element once;
	 * the starting node itself is never tested. Matching is exact and case-sensitive.
	 */
	private static void searchElementsByAttr(ArrayList<DomParser.NodeElement> out,
			DomParser.Node document, String attrName, String attrValue) {
		
		ArrayList<DomParser.NodeElement> childs = document.getChildElements();
		if (childs == null) return;
		for (DomParser.NodeElement node : childs) {
			DomParser.Attribute attribute = node.getAttr(attrName);
			if (attribute != null && attribute.value.equals(attrValue)) {
				out.add(node);
			}
			// Elements with no children end their branch here.
			if (node.children == null || node.children.isEmpty()) continue;
			for (DomParser.NodeElement node2 : node.getChildElements()) {
				 attribute = node2.getAttr(attrName);
				if (attribute != null && attribute.value.equals(attrValue)) {
					out.add(node2);
				}
				// Recursing on each child covers the grandchildren and everything below them, so
				// each level is tested exactly once.
				searchElementsByAttr(out, node2, attrName, attrValue);
			}
		}
	}

	
	/**
	 * Same traversal as searchElementsByAttr, with a contains test in place of equality.
	 */
	private static void searchElementsByAttrContains(ArrayList<DomParser.NodeElement> out,
			DomParser.Node document, String attrName, String attrValue) {
		ArrayList<DomParser.NodeElement> childs = document.getChildElements();
		if (childs == null) return;
		for (DomParser.NodeElement node : childs) {
			DomParser.Attribute attribute = node.getAttr(attrName);
			if (attribute != null && attribute.value.contains(attrValue)) {
				out.add(node);
			}
			if ( node.children.isEmpty()) continue;
			for (DomParser.NodeElement node2 : node.getChildElements()) {
				 attribute = node2.getAttr(attrName);
				if (attribute != null && attribute.value.contains(attrValue)) {
					out.add(node2);
				}
				searchElementsByAttrContains(out, node2, attrName,attrValue);
			}
		}
	}
	
	
	/**
	 * Gathers tag matches under each given node, then keeps those that carry the attribute.
	 */
	public static ArrayList<DomParser.NodeElement> getElementsByTagNameContainAttr(ArrayList<DomParser.NodeElement> nodesSreach, 
			String tag, String id) {
		ArrayList<DomParser.NodeElement> tagnodes = new ArrayList<DomParser.NodeElement>();
		for (DomParser.Node node : nodesSreach) {
			tagnodes.addAll(node.getElementsByTagName(tag));
		}
		ArrayList<DomParser.NodeElement> out = new ArrayList<DomParser.NodeElement>();
		for (DomParser.NodeElement node : tagnodes) {
			if (node.getAttr(id) != null) out.add(node);
		}
		return out;
	}
	
	/**
	 * Keeps tag matches under each given node whose attribute equals value ignoring case.
	 */
	public static ArrayList<DomParser.NodeElement> getElementsByTagNameContainAttr(ArrayList<DomParser.Node> nodesSreach, 
			String tag, String id, String value) {
		ArrayList<DomParser.NodeElement> tagnodes = new ArrayList<DomParser.NodeElement>();
		for (DomParser.Node node : nodesSreach) {
			tagnodes.addAll(node.getElementsByTagName(tag));
		}
		ArrayList<DomParser.NodeElement> out = new ArrayList<DomParser.NodeElement>();
		for (DomParser.NodeElement node : tagnodes) {
			DomParser.Attribute attribute = node.getAttr(id);
			if (attribute != null) {
				if (value.equalsIgnoreCase(attribute.value)){
					out.add(node);
				}
			}
		}
		return out;
	}
	
	/**
	 * Same as the list overload but searches one document.
	 */
	public static ArrayList<DomParser.NodeElement> getElementsByTagNameContainAttr(DomParser.Node document, 
			String tag, String id, String value ) {
		ArrayList<DomParser.NodeElement> nodes =  document.getElementsByTagName(tag);
		ArrayList<DomParser.NodeElement> out = new ArrayList<DomParser.NodeElement>();
		for (DomParser.NodeElement node : nodes) {
			
			DomParser.Attribute attribute = node.getAttr(id);
			if (attribute != null) {
				if (value.equalsIgnoreCase(attribute.value)){
					out.add(node);
				}
			}
		}
		return out;
	}
	
	
	
	/**
	 * Edits the caller's list in place through the iterator, removing elements that lack the
	 * attribute.
	 */
	public static void filterElementsByTagNameContainAttr(ArrayList<DomParser.NodeElement> out, String id) { 
		Iterator<DomParser.NodeElement> iterator = out.iterator();
		while (iterator.hasNext()) {
			DomParser.NodeElement node = iterator.next();
			if (node.getAttr(id) == null ) {
				iterator.remove();
			}
		}
	}
	
	/**
	 * Keeps only elements whose attribute equals value ignoring case; a missing attribute also
	 * removes the element.
	 */
	public static void filterElementsByTagNameContainAttr(ArrayList<DomParser.NodeElement> out,
			 String id, String value ) {
		Iterator<DomParser.NodeElement> iterator = out.iterator();
		while (iterator.hasNext()) {
			DomParser.NodeElement node = iterator.next();
			
			DomParser.Attribute attribute = node.getAttr(id);
			if (attribute != null && attribute.value.equalsIgnoreCase(value)) {
				continue;
			}
			iterator.remove();
		}
	}
	
	/**
	 * Strips the query, as in "a.html?x=1" becoming "a.html"; a '?' at position 0 leaves the
	 * string unchanged.
	 */
	public static String removeParamOfUrl(String url) {
		int index = url.indexOf('?');
		if (index > 0) {
			url = url.substring(0, index);
		}
		return url;
	}
	
	/**
	 * Splits the text after the first '?' on '&' and returns the first parameter whose trimmed
	 * name matches. For example, "p?a=1&b=2" with "b" gives "2".
	 */
	public static String getParamFromUrl(String url, String paramName) {
		int index = url.indexOf('?');
		if (index < 0)return null;
		String paramString = url.substring(index + 1);
		String[] params = paramString.split("&");
		for(String param : params) {
			index = param.indexOf('=');
			// A bare name such as "flag" in "p?flag&x=1" ends the search with null when it
			// matches.
			if(index < 0) {
				String name = param.trim();
				if (ToolStr.equals(paramName, name, false)) {
					return null;
				}
				continue;
			}
			String name = param.substring(0, index).trim();
			// The value is everything after the first '=', untrimmed and undecoded, so "t=a=b"
			// gives "a=b" and "a=1#top" gives "1#top".
			String value = param.substring(index + 1);
			if (ToolStr.equals(paramName, name, false)) {
				return value;
			}
		}
		return null;
	}
	
	/**
	 * Tries the names in order and returns the first non-null value. Absent names and bare names
	 * both count as not found.
	 */
	public static String getParamFromUrl(String url, String... params) {
		for (String param : params) {
			String value = getParamFromUrl(url,param);
			if (value !=null) {
				return value;
			}
		}
		return null;
	}
	
	
	public static String getRepairUrl(String url) {
		// The two arrays are paired by index. For example, "x=1&amp;y=2" becomes "x=1&y=2", and
		// "&nbsp;" becomes a plain space.
		String[] rawChar = new String[] {"&amp;","&quot;","&apos;","&gt;","&lt;", "&nbsp;"};
		String[] deCodeChar = new String[] {"&", "\"","'",">", "<", " "};
		// The order matters because "&amp;" is replaced first. For example, "&amp;lt;" becomes
		// "&lt;" and then "<".
		for(int i = 0; i < rawChar.length && i < deCodeChar.length; i++) {
			url = url.replace(rawChar[i], deCodeChar[i]);
		}
		return url;
	}
	
	/**
	 * Traces redirects without sending a Referer header.
	 */
	public static ArrayList<String> detectJumpUrl(String surl) {
		return detectJumpUrl(surl, null);
	}

	/**
	 * Returns only the host part, dropping protocol, port and path, or "" when the link cannot be
	 * parsed.
	 */
	public static String getHost(String link) {
		String host = "";
		try {
			URL u = new URL(link);
			host = u.getHost();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		return host;
	}

	/**
	 * Each "key=value" string is split at its first '=', so "a=b=c" maps "a" to "b=c". Nulls and
	 * strings without '=' are skipped, and a repeated key keeps the last value.
	 */
	public static HashMap<String, Object> toObjectMap(String... param) {
		HashMap<String, Object> out = new HashMap<String, Object>();
		for (String str : param) {
			if (str == null) continue;
			int index = str.indexOf('=');
			if (index >= 0) {
				String key = str.substring(0, index);
				String value = str.substring(index + 1);
				out.put(key, value);
			}
		}
		return out;
	}

	/**
	 * Same parsing as toObjectMap, with String values.
	 */
	public static HashMap<String, String> toMap(String... param) {
		HashMap<String, String> out = new HashMap<String, String>();
		for (String str : param) {
			if (str == null) continue;
			int index = str.indexOf('=');
			if (index >= 0) {
				String key = str.substring(0, index);
				String value = str.substring(index + 1);
				out.put(key, value);
			}
		}
		return out;
	}
	
	/**
	 * Same parsing, but iteration follows first insertion; a repeated key overwrites its value in
	 * place.
	 */
	public static LinkedHashMap<String, String> toLinkedMap(String... param) {
		LinkedHashMap<String, String> out = new LinkedHashMap<String, String>();
		for (String str : param) {
			if (str == null) continue;
			int index = str.indexOf('=');
			if (index >= 0) {
				String key = str.substring(0, index);
				String value = str.substring(index + 1);
				out.put(key, value);
			}
		}
		return out;
	}
	
	/**
	 * Joins entries as "k=v" with '&' in the map's iteration order, which only a LinkedHashMap
	 * makes predictable. Only values are encoded, and an empty map gives "".
	 */
	public static String getParamStr(HashMap<String, String> paraMap, boolean encode) {
		String out = "";
		for (String key : paraMap.keySet()) {
			String value = paraMap.get(key);
			if (out.length() > 0) {
				out+="&";
			}
			out += key;
			out += "=";
			out += (encode ? ToolStr.URLEncode(value) : value);
		}
		return out;
	}
	
	/**
	 * Values are appended unencoded. A '?' after position 0 means the new parameters are joined
	 * with '&', otherwise '?' starts the query.
	 */
	public static String buildeUrl(String url, HashMap<String, String> paraMap) {
		String param = getParamStr(paraMap, false);
		if (param.length() == 0) return url;
		if (url.indexOf('?') > 0) {
			url += "&";
			url += param;
		} else {
			url += "?";
			url += param;
		}
		return url;
	}
	
	
	
	// Follows redirects by hand, collecting each address visited; null on error, non-redirect status
	// or more than 20 redirects.
	static ArrayList<String> detectJumpUrl(String surl,
			String referer) {
		ArrayList<String> urls = new ArrayList<String>();
		// A null start gives an empty list, not null.
		if (surl == null)
			return urls;
		urls.add(surl);
		String address = surl;
		if (address.startsWith("://"))
			address = "http" + address;
		// The list starts with the start address twice, with the second copy carrying an "http"
		// prefix when it began with "://".
		urls.add(address);
		boolean done = false;
		int redirects = 0;
		while (!done) {
			HttpURLConnection conn = null;
			try {
				URL url = new URL(address);
				conn = (HttpURLConnection) url
						.openConnection();
				conn.setDoOutput(false);
				conn.setUseCaches(false);
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(60 * 1000);
				conn.setReadTimeout(60 * 1000);
				conn.setRequestProperty("Connection", "Keep-Alive");
				// Automatic following is off so that each 3xx status and its Location header are
				// seen here.
				conn.setInstanceFollowRedirects(false);
				conn.addRequestProperty("Accept", "*/*");
				conn.addRequestProperty(
						"User-Agent",
						"Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/29.0.1547.66 Safari/537.36");

				// Only the first request uses the caller's referer; later hops send the previous
				// address.
				if (referer != null) {
					conn.addRequestProperty("Referer", referer);
				}

				conn.connect();
				int responseCode = conn.getResponseCode();
				// A direct 200 leaves the start address in the list three times.
				if (responseCode == 200) {
					done = true;
					urls.add(address);
				} else if (responseCode >= 300 && responseCode < 400 && redirects++ < 20) {
					referer = address;
					// Location is used as given for the next pass.
					address = conn.getHeaderField("Location");
					urls.add(address);
				} else {
					return null;
				}
			} catch (IOException ex) {
				return null;
			} finally {
				// Runs on every pass, including the early returns.
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		return urls;
	}
}
