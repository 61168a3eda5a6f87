package org.renrifen.alading.stub;

import com.modnut.framework2.tool.ToolStr;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONObject;

/**
 * Stand-in for the platform's server, which can't be had: it answers LogicUpdate's and
 * LogicAlading's commands on this machine, serving one folder. Under &lt;base&gt;update:
 * update_get (the MD5 of every file of the folder), update_do (one file's bytes) and
 * update_reset; under &lt;base&gt;base: base_init (the tool list, read from the folder's
 * tools.json). Every command must carry ts and sign = MD5(cmd|ts). At its start it compiles the
 * stand-in network tools (stubs/tools) into the folder's toolext/, from where the updater
 * downloads them.
 * <p>
 * Usage: ServerStub [port] [folder] [tool sources]; defaults 8090, stubs/server, stubs/tools.
 */
public class ServerStub {
	public static final String LIST_FILE = "tools.json";
	private static final long MAX_SKEW = 10 * 60 * 1000L;

	private final HttpServer server;
	private final Path folder;

	public ServerStub(int port, File folder) throws IOException {
		this.folder = folder.getCanonicalFile().toPath();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/active/", this::handle);
	}

	public ServerStub start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/**
	 * 把网络工具的源码编译到服务目录的 toolext 下
	 */
	public static boolean compileTools(File sources, File folder) throws IOException {
		List<String> args = new ArrayList<>();
		args.add("-encoding");
		args.add("UTF-8");
		args.add("-cp");
		args.add(System.getProperty("java.class.path"));
		args.add("-d");
		args.add(new File(folder, "toolext").getPath());
		try (Stream<Path> walk = Files.walk(sources.toPath())) {
			args.addAll(walk.filter(p -> p.toString().endsWith(".java")).map(Path::toString).collect(Collectors.toList()));
		}
		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		return compiler.run(null, null, null, args.toArray(new String[0])) == 0;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			HashMap<String, String> params = readParams(exchange);
			String context = exchange.getRequestURI().getPath().substring("/active/".length());
			String cmd = params.getOrDefault("cmd", "");
			if (context.isEmpty()) {
				send(exchange, new JSONObject());
				return;
			}
			if (!checkSign(cmd, params.get("ts"), params.get("sign"))) {
				send(exchange, new JSONObject().put("msg", "签名错误"));
				return;
			}
			if (context.equals("update") && cmd.equals("update_get")) {
				send(exchange, new JSONObject().put("files", listFiles()));
			} else if (context.equals("update") && cmd.equals("update_do")) {
				Path file = folder.resolve(params.getOrDefault("file_name", ""));
				if (!Files.isRegularFile(file)) {
					send(exchange, new JSONObject().put("msg", "文件不存在"));
				} else {
					send(exchange, Files.readAllBytes(file));
				}
			} else if (context.equals("update") && cmd.equals("update_reset")) {
				send(exchange, new JSONObject());
			} else if (context.equals("base") && cmd.equals("base_init")) {
				send(exchange, new JSONObject(Files.readString(folder.resolve(LIST_FILE))));
			} else {
				send(exchange, new JSONObject().put("msg", "未知命令"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	private static boolean checkSign(String cmd, String ts, String sign) {
		try {
			long time = Long.parseLong(ts);
			return Math.abs(System.currentTimeMillis() - time) < MAX_SKEW && ToolStr.MD5(cmd + "|" + ts).equals(sign);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private JSONObject listFiles() throws IOException {
		JSONObject files = new JSONObject();
		try (Stream<Path> walk = Files.walk(folder)) {
			for (Path path : walk.filter(Files::isRegularFile).collect(Collectors.toList())) {
				String name = folder.relativize(path).toString().replace(File.separatorChar, '/');
				if (!name.equals(LIST_FILE)) {
					files.put(name, DigestUtils.md5Hex(Files.readAllBytes(path)));
				}
			}
		}
		return files;
	}

	private static HashMap<String, String> readParams(HttpExchange exchange) throws IOException {
		HashMap<String, String> params = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String query = exchange.getRequestURI().getRawQuery();
		for (String text : new String[] { body, query }) {
			if (text == null || text.isEmpty()) {
				continue;
			}
			for (String pair : text.split("&")) {
				int index = pair.indexOf('=');
				if (index > 0) {
					params.put(URLDecoder.decode(pair.substring(0, index), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(index + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}

	private static void send(HttpExchange exchange, JSONObject json) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		send(exchange, json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, byte[] bytes) throws IOException {
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		File folder = new File(args.length > 1 ? args[1] : "stubs/server");
		File sources = new File(args.length > 2 ? args[2] : "stubs/tools");
		if (!compileTools(sources, folder)) {
			System.err.println("网络工具编译失败");
			System.exit(1);
		}
		new ServerStub(port, folder).start();
		System.out.println("ServerStub: http://127.0.0.1:" + port + "/active/ serving " + folder.getCanonicalPath());
	}
}
