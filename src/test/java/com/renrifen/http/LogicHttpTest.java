/*
 * Checks the LogicHttp helpers: URL and parameter parsing, following redirects and reading cookies
 * against a local HttpServer, searching a DomParser tree, and the ping-based connection check.
 * Each server test starts a fresh server through serve, and the After method stops it. The handler
 * records every request's Referer in order, so a test can check what a client sent. The ping test
 * runs isConnect in a child JVM through this class's main, with a fake ping script first on PATH.
 */
package com.renrifen.http;

import static org.junit.Assert.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.modnut.framework2.extend.DomParser.Attribute;
import com.modnut.framework2.extend.DomParser.Node;
import com.modnut.framework2.extend.DomParser.NodeElement;
import com.sun.net.httpserver.HttpServer;

public class LogicHttpTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;
	/**
	 * One entry per request in arrival order; a request without a Referer adds null.
	 */
	private final List<String> referers = new ArrayList<>();

	/**
	 * A server on 127.0.0.1: /a redirects to /b, /b answers 200, /c and /d redirect to each other,
	 * /login sets cookies, others 404.
	 */
	private String serve() throws Exception {
		// Port 0 lets the system pick a free port, which is read back for the base URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			referers.add(exchange.getRequestHeaders().getFirst("Referer"));
			int code = 404;
			if (path.equals("/a")) {
				exchange.getResponseHeaders().set("Location", base + "/b");
				code = 302;
			} else if (path.equals("/c") || path.equals("/d")) {
				exchange.getResponseHeaders().set("Location", base + (path.equals("/c") ? "/d" : "/c"));
				code = 302;
			} else if (path.equals("/b")) {
				code = 200;
			} else if (path.equals("/login")) {
				exchange.getResponseHeaders().add("Set-Cookie", "SID=abc123; Path=/");
				exchange.getResponseHeaders().add("Set-Cookie", "theme=dark");
				code = 200;
			}
			// A length of -1 sends the headers with no body.
			exchange.sendResponseHeaders(code, -1);
			exchange.close();
		});
		server.start();
		return base;
	}

	@After
	public void stop() {
		// A test that never called serve leaves server null.
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	public void readsAndBuildsUrls() {
		// Splits at the first = only, so in k=b=2 the value is b=2.
		assertEquals("b=2", LogicHttp.getParamFromUrl("http://h/p?a=1&k=b=2", "k"));
		// The key is matched after trimming but the value is not trimmed: " k " matches k, and the
		// value keeps its leading space.
		assertEquals(" x", LogicHttp.getParamFromUrl("http://h/p?a=1& k = x", "k"));
		// Here y first appears with no =, and the result is null even though y=2 follows.
		assertNull(LogicHttp.getParamFromUrl("http://h/p?y&y=2", "y"));
		assertNull(LogicHttp.getParamFromUrl("http://h/p", "a"));
		// z is absent, so the next name, a, gives 1.
		assertEquals("1", LogicHttp.getParamFromUrl("http://h/p?a=1", "z", "a"));
		assertEquals("http://h/p", LogicHttp.removeParamOfUrl("http://h/p?a=1"));

		// Entries without =, and null, are dropped; the later a=3 replaces the value of a but
		// keeps a in first place.
		LinkedHashMap<String, String> params = LogicHttp.toLinkedMap("a=1", "b=x y", "bad", null, "a=3");
		assertEquals(Arrays.asList("a", "b"), new ArrayList<>(params.keySet()));
		// With true the values are form encoded, so the space becomes +.
		assertEquals("a=3&b=x+y", LogicHttp.getParamStr(params, true));
		// buildeUrl leaves values unencoded and joins with & when the URL already has a query; an
		// empty map adds nothing.
		assertEquals("http://h/p?a=3&b=x y", LogicHttp.buildeUrl("http://h/p", params));
		assertEquals("http://h/p?q=1&a=3&b=x y", LogicHttp.buildeUrl("http://h/p?q=1", params));
		assertEquals("http://h/p", LogicHttp.buildeUrl("http://h/p", new HashMap<>()));
		assertEquals("v=w", LogicHttp.toMap("k=v=w").get("k"));
		assertEquals("v", LogicHttp.toObjectMap("k=v").get("k"));

		// The host comes without scheme, port, path or query, and text that is not a URL gives an
		// empty string.
		assertEquals("www.example.com", LogicHttp.getHost("https://www.example.com:8080/a?b=1"));
		assertEquals("", LogicHttp.getHost("no url"));
		// Entity names turn back into characters, and &nbsp; becomes a plain space.
		assertEquals("a&b=\"c' <d>", LogicHttp.getRepairUrl("a&amp;b=&quot;c&apos;&nbsp;&lt;d&gt;"));
	}

	@Test(timeout = 30000)
	public void followsTheRedirectChainAndReadsCookies() throws Exception {
		String base = serve();
		// The one redirect from /a to /b gives /a twice and then /b twice. The Referer list shows
		// the first request carried none and the request to /b carried /a.
		assertEquals(Arrays.asList(base + "/a", base + "/a", base + "/b", base + "/b"), LogicHttp.detectJumpUrl(base + "/a"));
		assertEquals(Arrays.asList(null, base + "/a"), referers);
		// A 404 at the end, and the /c and /d loop that never reaches a 200, both give null.
		assertNull(LogicHttp.detectJumpUrl(base + "/missing"));
		assertNull(LogicHttp.detectJumpUrl(base + "/c"));

		HttpClient client = new HttpClient();
		assertEquals(200, client.post(base + "/login", new HashMap<>()).code);
		// The cookie name matches without regard to case, so sid finds SID, and the Path attribute
		// is not part of the value.
		assertEquals("abc123", LogicHttp.getCookie(client, "sid", "none"));
		assertEquals("dark", LogicHttp.getCookie(client, "theme", "none"));
		// A cookie that was never set gives the caller's default.
		assertEquals("none", LogicHttp.getCookie(client, "absent", "none"));
	}

	@Test
	public void queriesTheDomTree() {
		// Tree: div holds a1 and a p; the p holds span, which holds a2, which holds b; a3 sits
		// beside div at the top.
		NodeElement a1 = new NodeElement("a", new Attribute("href", "/x"), new Attribute("data-k", "v1"));
		NodeElement b = new NodeElement("b", new Attribute("data-k", "v1"));
		NodeElement a2 = new NodeElement("a", new Attribute("data-k", "V1-deep")).add(b);
		NodeElement span = new NodeElement("span", new Attribute("data-k", "V1")).add(a2);
		NodeElement div = new NodeElement("div", new Attribute("id", "main"), new Attribute("class", "box wide"))
				.add(a1, new NodeElement("p").add(span));
		NodeElement a3 = new NodeElement("a", new Attribute("title", "t"));
		Node doc = new Node(div, a3);

		assertSame(div, LogicHttp.getElementByID(doc, "main"));
		assertNull(LogicHttp.getElementByID(doc, "none"));
		// Class matching takes one word of the space-separated list, so wide matches "box wide".
		assertSame(div, LogicHttp.getElementByClass(doc, "wide"));
		assertNull(LogicHttp.getElementByClass(doc, "narrow"));
		// every descendant once, in document order, to any depth
		assertEquals(Arrays.asList(a1, b), LogicHttp.getElementsByAttr(doc, "data-k", "v1"));
		// The single lookup compares values exactly and with case: V1 finds span, though a1 with
		// v1 comes first; for the same reason span and a2 are missing from the list above.
		assertSame(span, LogicHttp.getSignleElementsByAttr(doc, "data-k", "V1"));
		assertNull(LogicHttp.getSignleElementsByAttr(doc, "data-k", "v2"));
		// v1 occurs in neither V1 nor V1-deep, so the contains search gives the same two elements
		// as the exact one.
		assertEquals(Arrays.asList(a1, b), LogicHttp.getElementsByAttrContains(doc, "data-k", "v1"));
		// Only tag a elements that have data-k qualify, so a1 and a2 are found and a3 is left out.
		assertEquals(Arrays.asList(a1, a2), LogicHttp.getElementsByTagNameContainAttr(doc, "a", "data-k"));
		// v1-DEEP matches a2's V1-deep, so this value test ignores case.
		assertEquals(Arrays.asList(a2), LogicHttp.getElementsByTagNameContainAttr(doc, "a", "data-k", "v1-DEEP"));
		assertSame(a3, LogicHttp.getSignleElementsByTagNameAndContainAttr(doc, "a", "title"));
		// The list overload searches the given roots and their descendants, and A finds a, so the
		// tag name ignores case; a3 is not under div.
		assertEquals(Arrays.asList(a1, a2), LogicHttp.getElementsByTagNameContainAttr(new ArrayList<>(Arrays.asList(div)), "A", "data-k"));

		ArrayList<NodeElement> anchors = new ArrayList<>(Arrays.asList(a1, a2, a3));
		// Filters the list in place. First a3, which lacks data-k, is dropped. Then V1 keeps a1
		// (v1) and drops a2 (V1-deep), so here the value is compared whole and without case.
		LogicHttp.filterElementsByTagNameContainAttr(anchors, "data-k");
		assertEquals(Arrays.asList(a1, a2), anchors);
		LogicHttp.filterElementsByTagNameContainAttr(anchors, "data-k", "V1");
		assertEquals(Arrays.asList(a1), anchors);
	}

	/** Runs isConnect in a child JVM whose PATH holds a fake ping that prints the given reply. */
	private String ping(String reply) throws Exception {
		File bin = folder.newFolder();
		File ping = new File(bin, "ping");
		// The script ignores its arguments and echoes the fixed reply, so isConnect sees only that
		// text.
		Files.writeString(ping.toPath(), "#!/bin/sh\necho '" + reply + "'\n");
		assertTrue(ping.setExecutable(true));
		ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), LogicHttpTest.class.getName());
		// Putting bin first on PATH makes the child find the fake ping before any system one.
		builder.environment().put("PATH", bin + File.pathSeparator + System.getenv("PATH"));
		Process process = builder.redirectErrorStream(true).start();
		// Error output is merged into the stream, and the trimmed text is what main printed: true
		// or false.
		return new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
	}

	/**
	 * Entry point of the child JVM; it prints the result so the parent process can read it.
	 */
	public static void main(String[] args) {
		System.out.println(LogicHttp.isConnect());
	}

	@Test(timeout = 60000)
	public void pingIsConnectedOnlyWhenTheReplyHoldsTtl() throws Exception {
		assertEquals("true", ping("Reply from 127.0.0.1: bytes=32 time<1ms TTL=64"));
		assertEquals("false", ping("Request timed out."));
	}
}
