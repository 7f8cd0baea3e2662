// Stand-in for the study server (api.example, portal.example, logs.example): the API under
// https://api.example/api, legacy e-mail accounts included. Not the real server.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import stubserver.StubServer.HttpError;
import stubserver.StubServer.Req;
import stubserver.StubServer.Resp;
import stubserver.Store.Patient;
import stubserver.Store.Session;

import static stubserver.Json.bool;
import static stubserver.Json.list;
import static stubserver.Json.map;
import static stubserver.Json.obj;
import static stubserver.Json.str;

final class Api {
    /** The app's own rule (AppUtils.validatePassword). */
    private static final Pattern STRONG = Pattern.compile(
            "(?=.*[a-z])(?=.*[A-Z])((?=.*\\d)|(?=.*[-~!@#%^$&*()_+={}\\[\\]|:;'\"<>,.?/])).{8,}");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final long SLACK_MS = 5 * 60_000L;
    private static final String BETWEEN = "patientStudyEvent._error.completedDate.betweenStartAndExpirationDates";
    private static final String COMPLETION_STATE = "patientStudyEvent.isComplete.canChangeCompletionState";

    private final Store st;

    Api(Store st) {
        this.st = st;
    }

    static HttpError err(int status, int code, String template, String message) {
        return new HttpError(status, obj("errorDetailCode", (long) code, "messageTemplate", template, "message", message));
    }

    static HttpError bad(String message) {
        return err(400, 0, null, message);
    }

    static HttpError notFound(String what) {
        return err(404, 0, null, what + " not found");
    }

    // ---- sessions and ownership ---------------------------------------------------------------

    Patient sessionPatient(Req r) {
        Session s = st.session(r.cookie);
        if (s == null) {
            throw r.cookie == null ? err(401, 1005, null, "Session Invalid") : err(401, 1004, null, "Session Expired");
        }
        Patient p = st.patients.get(s.patientId);
        if ("terminated".equals(p.status)) throw err(401, 1015, null, "Account Terminated");
        if ("deactivated".equals(p.status)) throw err(401, 1003, null, "Account Disabled");
        r.session = s;
        return p;
    }

    /** The session's patient, or the one named by Personated-Patient-ID when a site user acts. */
    private Patient acting(Req r) {
        Patient p = sessionPatient(r);
        String other = r.header("Personated-Patient-ID");
        if (other == null || other.isEmpty()) return p;
        if (p.roleId != 1) throw err(403, 0, null, "Only site users may act for a patient");
        Patient o = st.patients.get(other);
        if (o == null) throw notFound("Patient");
        return o;
    }

    private Patient owner(Req r, String patientId) {
        Patient p = sessionPatient(r);
        if (!p.id.equals(patientId) && p.roleId != 1) throw err(403, 0, null, "Access denied");
        Patient o = st.patients.get(patientId);
        if (o == null) throw notFound("Patient");
        return o;
    }

    private void checkStudy(String studyId) {
        if (!st.studyId().equals(studyId)) throw notFound("Study");
    }

    private Resp signedIn(Patient p) {
        Session s = st.newSession(p, p.mechanism);
        Resp resp = Resp.json(200, st.user(p));
        resp.headers.put("Set-Cookie", "X-CH-Session=" + s.id + "; Path=/; Secure; HttpOnly");
        resp.headers.put("X-CH-PasswordExpireDays", String.valueOf(passwordDaysLeft(p)));
        return resp;
    }

    long passwordDaysLeft(Patient p) {
        return Math.max(0, st.passwordMaxAgeDays - Store.daysBetween(p.passwordChangedAt, System.currentTimeMillis()));
    }

    // ---- legacy e-mail accounts ---------------------------------------------------------------

    /** POST /patients/login {username, password} -> User. */
    Object login(Req r) {
        Map<String, Object> b = r.json();
        Patient p = st.byEmail(str(b, "username"));
        HttpError invalid = err(401, 1000, "accountCredentials._error.invalidCredentials", "Invalid username or password");
        if (p == null || !"emailPassword".equals(p.mechanism)) throw invalid;
        if ("terminated".equals(p.status)) throw err(401, 1015, null, "Account Terminated");
        if ("deactivated".equals(p.status)) throw err(401, 1003, null, "Account Disabled");
        if (p.accountLocked) throw err(401, 1002, "accountCredentials._error.accountLocked", "Account is Locked");
        if (p.password == null || !p.password.equals(str(b, "password"))) {
            if (++p.loginFailures >= st.loginAttempts) {
                p.accountLocked = true;
                throw err(401, 1002, "accountCredentials._error.accountLocked", "Account is Locked");
            }
            throw invalid;
        }
        p.loginFailures = 0;
        if (passwordDaysLeft(p) <= 0) throw err(401, 1001, "accountCredentials._error.passwordExpired", "Password is expired");
        return signedIn(p);
    }

    /** POST /patients/password/update {email, oldPassword, newPassword} -> User. */
    Object updatePassword(Req r) {
        Map<String, Object> b = r.json();
        Patient p = st.byEmail(str(b, "email"));
        String old = str(b, "oldPassword"), neu = str(b, "newPassword");
        if (p == null || !"emailPassword".equals(p.mechanism) || p.password == null || !p.password.equals(old))
            throw err(401, 1000, "accountCredentials._error.invalidCredentials", "Invalid username or password");
        if (p.accountLocked) throw err(401, 1002, "accountCredentials._error.accountLocked", "Account is Locked");
        if (neu != null && neu.equals(old))
            throw err(400, 0, "{com.fha.account.security.dto.validator.oldPasswordAndNewPasswordIsSame}",
                    "The new password must differ from the old one");
        setPassword(p, neu);
        return signedIn(p);
    }

    private void setPassword(Patient p, String neu) {
        if (neu == null || !STRONG.matcher(neu).matches())
            throw err(400, 0, "accountCredentials._error.invalidPassword.weak",
                    "The password needs 8 characters, a lower and an upper case letter, and a digit or a special character");
        if (p.oldPasswords.contains(neu))
            throw err(400, 0, "accountCredentials._error.invalidPassword.oneOfPreviousPasswords",
                    "Password should not match one of previous 3 passwords");
        if (p.password != null) {
            p.oldPasswords.add(p.password);
            while (p.oldPasswords.size() > 3) p.oldPasswords.remove(0);
        }
        p.password = neu;
        p.passwordChangedAt = System.currentTimeMillis();
    }

    /** POST /patients/password/reset {email}: e-mails a reset code (see /stub/outbox). */
    Object resetPassword(Req r) {
        String email = str(r.json(), "email");
        if (email == null || !EMAIL.matcher(email.trim()).matches())
            throw err(400, 0, "patient.email.invalid", "Please enter a valid email address.");
        Patient p = st.byEmail(email);
        if (p != null && "emailPassword".equals(p.mechanism)) {
            p.resetCode = Store.digits(6);
            st.send("email", p.email, "Reset your password", "Your password reset code is " + p.resetCode, p.resetCode);
        }
        return obj();
    }

    /** POST /patients/password/reset/confirm {email, token, newPassword}. */
    Object confirmReset(Req r) {
        Map<String, Object> b = r.json();
        Patient p = st.byEmail(str(b, "email"));
        String token = str(b, "token");
        if (p == null || p.resetCode == null || token == null || !p.resetCode.equals(token.trim()))
            throw err(400, 1007, "registrationOrForgotPasswordRequest._error.invalidCombinationOfParameters",
                    "The combination of email and registration code is invalid.");
        setPassword(p, str(b, "newPassword"));
        p.resetCode = null;
        p.accountLocked = false;
        p.loginFailures = 0;
        return obj();
    }

    /** Registration step checks shared by verify and register. */
    private Patient registrationPatient(Map<String, Object> b) {
        String email = str(b, "email");
        if (email == null || !EMAIL.matcher(email.trim()).matches())
            throw err(400, 0, "patient.email.invalid", "Please enter a valid email address.");
        String spid = str(b, "studyPatientId"), token = str(b, "token");
        Patient p = spid == null ? null : st.byStudyPatientId(spid.trim());
        if (p == null || p.mechanism != null || p.registrationCode == null || token == null
                || !p.registrationCode.equalsIgnoreCase(token.trim()))
            throw err(400, 0, null, "The combination of email, registration code and patient study id is invalid.");
        if ("terminated".equals(p.status)) throw err(401, 1015, null, "Account Terminated");
        if ("deactivated".equals(p.status)) throw err(401, 1003, null, "Account Disabled");
        Patient other = st.byEmail(email);
        if (other != null && other != p) throw bad("This e-mail address is already in use.");
        return p;
    }

    /** POST /patients/registration/verify {email, token, studyPatientId}. */
    Object verifyRegistration(Req r) {
        registrationPatient(r.json());
        return obj();
    }

    /** POST /patients/registration {email, token, studyPatientId, password} -> User, signed in. */
    Object register(Req r) {
        Map<String, Object> b = r.json();
        Patient p = registrationPatient(b);
        setPassword(p, str(b, "password"));
        p.email = str(b, "email").trim();
        p.mechanism = "emailPassword";
        p.registrationCode = null;
        st.activate(p, Store.startOfDay(System.currentTimeMillis()));
        return signedIn(p);
    }

    /** POST /patientStudyData/recovery/login {token, email} -> User, signed in; the token is single-use. */
    Object recovery(Req r) {
        Map<String, Object> b = r.json();
        Patient p = st.byEmail(str(b, "email"));
        String token = str(b, "token");
        if (p == null || p.recoveryToken == null || !p.recoveryToken.equals(token))
            throw err(400, 0, "token.invalid", "Invalid or expired token.");
        p.recoveryToken = null;
        return signedIn(p);
    }

    /** GET /patients/logout. */
    Object logout(Req r) {
        if (r.cookie != null) st.sessions.remove(r.cookie);
        return obj();
    }

    // ---- the patient and the study ------------------------------------------------------------

    Object getUser(Req r, String pid) {
        return st.user(owner(r, pid));
    }

    Object mobileAppVersion(Req r, String pid) {
        Patient p = owner(r, pid);
        String v = str(r.json(), "version");
        if (v == null || !v.matches("v\\d+(\\.\\d+)*")) throw bad("Invalid version");
        p.mobileAppVersion = v;
        return obj();
    }

    /** GET /patients/{pid}/studies/{sid} (= user.uri + user.currentStudyUri) -> Study. */
    Object getStudy(Req r, String pid, String sid) {
        checkStudy(sid);
        return st.studyFor(owner(r, pid));
    }

    /** GET /patientStudyData/{psdId} (= user.currentStudyDataUri) -> Study. */
    Object getStudyData(Req r, String psd) {
        Patient p = st.byPsd(psd);
        if (p == null) throw notFound("Patient study data");
        return st.studyFor(owner(r, p.id));
    }

    /** POST /patients/{pid}/studies/{sid}/recalculate -> Study brought up to the study's version. */
    Object recalculate(Req r, String pid, String sid) {
        checkStudy(sid);
        Patient p = owner(r, pid);
        int version = (int) Json.num(st.study, "studyVersionNumber", 1);
        if (p.studyVersionNumber != version) {
            if (p.activatedAt != null) st.generateSchedule(p);
            p.studyVersionNumber = version;
            p.generatedDataVersion++;
        }
        return st.studyFor(p);
    }

    Object site(Req r, String siteId) {
        sessionPatient(r);
        Map<String, Object> site = map(st.study.get("site"));
        if (!siteId.equals(str(site, "_id"))) throw notFound("Site");
        Map<String, Object> out = Json.copy(site);
        out.put("studyId", st.studyId());
        return out;
    }

    // ---- tasks --------------------------------------------------------------------------------

    private Long since(Req r) {
        String s = r.query.get("modifiedSinceDate");
        if (s == null || s.isEmpty()) return null;
        Long t = Store.parseDate(s);
        if (t == null) t = Store.parseDate(s.replace(' ', '+'));
        if (t == null) throw bad("Invalid modifiedSinceDate");
        return t;
    }

    Object tasks(Req r, String pid, String sid) {
        checkStudy(sid);
        Patient p = owner(r, pid);
        Long since = since(r);
        long now = System.currentTimeMillis();
        List<Object> changed = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : p.tasks.entrySet())
            if (since == null || p.taskModified.getOrDefault(e.getKey(), 0L) >= since) changed.add(Store.out(e.getValue()));
        List<Object> removed = new ArrayList<>();
        if (since != null) p.taskRemoved.forEach((id, at) -> {
            if (at >= since) removed.add(id);
        });
        return obj("removedTaskIds", removed, "newOrUpdatedTasks", changed, "requestDate", Store.date(now));
    }

    Object timeBoundEvents(Req r, String pid, String sid) {
        checkStudy(sid);
        Patient p = owner(r, pid);
        Long since = since(r);
        List<Object> changed = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : p.timeBound.entrySet())
            if (since == null || p.timeBoundModified.getOrDefault(e.getKey(), 0L) >= since) changed.add(Json.copy(e.getValue()));
        return obj("removedEntitiesIds", new ArrayList<>(), "newOrUpdatedEntities", changed,
                "requestDate", Store.date(System.currentTimeMillis()));
    }

    /** POST /patientStudyEvents/{id}/complete and .../completetask: B10 (content), B11/B12 (questionnaire). */
    Object complete(Req r, String eventId, boolean admin) {
        Patient p = admin ? adminActing(r) : acting(r);
        Map<String, Object> b = r.json();
        Map<String, Object> inst = map(b.get("questionnaireInstance"));
        String completed = str(b, "completedDate"), edited = str(b, "editedDate");
        Map<String, Object> task = p.tasks.get(eventId);
        if (task == null) {
            Map<String, Object> tb = p.timeBound.get(eventId);
            if (tb == null) throw notFound("Patient study event");
            if (inst == null) throw bad("questionnaireInstance is required");
            Map<String, Object> stored = storeInstance(p, inst, str(tb, "questionnaireId"));
            Map<String, Object> event = obj("_id", eventId, "eventType", "timeBound", "patientId", p.id,
                    "studyId", st.studyId(), "questionnaireId", str(tb, "questionnaireId"),
                    "questionnaireInstanceId", str(stored, "_id"), "startDateTime", str(tb, "startDate"),
                    "expirationDateTime", str(tb, "endDate"), "isComplete", true,
                    "completedDate", completed != null ? completed : edited, "patientEventNotifications", new ArrayList<>());
            return obj("event", event, "questionnaireInstance", stored);
        }
        boolean edit = completed == null && edited != null;
        if (completed == null && edited == null) throw bad("completedDate is required");
        Long at = Store.parseDate(edit ? edited : completed);
        if (at == null) throw bad("Invalid date: " + (edit ? edited : completed));
        if (edit) {
            if (!bool(task, "isComplete") || !bool(task, "allowEdits") || inst == null)
                throw err(400, 0, COMPLETION_STATE, "The completion state of completed patient study event can not be changed.");
        } else {
            if (bool(task, "isComplete") && !"timeBound".equals(str(task, "eventType")))
                throw err(400, 0, COMPLETION_STATE, "The completion state of completed patient study event can not be changed.");
            Long start = Store.parseDate(str(task, "startDateTime")), end = Store.parseDate(str(task, "expirationDateTime"));
            if ((start != null && at < start - SLACK_MS && !bool(task, "allowEarlyCompletion"))
                    || (end != null && at > end + SLACK_MS && !bool(task, "allowLateCompletion")))
                throw err(400, 0, BETWEEN, "The completedDate have to be between startDate and expirationDate");
        }
        String qid = str(task, "questionnaireId");
        if (qid != null && inst == null) throw bad("questionnaireInstance is required for a questionnaire task");
        Map<String, Object> stored = null;
        if (inst != null) {
            if (qid == null) throw bad("This event has no questionnaire");
            stored = storeInstance(p, inst, qid);
            task.put("questionnaireInstanceId", str(stored, "_id"));
            task.put("submittedQuestionnaireId", qid);
        }
        if (edit) {
            task.put("editedDate", edited);
        } else {
            task.put("isComplete", true);
            task.put("completedDate", completed);
        }
        st.putTask(p, eventId, task);
        return obj("event", Store.out(task), "questionnaireInstance", stored);
    }

    private Patient adminActing(Req r) {
        Patient p = sessionPatient(r);
        if (p.roleId != 1) throw err(403, 0, null, "Only site users may act for a patient");
        return acting(r);
    }

    private Map<String, Object> storeInstance(Patient p, Map<String, Object> inst, String questionnaireId) {
        String id = str(inst, "_id");
        if (id == null || id.isEmpty()) throw bad("questionnaireInstance._id is required");
        String q = str(inst, "questionnaireId");
        if (q == null) inst.put("questionnaireId", q = questionnaireId);
        if (questionnaireId != null && !questionnaireId.equals(q)) throw bad("questionnaireInstance is for another questionnaire");
        if (st.questionnaire(q) == null) throw bad("Unknown questionnaire " + q);
        String owner = str(inst, "patientId");
        if (owner != null && !owner.equals(p.id)) throw err(403, 0, null, "questionnaireInstance belongs to another patient");
        Map<String, Object> existing = p.instances.get(id);
        if (existing == null) {
            for (Patient o : st.patients.values())
                if (o != p && o.instances.containsKey(id)) throw err(409, 0, null, "Instance id already in use");
        }
        Map<String, Object> stored = Json.copy(inst);
        stored.put("patientId", p.id);
        stored.putIfAbsent("studyId", st.studyId());
        p.instances.put(id, stored);
        return Json.copy(stored);
    }

    /** POST /patientStudyEvents [EventTask...]: timed-task children the app generated. */
    Object addGeneratedTasks(Req r) {
        Patient p = acting(r);
        List<Object> tasks = list(r.jsonAny());
        if (tasks == null) throw bad("A list of events is required");
        List<Object> out = new ArrayList<>();
        for (Object o : tasks) {
            Map<String, Object> t = Json.copy(map(o));
            String id = str(t, "_id");
            if (id == null || !id.matches("[0-9a-f]{24}")) throw bad("Each event needs a 24-hex _id");
            String parent = str(t, "parentTimedTaskId");
            Map<String, Object> parentTask = parent == null ? null : p.tasks.get(parent);
            if (parentTask == null || !"timedTask".equals(str(parentTask, "eventType")))
                throw bad("parentTimedTaskId must name one of the patient's timed tasks");
            Map<String, Object> existing = p.tasks.get(id);
            if (existing != null && !bool(existing, "__generated")) throw err(409, 0, null, "Event id already in use");
            t.put("patientId", p.id);
            t.put("studyId", st.studyId());
            t.put("__generated", true);
            if (bool(t, "isDeleted")) st.removeTask(p, id);
            else st.putTask(p, id, t);
            out.add(Store.out(t));
        }
        return out;
    }

    /** PUT /patientStudyEvents/timed/children/update [EventTask...]: recalculated or deleted children. */
    Object updateGeneratedTasks(Req r) {
        Patient p = acting(r);
        List<Object> tasks = list(r.jsonAny());
        if (tasks == null) throw bad("A list of events is required");
        for (Object o : tasks) {
            Map<String, Object> t = Json.copy(map(o));
            String id = str(t, "_id");
            Map<String, Object> existing = id == null ? null : p.tasks.get(id);
            if (existing == null) {
                if (id != null && p.taskRemoved.containsKey(id)) continue;
                throw notFound("Patient study event " + id);
            }
            if (!bool(existing, "__generated")) throw bad("Only generated timed-task children can be updated");
            if (bool(t, "isDeleted")) {
                if (!bool(existing, "isComplete")) st.removeTask(p, id);
                continue;
            }
            for (String keep : new String[]{"isComplete", "completedDate", "editedDate", "questionnaireInstanceId",
                    "submittedQuestionnaireId"})
                if (existing.containsKey(keep)) t.put(keep, existing.get(keep));
            t.put("patientId", p.id);
            t.put("studyId", st.studyId());
            t.put("__generated", true);
            st.putTask(p, id, t);
        }
        return obj();
    }

    Object studyEntityActivity(Req r, String pid, String sid) {
        checkStudy(sid);
        Patient p = owner(r, pid);
        Object date = r.body.isBlank() ? null : r.json().get("activityDate");
        p.lastActivityDate = date != null ? date.toString() : Store.date(System.currentTimeMillis());
        return obj();
    }

    // ---- questionnaires -----------------------------------------------------------------------

    Object questionnaires(Req r, String sid) {
        checkStudy(sid);
        Patient p = sessionPatient(r);
        boolean all = "true".equals(r.query.get("all"));
        List<Object> out = new ArrayList<>();
        for (Object o : list(st.study.get("questionnaires"))) {
            Map<String, Object> q = Json.copy(map(o));
            if (!all && bool(q, "isArchived")) continue;
            if (p.roleId != 1) q.remove("localIsoCode");   // a patient's definitions carry no locale (the app looks them up under "")
            q.put("studyId", st.studyId());
            out.add(q);
        }
        return out;
    }

    Object instances(Req r) {
        Patient p = sessionPatient(r);
        String pid = r.query.get("patientId"), sid = r.query.get("studyId");
        if (sid != null) checkStudy(sid);
        if (pid != null && !pid.equals(p.id)) p = owner(r, pid);
        return new ArrayList<Object>(Json.copy(new ArrayList<>(p.instances.values())));
    }

    /** PUT /questionnaireInstances/{id} and /questionnaireInstances/admin/{id}: an episodic entry. */
    Object putInstance(Req r, String id, boolean admin) {
        Patient p = admin ? adminActing(r) : acting(r);
        Map<String, Object> inst = r.json();
        if (!id.equals(str(inst, "_id"))) throw bad("The instance _id must match the path");
        Map<String, Object> q = st.questionnaire(str(inst, "questionnaireId") == null ? "" : str(inst, "questionnaireId"));
        if (q == null) throw bad("Unknown questionnaire");
        if (!bool(q, "isEpisodic")) throw bad("Only episodic questionnaires are saved without an event");
        return storeInstance(p, inst, str(q, "_id"));
    }

    // ---- visits, content, SMS -----------------------------------------------------------------

    Object visits(Req r, String pid, String sid) {
        checkStudy(sid);
        Patient p = owner(r, pid);
        return new ArrayList<Object>(Json.copy(new ArrayList<>(p.visits.values())));
    }

    Object acknowledgeVisit(Req r, String visitId) {
        Patient p = sessionPatient(r);
        Map<String, Object> v = p.visits.get(visitId);
        if (v == null) throw notFound("Patient study visit");
        String status = str(r.json(), "status");
        if (!"confirmed".equals(status) && !"requested rescheduling".equals(status) && !"none".equals(status))
            throw bad("Invalid acknowledgment status");
        Long start = Store.parseDate(str(v, "startDate")), end = Store.parseDate(str(v, "endDate"));
        if (start == null) throw err(400, 0, "patientStudyVisit._error.canNotAcknowledgeUnscheduledVisit",
                "Can not acknowledge visit that was not scheduled.");
        if (end != null && end < System.currentTimeMillis())
            throw err(400, 0, "patientStudyVisit._error.canNotAcknowledgePastVisit", "Can not acknowledge past visit.");
        v.put("acknowledgment", obj("startOffset", 0L, "acknowledgedDate", Store.date(System.currentTimeMillis()), "status", status));
        v.put("isConfirmed", "confirmed".equals(status));
        return Json.copy(v);
    }

    Object content(Req r, String sid) {
        checkStudy(sid);
        sessionPatient(r);
        String section = r.query.get("section");
        List<Object> out = new ArrayList<>();
        for (Object o : list(st.study.get("content"))) {
            Map<String, Object> c = map(o);
            if (bool(c, "isArchived")) continue;
            if (section != null && !section.equals(str(c, "section"))) continue;
            out.add(st.contentFor(c));
        }
        return out;
    }

    Object contentAccess(Req r, String pid, String sid) {
        checkStudy(sid);
        Patient p = owner(r, pid);
        Map<String, Object> b = r.json();
        String cid = str(b, "contentId");
        if (cid == null || st.content(cid) == null) throw notFound("Content");
        if (str(b, "accessDate") != null && Store.parseDate(str(b, "accessDate")) == null) throw bad("Invalid accessDate");
        p.contentAccess.add(Json.copy(b));
        return obj();
    }

    private Patient smsPatient(Req r, String psd) {
        Patient p = sessionPatient(r);
        if (!p.psdId.equals(psd)) throw err(403, 0, null, "Access denied");
        List<Object> tools = list(st.study.get("enabledTools"));
        if (tools == null || !tools.contains("sms")) throw bad("SMS notifications are not enabled for this study");
        return p;
    }

    Object smsEnable(Req r, String psd) {
        Patient p = smsPatient(r, psd);
        if ("enabled".equals(p.smsState))
            throw err(400, 0, "patientStudyData._error.smsAlready%s", "Patient sms notification already enabled");
        String phone = str(r.json(), "smsPhoneNumber");
        String digits = phone == null ? "" : phone.replaceAll("[\\s()-]", "");
        if (!digits.matches("\\+?\\d{8,15}")) throw err(400, 0, "patientStudyData._error.smsPhoneNumber.invalid", "Invalid phone number");
        p.smsState = "pending";
        p.smsPendingPhone = phone;
        p.smsCode = Store.digits(6);
        st.send("sms", phone, null, "Your verification code is " + p.smsCode, p.smsCode);
        return st.studyFor(p);
    }

    Object smsVerify(Req r, String psd) {
        Patient p = smsPatient(r, psd);
        if ("enabled".equals(p.smsState))
            throw err(400, 0, "patientStudyData._error.smsAlready%s", "Patient sms notification already enabled");
        if (!"pending".equals(p.smsState)) throw bad("No SMS verification is pending");
        String code = str(r.json(), "smsRegistrationCode");
        if (code == null || !code.trim().equals(p.smsCode))
            throw err(400, 0, "patientStudyData._error.smsRegistrationCode.invalid", "Invalid verification code");
        p.smsState = "enabled";
        p.phone = p.smsPendingPhone;
        p.smsConfirmed = true;
        p.smsCode = null;
        return st.studyFor(p);
    }

    Object smsDisable(Req r, String psd) {
        Patient p = smsPatient(r, psd);
        if ("disabled".equals(p.smsState))
            throw err(400, 0, "patientStudyData._error.smsAlready%s", "Patient sms notification already disabled");
        p.smsState = "disabled";
        p.smsConfirmed = false;
        p.smsCode = null;
        return st.studyFor(p);
    }
}
