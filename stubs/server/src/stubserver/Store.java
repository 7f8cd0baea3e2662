// Stand-in for the study server (api.example, portal.example, logs.example): its in-memory state,
// seeded from seed.json at start. Not the real server.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Json.bool;
import static stubserver.Json.list;
import static stubserver.Json.map;
import static stubserver.Json.num;
import static stubserver.Json.obj;
import static stubserver.Json.str;

/** Everything the server knows. All access goes through StubServer, which holds the lock. */
final class Store {
    /** The app's single date pattern (JsonDateTimeModule): date, comma, time with millis, offset. */
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd,HH:mm:ss.SSSZ");
    static final SecureRandom RANDOM = new SecureRandom();

    final Map<String, Object> seed;
    final Map<String, Object> study;
    final String filesBase;
    final List<Map<String, Object>> securityQuestions = new ArrayList<>();
    final int answerCount, pinAttempts, answerAttempts, loginAttempts, passwordMaxAgeDays;
    final long sessionIdleMs;

    final Map<String, Patient> patients = new LinkedHashMap<>();          // by _id
    final Map<String, Session> sessions = new HashMap<>();                // by cookie value
    final Map<String, Challenge> challenges = new HashMap<>();            // by challenge session
    final List<Map<String, Object>> outbox = new ArrayList<>();           // e-mails and SMS "sent"
    final List<Object> logEvents = new ArrayList<>();                     // events posted to /splunk

    static final class Patient {
        String id, psdId, studyPatientId, firstName, lastName, phone, localeIsoCode = "en_US", timeZone = "UTC";
        String status = "active";                 // active | deactivated | terminated
        String registrationCode;                  // null once used
        String mechanism;                         // null (not registered) | studyPatientIdPin | emailPassword
        String pin;
        int pinAttemptsLeft;
        boolean pinLocked;
        final Map<String, String> answers = new LinkedHashMap<>();   // security question id -> answer
        int answerFailures;
        boolean answersLocked;
        final List<String> tokens = new ArrayList<>();
        String email, password;
        final List<String> oldPasswords = new ArrayList<>();
        long passwordChangedAt;
        int loginFailures;
        boolean accountLocked;
        String resetCode, recoveryToken;
        Long activatedAt;                          // start of the activation day, epoch ms
        String smsState = "disabled", smsPendingPhone, smsCode;
        boolean smsConfirmed;
        int studyVersionNumber, generatedDataVersion = 1;
        String mobileAppVersion, lastActivityDate;
        boolean isTest;
        int roleId = 2;                            // 1 = site user acting for patients (admin)
        final Map<String, Map<String, Object>> tasks = new LinkedHashMap<>();
        final Map<String, Long> taskModified = new HashMap<>();
        final Map<String, Long> taskRemoved = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> instances = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> visits = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> timeBound = new LinkedHashMap<>();
        final Map<String, Long> timeBoundModified = new HashMap<>();
        final List<Map<String, Object>> contentAccess = new ArrayList<>();
    }

    static final class Session {
        String id, patientId, mechanism;
        long lastSeen;
    }

    static final class Challenge {
        String session, patientId, name, purpose, questionId;
        final List<String> failedQuestions = new ArrayList<>();
        long expiresAt;
    }

    Store(Map<String, Object> seed, String filesBase) {
        this.seed = seed;
        this.filesBase = filesBase;
        this.study = Json.copy(map(seed.get("study")));
        for (Object q : list(seed.get("securityQuestions"))) securityQuestions.add(map(q));
        answerCount = (int) num(seed, "securityAnswerCount", 3);
        pinAttempts = (int) num(seed, "pinAttempts", 5);
        answerAttempts = (int) num(seed, "securityAnswerAttempts", 3);
        loginAttempts = (int) num(seed, "legacyLoginAttempts", 5);
        passwordMaxAgeDays = (int) num(seed, "passwordMaxAgeDays", 90);
        sessionIdleMs = num(seed, "sessionIdleMinutes", 60) * 60_000L;
        long today = startOfDay(System.currentTimeMillis());
        for (Object o : list(seed.get("patients"))) {
            Map<String, Object> s = map(o);
            Patient p = new Patient();
            p.id = str(s, "_id");
            p.psdId = str(s, "patientStudyDataId");
            p.studyPatientId = str(s, "studyPatientId");
            p.firstName = str(s, "firstName");
            p.lastName = str(s, "lastName");
            p.phone = str(s, "phone");
            if (s.containsKey("status")) p.status = str(s, "status");
            p.registrationCode = str(s, "registrationCode");
            p.mechanism = str(s, "mechanism");
            p.pin = str(s, "pin");
            p.pinAttemptsLeft = pinAttempts;
            Map<String, Object> answers = map(s.get("securityAnswers"));
            if (answers != null) answers.forEach((k, v) -> p.answers.put(k, v.toString()));
            List<Object> tokens = list(s.get("tokens"));
            if (tokens != null) tokens.forEach(t -> p.tokens.add(t.toString()));
            p.email = str(s, "email");
            p.password = str(s, "password");
            p.passwordChangedAt = today - num(s, "passwordChangedDaysAgo", 0) * 86_400_000L;
            p.recoveryToken = str(s, "recoveryToken");
            p.isTest = bool(s, "isTest");
            p.roleId = (int) num(s, "roleId", 2);
            p.studyVersionNumber = (int) num(s, "studyVersionNumber", num(study, "studyVersionNumber", 1));
            if (s.containsKey("activatedDaysAgo")) activate(p, today - num(s, "activatedDaysAgo", 0) * 86_400_000L);
            patients.put(p.id, p);
        }
    }

    // ---- time and ids -------------------------------------------------------------------------

    static String date(long ms) {
        return DATE.format(Instant.ofEpochMilli(ms).atZone(ZoneOffset.UTC));
    }

    /** Parses the app's pattern; also takes "+00:00" offsets and ISO 'T' forms. Null if unreadable. */
    static Long parseDate(String s) {
        if (s == null) return null;
        try {
            return ZonedDateTime.parse(s, DATE).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            try {
                return ZonedDateTime.parse(s.replace(',', 'T')).toInstant().toEpochMilli();
            } catch (RuntimeException e2) {
                return null;
            }
        }
    }

    static long startOfDay(long ms) {
        return Instant.ofEpochMilli(ms).truncatedTo(ChronoUnit.DAYS).toEpochMilli();
    }

    static String hexId(String... parts) {
        try {
            MessageDigest d = MessageDigest.getInstance("SHA-1");
            byte[] h = d.digest(String.join("|", parts).getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (int k = 0; k < 12; k++) b.append(String.format("%02x", h[k]));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int k = 0; k < n; k++) s.append(RANDOM.nextInt(10));
        return s.toString();
    }

    static Map<String, Object> tz() {
        return obj("timezoneId", "UTC", "gmtOffsetInMs", 0L);
    }

    // ---- lookups ------------------------------------------------------------------------------

    String studyId() {
        return str(study, "_id");
    }

    Patient byStudyPatientId(String spid) {
        for (Patient p : patients.values()) if (p.studyPatientId.equals(spid)) return p;
        return null;
    }

    Patient byEmail(String email) {
        if (email == null) return null;
        for (Patient p : patients.values()) if (p.email != null && p.email.equalsIgnoreCase(email.trim())) return p;
        return null;
    }

    Patient byToken(String token) {
        for (Patient p : patients.values()) if (token != null && p.tokens.contains(token)) return p;
        return null;
    }

    Patient byPsd(String psdId) {
        for (Patient p : patients.values()) if (p.psdId.equals(psdId)) return p;
        return null;
    }

    Map<String, Object> questionnaire(String id) {
        for (Object q : list(study.get("questionnaires"))) if (id.equals(str(map(q), "_id"))) return map(q);
        return null;
    }

    Map<String, Object> content(String id) {
        for (Object c : list(study.get("content"))) if (id.equals(str(map(c), "_id"))) return map(c);
        return null;
    }

    // ---- sessions -----------------------------------------------------------------------------

    Session newSession(Patient p, String mechanism) {
        Session s = new Session();
        s.id = randomHex(24);
        s.patientId = p.id;
        s.mechanism = mechanism;
        s.lastSeen = System.currentTimeMillis();
        sessions.put(s.id, s);
        return s;
    }

    /** The live session for the cookie, or null; using it extends it. */
    Session session(String cookie) {
        if (cookie == null) return null;
        Session s = sessions.get(cookie);
        long now = System.currentTimeMillis();
        if (s == null || now - s.lastSeen > sessionIdleMs) {
            sessions.remove(cookie);
            return null;
        }
        s.lastSeen = now;
        return s;
    }

    Challenge newChallenge(Patient p, String name, String purpose) {
        Challenge c = new Challenge();
        c.session = randomHex(20);
        c.patientId = p.id;
        c.name = name;
        c.purpose = purpose;
        c.expiresAt = System.currentTimeMillis() + 15 * 60_000L;
        challenges.put(c.session, c);
        return c;
    }

    // ---- activation: a patient's tasks, visits and time-bound windows from the study ----------

    void activate(Patient p, long dayStart) {
        if (p.activatedAt != null) return;
        p.activatedAt = dayStart;
        generateSchedule(p);
        for (Object o : list(study.get("visits"))) addVisit(p, map(o));
        for (Object o : list(study.get("timeBoundWindows"))) {
            Map<String, Object> w = map(o);
            String id = hexId(p.id, "timeBound", str(w, "key"));
            p.timeBound.put(id, obj("_id", id, "patientId", p.id, "studyId", studyId(),
                    "questionnaireId", str(w, "questionnaire"),
                    "startDate", date(dayStart + num(w, "startDay", 0) * 86_400_000L),
                    "endDate", date(dayStart + num(w, "endDay", 0) * 86_400_000L - 1)));
            p.timeBoundModified.put(id, System.currentTimeMillis());
            Map<String, Object> q = questionnaire(str(w, "questionnaire"));
            Map<String, Object> t = obj("key", "timeBound-" + str(w, "key"), "eventType", "timeBound",
                    "name", str(q, "name"), "description", str(q, "description"), "questionnaire", str(q, "_id"),
                    "startTime", "00:00", "durationMinutes", (num(w, "endDay", 0) - num(w, "startDay", 0)) * 1440);
            putTask(p, id, task(p, t, (int) num(w, "startDay", 0), id));
        }
    }

    /** Adds the schedule's tasks the patient lacks; drops open ones whose template is gone. */
    void generateSchedule(Patient p) {
        List<String> wanted = new ArrayList<>();
        for (Object o : list(study.get("schedule"))) {
            Map<String, Object> t = map(o);
            long first = num(t, "day", 0);
            long repeat = num(t, "repeatDays", 1);
            for (long d = first; d < first + repeat; d++) {
                String id = hexId(p.id, "task", str(t, "key"), String.valueOf(d));
                wanted.add(id);
                if (!p.tasks.containsKey(id) && !p.taskRemoved.containsKey(id)) putTask(p, id, task(p, t, (int) d, id));
            }
        }
        for (Map<String, Object> t : new ArrayList<>(p.tasks.values())) {
            String id = str(t, "_id");
            if (bool(t, "__scheduled") && !"timeBound".equals(str(t, "eventType")) && !wanted.contains(id)
                    && !bool(t, "isComplete")) removeTask(p, id);
        }
    }

    void putTask(Patient p, String id, Map<String, Object> task) {
        p.tasks.put(id, task);
        p.taskModified.put(id, System.currentTimeMillis());
        p.taskRemoved.remove(id);
    }

    void removeTask(Patient p, String id) {
        p.tasks.remove(id);
        p.taskModified.remove(id);
        p.taskRemoved.put(id, System.currentTimeMillis());
    }

    private Map<String, Object> task(Patient p, Map<String, Object> t, int day, String id) {
        LocalTime at = LocalTime.parse(t.containsKey("startTime") ? str(t, "startTime") : "00:00");
        long start = p.activatedAt + day * 86_400_000L + at.toSecondOfDay() * 1000L;
        Long duration = t.containsKey("durationMinutes") ? num(t, "durationMinutes", 0) : null;
        Long end = duration == null ? null : start + duration * 60_000L - 1;
        String eventType = str(t, "eventType");
        List<Object> notifications = new ArrayList<>();
        List<Object> seedNotes = list(t.get("notifications"));
        if (seedNotes != null) for (Object n : seedNotes) {
            Map<String, Object> note = Json.copy(map(n));
            long minutes = num(note, "time", 0) * ("hours".equals(str(note, "timeScale")) ? 60 : 1);
            long when = bool(note, "isAfterEvent") ? start + minutes * 60_000L : start - minutes * 60_000L;
            note.put("dateTime", date(when));
            note.putIfAbsent("status", "pending");
            notifications.add(note);
        }
        Map<String, Object> task = obj(
                "_id", id, "eventType", eventType,
                "startDateTime", date(start), "expirationDateTime", end == null ? null : date(end),
                "localStartDateTime", date(start),
                "showTime", bool(t, "showTime"), "name", str(t, "name"), "description", str(t, "description"),
                "uri", "/patientStudyEvents/" + id, "patientId", p.id, "studyId", studyId(),
                "studyEventId", hexId(studyId(), "studyEvent", str(t, "key")),
                "questionnaireId", str(t, "questionnaire"), "studyContentId", str(t, "content"),
                "eventDay", String.valueOf(day), "relativeEventDay", String.valueOf(day),
                "generatedDateTimeZone", tz(), "startDateTimeZone", tz(),
                "headerTitle", str(t, "headerTitle"), "headerSubTitle", str(t, "headerSubTitle"),
                "patientEventNotifications", notifications, "questions", new ArrayList<>(),
                "timedTaskProperties", Json.copy(t.get("timedTaskProperties")),
                "allowEdits", bool(t, "allowEdits"),
                "skipMobileTaskDetailsScreen", bool(t, "skipMobileTaskDetailsScreen"),
                "allowEarlyCompletion", bool(t, "allowEarlyCompletion"),
                "allowLateCompletion", bool(t, "allowLateCompletion"),
                "showTaskNameInQuestionnaireHeader", bool(t, "showTaskNameInQuestionnaireHeader"),
                "clinicianCompleted", false, "usePatientLanguage", false,
                "isDeleted", false, "isCompliance", bool(t, "isCompliance"), "isComplete", false,
                "isConfirmed", false, "showBeforeStartTime", bool(t, "showBeforeStartTime"), "isSiteBased", false,
                "__scheduled", true);
        return task;
    }

    private void addVisit(Patient p, Map<String, Object> v) {
        String id = hexId(p.id, "visit", str(v, "key"));
        long day = num(v, "day", 0);
        LocalTime at = LocalTime.parse(v.containsKey("startTime") ? str(v, "startTime") : "09:00");
        long dayStart = p.activatedAt + day * 86_400_000L;
        long start = dayStart + at.toSecondOfDay() * 1000L;
        long end = start + num(v, "durationMinutes", 60) * 60_000L;
        Map<String, Object> visit = obj(
                "_id", id, "isAdHoc", bool(v, "isAdHoc"), "isNotificationNotRequired", false,
                "isDisplayConfirmationNotRequired", bool(v, "isDisplayConfirmationNotRequired"),
                "name", str(v, "name"), "tolerance", str(v, "tolerance"), "patientId", p.id, "studyId", studyId(),
                "studyVisitNumber", str(v, "studyVisitNumber"),
                "targetDate", date(dayStart), "targetDateMillis", dayStart,
                "localStartDate", date(start), "localEndDate", date(end),
                "startDate", date(start), "endDate", date(end),
                "notes", str(v, "notes"), "location", str(v, "location"),
                "day", day, "lowRange", num(v, "lowRange", 0), "highRange", num(v, "highRange", 0),
                "scheduledDay", day, "visitId", num(v, "visitId", 0),
                "acknowledgment", obj("startOffset", num(v, "acknowledgmentStartOffset", 0), "status", "none"),
                "isAllDayEvent", false, "isConfirmed", false,
                "calendarEvent", obj("subject", str(v, "name"), "description", str(v, "notes"),
                        "notifications", List.of(obj("timeScale", "hours", "time", "24"))));
        p.visits.put(id, visit);
    }

    // ---- the shapes the app reads -------------------------------------------------------------

    Map<String, Object> user(Patient p) {
        return obj("_id", p.id, "firstName", p.firstName, "lastName", p.lastName, "email", p.email,
                "currentSiteId", str(map(study.get("site")), "_id"), "phone", p.phone,
                "localeIsoCode", p.localeIsoCode, "currentStudyId", studyId(),
                "currentStudyPatientId", p.studyPatientId, "isTest", p.isTest,
                "currentStudyUri", "/studies/" + studyId(), "uri", "/patients/" + p.id,
                "currentStudyDataUri", "/patientStudyData/" + p.psdId,
                "currentRecordValuesUrl", "/patients/" + p.id + "/studies/" + studyId() + "/recordValues",
                "roleId", (long) p.roleId, "registered", p.mechanism != null,
                "settings", obj("isSmsPhoneNumberConfirmed", p.smsConfirmed, "timeZone", p.timeZone));
    }

    /** The patient's study data ("Study" in the app); its _id is the patientStudyData id. */
    Map<String, Object> studyFor(Patient p) {
        Map<String, Object> site = map(study.get("site"));
        List<Object> tools = new ArrayList<>();
        for (Object code : list(study.get("enabledTools"))) tools.add(obj("code", code));
        int active = 0, pending = 0;
        for (Patient o : patients.values()) {
            if (o.mechanism != null && "active".equals(o.status)) active++;
            else if (o.mechanism == null) pending++;
        }
        long activation = p.activatedAt == null ? startOfDay(System.currentTimeMillis()) : p.activatedAt;
        int versionNumber = (int) num(study, "studyVersionNumber", 1);
        return obj("_id", p.psdId, "patientId", p.id, "studyId", studyId(), "siteId", str(site, "_id"),
                "baselineDate", date(activation), "studyName", str(study, "name"),
                "baseLineDescription", str(study, "baseLineDescription"), "baseLineDay", "0",
                "country", str(study, "country"), "language", str(study, "language"),
                "studyPatientId", p.studyPatientId, "state", p.status,
                "isUpToDateWithStudyVersion", p.studyVersionNumber == versionNumber,
                "uri", "/patientStudyData/" + p.psdId, "eventsUri", "/patients/" + p.id + "/studies/" + studyId() + "/tasks",
                "localeIsoCode", p.localeIsoCode, "activationDate", date(activation),
                "studyProtocolId", str(study, "protocolId"),
                "smsSettings", obj("smsEnabledState", p.smsState),
                "protocolId", str(study, "protocolId"), "externalSiteId", str(site, "externalSiteId"),
                "siteFacilityName", str(site, "facilityName"), "siteAddress1", str(site, "address1"),
                "siteDepartment", str(site, "department"), "sponsorName", str(study, "sponsorName"),
                "activePatientCount", (long) active, "pendingPatientCount", (long) pending,
                "studyVersion", str(study, "studyVersion"), "generatedDataVersion", (long) p.generatedDataVersion,
                "studyVersionNumber", (long) p.studyVersionNumber,
                "studyHasEndDate", bool(study, "studyHasEndDate"), "enabledTools", tools,
                "mobileAppConfig", Json.copy(study.get("mobileAppConfig")),
                "isStudyArchived", bool(study, "isStudyArchived"),
                "statusConfig", Json.copy(study.get("statusConfig")));
    }

    /** A stored task as sent: without the server's own markers. */
    static Map<String, Object> out(Map<String, Object> task) {
        Map<String, Object> t = Json.copy(task);
        t.keySet().removeIf(k -> k.startsWith("__"));
        return t;
    }

    Map<String, Object> contentFor(Map<String, Object> c) {
        Map<String, Object> item = Json.copy(c);
        item.put("studyId", studyId());
        item.put("siteId", str(map(study.get("site")), "_id"));
        String file = str(item, "file");
        item.remove("file");
        if (file != null) {
            item.put("contentFile", obj("isApproved", true, "fileName", file, "internalName", file,
                    "fileUri", filesBase + "/files/content/" + file, "defaultLanguageFileName", file));
        }
        item.putIfAbsent("uri", "/studies/" + studyId() + "/content/" + str(item, "_id"));
        return item;
    }

    Map<String, Object> token(Patient p, String token) {
        return obj("_id", hexId(p.id, "token", token), "scope", "patient", "token", token,
                "expirationDate", date(System.currentTimeMillis() + 365L * 86_400_000L), "patientId", p.id,
                "studyIndexId", studyId(), "studyStateId", p.psdId, "studyCode", str(study, "code"),
                "studyStateType", p.status, "studyPatientId", p.studyPatientId, "applicationTypes", "patient");
    }

    void send(String channel, String to, String subject, String text, String code) {
        outbox.add(obj("channel", channel, "to", to, "subject", subject, "text", text, "code", code,
                "at", date(System.currentTimeMillis())));
    }

    static long daysBetween(long from, long to) {
        return ChronoUnit.DAYS.between(LocalDate.ofInstant(Instant.ofEpochMilli(from), ZoneOffset.UTC),
                LocalDate.ofInstant(Instant.ofEpochMilli(to), ZoneOffset.UTC));
    }
}
