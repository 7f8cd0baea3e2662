/*
 * Extends Volley's string request to send a UTF-8 JSON body, ask for gzip responses and inflate
 * them itself, add a client header and the session cookie, and turn failures into VolleyErrors
 * that carry a message for the user. Every parsed response first goes through the app's
 * session-cookie and password-expiry check. A 401 from any URL except logout raises event 23 and
 * stops background work before the error text is taken from the server's JSON body.
 */
package com.fenvalia.centroshealth.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.WorkManagerHelper;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.earlylook.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VolleyStringRequest extends StringRequest {

    private static final Logger logger = LoggerFactory.getLogger(VolleyStringRequest.class);

    private static final String PROTOCOL_CONTENT_TYPE =
            String.format("application/json; charset=%s", "utf-8");
    /**
     * Read once, when the class loads, so the application context must exist before this class is
     * first used.
     */
    private static final String GENERAL_ERROR =
            CentrosHealth.getAppContext().getString(R.string.msg_general_error);
    private String requestData;

    /**
     * Requests are queued at HIGH unless setPriority is called before they are added to the queue.
     */
    private Priority priority = Priority.HIGH;


    public VolleyStringRequest(int requestType, String url, String requestBody,
            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(requestType, url, listener, errorListener);

        logger.info("Api call initiated for URL: {}", url);

        setStatusCode(0);
        this.requestData = requestBody;

        // A 60000 ms timeout, 0 retries and a multiplier of 1.0 give a single attempt, which fails
        // with a TimeoutError after 60 s.
        DefaultRetryPolicy retryPolicy =
                new DefaultRetryPolicy(60000, 0, 1.0F);
        setRetryPolicy(retryPolicy);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        CentrosHealth.getAppContext().checkSessionCookieAndPasswordExpire(response.headers);

        String contentEncoding = response.headers.get("Content-Encoding");

        // Only an exact, case-sensitive "gzip" value is inflated here; any other encoding goes to
        // StringRequest, which decodes with the charset named in the headers.
        if (contentEncoding != null && contentEncoding.equals("gzip")) {
            StringBuilder sb = new StringBuilder();

            try {
                GZIPInputStream gz =
                        new GZIPInputStream(new ByteArrayInputStream(response.data));
                InputStreamReader reader = new InputStreamReader(gz);
                // Lines are joined with "\n", so CRLF line ends become LF and any non-empty body
                // gains a trailing newline; the reader uses the platform default charset.
                BufferedReader in = new BufferedReader(reader, 16384);

                String read;
                while ((read = in.readLine()) != null) {
                    sb.append(read);
                    sb.append("\n");
                }

                reader.close();
                in.close();
                gz.close();
            } catch (IOException e) {
                // Any read failure, such as a truncated gzip stream, is reported as a ParseError.
                return Response.error(new ParseError());
            }

            return Response.success(sb.toString(), HttpHeaderParser.parseCacheHeaders(response));
        } else {
            return super.parseNetworkResponse(response);
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
            // Logout is left out so that a 401 from logging out does not raise the event itself.
            if (volleyError.networkResponse.statusCode == 401 &&
                    !getUrl().endsWith("/patients/logout")) {
                CentrosHealth.getEventChangeManager().notifyChange(23, null);
                WorkManagerHelper.stopLsuWork();
            }

            String errorResponse = new String(volleyError.networkResponse.data);
            return new VolleyError(parseExceptionResponse(errorResponse));
        } else {
            // With no response body, a timeout maps to the offline message and every other failure
            // maps to the general error.
            return (volleyError instanceof TimeoutError)
                    ? new VolleyError(CentrosHealth.getAppContext().getString(R.string.device_offline_error))
                            : new VolleyError(GENERAL_ERROR);
        }
    }

    /**
     * Peeks at the first JSON value to choose a form: an object gives its "message", and an array
     * gives the "message" of its first element, e.g. [{"message":"Locked"}] gives "Locked". A
     * missing field gives "" from optString. An empty array or unparsable text throws, is logged
     * and gives GENERAL_ERROR, and a bare string or number also falls through to it.
     */
    private String parseExceptionResponse(String error) {
        try {
            JSONTokener tokener = new JSONTokener(error);
            Object obj = tokener.nextValue();
            if (obj instanceof JSONObject) {
                JSONObject resultObj = new JSONObject(error);
                return resultObj.optString("message");
            } else if (obj instanceof JSONArray) {
                JSONArray resultArray = new JSONArray(error);
                return resultArray.getJSONObject(0).optString("message");
            }
        } catch (JSONException e) {
            Log.e(JacksonObjectRequest.class.getName(), e.getMessage(), e);
        }
        return GENERAL_ERROR;
    }

    @Override
    public byte[] getBody() {
        try {
            // A null body means the request is sent without one.
            return requestData == null ? null : requestData.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                    requestData, "utf-8");
            return null;
        }
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> existingHeaders = super.getHeaders();

        // An empty map from the superclass is replaced by a HashMap so that the puts below can
        // succeed; a non-empty map is changed in place.
        if (existingHeaders == null || existingHeaders.equals(Collections.emptyMap())) {
            existingHeaders = new HashMap<>();
        }

        existingHeaders.put("X-Requested-By",
                CentrosHealth.isSiteBased() ? "Android; Engage-on-Site" : "Android");
        existingHeaders.put("Accept-Encoding", "gzip");

        CentrosHealth.getAppContext().addSessionCookie(existingHeaders);

        return existingHeaders;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    public void setPriority(com.android.volley.Request.Priority priority) {
        this.priority = priority;
    }

    public static void setStatusCode(int statusCode) {
    }

}
