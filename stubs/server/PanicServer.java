// Stand-in for the panic server: its HTTP API under /panicapp-new/api/ on this machine,
// with its universities, students and requests kept in memory.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PanicServer implements HttpHandler {
    private static final String API = "/panicapp-new/api/";

    private final HttpServer http;
    private final List<JSONObject> universities = new ArrayList<JSONObject>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, String> students = new HashMap<String, String>();
    private final Map<String, String> requests = new HashMap<String, String>();

    public PanicServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext(API, this);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + API;
    }

    public synchronized void addUniversity(String id, String name, String code, String host, int port)
            throws JSONException {
        universities.add(new JSONObject().put("ClientID", id).put("ClientName", name)
                .put("Contact1", "+1 555 0100").put("Contact2", "+1 555 0199")
                .put("HostedServer", host).put("Port", String.valueOf(port)));
        codes.put(code, name);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring(API.length());
        JSONObject answer;
        try {
            answer = answer(call, form(exchange.getRequestBody()));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = (answer == null ? "not found" : answer.toString()).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JSONObject answer(String call, Map<String, String> form) throws JSONException {
        String[] parts = call.split("/", 2);
        if (parts[0].equals("GetClients")) {
            return success("Clients").put("data", new JSONArray(universities));
        } else if (parts[0].equals("checkuniquecode")) {
            String name = codes.get(form.get("code"));
            return name == null ? error("Wrong code") : success("Code verified for " + name);
        } else if (parts[0].equals("studentsignup")) {
            if (university(form.get("client_id")) == null || form.get("udid") == null) {
                return error("Unknown client");
            }
            String studentId = String.valueOf(students.size() + 1);
            students.put(studentId, form.get("client_id"));
            return success("Registered").put("studentid", studentId);
        } else if (parts[0].equals("getclientinformation")) {
            JSONObject university = university(parts.length > 1 ? parts[1] : null);
            if (university == null) {
                return error("Unknown client");
            }
            return success("Client").put("data", new JSONObject()
                    .put("hosted_server", university.getString("HostedServer"))
                    .put("port", university.getString("Port"))
                    .put("clientid", university.getString("ClientID")));
        } else if (parts[0].equals("studentpush")) {
            String clientId = students.get(form.get("studentid"));
            if (clientId == null || !clientId.equals(form.get("client_id"))) {
                return error("Unknown student");
            }
            String srid = String.valueOf(requests.size() + 1);
            requests.put(srid, form.get("lat") + "," + form.get("long"));
            return success("Panic request received at " + requests.get(srid)).put("srid", srid);
        } else if (parts[0].equals("udpresponse")) {
            if (!requests.containsKey(form.get("srid"))) {
                return error("Unknown request");
            }
            return success("Response " + form.get("response_id") + " (" + form.get("serverresponse")
                    + ") saved for request " + form.get("srid"));
        }
        return null;
    }

    private JSONObject university(String id) throws JSONException {
        for (JSONObject university : universities) {
            if (university.getString("ClientID").equals(id)) {
                return university;
            }
        }
        return null;
    }

    private static JSONObject success(String msg) throws JSONException {
        return new JSONObject().put("status", "success").put("msg", msg);
    }

    private static JSONObject error(String msg) throws JSONException {
        return new JSONObject().put("status", "error").put("msg", msg);
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                form.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
            }
        }
        return form;
    }
}
