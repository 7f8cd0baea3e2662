// Stand-in for the study server (api.example, portal.example, logs.example): the portal's
// patient-id authentication (register, PIN, security questions, migrate). Not the real server.
package stubserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.HttpError;
import stubserver.StubServer.Req;
import stubserver.StubServer.Resp;
import stubserver.Store.Challenge;
import stubserver.Store.Patient;
import stubserver.Store.Session;

import static stubserver.Json.list;
import static stubserver.Json.map;
import static stubserver.Json.obj;
import static stubserver.Json.str;

/**
 * Challenge order, as the app walks it: register (temporaryCode) -> newPinRequired ->
 * newSecurityQuestionAnswersRequired -> token; forgot PIN (securityQuestionAnswer) ->
 * securityQuestionAnswerVerifier -> newPinRequired -> token; change PIN -> newPinRequired -> token;
 * change answers -> newSecurityQuestionAnswersRequired -> token; migrate -> newPinRequired ->
 * newSecurityQuestionAnswersRequired -> token. Every finished flow answers {identity, token} and
 * sets the X-CH-Session cookie.
 */
final class Portal {
    static final String NEW_PIN = "newPinRequired";
    static final String NEW_ANSWERS = "newSecurityQuestionAnswersRequired";
    static final String VERIFY_ANSWER = "securityQuestionAnswerVerifier";
    static final String PROVIDE_QUESTION = "securityQuestionProvider";

    private final Store st;

    Portal(Store st) {
        this.st = st;
    }

    static HttpError err(int status, String code, String message) {
        return new HttpError(status, obj("errorDetailCode", code, "message", message));
    }

    // ---- POST /api/patients/authentication/initiate -------------------------------------------

    Object initiate(Req r) {
        Map<String, Object> b = r.json();
        String flow = str(b, "flow");
        if (!"patient".equals(str(b, "scope"))) throw err(403, "1018", "Unsupported scope");
        if ("temporaryCode".equals(flow)) return register(b);
        if ("pin".equals(flow)) {
            Patient p = patientForToken(str(b, "token"));
            checkPin(p, str(b, "pin"));
            return authenticated(p, st.newSession(p, p.mechanism), null);
        }
        if ("securityQuestionAnswer".equals(flow)) {
            Patient p = patientForToken(str(b, "token"));
            return verifyChallenge(p, "forgot", null);
        }
        throw err(403, "1018", "Unsupported authentication flow: " + flow);
    }

    private Object register(Map<String, Object> b) {
        String code = str(b, "studyCode");
        if (code == null || !code.trim().equalsIgnoreCase(str(st.study, "code"))) throw err(401, "1032", "Invalid study code");
        String spid = str(b, "studyPatientId");
        Patient p = spid == null ? null : st.byStudyPatientId(spid.trim());
        if (p == null) throw err(401, "1022", "Invalid study code and study patient id combination");
        checkStatus(p);
        String given = str(b, "code");
        if (p.registrationCode == null || given == null || !p.registrationCode.equalsIgnoreCase(given.trim()))
            throw err(401, "1023", "Registration code is invalid");
        return challenge(st.newChallenge(p, NEW_PIN, "register"));
    }

    private Patient patientForToken(String token) {
        Patient p = st.byToken(token);
        if (p == null) throw err(401, "1019", "Invalid token");
        checkStatus(p);
        if (!"studyPatientIdPin".equals(p.mechanism)) throw err(403, "1018", "Patient does not use patient-id authentication");
        return p;
    }

    private void checkStatus(Patient p) {
        if ("terminated".equals(p.status)) throw err(403, "1016", "Patient is terminated");
        if ("deactivated".equals(p.status)) throw err(403, "1003", "Patient is deactivated");
    }

    /** Counts a wrong PIN; the last allowed miss locks PIN verification until a forgot-PIN reset. */
    private void checkPin(Patient p, String pin) {
        if (p.pinLocked) throw err(401, "1027", "PIN verification is locked");
        if (p.pin != null && p.pin.equals(pin)) {
            p.pinAttemptsLeft = st.pinAttempts;
            return;
        }
        p.pinAttemptsLeft--;
        if (p.pinAttemptsLeft <= 0) {
            p.pinAttemptsLeft = 0;
            p.pinLocked = true;
            throw err(401, "1027", "PIN verification is locked");
        }
        HttpError e = err(401, "1025", "Invalid PIN");
        e.headers.put("Pin-Attempts-Remaining", String.valueOf(p.pinAttemptsLeft));
        throw e;
    }

    // ---- POST /api/patients/authentication/challenges/respond ---------------------------------

    Object respond(Req r) {
        Map<String, Object> b = r.json();
        String name = str(b, "name");
        Challenge c = st.challenges.get(str(b, "session"));
        if (c == null || c.expiresAt < System.currentTimeMillis()) {
            if (c != null) st.challenges.remove(c.session);
            throw err(401, "1020", "Invalid or expired authentication session");
        }
        Patient p = st.patients.get(c.patientId);
        checkStatus(p);
        if (PROVIDE_QUESTION.equals(name) && VERIFY_ANSWER.equals(c.name)) {
            st.challenges.remove(c.session);
            return verifyChallenge(p, c.purpose, c);
        }
        if (!c.name.equals(name)) throw err(403, "1021", "Unexpected challenge name: " + name);
        switch (name) {
            case NEW_PIN: {
                String pin = str(b, "pin");
                if (pin == null || pin.length() != 6) {
                    throw err(401, "1025", "The PIN must have exactly 6 characters");
                }
                st.challenges.remove(c.session);
                p.pin = pin;
                p.pinLocked = false;
                p.pinAttemptsLeft = st.pinAttempts;
                if ("register".equals(c.purpose) || "migrate".equals(c.purpose))
                    return challenge(st.newChallenge(p, NEW_ANSWERS, c.purpose));
                return authenticated(p, st.newSession(p, p.mechanism), null);
            }
            case NEW_ANSWERS: {
                List<Object> answers = list(b.get("answers"));
                Set<String> known = new HashSet<>();
                for (Map<String, Object> q : st.securityQuestions) known.add(str(q, "id"));
                Set<String> seen = new HashSet<>();
                if (answers == null || answers.size() != st.answerCount)
                    throw err(403, "1026", "Exactly " + st.answerCount + " answers are required");
                for (Object o : answers) {
                    String qid = str(map(o), "questionId"), a = str(map(o), "answer");
                    if (qid == null || !known.contains(qid) || !seen.add(qid))
                        throw err(403, "1026", "Unknown or repeated security question");
                    if (a == null || a.trim().length() < 4) throw err(403, "1026", "Each answer needs at least 4 characters");
                }
                st.challenges.remove(c.session);
                p.answers.clear();
                for (Object o : answers) p.answers.put(str(map(o), "questionId"), str(map(o), "answer").trim());
                p.answerFailures = 0;
                p.answersLocked = false;
                if ("register".equals(c.purpose) || "migrate".equals(c.purpose)) return finishRegistration(p, c.purpose);
                return authenticated(p, st.newSession(p, p.mechanism), null);
            }
            case VERIFY_ANSWER: {
                if (p.answersLocked) throw err(401, "1028", "Security question answer verification is locked");
                if (c.failedQuestions.contains(c.questionId)) {
                    HttpError e = err(403, "1031", "This question was already answered wrongly");
                    e.headers.put("Challenge-Name", PROVIDE_QUESTION);
                    throw e;
                }
                String a = str(b, "answer");
                String expected = p.answers.get(c.questionId);
                if (expected != null && a != null && expected.equalsIgnoreCase(a.trim())) {
                    st.challenges.remove(c.session);
                    p.answerFailures = 0;
                    return challenge(st.newChallenge(p, NEW_PIN, c.purpose));
                }
                p.answerFailures++;
                c.failedQuestions.add(c.questionId);
                if (p.answerFailures >= st.answerAttempts) {
                    p.answersLocked = true;
                    st.challenges.remove(c.session);
                    throw err(401, "1028", "Security question answer verification is locked");
                }
                HttpError e = err(403, "1026", "Invalid security question answer");
                e.headers.put("Challenge-Name", PROVIDE_QUESTION);
                throw e;
            }
            default:
                throw err(403, "1021", "Unexpected challenge name: " + name);
        }
    }

    /** A securityQuestionAnswerVerifier challenge on the next question not yet failed. */
    private Object verifyChallenge(Patient p, String purpose, Challenge previous) {
        if (p.answers.isEmpty()) throw err(403, "1030", "Security question answers are not set");
        if (p.answersLocked) throw err(401, "1028", "Security question answer verification is locked");
        List<String> ids = new ArrayList<>(p.answers.keySet());
        String qid = ids.get(0);
        if (previous != null) {
            int at = ids.indexOf(previous.questionId);
            qid = ids.get((at + 1) % ids.size());
        }
        Challenge c = st.newChallenge(p, VERIFY_ANSWER, purpose);
        c.questionId = qid;
        if (previous != null) c.failedQuestions.addAll(previous.failedQuestions);
        if (c.failedQuestions.contains(qid)) c.failedQuestions.remove(qid);
        return challenge(c);
    }

    private Object finishRegistration(Patient p, String purpose) {
        p.mechanism = "studyPatientIdPin";
        if ("register".equals(purpose)) p.registrationCode = null;
        st.activate(p, Store.startOfDay(System.currentTimeMillis()));
        String token = "tok-" + Store.randomHex(16);
        p.tokens.add(token);
        return authenticated(p, st.newSession(p, p.mechanism), token);
    }

    // ---- the calls made with a session cookie -------------------------------------------------

    private Patient sessionPatient(Req r, String mechanism) {
        Session s = st.session(r.cookie);
        if (s == null) throw err(401, "1005", "Invalid HTTP session");
        Patient p = st.patients.get(s.patientId);
        checkStatus(p);
        if (mechanism != null && !mechanism.equals(p.mechanism)) throw err(403, "1018", "Unsupported authentication mechanism");
        r.session = s;
        return p;
    }

    /** POST /api/patients/authentication/verify {pin, flow:"pin"}: the re-lock PIN check. */
    Object verify(Req r) {
        Patient p = sessionPatient(r, "studyPatientIdPin");
        checkPin(p, str(r.json(), "pin"));
        return authenticated(p, r.session, null);
    }

    /** POST /api/patients/authentication/verification/attributes/change {name:"pin"|"securityQuestionAnswers", pin}. */
    Object change(Req r) {
        Patient p = sessionPatient(r, "studyPatientIdPin");
        Map<String, Object> b = r.json();
        String name = str(b, "name");
        if (!"pin".equals(name) && !"securityQuestionAnswers".equals(name))
            throw err(403, "1021", "Unexpected attribute: " + name);
        checkPin(p, str(b, "pin"));
        if ("pin".equals(name)) return challenge(st.newChallenge(p, NEW_PIN, "changePin"));
        return challenge(st.newChallenge(p, NEW_ANSWERS, "changeAnswers"));
    }

    /** POST /api/patients/authentication/mechanisms/migrate, with the legacy session cookie. */
    Object migrate(Req r) {
        Patient p = sessionPatient(r, null);
        Map<String, Object> b = r.json();
        if (!"emailPassword".equals(p.mechanism) || !"emailPassword".equals(str(b, "from"))
                || !"studyPatientIdPin".equals(str(b, "to")))
            throw err(403, "1018", "Unsupported authentication mechanism");
        if (p.password == null || !p.password.equals(str(b, "password"))) throw err(403, "1000", "Invalid password");
        return challenge(st.newChallenge(p, NEW_PIN, "migrate"));
    }

    // ---- replies ------------------------------------------------------------------------------

    private Object challenge(Challenge c) {
        Map<String, Object> ch = obj("name", c.name, "session", c.session);
        if (NEW_ANSWERS.equals(c.name)) {
            ch.put("answerCount", (long) st.answerCount);
            List<Object> qs = new ArrayList<>();
            for (Map<String, Object> q : st.securityQuestions) qs.add(obj("id", str(q, "id"), "question", str(q, "question")));
            ch.put("questions", qs);
        }
        if (VERIFY_ANSWER.equals(c.name)) {
            for (Map<String, Object> q : st.securityQuestions)
                if (c.questionId.equals(str(q, "id"))) ch.put("question", str(q, "question"));
        }
        return obj("challenge", ch);
    }

    /** {identity, token} plus the session cookie; a new token only when one is minted. */
    private Object authenticated(Patient p, Session s, String newToken) {
        String token = newToken != null ? newToken : p.tokens.isEmpty() ? null : p.tokens.get(p.tokens.size() - 1);
        if (token == null) {
            token = "tok-" + Store.randomHex(16);
            p.tokens.add(token);
        }
        Resp resp = Resp.json(200, obj("identity", obj("id", p.id), "token", st.token(p, token)));
        resp.headers.put("Set-Cookie", "X-CH-Session=" + s.id + "; Path=/; Secure; HttpOnly");
        return resp;
    }
}
