/*
 * A stand-in for the OMS server, written for running and testing this client; it is not the OMS.
 * It serves the HTTP API of the client's contract (paths under /rest/oms/protect/) and computes
 * every answer from the JSON data file named at start and from the request. It binds 127.0.0.1.
 * Run: OmsStub <port> <data file>; port 0 takes a free port.
 */
package com.melnelor.oms.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class OmsStub {
    private static final String PREFIX = "/rest/oms/protect/";
    /** Marks a path that the OMS does not serve. */
    private static final Object UNSERVED = new Object();

    private final JSONObject data;
    private final HttpServer server;

    public OmsStub(int port, String dataFile) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        OmsStub stub = new OmsStub(Integer.parseInt(args[0]), args[1]);
        System.out.println("OMS stand-in listening on http://127.0.0.1:" + stub.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Headers headers = exchange.getRequestHeaders();
        String path = exchange.getRequestURI().getRawPath();
        JSONObject app = first(find("apps", a -> a.getString("appid").equals(headers.getFirst("appid"))));
        JSONObject answer = new JSONObject();
        int status = 200;
        if (app == null) {
            answer.put("code", 4004);
            answer.put("message", "unknown appid");
        } else if (!app.getString("secretkey").equals(headers.getFirst("secretkey"))) {
            answer.put("code", 4003);
            answer.put("message", "wrong secretkey");
        } else {
            Object result = path.startsWith(PREFIX)
                    ? route(exchange, path.substring(PREFIX.length()).split("/", -1)) : UNSERVED;
            if (result == UNSERVED) {
                status = 404;
                answer.put("message", "not served: " + path);
            } else {
                answer.put("code", 1000);
                answer.put("message", "success");
                answer.put("data", result);
            }
        }
        answer.put("status", status);
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The data for the path segments s, null for no record, UNSERVED for a path not served. */
    private Object route(HttpExchange exchange, String[] s) throws IOException {
        int n = s.length;
        if ("POST".equals(exchange.getRequestMethod())) {
            if (n != 1 || !s[0].equals("user")) {
                return UNSERVED;
            }
            List<?> ids = JSON.parseObject(exchange.getRequestBody(), StandardCharsets.UTF_8, List.class);
            return users(u -> ids.contains(u.getString("id")));
        }
        if (!"GET".equals(exchange.getRequestMethod())) {
            return UNSERVED;
        }
        if (s[0].equals("org")) {
            if (n == 2 && s[1].equals("suborg")) {
                return find("organizations", o -> o.getString("parent") == null);
            }
            if (n == 3 && s[1].equals("suborg")) {
                return find("organizations", o -> s[2].equals(o.getString("parent")));
            }
            if (n == 3 && s[1].equals("user")) {
                JSONObject user = first(find("users", u -> s[2].equals(u.getString("id"))));
                return user == null ? null
                        : first(find("organizations", o -> o.getString("code").equals(user.getString("orgCode"))));
            }
            if (n == 2) {
                return first(find("organizations", o -> s[1].equals(o.getString("id"))));
            }
        }
        if (s[0].equals("user")) {
            if (n == 3 && s[1].equals("token")) {
                return detail("token", s[2]);
            }
            if (n == 3 && s[1].equals("byloginname")) {
                return detail("loginName", s[2]);
            }
            if (n == 3 && s[1].equals("org")) {
                return users(u -> s[2].equals(u.getString("orgCode")));
            }
            if (n == 2) {
                return detail("id", s[1]);
            }
            if (n == 3 && isNumber(s[1]) && isNumber(s[2])) {
                return page(users(u -> true), s[1], s[2]);
            }
            if (n == 4 && isNumber(s[2]) && isNumber(s[3])) {
                String keyword = URLDecoder.decode(s[1], "UTF-8");
                return page(users(u -> keyword.equals("*") || u.getString("loginName").contains(keyword)
                        || u.getString("name").contains(keyword)), s[2], s[3]);
            }
        }
        if (n == 1 && s[0].equals("role")) {
            return find("roles", r -> true);
        }
        if (n == 2 && s[1].equals("user")) {
            String roleName = URLDecoder.decode(s[0], "UTF-8");
            List<Object> roleIds = find("roles", r -> roleName.equals(r.getString("name"))).stream()
                    .map(r -> r.get("id")).collect(Collectors.toList());
            return users(u -> u.getJSONArray("roles").stream().anyMatch(roleIds::contains));
        }
        return UNSERVED;
    }

    private List<JSONObject> find(String table, Predicate<JSONObject> match) {
        return data.getJSONArray(table).stream().map(JSONObject.class::cast).filter(match)
                .collect(Collectors.toList());
    }

    private static JSONObject first(List<JSONObject> records) {
        return records.isEmpty() ? null : records.get(0);
    }

    /** Users as UserDTO: without their token and roles. */
    private List<JSONObject> users(Predicate<JSONObject> match) {
        return find("users", match).stream().map(OmsStub::user).collect(Collectors.toList());
    }

    private static JSONObject user(JSONObject record) {
        JSONObject user = new JSONObject();
        for (String field : new String[]{"id", "loginName", "name", "orgCode"}) {
            user.put(field, record.get(field));
        }
        return user;
    }

    /** UserDetailDTO of the user whose field key equals value, its roles as RoleDTO. */
    private JSONObject detail(String key, String value) {
        JSONObject record = first(find("users", u -> value.equals(u.getString(key))));
        if (record == null) {
            return null;
        }
        JSONArray roleIds = record.getJSONArray("roles");
        JSONObject detail = user(record);
        detail.put("roles", find("roles", r -> roleIds.contains(r.get("id"))));
        return detail;
    }

    private static JSONObject page(List<JSONObject> matches, String index, String size) {
        int pageSize = Integer.parseInt(size);
        JSONObject page = new JSONObject();
        page.put("content", matches.stream().skip((long) Integer.parseInt(index) * pageSize).limit(pageSize)
                .collect(Collectors.toList()));
        page.put("total", matches.size());
        return page;
    }

    private static boolean isNumber(String segment) {
        return segment.matches("\\d+");
    }
}
