// Stand-in for the study server (api.example, portal.example, logs.example) that the app calls.
// A small working replacement for tests and local runs, with its state in memory; not the real
// server.
package stubserver;

/*
 * Started by stubs/server/start.sh: java -cp target/classes stubserver.StubServer
 *   [--port 443] [--host 127.0.0.1] [--home DIR holding seed.json, content/, server.p12] [--keystore FILE]
 * (or -Dstub.port, -Dstub.host, -Dstub.home). One HTTPS listener serves the three names with one certificate
 * (SAN api.example, portal.example, logs.example). A request whose Host is one of the three
 * names must use a path of that name; other hosts (127.0.0.1) may use any path.
 *
 * Sessions: every sign-in answer sets "X-CH-Session=<id>"; API calls and the portal's
 * verify/change/migrate calls need that cookie (401 without it, errorDetailCode 1005; 1004 for
 * an unknown or idle one). Errors: portal {"errorDetailCode":"<code>","message"} (+ headers
 * Pin-Attempts-Remaining, Challenge-Name); API {"errorDetailCode":<int>,"messageTemplate","message"}
 * with header "Application: Engage". Dates: yyyy-MM-dd,HH:mm:ss.SSSZ, UTC.
 *
 * portal.example
 *   GET  /api/common/countries                                   reachability probe -> [{code,name}]
 *   POST /api/patients/authentication/initiate                   flow temporaryCode | pin | securityQuestionAnswer
 *   POST /api/patients/authentication/challenges/respond         name newPinRequired | newSecurityQuestionAnswersRequired
 *                                                                | securityQuestionAnswerVerifier | securityQuestionProvider
 *   POST /api/patients/authentication/verify                     {pin, flow:"pin"} + cookie
 *   POST /api/patients/authentication/verification/attributes/change  {name:"pin"|"securityQuestionAnswers", pin} + cookie
 *   POST /api/patients/authentication/mechanisms/migrate         {scope, from, to, password} + legacy cookie
 * api.example (under /api)
 *   POST /patients/login {username,password} -> User + cookie      GET  /patients/logout
 *   POST /patients/password/update {email,oldPassword,newPassword} -> User + cookie
 *   POST /patients/password/reset {email}                          (code e-mailed: GET /stub/outbox)
 *   POST /patients/password/reset/confirm {email,token,newPassword}            (B32, as SiteUserNetworkHandler sends it)
 *   POST /patients/registration/verify {email,token,studyPatientId}           (B30, same)
 *   POST /patients/registration {email,token,studyPatientId,password} -> User + cookie (B31, same)
 *   POST /patientStudyData/recovery/login {token,email} -> User + cookie
 *   GET  /patients/{pid} -> User                POST /patients/{pid}/mobileAppVersion {version}
 *   GET  /patients/{pid}/studies/{sid} -> Study (= user.uri + user.currentStudyUri; chosen here: B27)
 *   GET  /patientStudyData/{psdId} -> Study     (= user.currentStudyDataUri, same data)
 *   POST /patients/{pid}/studies/{sid}/recalculate (no body; = user.uri + user.currentStudyUri + "/recalculate")
 *        -> Study, now up to date with the study version (chosen here: B28)
 *   GET  /sites/{user.currentSiteId} -> SiteUser (B29, as SiteUserNetworkHandler sends it)
 *   GET  /patients/{pid}/studies/{sid}/tasks[?modifiedSinceDate=..&isSiteBased=false] -> TasksResponse
 *   GET  /patients/{pid}/studies/{sid}/timeBoundEvents[?modifiedSinceDate=..] -> TimeBoundEventsResponse
 *   GET  /patients/{pid}/studies/{sid}/visits -> [VisitTask]
 *   POST /patients/{pid}/studies/{sid}/studyEntityActivity     POST /patients/{pid}/studies/{sid}/contentAccess
 *   POST /patientStudyEvents/{eventId}/complete -> {event, questionnaireInstance}
 *   POST /patientStudyEvents/{eventId}/completetask (site user + Personated-Patient-ID)
 *   POST /patientStudyEvents [EventTask]        PUT /patientStudyEvents/timed/children/update [EventTask]
 *   GET  /studies/{sid}/questionnaires?all=false&patientId=..   GET /studies/{sid}/content?section=content-library
 *   GET  /questionnaireInstances?studyId=..&patientId=..        PUT /questionnaireInstances/{id}, /questionnaireInstances/admin/{id}
 *   PUT  /patientStudyVisits/{visitId}/acknowledge {status}
 *   PUT  /patientStudyData/{psdId}/sms/enable {smsPhoneNumber} | sms/verify {smsRegistrationCode} | sms/disable
 * api.example (no /api): GET /files/content/{file} (content files, no session)
 * logs.example: POST /splunk (Authorization: Splunk <token>; {"event":..} objects one after another)
 * any host, for tests: GET /stub/outbox, GET /stub/logs, GET /stub/patients/{studyPatientId},
 *   POST /stub/reset (back to the seed), POST /stub/study/version (raise the study version),
 *   POST /stub/fail {path, status, times, engage} (the next matching requests fail)
 *   POST /stub/headers {name: value} (added to every API answer), POST /stub/study {field: value} (set on the study)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static stubserver.Json.obj;

public final class StubServer {

    static final class HttpError extends RuntimeException {
        final int status;
        final Object body;
        final Map<String, String> headers = new LinkedHashMap<>();

        HttpError(int status, Object body) {
            super(String.valueOf(body), null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    static final class Resp {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body = new byte[0];
        final Map<String, String> headers = new LinkedHashMap<>();

        static Resp json(int status, Object body) {
            Resp r = new Resp();
            r.status = status;
            r.body = Json.write(body).getBytes(StandardCharsets.UTF_8);
            return r;
        }
    }

    static final class Req {
        HttpExchange ex;
        String method, path, body, cookie;
        Map<String, String> query = new LinkedHashMap<>();
        Store.Session session;

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        Object jsonAny() {
            try {
                return Json.parse(body);
            } catch (RuntimeException e) {
                throw Api.bad("The body is not valid JSON");
            }
        }

        Map<String, Object> json() {
            Map<String, Object> m = Json.map(jsonAny());
            if (m == null) throw Api.bad("A JSON object body is required");
            return m;
        }
    }

    interface Handler {
        Object handle(Req r, List<String> params) throws Exception;
    }

    private enum Group { PORTAL, API, LOGS, FILES, STUB }

    private record Route(String method, Pattern pattern, Group group, Handler handler) {}

    private final List<Route> routes = new ArrayList<>();
    private final Path home;
    private final String filesBase;
    private Store store;
    private final Map<String, String> stubHeaders = new LinkedHashMap<>();
    private final List<Map<String, Object>> faults = new ArrayList<>();
    private Portal portal;
    private Api api;
    private byte[] micrositeZip;

    StubServer(Path home, String filesBase) throws IOException {
        this.home = home;
        this.filesBase = filesBase;
        reset();
        routes();
    }

    private void reset() throws IOException {
        Map<String, Object> seed = Json.map(Json.parse(Files.readString(home.resolve("seed.json"))));
        store = new Store(seed, filesBase);
        stubHeaders.clear();
        faults.clear();
        portal = new Portal(store);
        api = new Api(store);
    }

    private void add(String method, String path, Group group, Handler h) {
        String regex = path.replaceAll("\\{[^/]+}", "([^/]+)");
        routes.add(new Route(method, Pattern.compile(regex), group, h));
    }

    private void routes() {
        Group P = Group.PORTAL, A = Group.API;
        add("GET", "/api/common/countries", P, (r, p) -> store.seed.get("countries"));
        add("POST", "/api/patients/authentication/initiate", P, (r, p) -> portal.initiate(r));
        add("POST", "/api/patients/authentication/challenges/respond", P, (r, p) -> portal.respond(r));
        add("POST", "/api/patients/authentication/verify", P, (r, p) -> portal.verify(r));
        add("POST", "/api/patients/authentication/verification/attributes/change", P, (r, p) -> portal.change(r));
        add("POST", "/api/patients/authentication/mechanisms/migrate", P, (r, p) -> portal.migrate(r));

        add("POST", "/api/patients/login", A, (r, p) -> api.login(r));
        add("GET", "/api/patients/logout", A, (r, p) -> api.logout(r));
        add("POST", "/api/patients/password/update", A, (r, p) -> api.updatePassword(r));
        add("POST", "/api/patients/password/reset", A, (r, p) -> api.resetPassword(r));
        add("POST", "/api/patients/password/reset/confirm", A, (r, p) -> api.confirmReset(r));
        add("POST", "/api/patients/registration/verify", A, (r, p) -> api.verifyRegistration(r));
        add("POST", "/api/patients/registration", A, (r, p) -> api.register(r));
        add("POST", "/api/patientStudyData/recovery/login", A, (r, p) -> api.recovery(r));
        add("GET", "/api/patients/{pid}", A, (r, p) -> api.getUser(r, p.get(0)));
        add("POST", "/api/patients/{pid}/mobileAppVersion", A, (r, p) -> api.mobileAppVersion(r, p.get(0)));
        add("GET", "/api/patients/{pid}/studies/{sid}", A, (r, p) -> api.getStudy(r, p.get(0), p.get(1)));
        add("POST", "/api/patients/{pid}/studies/{sid}/recalculate", A, (r, p) -> api.recalculate(r, p.get(0), p.get(1)));
        add("GET", "/api/patients/{pid}/studies/{sid}/tasks", A, (r, p) -> api.tasks(r, p.get(0), p.get(1)));
        add("GET", "/api/patients/{pid}/studies/{sid}/timeBoundEvents", A, (r, p) -> api.timeBoundEvents(r, p.get(0), p.get(1)));
        add("GET", "/api/patients/{pid}/studies/{sid}/visits", A, (r, p) -> api.visits(r, p.get(0), p.get(1)));
        add("POST", "/api/patients/{pid}/studies/{sid}/studyEntityActivity", A, (r, p) -> api.studyEntityActivity(r, p.get(0), p.get(1)));
        add("POST", "/api/patients/{pid}/studies/{sid}/contentAccess", A, (r, p) -> api.contentAccess(r, p.get(0), p.get(1)));
        add("GET", "/api/patientStudyData/{psd}", A, (r, p) -> api.getStudyData(r, p.get(0)));
        add("PUT", "/api/patientStudyData/{psd}/sms/enable", A, (r, p) -> api.smsEnable(r, p.get(0)));
        add("PUT", "/api/patientStudyData/{psd}/sms/verify", A, (r, p) -> api.smsVerify(r, p.get(0)));
        add("PUT", "/api/patientStudyData/{psd}/sms/disable", A, (r, p) -> api.smsDisable(r, p.get(0)));
        add("GET", "/api/sites/{site}", A, (r, p) -> api.site(r, p.get(0)));
        add("PUT", "/api/patientStudyEvents/timed/children/update", A, (r, p) -> api.updateGeneratedTasks(r));
        add("POST", "/api/patientStudyEvents", A, (r, p) -> api.addGeneratedTasks(r));
        add("POST", "/api/patientStudyEvents/{eid}/complete", A, (r, p) -> api.complete(r, p.get(0), false));
        add("POST", "/api/patientStudyEvents/{eid}/completetask", A, (r, p) -> api.complete(r, p.get(0), true));
        add("GET", "/api/studies/{sid}/questionnaires", A, (r, p) -> api.questionnaires(r, p.get(0)));
        add("GET", "/api/studies/{sid}/content", A, (r, p) -> api.content(r, p.get(0)));
        add("GET", "/api/questionnaireInstances", A, (r, p) -> api.instances(r));
        add("PUT", "/api/questionnaireInstances/admin/{id}", A, (r, p) -> api.putInstance(r, p.get(0), true));
        add("PUT", "/api/questionnaireInstances/{id}", A, (r, p) -> api.putInstance(r, p.get(0), false));
        add("PUT", "/api/patientStudyVisits/{vid}/acknowledge", A, (r, p) -> api.acknowledgeVisit(r, p.get(0)));

        add("GET", "/files/content/{file}", Group.FILES, (r, p) -> file(p.get(0)));
        add("POST", "/splunk", Group.LOGS, (r, p) -> splunk(r));

        add("GET", "/stub/outbox", Group.STUB, (r, p) -> store.outbox);
        add("GET", "/stub/logs", Group.STUB, (r, p) -> store.logEvents);
        add("POST", "/stub/reset", Group.STUB, (r, p) -> {
            reset();
            return obj("reset", true);
        });
        add("POST", "/stub/study/version", Group.STUB, (r, p) -> {
            long v = Json.num(store.study, "studyVersionNumber", 1) + 1;
            store.study.put("studyVersionNumber", v);
            store.study.put("studyVersion", "1." + (v - 1));
            return obj("studyVersionNumber", v);
        });
        add("GET", "/stub/patients/{spid}", Group.STUB, (r, p) -> patientState(p.get(0)));
        // For tests: headers added to every API answer (as the server sends when an app update or a
        // password change is due), and fields set on the study (isStudyArchived); both until reset.
        add("POST", "/stub/headers", Group.STUB, (r, p) -> {
            r.json().forEach((k, v) -> stubHeaders.put(k, String.valueOf(v)));
            return stubHeaders;
        });
        add("POST", "/stub/study", Group.STUB, (r, p) -> {
            store.study.putAll(r.json());
            return obj("updated", true);
        });
        // For tests: the next "times" requests whose path matches "path" (a regex) fail with "status", answered
        // by the server itself, or by a proxy in front of it with "engage": false (no Application header).
        add("POST", "/stub/fail", Group.STUB, (r, p) -> {
            faults.add(r.json());
            return obj("failures", (long) faults.size());
        });
    }

    // ---- HTTP plumbing ------------------------------------------------------------------------

    private static String hostGroupName(Group g) {
        switch (g) {
            case PORTAL: return "portal.example";
            case API: case FILES: return "api.example";
            case LOGS: return "logs.example";
            default: return null;
        }
    }

    private void serve(HttpExchange ex) {
        long t0 = System.currentTimeMillis();
        Req r = new Req();
        Resp resp;
        boolean engage = false;
        try {
            r.ex = ex;
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath().replaceAll("/+$", "");
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) for (String kv : rawQuery.split("&")) {
                int eq = kv.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8);
                r.query.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
            }
            r.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            r.cookie = sessionCookie(ex.getRequestHeaders().get("Cookie"));
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase();
            boolean named = host.equals("api.example") || host.equals("portal.example") || host.equals("logs.example");
            Route found = null;
            List<String> params = new ArrayList<>();
            boolean pathKnown = false;
            for (Route rt : routes) {
                Matcher m = rt.pattern.matcher(r.path);
                if (!m.matches()) continue;
                String want = hostGroupName(rt.group);
                if (named && want != null && !want.equals(host)) continue;
                pathKnown = true;
                if (!rt.method.equals(r.method)) continue;
                found = rt;
                for (int k = 1; k <= m.groupCount(); k++) params.add(URLDecoder.decode(m.group(k), StandardCharsets.UTF_8));
                break;
            }
            engage = found != null ? found.group == Group.API
                    : r.path.startsWith("/api/") && !r.path.startsWith("/api/patients/authentication") && !r.path.startsWith("/api/common");
            if (found == null) {
                throw new HttpError(pathKnown ? 405 : 404, obj("errorDetailCode", 0L, "message",
                        (pathKnown ? "Method not allowed: " : "Not found: ") + r.method + " " + r.path));
            }
            Map<String, Object> fault = fault(r.path);
            if (fault != null) {
                engage = !Boolean.FALSE.equals(fault.get("engage"));
                throw new HttpError((int) Json.num(fault, "status", 500), obj("errorDetailCode", 0L, "message", "Failure set by /stub/fail"));
            }
            Object result;
            synchronized (this) {
                result = found.handler.handle(r, params);
                resp = result instanceof Resp ? (Resp) result : Resp.json(200, result);
                if (r.session != null && "emailPassword".equals(r.session.mechanism) && !resp.headers.containsKey("X-CH-PasswordExpireDays")) {
                    Store.Patient p = store.patients.get(r.session.patientId);
                    if (p != null) resp.headers.put("X-CH-PasswordExpireDays", String.valueOf(api.passwordDaysLeft(p)));
                }
            }
        } catch (HttpError e) {
            resp = Resp.json(e.status, e.body);
            resp.headers.putAll(e.headers);
        } catch (Exception e) {
            e.printStackTrace();
            resp = Resp.json(500, obj("errorDetailCode", 0L, "message", "Internal error: " + e));
        }
        // The app's offline queue reads this header to tell the server's own errors from the network's.
        if (engage) resp.headers.put("Application", "Engage");
        if (engage) resp.headers.putAll(stubHeaders);
        try {
            ex.getResponseHeaders().set("Content-Type", resp.type);
            resp.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
            if (resp.body.length > 0) try (OutputStream os = ex.getResponseBody()) {
                os.write(resp.body);
            }
        } catch (IOException e) {
            System.out.println("write failed: " + e);
        } finally {
            ex.close();
        }
        System.out.printf("%s %s %s %s -> %d (%d ms)%n", Store.date(t0), ex.getRequestHeaders().getFirst("Host"),
                r.method, ex.getRequestURI(), resp.status, System.currentTimeMillis() - t0);
    }

    /** The value of X-CH-Session from any Cookie header ("X-CH-Session=abc; other=1"). */
    private static String sessionCookie(List<String> headers) {
        if (headers == null) return null;
        for (String h : headers)
            for (String part : h.split("[;,]")) {
                String s = part.trim();
                if (s.startsWith("X-CH-Session=")) return s.substring("X-CH-Session=".length());
            }
        return null;
    }

    // ---- files, logs and test helpers ---------------------------------------------------------

    private Resp file(String name) throws IOException {
        Resp r = new Resp();
        Path dir = home.resolve("content").toAbsolutePath().normalize();
        if (name.equals("study-guide.zip")) {
            if (micrositeZip == null) micrositeZip = zip(dir.resolve("microsite"));
            r.body = micrositeZip;
            r.type = "application/zip";
            return r;
        }
        Path f = dir.resolve(name).normalize();
        if (!f.startsWith(dir) || !Files.isRegularFile(f)) throw Api.notFound("File " + name);
        r.body = Files.readAllBytes(f);
        String n = name.toLowerCase();
        r.type = n.endsWith(".pdf") ? "application/pdf" : n.endsWith(".png") ? "image/png"
                : n.endsWith(".mp4") ? "video/mp4" : n.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        return r;
    }

    private static byte[] zip(Path dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bytes); Stream<Path> files = Files.list(dir)) {
            for (Path f : (Iterable<Path>) files.sorted()::iterator) {
                z.putNextEntry(new ZipEntry(f.getFileName().toString()));
                z.write(Files.readAllBytes(f));
                z.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** Splunk's HTTP event collector, as far as the app's LogStashWorker uses it. */
    private Object splunk(Req r) {
        String auth = r.header("Authorization");
        if (auth == null || !auth.startsWith("Splunk ") || auth.length() <= 7)
            throw new HttpError(401, obj("text", "Token is required", "code", 2L));
        List<Object> events;
        try {
            events = Json.parseSequence(r.body);
        } catch (RuntimeException e) {
            throw new HttpError(400, obj("text", "Invalid data format", "code", 6L));
        }
        if (events.isEmpty()) throw new HttpError(400, obj("text", "No data", "code", 5L));
        for (Object e : events) {
            Map<String, Object> m = Json.map(e);
            if (m == null || m.get("event") == null) throw new HttpError(400, obj("text", "Event field is required", "code", 12L));
        }
        for (Object e : events) store.logEvents.add(Json.map(e).get("event"));
        return obj("text", "Success", "code", 0L);
    }

    /** The failure set by /stub/fail for this path, if any is left; each use counts one of its times. */
    private synchronized Map<String, Object> fault(String path) {
        for (Map<String, Object> f : faults) {
            if (Json.num(f, "times", 1) > 0 && path.matches(Json.str(f, "path"))) {
                f.put("times", Json.num(f, "times", 1) - 1);
                return f;
            }
        }
        return null;
    }

    private Object patientState(String spid) {
        Store.Patient p = store.byStudyPatientId(spid);
        if (p == null) throw Api.notFound("Patient");
        List<Object> tasks = new ArrayList<>();
        for (Map<String, Object> t : p.tasks.values()) tasks.add(Store.out(t));
        return obj("_id", p.id, "patientStudyDataId", p.psdId, "studyPatientId", p.studyPatientId, "status", p.status,
                "mechanism", p.mechanism, "registrationCode", p.registrationCode, "email", p.email,
                "pinSet", p.pin != null, "pinAttemptsLeft", (long) p.pinAttemptsLeft, "pinLocked", p.pinLocked,
                "securityQuestionIds", new ArrayList<Object>(p.answers.keySet()), "answersLocked", p.answersLocked,
                "tokens", new ArrayList<Object>(p.tokens), "accountLocked", p.accountLocked,
                "recoveryToken", p.recoveryToken, "smsState", p.smsState, "phone", p.phone,
                "mobileAppVersion", p.mobileAppVersion, "lastActivityDate", p.lastActivityDate,
                "studyVersionNumber", (long) p.studyVersionNumber, "generatedDataVersion", (long) p.generatedDataVersion,
                "tasks", tasks, "questionnaireInstances", new ArrayList<Object>(p.instances.values()),
                "visits", new ArrayList<Object>(p.visits.values()), "contentAccess", p.contentAccess);
    }

    // ---- start --------------------------------------------------------------------------------

    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("stub.port", 443);
        String host = System.getProperty("stub.host", "127.0.0.1");
        Path home = Paths.get(System.getProperty("stub.home", "."));
        String keystore = null;
        for (int k = 0; k + 1 < args.length; k += 2) {
            switch (args[k]) {
                case "--port": port = Integer.parseInt(args[k + 1]); break;
                case "--host": host = args[k + 1]; break;
                case "--home": home = Paths.get(args[k + 1]); break;
                case "--keystore": keystore = args[k + 1]; break;
                default: throw new IllegalArgumentException("Unknown option " + args[k]);
            }
        }
        Path ks = keystore != null ? Paths.get(keystore) : home.resolve("server.p12");
        char[] pass = System.getProperty("stub.keystorePassword", "changeit").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(ks)) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        String filesBase = "https://api.example" + (port == 443 ? "" : ":" + port);
        StubServer server = new StubServer(home, filesBase);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(host, port), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", server::serve);
        https.setExecutor(Executors.newFixedThreadPool(8));
        https.start();
        System.out.println("Stand-in study server listening on https://" + host + ":" + port + " (home " + home.toAbsolutePath() + ")");
    }
}
