package com.fenvalia.centroshealth;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The tests' view of the stand-in server (stubs/server): its /stub/ calls for resetting and reading its state. */
public final class StandInServer {

    private StandInServer() {
    }

    /** Puts the server back to its seed data. */
    public static void reset() {
        call("POST", "/stub/reset");
    }

    /** Reads a /stub/ resource (outbox, logs, patients/{id}) as JSON text. */
    public static String get(String path) {
        return call("GET", path);
    }

    /** A patient's state on the server (GET /stub/patients/{studyPatientId}): tasks, instances, settings. */
    public static JsonNode patient(String studyPatientId) {
        try {
            return new ObjectMapper().readTree(get("/stub/patients/" + studyPatientId));
        } catch (IOException e) {
            throw new AssertionError("stand-in server: patient " + studyPatientId, e);
        }
    }

    public static String call(String method, String path) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("https://api.example" + path).openConnection();
            connection.setRequestMethod(method);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString(StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError("stand-in server: " + method + " " + path, e);
        }
    }
}
