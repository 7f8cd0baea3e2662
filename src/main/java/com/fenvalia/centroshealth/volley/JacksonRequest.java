/*
 * Wraps a Volley request so that a JSON string body is sent as UTF-8 and the response is decoded
 * by Jackson into a chosen target type, with gzip bodies inflated first. Each constructor resolves
 * the target JavaType, stores both listeners and then calls init to fix the retry policy. On a
 * response, parseNetworkResponse checks the session cookie and password-expiry headers before
 * parsing. On failure, parseNetworkError and handleVolleyError turn the error into user-readable
 * text through parseExceptionResponse, and deliverError resubmits SSL handshake failures after
 * switching to the other pinned certificate. getHeaders adds a client marker, gzip acceptance and
 * the session cookie.
 */
package com.fenvalia.centroshealth.volley;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fenvalia.centroshealth.CentrosApplication;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.WorkManagerHelper;
import com.fenvalia.centroshealth.api.utils.JsonParserHelper;
import com.fenvalia.centroshealth.api.utils.NetworkUtils;
import com.fenvalia.centroshealth.state.EventChangeManager;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.earlylook.R;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLHandshakeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JacksonRequest<T> extends Request<T> {

	/**
	 * Resolved once in the static initializer, so CentrosHealth.getAppContext() must already
	 * return a context when this class is first loaded. The text is reused as the fallback message
	 * for unparseable error bodies and connection failures.
	 */
	public static final String GENERAL_ERROR = CentrosHealth.getAppContext().getString(R.string.msg_general_error);
	private static final String TAG = JacksonRequest.class.getSimpleName();

	private static final Logger LOGGER = LoggerFactory.getLogger(JacksonRequest.class);

	private static final String PROTOCOL_CHARSET = "utf-8";

	private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);

	private String requestData;
	/**
	 * Returned by getPriority, which Volley's queue uses to order requests; it stays HIGH unless
	 * setPriority is called before the request is queued.
	 */
	private Priority priority = Priority.HIGH;

	/**
	 * When true, a 401 does not post the logout event or stop background work, and a
	 * NoConnectionError reaches the listener unchanged instead of being replaced by GENERAL_ERROR.
	 */
	private boolean authWithPatientIdFlow;
	protected Response.Listener<T> responseListener;
	private Response.ErrorListener errorListener;

	protected String url;

	/**
	 * Counts SSL-handshake resubmissions in deliverError; it starts at 0 and the check allows
	 * resubmission while it is 0 or 1, so there are at most two extra attempts.
	 */
	private int retries;

	/**
	 * Target type for the response body; a raw class of Void, or any supertype of it, makes
	 * parseNetworkResponse deliver null without reading the body.
	 */
	JavaType typeReference;

	/**
	 * Takes a TypeReference so callers can ask for generic results such as lists, which a plain
	 * Class cannot express.
	 */
	public JacksonRequest(int method, String url, String requestBody,
						  TypeReference typeReference,
						  Response.Listener<T> responseListener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.responseListener = responseListener;
		this.errorListener = errorListener;
		this.url = url;
		this.requestData = requestBody;
		this.typeReference = Mapper.get().getTypeFactory().constructType(typeReference);

		LOGGER.info("Api call initiated for URL: {}", url);

		init();
	}

	JacksonRequest(int method, String url, String requestBody,
				   JavaType type,
				   Response.Listener<T> responseListener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.responseListener = responseListener;
		this.errorListener = errorListener;
		this.url = url;
		this.requestData = requestBody;
		this.typeReference = type;

		LOGGER.info("Api call initiated for URL: {}", url);

		init();
	}

	/**
	 * The only constructor that sets authWithPatientIdFlow; the public Class-based constructor
	 * delegates here with false.
	 */
	JacksonRequest(int method, String url, String requestBody,
				   Class<T> clazz,
				   Response.Listener<T> responseListener, Response.ErrorListener errorListener, boolean authWithPatientIdFlow) {
		super(method, url, errorListener);
		this.authWithPatientIdFlow = authWithPatientIdFlow;
		this.responseListener = responseListener;
		this.errorListener = errorListener;
		this.url = url;
		this.requestData = requestBody;
		this.typeReference = Mapper.get().getTypeFactory().constructType(clazz);

		LOGGER.info("Api call initiated for URL: {}", url);

		init();
	}

	public JacksonRequest(int method, String url, String requestBody,
						  Class<T> clazz,
						  Response.Listener<T> responseListener, Response.ErrorListener errorListener) {
		this(method, url, requestBody, clazz, responseListener, errorListener, false);
	}

	/**
	 * Volley's own retries are turned off, so the only resubmission path is the SSL-handshake
	 * handling in deliverError.
	 */
	private void init(){
		// 60 second timeout, no retries
		setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT ));
	}
	
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {

		// Runs before any parsing, including for Void targets, so every response that reaches this
		// method has its headers inspected for the session cookie and password expiry.
		CentrosHealth.getAppContext().checkSessionCookieAndPasswordExpire(response.headers);

		try {
			// isAssignableFrom is true for Void and for its supertypes, so an Object target also
			// yields a null result.
			if(typeReference.getRawClass().isAssignableFrom(Void.class)){
				return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
			}

			T object;
			String encoding = response.headers.get("Content-Encoding");
			byte[] buffer;
			// The header must equal "gzip" exactly; any other value, or no header, sends the raw
			// bytes straight to Jackson.
			if(encoding != null && encoding.equals("gzip")) {
				//compressed, so we need to uncompress
				try{
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(response.data));
					// Copies the inflated stream in reads of at most 16384 bytes until read
					// returns -1, so bodies of any size are fully collected in the output buffer.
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
					// A corrupt gzip stream gives a ParseError with no cause, while a JSON mapping
					// failure below gives one that carries the exception.
					return Response.error(new ParseError());
				}
			} else {
				buffer = response.data;
			}
			// Parsing uses the mapper from JsonParserHelper; Mapper is used in the constructors
			// only to build the JavaType.
			object = JsonParserHelper.getObjectMapper().readValue(buffer, typeReference);
			Log.d(TAG, "parseNetworkResponse for url " + url + ", data length: " + response.data.length);
			return Response.success(object, HttpHeaderParser.parseCacheHeaders(response));
		} catch (IOException e) {
			return Response.error(new ParseError(e));
		}
	}

	/**
	 * Only called when the error carries a response with a body, so the null result for a missing
	 * response does not reach parseNetworkError's callers. A 401 outside the patient-id flow posts
	 * event 23 and stops the work, except for the logout URL; every case is then wrapped so
	 * getMessage returns the message parsed from the body.
	 */
	private VolleyError handleVolleyError(VolleyError volleyError) {
		VolleyError error = null;
		if (volleyError != null && volleyError.networkResponse != null) {

			if(volleyError.networkResponse.statusCode == 401 && !authWithPatientIdFlow) {
				EventChangeManager eventChangeManager = CentrosHealth.getEventChangeManager();
				if (!getUrl().endsWith("/patients/logout"))
				{
					eventChangeManager.notifyChange(23, null);
					WorkManagerHelper.stopLsuWork();
				}
			}

			MessageResponseVolleyError requestVolleyError = new MessageResponseVolleyError(volleyError.networkResponse, 
					parseExceptionResponse(new String(volleyError.networkResponse.data)));
			error = requestVolleyError;
		}
		return error;
	}

	@Override
	protected VolleyError parseNetworkError(VolleyError volleyError) {

		// Checks run in order: a server body is parsed first, then being offline or a timeout both
		// yield the offline message. Any other error except NoConnectionError becomes
		// GENERAL_ERROR. A NoConnectionError passes through unchanged so deliverError can still
		// inspect its SSL cause.
		if(volleyError.networkResponse != null && volleyError.networkResponse.data != null){
			volleyError = handleVolleyError(volleyError);
		} else if(!NetworkUtils.isOnline(CentrosHealth.getAppContext())) {
			volleyError = new VolleyError(CentrosHealth.getAppContext().getString(R.string.device_offline_error));
		} else if(volleyError instanceof TimeoutError) {
			volleyError = new VolleyError(CentrosHealth.getAppContext().getString(R.string.device_offline_error));
		} else if(!(volleyError instanceof NoConnectionError)){
			volleyError = new VolleyError(GENERAL_ERROR);
		}
		return volleyError;
	}

	/**
	 * Returns the offline message before touching the body. A JSON array is reduced to its first
	 * element; an empty array or a non-object yields GENERAL_ERROR. messageTemplate takes
	 * precedence over message: {"messageTemplate":"Password is expired","message":"x"} returns the
	 * mapped password-expired string, while an unmapped template returns GENERAL_ERROR and "x" is
	 * ignored.
	 */
	String parseExceptionResponse(String volleyError) {

		if(!NetworkUtils.isOnline(CentrosHealth.getAppContext())) {
			return CentrosHealth.getAppContext().getString(R.string.device_offline_error);
		}

		try {

			JsonNode jsonNode = JsonParserHelper.getObjectMapper().readTree(volleyError);

			if (jsonNode.isArray() && jsonNode.size() > 0) {
				jsonNode = jsonNode.get(0);
			} else if (!jsonNode.isObject()) {
				jsonNode = null;
			}

			if (jsonNode != null) {
				if (jsonNode.has("messageTemplate")) {
					String template = jsonNode.get("messageTemplate").asText();
					if (!TextUtils.isEmpty(template)) {
						String mined = NetworkMessages.toUserString(CentrosHealth.getAppContext(), template);
						if (!TextUtils.isEmpty(mined)) {
							return mined;
						}
					}
				} else if (jsonNode.has("message")) {
					return jsonNode.get("message").asText();
				}
			}


		} catch (IOException e) {
			// Malformed JSON is only logged; the method then falls through to GENERAL_ERROR.
			Log.e(TAG, e.getMessage());
		}

		return GENERAL_ERROR;
	}

	@Override
	protected void deliverResponse(T response) {
		// With no listener the parsed result is dropped; OfflineRequest passes null here and
		// delivers through its own listener instead.
		if(responseListener != null){
			responseListener.onResponse(response);
		}
	}

	@Override
	public String getBodyContentType() {
		return PROTOCOL_CONTENT_TYPE;
	}

	/**
	 * @return The content as a utf-8 byte array.
	 */
	@Override
	public byte[] getBody() {
		try {
			// A null body means the request is sent without one.
			return requestData == null ? null : requestData.getBytes(PROTOCOL_CHARSET);
		} catch (UnsupportedEncodingException uee) {
			VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",requestData , PROTOCOL_CHARSET);
			return null;
		}
	}

	@Override
	public Priority getPriority() {
		return priority;
	}

	public void setPriority(Priority priority) {
		this.priority = priority;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Volley's default headers are an immutable empty map, so it is replaced with a HashMap
		// before any put.
		Map<String, String> headers = super.getHeaders();

		if (headers == null
				|| headers.equals(Collections.emptyMap())) {
			headers = new HashMap<String, String>();
		}

		String reqBy = "Android";
		if (CentrosHealth.isSiteBased())
		{
			reqBy = "Android; Engage-on-Site";
		}

		headers.put("X-Requested-By", reqBy);
		headers.put("Accept-Encoding", "gzip");
		CentrosHealth.getAppContext().addSessionCookie(headers);
		return headers;
	}

	public Response.Listener<T> getListener() {
		return responseListener;
	}

	/**
	 * For a NoConnectionError caused by an SSL handshake failure, the pinned certificate is
	 * toggled between the two raw resources, other pending requests are cancelled, event 203 is
	 * posted and this request is queued again. When no retry is left, or for other connection
	 * errors outside the patient-id flow, the error becomes GENERAL_ERROR. The field listener is
	 * used when set, otherwise Volley's default delivery.
	 */
	@Override
	public void deliverError(VolleyError error) {

		if (error instanceof NoConnectionError) {

			Throwable cause = error.getCause();
			if (cause instanceof SSLHandshakeException) {
				// switch to the other pinned certificate and retry
				CertificateUtils certificateUtils = new CertificateUtils(CentrosHealth.getAppContext());
				if (certificateUtils.getCurrentCertificateRawId() == R.raw.centrospinning) {
					certificateUtils.setCurrentCertificateRawId(R.raw.centrospinning_backup);
				} else {
					certificateUtils.setCurrentCertificateRawId(R.raw.centrospinning);
				}

				CentrosApplication.getAppContext().cancelAllButOnePendingRequests(this);
				EventChangeManager eventChangeManager = CentrosHealth.getEventChangeManager();
				eventChangeManager.notifyChange(203, null);

				// Example: retries 0 resubmits and becomes 1, 1 resubmits and becomes 2, and at 2
				// the failure is logged and falls through to normal error delivery.
				if (retries <= 1) {
					CentrosHealth.getAppContext().addToRequestQueue(this);
					retries++;
					return;
				}
				else {
					String message = "SSL server certificate validation has failed";
					LOGGER.error("API {} failed with error message: {}", getUrl(), message);
					Log.e(TAG, message);
				}

			}

			if(!authWithPatientIdFlow){
				String errorMessage = "NoConnectionError" + error.getMessage();
				LOGGER.error("API {} failed with error message: {}", getUrl(), errorMessage);
				error = new VolleyError(GENERAL_ERROR);
			}

		} else {
			LOGGER.error("API {} failed with error message: {}", getUrl(), error.getMessage());
		}

		if(errorListener != null) {
			errorListener.onErrorResponse(error);
		} else {
			super.deliverError(error);
		}

	}

	/**
	 * Only affects deliverError's own delivery; the listener given to Volley's constructor stays
	 * as it was.
	 */
	public void setErrorListener(Response.ErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	public JavaType getTypeReference(){
		return null;
	}
}
