package org.jb2011.lnf.beautyeye.component;

import static org.junit.Assert.*;

import com.renrifen.http.HttpClient.Cookie;
import com.sun.net.httpserver.HttpServer;

import io.webfolder.ui4j.api.dom.Document;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.swing.JFrame;

import org.junit.Test;

public class BJWebViewTest {

	private static final String A = ".*\\ba=\"?1\"?.*";

	/** Loads a page from a local server with a cookie sent in, and reads the page and the cookie it set. */
	@Test(timeout = 120000)
	public void loadsPageSendsAndReadsCookiesRunsScript() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
			byte[] body = ("<html><body><div id='c'>" + cookie + "</div><a name='n' href='#'>"
					+ ex.getRequestURI().getPath() + "</a></body></html>").getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
			ex.getResponseHeaders().add("Set-Cookie", "srv=2; Path=/");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		String host = "127.0.0.1:" + server.getAddress().getPort();
		BJWebView view = new BJWebView();
		JFrame frame = new JFrame();
		try {
			frame.add(view);
			frame.setSize(400, 300);
			frame.setVisible(true);
			view.addCookie("http://" + host + "/", "a", "1", "127.0.0.1", "/", 0, false, false);
			view.loadUrl("http://" + host + "/one");
			// HttpCookie sends its version-1 form, a="1"
			assertTrue(view.findElementById("c", 30).getText().orElse("").matches(A));
			assertEquals("/one", view.findElementByAttr("a", "name", "n", 30).getText().orElse(null));
			assertEquals(3, ((Number) view.executeJS("1 + 2")).intValue());
			assertTrue(view.getHtml().contains("<a name=\"n\" href=\"#\">/one</a>"));
			ArrayList<Cookie> cookies = view.getCookies();
			assertTrue(cookies.stream().anyMatch(c -> c.name.equals("srv") && c.value.equals("2")));

			// cookies read out go back in; a URL without its scheme loads over http
			view.setCookies(cookies);
			view.loadUrl(host + "/two");
			for (int i = 0; i < 30 && !view.getHtml().contains("/two"); i++) {
				Thread.sleep(500);
			}
			assertEquals("http://" + host + "/two", view.getURL());
			String sent = view.findElementById("c", 30).getText().orElse("");
			assertTrue(sent, sent.matches(A) && sent.matches(".*\\bsrv=\"?2\"?.*"));

			// a page whose document is not there in time: the finds give null
			BJWebView blank = new BJWebView() {
				public Document getDocument() {
					return null;
				}
			};
			assertNull(blank.findElementById("c", 2));
			assertNull(blank.findElementByAttr("a", "name", "n", 2));
		} finally {
			frame.dispose();
			server.stop(0);
		}
	}
}
