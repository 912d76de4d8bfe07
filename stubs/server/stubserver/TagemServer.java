/*
 * Stand-in for the Tagem server, which cannot be had here: a small working replacement that
 * serves the app's JSON-RPC calls (login, create_account, get_my_codes), the captcha image and
 * the code images, from the accounts and codes of stubs/tagem-data.json. Accounts made by
 * create_account are kept while it runs. It listens on 127.0.0.1:80 (http) and :443 (https, with
 * a certificate made at start by keytool for the app's host names); stubs/hosts points those
 * names at this machine.
 */
package stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class TagemServer {

	static final String PASSWORD = "changeit";
	static final String IMAGE_BASE = "http://www.api-host.example/image?data=";
	static final Pattern API_PATH = Pattern.compile("^/(?:\\{([^}]*)\\}/)?api/?$");

	/** A session: its captcha text and the account signed in on it. */
	static class Session {
		String captcha;
		String account;
	}

	final Map<String, Map<String, Object>> accounts = new ConcurrentHashMap<>();
	final Map<String, Session> sessions = new ConcurrentHashMap<>();
	final SecureRandom random = new SecureRandom();
	static TagemServer running;

	/**
	 * args: the keystore to make (also the app's trust store) and the data file.
	 */
	public static void main(String[] args) throws Exception {
		TagemServer server = new TagemServer(args[1]);
		server.start(args[0]);
		running = server;
		System.out.println("Tagem stub server on 127.0.0.1:80 and :443");
	}

	@SuppressWarnings("unchecked")
	TagemServer(String dataFile) throws IOException {
		Map<String, Object> data = (Map<String, Object>) new JSONDeserializer<Object>().deserialize(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		for (Object account : (List<Object>) data.get("accounts")) {
			Map<String, Object> a = (Map<String, Object>) account;
			accounts.put((String) a.get("email"), a);
		}
	}

	void start(String keystore) throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", this::handle);
			server.start();
		}
	}

	static SSLContext sslContext(String keystore) throws Exception {
		new File(keystore).delete();
		new File(keystore).getAbsoluteFile().getParentFile().mkdirs();
		String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
		Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
				"-validity", "30", "-keystore", keystore, "-storepass", PASSWORD, "-keypass", PASSWORD,
				"-dname", "CN=www.api-host.example",
				"-ext", "SAN=dns:www.api-host.example,dns:api.reader-service.example,dns:www.codereader.example")
				.inheritIO().start();
		if (p.waitFor() != 0)
			throw new IOException("keytool failed");
		KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		try (InputStream in = new FileInputStream(keystore)) {
			ks.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getRawQuery();
			Matcher api = API_PATH.matcher(path);
			if ("GET".equals(ex.getRequestMethod()) && path.equals("/") && "cmd=get_captcha".equals(query)) {
				String id = newSession();
				Session session = sessions.get(id);
				session.captcha = String.valueOf(10000 + random.nextInt(90000));
				ex.getResponseHeaders().add("Porcupine-Session", id);
				send(ex, 200, "application/octet-stream", png(Digits.draw(session.captcha)));
			} else if ("GET".equals(ex.getRequestMethod()) && path.equals("/image") && query != null && query.startsWith("data=")) {
				String text = URLDecoder.decode(query.substring(5), StandardCharsets.UTF_8);
				BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
				BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
				for (int y = 0; y < m.getHeight(); y++)
					for (int x = 0; x < m.getWidth(); x++)
						img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
				send(ex, 200, "application/octet-stream", png(img));
			} else if ("POST".equals(ex.getRequestMethod()) && api.matches()) {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				send(ex, 200, "application/json", rpc(ex, api.group(1), body).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	@SuppressWarnings("unchecked")
	String rpc(HttpExchange ex, String sessionId, String body) {
		Map<String, Object> request = (Map<String, Object>) new JSONDeserializer<Object>().deserialize(body);
		List<Object> params = (List<Object>) request.get("params");
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("id", request.get("id"));
		Session session = sessionId == null ? null : sessions.get(sessionId);
		Object result = null;
		String error = null;
		switch (String.valueOf(request.get("method"))) {
		case "login": {
			Map<String, Object> account = accounts.get(String.valueOf(params.get(0)));
			boolean ok = account != null && account.get("password").equals(params.get(1));
			if (session == null) {
				sessionId = newSession();
				session = sessions.get(sessionId);
			}
			session.account = ok ? (String) account.get("email") : null;
			result = ok;
			break;
		}
		case "create_account": {
			Map<String, Object> form = (Map<String, Object>) params.get(0);
			String name = (String) form.get("displayName");
			boolean ok = session != null && session.captcha != null && session.captcha.equals(form.get("captcha"))
					&& name != null && !accounts.containsKey(name);
			if (ok) {
				Map<String, Object> account = new LinkedHashMap<>();
				account.put("email", name);
				account.put("password", form.get("password"));
				account.put("codes", new ArrayList<Object>());
				accounts.put(name, account);
				session.captcha = null;
			}
			Map<String, Object> r = new LinkedHashMap<>();
			r.put("error", !ok);
			result = r;
			break;
		}
		case "get_my_codes": {
			if (session == null || session.account == null) {
				error = "not signed in";
				break;
			}
			List<Object> codes = new ArrayList<>();
			for (Object c : (List<Object>) accounts.get(session.account).get("codes")) {
				Map<String, Object> code = new LinkedHashMap<>((Map<String, Object>) c);
				code.put("image_url", IMAGE_BASE + URLEncoder.encode((String) code.get("data"), StandardCharsets.UTF_8));
				codes.add(code);
			}
			result = codes;
			break;
		}
		default:
			error = "unknown method";
		}
		if (sessionId != null && sessions.containsKey(sessionId))
			ex.getResponseHeaders().add("Porcupine-Session", sessionId);
		reply.put("result", result);
		if (error != null) {
			Map<String, Object> e = new LinkedHashMap<>();
			e.put("message", error);
			reply.put("error", e);
		}
		return new JSONSerializer().deepSerialize(reply);
	}

	/**
	 * The captcha text of a session, as a person reads it off the image; null when there is none.
	 */
	public static String captchaOf(String sessionId) {
		Session session = running == null ? null : running.sessions.get(sessionId);
		return session == null ? null : session.captcha;
	}

	String newSession() {
		String id = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		sessions.put(id, new Session());
		return id;
	}

	static byte[] png(BufferedImage img) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
