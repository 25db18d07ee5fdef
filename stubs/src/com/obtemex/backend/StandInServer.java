/*
 * Stand-in for the app's backend (CentralMobileFacadeServlet), which cannot be had: a small
 * working server on 127.0.0.1 that speaks RemoteUtil's protocol. A POST carries the form fields
 * methodName and methodBody (XStream XML of the Object[] of arguments: Trader, UserVO, then the
 * method's own); the answer is the XStream XML of the result, or a non-200 status with an
 * URL-encoded "error" header. The first answer sets a session cookie. Data lives in memory
 * (Facade), so every start is empty.
 */
package com.obtemex.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.obtemex.interfaces.net.XStreamUtil;
import com.obtemex.interfaces.vo.outassintant.user.UserVO;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandInServer {
	public static final String FACADE_PATH = "/servlet/CentralMobileFacadeServlet";
	public static final String DOWNLOAD_PATH = "/download/";
	public static final String ICON_PATH = "/weather-icons/";

	private final HttpServer server;
	private Facade facade;

	/** Starts on 127.0.0.1:port (0 picks a free port). */
	public StandInServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		facade = new Facade("http://127.0.0.1:" + server.getAddress().getPort());
		server.createContext(FACADE_PATH, this::call);
		server.createContext(DOWNLOAD_PATH, this::download);
		server.createContext(ICON_PATH, this::icon);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public Facade getFacade() {
		return facade;
	}

	/** Forgets everything stored: a fresh, empty backend on the same port. */
	public void reset() {
		facade = new Facade("http://127.0.0.1:" + getPort());
	}

	public void stop() {
		server.stop(0);
	}

	private void call(HttpExchange ex) throws IOException {
		Map<String, String> form = parseForm(readAll(ex.getRequestBody()));
		String methodName = form.get("methodName");
		if (ex.getRequestHeaders().getFirst("cookie") == null
				|| !ex.getRequestHeaders().getFirst("cookie").contains("JSESSIONID=")) {
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + UUID.randomUUID().toString().replace("-", ""));
		}
		try {
			Object[] args = (Object[]) XStreamUtil.xmlToObject(form.get("methodBody"));
			facade.noteCaller(args.length > 1 && args[1] instanceof UserVO ? (UserVO) args[1] : null);
			Object result = invoke(methodName, args);
			send(ex, 200, XStreamUtil.objectToXml(result).getBytes("UTF-8"), "text/xml; charset=UTF-8");
		} catch (Exception e) {
			Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
			String message = cause.getMessage() == null ? cause.toString() : cause.getMessage();
			ex.getResponseHeaders().add("error", URLEncoder.encode(message, "UTF-8"));
			send(ex, 500, new byte[0], "text/plain");
		}
	}

	private Object invoke(String methodName, Object[] args) throws Exception {
		for (Method m : Facade.class.getMethods()) {
			if (m.getName().equals(methodName) && m.getParameterTypes().length == args.length
					&& m.getDeclaringClass() == Facade.class) {
				return m.invoke(facade, args);
			}
		}
		throw new IllegalArgumentException("unknown remote method " + methodName);
	}

	/** The client package of the latest version, as the update download. */
	private void download(HttpExchange ex) throws IOException {
		send(ex, 200, facade.getPackageBytes(), "application/vnd.android.package-archive");
	}

	/** A weather icon from the data files. */
	private void icon(HttpExchange ex) throws IOException {
		InputStream in = StandInServer.class.getResourceAsStream(ex.getRequestURI().getPath());
		if (in == null) {
			send(ex, 404, new byte[0], "text/plain");
			return;
		}
		try (InputStream icon = in) {
			send(ex, 200, icon.readAllBytes(), "image/png");
		}
	}

	private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().add("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}

	private static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	/** java com.obtemex.backend.StandInServer [port]: serves until stopped. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StandInServer s = new StandInServer(port);
		System.out.println("outassistant backend stand-in listening on http://127.0.0.1:" + s.getPort() + FACADE_PATH);
		Thread.currentThread().join();
	}
}
