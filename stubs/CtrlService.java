import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the web application's server: serves the files of LoadFile/ and answers
 * CtrlService?action=loadFile|uploadFile from a documents folder.
 * 设置（系统属性）：port（默认 8090），loadFile（默认 target/LoadFile），documents（默认 documents）。
 */
public class CtrlService {
	public static void main(String[] args) throws IOException {
		start(Integer.getInteger("port", 8090), new File(System.getProperty("loadFile", "target/LoadFile")),
				new File(System.getProperty("documents", "documents")));
	}

	public static HttpServer start(int port, final File loadFile, final File documents) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/LoadFile/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring("/LoadFile/".length());
			// JNLP 中的 $$codebase 换成本服务器的 LoadFile 地址
			String codebase = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/LoadFile/";
			send(exchange, new File(loadFile, name), name.endsWith(".jnlp") ? codebase : null);
		});
		server.createContext("/CtrlService", exchange -> {
			Map query = parseQuery(exchange.getRequestURI().getRawQuery());
			String filePath = (String) query.get("FilePath");
			File document = new File(filePath == null ? documents : new File(documents, filePath),
					(String) query.get("FileName"));
			if ("uploadFile".equals(query.get("action"))) {
				document.getParentFile().mkdirs();
				Files.write(document.toPath(), exchange.getRequestBody().readAllBytes());
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			} else {
				send(exchange, document, null);
			}
		});
		server.start();
		return server;
	}

	static void send(HttpExchange exchange, File file, String codebase) throws IOException {
		if (!file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = Files.readAllBytes(file.toPath());
		if (codebase != null)
			bytes = new String(bytes, "UTF-8").replace("$$codebase", codebase).getBytes("UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	static Map parseQuery(String query) throws IOException {
		Map map = new HashMap();
		for (String pair : (query == null ? "" : query).split("&")) {
			int i = pair.indexOf('=');
			if (i > 0)
				map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
		return map;
	}
}
