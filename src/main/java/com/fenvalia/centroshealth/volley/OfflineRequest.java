/*
 * Replays a stored request: it carries its own byte body, method, URL and canonical Jackson type
 * string and sends those in place of the values JacksonRequest would use. Responses are decoded
 * into the type rebuilt from typeString and handed to a listener attached afterwards through
 * setListener, because the superclass receives null listeners. Retry counters, the source object,
 * entity id and deleted flag travel with the request. equals and hashCode compare method, URL,
 * source type, body, both retry counters, entity id and the deleted flag.
 */
package com.fenvalia.centroshealth.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fenvalia.centroshealth.api.utils.JsonParserHelper;
import com.fenvalia.centroshealth.utils.Log;
import com.fasterxml.jackson.databind.JavaType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class OfflineRequest extends JacksonRequest {

    private static final String TAG = OfflineRequest.class.getCanonicalName();

    int id;
    int method;
    int retryCount;
    /**
     * Hides JacksonRequest's url field; getUrl is overridden to return this one.
     */
    String url;
    String typeString;
    byte[] body;
    Response.Listener fixedListener;
    Object source;
    private final String entityInstanceId;
    private final boolean isDeleted;
    private int manualRetryCount;
    JavaType sourceType;
    String personatedPatientId;

    public OfflineRequest(int id, int method, String url, String typeString, byte[] body, Object source, int retryCount, String entityInstanceId, boolean isDeleted, JavaType sourceType, int manualRetryCount, String personatedPatientId) {
        // typeString must be a canonical type name that Jackson can parse, or construction fails.
        // The string body passed up is not what gets sent, because getBody returns the stored
        // bytes.
        super(method, url, "whatever", Mapper.get().getTypeFactory().constructFromCanonical(typeString), null, null);
        this.id = id;
        this.method = method;
        this.url = url;
        this.typeString = typeString;
        this.body = body;
        this.source = source;
        this.retryCount = retryCount;
        this.entityInstanceId = entityInstanceId;
        this.isDeleted = isDeleted;
        this.sourceType = sourceType;
        this.manualRetryCount = manualRetryCount;
        this.personatedPatientId = personatedPatientId;
    }

    @Override
    public byte[] getBody() {
        return body;
    }

    /**
     * Unlike the superclass, this skips the session-cookie check and the Void shortcut. A JSON
     * parse failure is only logged and the response still succeeds, delivering the placeholder
     * Object created here; only a gzip failure produces an error.
     */
    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        Object parsedObject = new Object();
        JavaType type = Mapper.get().getTypeFactory().constructFromCanonical(typeString);
        if(type == null) {
            parsedObject = null;
        } else {
            try {
                byte[] buffer;
                String encoding = response.headers.get("Content-Encoding");
                if(encoding != null && encoding.equals("gzip")) {
                    //compressed, so we need to uncompress
                    try{
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(response.data));
                        int bufferSize = 16384;
                        buffer = new byte[bufferSize];
                        int len;
                        while((len = gis.read(buffer, 0, bufferSize)) != -1){
                            out.write(buffer, 0, len);
                        }

                        buffer = out.toByteArray();
                        gis.close();
                        out.close();
                        Log.e(TAG, "parseNetworkResponse - compressed data length: " + response.data.length + ", uncompressed length: " + buffer.length);
                    } catch (IOException e) {
                        return Response.error(new ParseError());
                    }
                } else {
                    buffer = response.data;
                }
                new String(buffer);
                parsedObject = JsonParserHelper.getObjectMapper().readValue(buffer, type);
            } catch (IOException e) {
                Log.e(TAG, "error parsing network response", e);
            }
        }

        return Response.success(parsedObject, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Object response) {
        // Nothing is delivered until setListener has been called.
        if(fixedListener != null) fixedListener.onResponse(response);
    }

    /**
     * Uses JacksonRequest's handling, including SSL certificate switching. Since the constructor
     * passes a null error listener, delivery goes to a listener given through setErrorListener,
     * otherwise to Volley's default.
     */
    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
    }

    @Override
    public JavaType getTypeReference() {
        return Mapper.get().getTypeFactory().constructFromCanonical(typeString);
    }

    /**
     * Maps retryCount to a delay value: 0 gives 0, 1 gives 0, 2 gives 5, 3 gives 10, 4 gives 40, 5
     * gives 75, and anything else, including negatives, gives 60.
     */
    public int getTimeout() {
        switch(retryCount) {
            case 0:
                return 0;
            case 1:
            case 2:
            case 3:
                return (retryCount - 1) * 5;
            case 4:
                return retryCount * 5 * 2;
            case 5:
                return retryCount * 5 * 3;
            default:
                return 60;
        }
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int getMethod() {
        return method;
    }

    @Override
    public int compareTo(Object another) {
        return 0;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Starts from JacksonRequest's headers, so the client marker, gzip acceptance and session
        // cookie are already present.
        Map<String, String> headers = super.getHeaders();

        if (headers == null
                || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }

        // personatedPatientId must not be null; an empty string means no impersonation header is
        // sent.
        if(!personatedPatientId.equals("")){
            headers.put("Personated-Patient-ID", personatedPatientId);
        }

        return headers;
    }

    public void setListener(Response.Listener listener) {
        this.fixedListener = listener;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public Object getSource() {
        return source;
    }

    public String getEntityInstanceId() {
        return entityInstanceId;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public int getManualRetryCount() {
        return manualRetryCount;
    }

    public void setManualRetryCount(int manualRetryCount) {
        this.manualRetryCount = manualRetryCount;
    }

    /**
     * Requires the exact class, so subclasses never compare equal. The body is compared by
     * content. id, typeString, source and personatedPatientId are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || OfflineRequest.class != o.getClass()) return false;

        OfflineRequest that = (OfflineRequest) o;

        if (method != that.method) return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        if (sourceType != null ? !sourceType.equals(that.sourceType) : that.sourceType != null) return false;
        if (retryCount != that.retryCount) return false;
        if (!Arrays.equals(body, that.body)) return false;
        if (isDeleted != that.isDeleted) return false;
        if (entityInstanceId != null ? !entityInstanceId.equals(that.entityInstanceId) : that.entityInstanceId != null)
            return false;
        return manualRetryCount == that.manualRetryCount;

    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals with the usual multiply-by-31 step, so equal requests
        // get equal hashes.
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + method;
        result = 31 * result + (sourceType != null ? sourceType.hashCode() : 0);
        result = 31 * result + retryCount;
        result = 31 * result + (body != null ? Arrays.hashCode(body) : 0);
        result = 31 * result + (isDeleted ? 1 : 0);
        result = 31 * result + (entityInstanceId != null ? entityInstanceId.hashCode() : 0);
        result = 31 * result + manualRetryCount;
        return result;
    }
}
