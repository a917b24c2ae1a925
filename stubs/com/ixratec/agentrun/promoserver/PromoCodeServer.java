// Stand-in for the promo-code server. An accepted code would buy the full game, so this licence
// server refuses every code: each /redeem request is answered with {"accepted":false}.
package com.ixratec.agentrun.promoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class PromoCodeServer {

	/** Starts the server on this machine's loopback address; port 0 takes a free port. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/redeem", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = "{\"accepted\":false}".getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
		System.out.println("promo-code stand-in on http://127.0.0.1:" + server.getAddress().getPort());
	}
}
