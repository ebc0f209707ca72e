/*
 * Stand-in for the campus server of the app (the outside server it talks to, which can't be had
 * here), for tests and for starting the app against: a small HTTP server on 127.0.0.1 that speaks
 * the app's own protocol. The app POSTs to its host (NetConfig.getHost(), no path)
 * addHeader(encrypt(Thrift common.Request)); the answer is addHeader(encrypt(common.Response)) with
 * the *Rsp in its body. Requests are routed on header.requestName (the simple name of the *Req
 * class) to one small command area each (AccountCommands, ConfigCommands, AppCommands). Pictures:
 * POST raw bytes to /upload gives the picture's URL as text; GET /pic/<id> gives the bytes back.
 * GET /update answers as the app's update service (AppCommands.release).
 *
 * In tests: CampusServer.start(0, new File("stubs/campus/seed.json")), then point the app at
 * getUrl(). From the command line: java campus.CampusServer [port (8090)] [seed file].
 */
package campus;

import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.common.Header;
import com.qualatec.thrift.common.Request;
import com.qualatec.thrift.common.Response;
import com.qualatec.thrift.common.Result;
import com.qualatec.thrift.common.RetCode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.thrift.TBase;

public class CampusServer {

    static final String TAG = "CampusServer";

    /**
     * Our own copy of the app's NetConfig.SIGN_KEY (net/NetConfig is an app class and not ours to
     * import); both sides must keep the same value. The AES key is its MD5 digest (UTF-8).
     */
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static final int DEFAULT_PORT = 8090;

    public static final String DEFAULT_SEED = "stubs/campus/seed.json";

    /** One area of commands: each command is a case of handle(), registered with route(). */
    interface Commands {
        TBase handle(Call call) throws Failure;
    }

    /** A refused command: the code and the message the app shows. */
    static class Failure extends Exception {
        final RetCode code;

        Failure(RetCode code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its header, body and the caller's session (null when it sent no valid token). */
    static class Call {
        final CampusState state;
        final Header header;
        final byte[] body;
        /** Login and switch-user replace it with the session they open; the answer header tells it. */
        CampusState.Session session;

        Call(CampusState state, Header header, byte[] body) {
            this.state = state;
            this.header = header;
            this.body = body;
        }

        String name() {
            return header.getRequestName();
        }

        <T extends TBase> T read(Class<T> type) throws Failure {
            T req = body != null ? RequestEncoder.deserialize(body, type) : null;
            if (req == null) {
                throw new Failure(RetCode.RetCode_PkgDecError, "请求数据有误");
            }
            return req;
        }

        /** The user the caller acts as. */
        CampusState.User user() throws Failure {
            CampusState.User user = session != null ? state.user(session.userId) : null;
            if (user == null) {
                throw new Failure(RetCode.RetCode_CheckToken_Error, "登录已失效，请重新登录");
            }
            return user;
        }
    }

    private final CampusState state;
    private final Map<String, Commands> routes = new HashMap<>();
    /** Commands a logged-out app sends: no token is checked for them. */
    private final Set<String> open = new HashSet<>();
    private final SecretKeySpec key;
    private HttpServer http;
    private ExecutorService executor;

    CampusServer(CampusState state) {
        this.state = state;
        try {
            key = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(SIGN_KEY.getBytes(CampusState.UTF8)), "AES");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        new AccountCommands().register(this);
        new ConfigCommands().register(this);
        new AppCommands().register(this);
        new FeedCommands().register(this);
        new PortalCommands().register(this);
        new HomeworkCommands().register(this);
        new BehaviorCommands().register(this);
        new ScoreCommands().register(this);
        new NoticeCommands().register(this);
        new AmusementCommands().register(this);
    }

    /** Registers a command by its request name; returns the area it had before (to share a command), or null. */
    Commands route(String requestName, Commands commands, boolean needsToken) {
        if (!needsToken) {
            open.add(requestName);
        }
        return routes.put(requestName, commands);
    }

    static Failure unknown(Call call) {
        return new Failure(RetCode.RetCode_Error, "不支持的请求：" + call.name());
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public static CampusServer start(int port, File seed) throws IOException {
        final CampusServer server = new CampusServer(CampusState.load(seed));
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    server.serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, TAG);
                thread.setDaemon(true);
                return thread;
            }
        });
        server.http.setExecutor(server.executor);
        server.http.start();
        server.state.setBaseUrl(server.getUrl());
        log("listening on " + server.getUrl() + ", seed " + seed);
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** What the server holds, for tests that look at or change it. */
    public CampusState getState() {
        return state;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File seed = new File(args.length > 1 ? args[1] : DEFAULT_SEED);
        start(port, seed);
        // runs until killed
        Thread.currentThread().join();
    }

    static void log(String message) {
        System.out.println("[" + TAG + "] " + message);
    }

    // ---------- HTTP ----------

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(method) && (path.isEmpty() || "/".equals(path))) {
            byte[] reply = answer(readAll(exchange.getRequestBody()));
            if (reply == null) {
                send(exchange, 400, "text/plain; charset=utf-8", "undecodable request package".getBytes(CampusState.UTF8));
            } else {
                send(exchange, 200, "application/octet-stream", reply);
            }
        } else if ("POST".equals(method) && "/upload".equals(path)) {
            byte[] data = readAll(exchange.getRequestBody());
            if (data.length == 0) {
                send(exchange, 400, "text/plain; charset=utf-8", "empty picture".getBytes(CampusState.UTF8));
                return;
            }
            String id;
            synchronized (state) {
                id = state.putPicture(data);
            }
            log("upload " + data.length + " bytes -> " + id);
            send(exchange, 200, "text/plain; charset=utf-8", (getUrl() + "/pic/" + id).getBytes(CampusState.UTF8));
        } else if ("GET".equals(method) && path.startsWith("/pic/")) {
            byte[] data;
            synchronized (state) {
                data = state.picture(path.substring("/pic/".length()));
            }
            if (data == null) {
                send(exchange, 404, "text/plain; charset=utf-8", "no such picture".getBytes(CampusState.UTF8));
            } else {
                send(exchange, 200, pictureType(data), data);
            }
        } else if ("GET".equals(method) && "/update".equals(path)) {
            String release;
            synchronized (state) {
                release = AppCommands.release(state);
            }
            send(exchange, 200, "application/json; charset=utf-8", release.getBytes(CampusState.UTF8));
        } else if ("GET".equals(method) && path.equals(AppCommands.packagePath(state.seed.version))) {
            // there is no real build of a newer version here: the package is a stand-in file
            send(exchange, 200, "application/vnd.android.package-archive",
                    ("stand-in package of version " + state.seed.version.versionName).getBytes(CampusState.UTF8));
        } else if ("GET".equals(method) && path.startsWith("/web/") && PortalCommands.page(state, path.substring(5)) != null) {
            send(exchange, 200, "text/html; charset=utf-8", PortalCommands.page(state, path.substring(5)).getBytes(CampusState.UTF8));
        } else {
            send(exchange, 404, "text/plain; charset=utf-8", ("not found: " + method + " " + path).getBytes(CampusState.UTF8));
        }
    }

    private static String pictureType(byte[] data) {
        if (data.length > 3 && (data[0] & 0xFF) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
            return "image/png";
        }
        if (data.length > 2 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8) {
            return "image/jpeg";
        }
        if (data.length > 2 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
            return "image/gif";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    // ---------- protocol ----------

    /** Wire bytes in, wire bytes out; null when the package can't be read. */
    byte[] answer(byte[] wire) {
        byte[] plain = crypt(Cipher.DECRYPT_MODE, RequestEncoder.stripHeader(wire));
        Request request = plain != null ? RequestEncoder.deserialize(plain, Request.class) : null;
        if (request == null || request.getHeader() == null) {
            log("undecodable request package (" + wire.length + " bytes)");
            return null;
        }
        return RequestEncoder.addHeader(crypt(Cipher.ENCRYPT_MODE, bytes(dispatch(request))));
    }

    private Response dispatch(Request request) {
        Header in = request.getHeader();
        Call call = new Call(state, in, request.getBody());
        Result result = new Result().setRetCode(RetCode.RetCode_Ok).setMsg("");
        byte[] body = null;
        synchronized (state) {
            try {
                Commands commands = in.getRequestName() != null ? routes.get(in.getRequestName()) : null;
                if (commands == null) {
                    throw unknown(call);
                }
                call.session = state.session(in.getToken());
                if (call.session == null && !open.contains(in.getRequestName())) {
                    throw new Failure(RetCode.RetCode_CheckToken_Error, "登录已失效，请重新登录");
                }
                body = bytes(commands.handle(call));
            } catch (Failure failure) {
                result.setRetCode(failure.code).setMsg(failure.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                result.setRetCode(RetCode.RetCode_Error).setMsg("服务器内部错误：" + e);
            }
        }
        log(in.getRequestName() + " #" + in.getRequestId() + " -> " + result.getRetCode()
                + (result.getRetCode() != RetCode.RetCode_Ok ? " " + result.getMsg() : ""));

        // The header echoes the request and tells the session the answer belongs to.
        CampusState.Session session = call.session;
        Header out = new Header()
                .setRequestName(in.getRequestName())
                .setRequestId(in.getRequestId())
                .setCmdId(in.getCmdId())
                .setSvrTimestamp(CampusState.now())
                .setClientTimestamp(in.getClientTimestamp())
                .setVersion(in.getVersion())
                .setToken(session != null ? session.token : in.getToken())
                .setRefresh_token(session != null ? session.refreshToken : in.getRefresh_token())
                .setAccountName(session != null ? session.account.accountName : in.getAccountName())
                .setUserId(session != null ? session.userId : in.getUserId());
        if (session != null) {
            out.setExt(Collections.singletonMap("schoolId", String.valueOf(state.seed.school.schoolId)));
        }
        Response response = new Response().setHeader(out).setResult(result);
        if (body != null) {
            response.setBody(body);
        }
        return response;
    }

    /** Thrift binary bytes of a struct (RequestEncoder.encode's buffer, trimmed to its limit). */
    static byte[] bytes(TBase object) {
        ByteBuffer encoded = RequestEncoder.encode(object);
        return encoded != null ? Arrays.copyOf(encoded.array(), encoded.limit()) : null;
    }

    private byte[] crypt(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            log((mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt") + " error " + e);
            return null;
        }
    }
}
