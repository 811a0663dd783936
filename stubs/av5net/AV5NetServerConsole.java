/*
 * Stand-in for the classroom name server (AV5NetServerConsole.exe, a separate
 * program): started as "AV5NetServerConsole /port:P /server:NAME /mcast:ADDR",
 * it answers GET /makesession with a new session key and GET /register with
 * OK on localhost:P, and answers "AV5:PROBE" datagrams on port P+1. It prints
 * a line once it serves, and ends
 * with the program that started it (when its standard input closes).
 */
package av5net;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

public class AV5NetServerConsole {

	public static void main(String[] args) throws IOException {
		int port = 1234;
		String name = "AV5";
		for (String a : args) {
			if (a.startsWith("/port:")) {
				port = Integer.parseInt(a.substring(6));
			} else if (a.startsWith("/server:")) {
				name = a.substring(8).replace("\"", "");
			}
		}
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/makesession", ex -> reply(ex, "<session>" + (100000 + new SecureRandom().nextInt(900000)) + "</session>"));
		http.createContext("/register", ex -> reply(ex, "OK"));
		http.start();
		System.out.println("AV5 server " + name + " on port " + port);
		Thread parent = new Thread(() -> {
			try {
				while (System.in.read() >= 0) {
					// the program's pipe stays open while it runs
				}
			} catch (IOException e) {
				// closed
			}
			System.exit(0);
		});
		parent.setDaemon(true);
		parent.start();
		try (DatagramSocket probes = new DatagramSocket(port + 1)) {
			byte[] buf = new byte[512];
			while (true) {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				probes.receive(p);
				if (new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).equals("AV5:PROBE")) {
					byte[] answer = ("AV5:" + name).getBytes(StandardCharsets.UTF_8);
					probes.send(new DatagramPacket(answer, answer.length, p.getAddress(), 1235));
				}
			}
		}
	}

	private static void reply(HttpExchange ex, String body) throws IOException {
		byte[] b = (body + "\n").getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}
}
