package picsapi;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the picture API server, which cannot be had: a small HTTP server on localhost that
 * answers the app's two list calls from a data folder and serves the files in it.
 * <ul>
 * <li>/art_work/api/picApplications/{id}: {"status":"1","data":[{"image":URL},...]}, one entry per
 * picture file (.png, .jpg) in the data folder, by name;</li>
 * <li>/art_work/api/AdvertiseApplications/{id}: {"status":"1","data":[{"app_link","thumb_image",
 * "name"},...]}, one entry per line "name|app_link|thumb file" of the folder's ads.txt;</li>
 * <li>/art_work/files/{path}: that file of the data folder.</li>
 * </ul>
 * URLs name the host the request named, so the app reaches the files the way it reached the list.
 */
public class PictureApiServer {

	private final File dataFolder;
	private final HttpServer server;

	public PictureApiServer(File dataFolder, int port) throws IOException {
		this.dataFolder = dataFolder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String files = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/art_work/files/";
		if (path.startsWith("/art_work/api/picApplications/")) {
			List<Map<String, String>> data = new ArrayList<>();
			String[] names = dataFolder.list();
			Arrays.sort(names);
			for (String name : names) {
				if (name.endsWith(".png") || name.endsWith(".jpg")) {
					data.add(entry("image", files + name));
				}
			}
			send(exchange, list(data));
		} else if (path.startsWith("/art_work/api/AdvertiseApplications/")) {
			List<Map<String, String>> data = new ArrayList<>();
			for (String line : Files.readAllLines(new File(dataFolder, "ads.txt").toPath())) {
				String[] ad = line.split("\\|");
				if (ad.length == 3) {
					Map<String, String> item = entry("app_link", ad[1]);
					item.put("thumb_image", files + ad[2]);
					item.put("name", ad[0]);
					data.add(item);
				}
			}
			send(exchange, list(data));
		} else if (path.startsWith("/art_work/files/") && new File(dataFolder, path.substring(16)).isFile()) {
			send(exchange, Files.readAllBytes(new File(dataFolder, path.substring(16)).toPath()));
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		}
	}

	private static Map<String, String> entry(String key, String value) {
		Map<String, String> item = new LinkedHashMap<>();
		item.put(key, value);
		return item;
	}

	private static byte[] list(List<Map<String, String>> data) {
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("status", "1");
		body.put("data", data);
		return new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
