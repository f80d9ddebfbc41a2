/*
 * Stand-in for the app's HTTP API server, which can't be had: a small working server on the JDK's
 * HTTP server, on this machine only. It loads sign-in tokens, people and who likes whom from
 * stubs/api/data.txt, and answers the like lists and their deletes that the app calls, in the
 * app's envelope {code, message, data}. It also serves the avatar images in stubs/api/avatars.
 */
package com.zendenex.dating.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {
	/**
	 * Relative to the working directory, so tests must run from the project root.
	 */
	private static final Path DIR = Paths.get("stubs", "api");

	private final HttpServer server;
	private final Map<String, Integer> tokens = new HashMap<>();
	/**
	 * The whole split line is kept: f[1] id, f[2] nickname, f[3] to f[7] numbers, f[8] avatar file
	 * or "-".
	 */
	private final Map<Integer, String[]> people = new HashMap<>();
	/** Each like: from, to, and whether the liked one has viewed it. */
	private final List<int[]> likes = new ArrayList<>();

	/** Starts a server on a free port of this machine with a fresh copy of the data. */
	public static ApiServer start() throws IOException {
		return new ApiServer();
	}

	private ApiServer() throws IOException {
		for (String line : Files.readAllLines(DIR.resolve("data.txt"))) {
			// Fields are split on single spaces, so a nickname cannot contain one; lines of any
			// other kind, blank ones included, are skipped.
			String[] f = line.trim().split(" ");
			if (f[0].equals("token")) {
				tokens.put(f[1], Integer.parseInt(f[2]));
			} else if (f[0].equals("person")) {
				people.put(Integer.parseInt(f[1]), f);
			} else if (f[0].equals("like")) {
				likes.add(new int[] {Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3])});
			}
		}
		// Port 0 takes a free port, and backlog 0 takes the system default; only this machine can
		// connect.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/like/", this::like);
		server.createContext("/avatars/", this::avatar);
		server.start();
	}

	public String url() {
		return "http://localhost:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * Synchronized so that a list and a delete never touch likes at the same time.
	 */
	private synchronized void like(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		if (exchange.getRequestMethod().equals("POST")) {
			// For POST the parameters come from the body, not the query string.
			query = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		}
		Map<String, String> params = new HashMap<>();
		// A missing query gives one pair with an empty key; a missing token then finds no user.
		for (String pair : (query == null ? "" : query).split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		Map<String, Object> answer = new LinkedHashMap<>();
		Integer me = tokens.get(params.get("token"));
		String path = exchange.getRequestURI().getPath();
		// "you like": the likes from me; "like you": the likes to me
		boolean youLike = path.startsWith("/like/you_like");
		if (me == null) {
			answer.put("code", 1);
			answer.put("message", "unknown token");
		} else if (path.endsWith("/delete")) {
			// Removes every like between the pair in the listed direction; if none matches, the
			// answer is still ok.
			int other = Integer.parseInt(params.get("to_id"));
			likes.removeIf(l -> youLike ? l[0] == me && l[1] == other : l[0] == other && l[1] == me);
			answer.put("code", 0);
			answer.put("message", "ok");
		} else {
			List<Map<String, Object>> users = new ArrayList<>();
			for (int[] l : likes) {
				if (youLike ? l[0] == me : l[1] == me) {
					users.add(user(people.get(youLike ? l[1] : l[0]), l[2]));
				}
			}
			int page = Integer.parseInt(params.get("page"));
			int perPage = Integer.parseInt(params.get("per_page"));
			// Pages start at 1: with 15 users, page 2 and per_page 10 give users 10 to 14. A page
			// past the end gives an empty list.
			int from = Math.min(users.size(), (page - 1) * perPage);
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("users", users.subList(from, Math.min(users.size(), from + perPage)));
			// Counts all matching users, not just this page.
			data.put("total", users.size());
			answer.put("code", 0);
			answer.put("message", "ok");
			answer.put("data", data);
		}
		send(exchange, new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json");
	}

	private Map<String, Object> user(String[] f, int viewed) {
		Map<String, Object> user = new LinkedHashMap<>();
		user.put("user_id", Integer.parseInt(f[1]));
		user.put("nickname", f[2]);
		user.put("gender", Integer.parseInt(f[3]));
		user.put("verified", Integer.parseInt(f[4]));
		user.put("is_online", Integer.parseInt(f[5]));
		user.put("is_vip", Integer.parseInt(f[6]));
		user.put("status", Integer.parseInt(f[7]));
		// "-" means no photo and gives an empty URL.
		user.put("photo_url", f[8].equals("-") ? "" : url() + "avatars/" + f[8]);
		user.put("is_viewed", viewed);
		return user;
	}

	private void avatar(HttpExchange exchange) throws IOException {
		// Only the last path segment is used, so /avatars/a/b.png serves b.png; every file is sent
		// as PNG.
		Path file = DIR.resolve("avatars").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
		if (Files.isRegularFile(file)) {
			send(exchange, Files.readAllBytes(file), "image/png");
		} else {
			// A length of -1 sends no body.
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
