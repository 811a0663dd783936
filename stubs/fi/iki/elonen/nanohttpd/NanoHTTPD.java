/*
 * Stand-in for the NanoHTTPD embedded web server (old 1.x API): a small
 * HTTP/1.0 server written from the calls the program makes. Creating it
 * starts serving on the port; stop() closes the port.
 */
package fi.iki.elonen.nanohttpd;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public abstract class NanoHTTPD {

	public class Response {
		public String status;
		public String mimeType;
		public InputStream data;
		public Properties header = new Properties();

		public Response(String status, String mimeType, InputStream data) {
			this.status = status;
			this.mimeType = mimeType;
			this.data = data;
		}

		public Response(String status, String mimeType, String txt) {
			this(status, mimeType, new ByteArrayInputStream(txt.getBytes(StandardCharsets.UTF_8)));
		}

		public void addHeader(String name, String value) {
			header.put(name, value);
		}
	}

	private final ServerSocket serverSocket;
	private final Thread thread;

	public NanoHTTPD(int port) throws IOException {
		serverSocket = new ServerSocket(port);
		thread = new Thread(() -> {
			while (!serverSocket.isClosed()) {
				try {
					Socket s = serverSocket.accept();
					new Thread(() -> handle(s), "httpd-session").start();
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "httpd");
		thread.setDaemon(true);
		thread.start();
	}

	public abstract Response serve(String uri, String method, Properties header, Properties parms);

	public void stop() {
		try {
			serverSocket.close();
			thread.join();
		} catch (IOException e) {
			// already closed
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void handle(Socket s) {
		try (Socket socket = s) {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
			String[] request = String.valueOf(in.readLine()).split(" ");
			// A request line with fewer than two words closes the socket with no reply here, where
			// NanoHTTPD answers 400 Bad Request.
			if (request.length < 2) {
				return;
			}
			Properties header = new Properties();
			for (String line = in.readLine(); line != null && line.length() > 0; line = in.readLine()) {
				int p = line.indexOf(':');
				if (p > 0) {
					// Header names keep their case here, while NanoHTTPD 1.x lowercases them.
					header.put(line.substring(0, p).trim(), line.substring(p + 1).trim());
				}
			}
			Properties parms = new Properties();
			String uri = request[1];
			int q = uri.indexOf('?');
			// Only the query string fills parms here, while NanoHTTPD also reads form fields from
			// a POST body.
			if (q >= 0) {
				for (String pair : uri.substring(q + 1).split("&")) {
					int e = pair.indexOf('=');
					if (e > 0) {
						parms.put(decode(pair.substring(0, e)), decode(pair.substring(e + 1)));
					}
				}
				uri = uri.substring(0, q);
			}
			Response r = serve(decode(uri), request[0], header, parms);
			OutputStream out = socket.getOutputStream();
			StringBuilder head = new StringBuilder("HTTP/1.0 " + r.status + "\r\n");
			head.append("Content-Type: ").append(r.mimeType).append("\r\n");
			for (String name : r.header.stringPropertyNames()) {
				head.append(name).append(": ").append(r.header.getProperty(name)).append("\r\n");
			}
			out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
			if (r.data != null) {
				r.data.transferTo(out);
			}
			out.flush();
		} catch (IOException e) {
			// the client went away
		}
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}
}
