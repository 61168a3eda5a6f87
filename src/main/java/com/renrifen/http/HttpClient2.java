package com.renrifen.http;

import java.net.CookieManager;

public class HttpClient2 {
	/**
	 * 内嵌浏览器的 cookie 管理器：装为默认 CookieHandler 后，页面的 cookie 都记在它的 CookieStore 里
	 */
	public static class MyCookieManager extends CookieManager {
	}
}
