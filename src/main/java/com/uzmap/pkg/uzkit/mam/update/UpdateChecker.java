/*
 * Sends update-check requests to the management server and hands the outcome to a caller's
 * listener. Both request methods read MamConfig for the server URL, system type and app version,
 * then build a RequestParam and turn it into a Request through HttpParams. They attach a callback
 * and submit the request to the shared APICloudHttpClient, so results arrive later in
 * RequestCallback.onFinish rather than as return values. The smart-update variant also parses the
 * response into the instance's update list before notifying the listener.
 */
package com.uzmap.pkg.uzkit.mam.update;

import com.uzmap.pkg.openapi.mam.MamListener;
import com.uzmap.pkg.openapi.mam.Results;
import com.uzmap.pkg.uzkit.mam.MamConfig;
import com.uzmap.pkg.uzkit.mam.UpdateInfo;
import com.uzmap.pkg.uzkit.mam.UpdateInfoParser;
import com.uzmap.pkg.uzkit.fineHttp.RequestParam;
import com.uzmap.pkg.uzkit.request.APICloudHttpClient;
import com.uzmap.pkg.uzkit.request.HttpParams;
import com.uzmap.pkg.uzkit.request.HttpResult;
import com.uzmap.pkg.uzkit.request.Request;
import com.uzmap.pkg.uzkit.request.RequestCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker {

	/**
	 * Created lazily on the first getInstance call and then reused for every later call.
	 */
	private static UpdateChecker instance = null;
	/**
	 * Written only by the checkSmartUpdate callback; it holds null after a failed request or an
	 * unparseable body.
	 */
	private List<UpdateInfo> updateList;

	private UpdateChecker() {

	}

	public static UpdateChecker getInstance() {
		if (instance == null) {
			instance = new UpdateChecker();
		}

		return instance;
	}

	public static void release() {

	}

	/**
	 * Returns null when the HTTP call did not succeed or the body is not valid JSON, where the
	 * JSONException is only printed. Otherwise it returns whatever UpdateInfoParser builds from
	 * the whole JSON object.
	 */
	private static List<UpdateInfo> parseList(final HttpResult httpResult) {
		List<UpdateInfo> updateList = null;

		if (httpResult.success()) {
			try {
				final JSONObject data = new JSONObject(httpResult.data);
				updateList = UpdateInfoParser.parse(data, null);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return updateList;
	}

	/**
	 * Copies the status code, raw body, headers and error type unparsed, so the listener sees the
	 * same outcome as the HTTP layer.
	 */
	private static Results toResults(final HttpResult httpResult) {
		final Results results = new Results(httpResult.statusCode);
		results.data = httpResult.data;
		results.headers = httpResult.headers;
		results.setErrorType(httpResult.getErrorType());
		return results;
	}

	public void checkUpdate(final String requestTag, final MamListener listener) {
		final MamConfig config = MamConfig.getInstance();
		final String host = config.getServerUrl();
		final String path = "/AM_Service_API/CheckUpdate";
		// The path is appended directly to the configured host, so a host ending in a slash yields
		// a double slash before AM_Service_API.
		final String url = host + path;
		final RequestParam param = RequestParam.builder(requestTag);
		param.setUrl(url);
		param.setMethod(1);
		param.setRqValue("systemType", config.systemType);
		param.setRqValue("appVersion", config.appVersion);

		param.setTag("checkUpdate");
		Request request = HttpParams.toRequest(param,
				APICloudHttpClient.instance());

		request.setCallback(new RequestCallback() {

			@Override
			public void onFinish(final HttpResult httpResult) {
				// A null listener is allowed, and the response is then dropped.
				if (listener != null) {
					listener.onFinish(toResults(httpResult));
				}
			}

		});
		APICloudHttpClient.instance().request(request);

	}

	public void checkSmartUpdate(final String requestTag,
			final MamListener listener) {
		final MamConfig config = MamConfig.getInstance();
		final String host = config.getServerUrl();
		final String path = "/AM_Service_API/CheckSmartUpdate";
		final String url = host + path;
		final RequestParam param = RequestParam.builder(requestTag);
		param.setUrl(url);
		param.setMethod(1);
		param.setEscape(false);
		param.setRqValue("systemType", config.systemType);
		// incNo becomes a string by concatenation with an empty string; escaping was switched off
		// above for this request only.
		param.setRqValue("incNo", config.getIncNo() + "");
		param.setRqValue("appVersion", config.appVersion + "");
		param.setTag("checkSmartUpdate");
		Request request = HttpParams.toRequest(param,
				APICloudHttpClient.instance());

		request.setCallback(new RequestCallback() {

			@Override
			public void onFinish(final HttpResult httpResult) {
				// The list is replaced before the listener runs, so it already reflects this
				// response, including null on failure, when the listener is notified.
				updateList = parseList(httpResult);

				if (listener != null) {
					listener.onFinish(toResults(httpResult));
				}
			}

		});
		APICloudHttpClient.instance().request(request);
	}
}
