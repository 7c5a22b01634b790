/*
 * Sends the app's HTTP calls to the news backend and turns the replies into models. Each request
 * method asks UriBuilder for the address, then fetches it through HttpClientHelper with GET or
 * POST. Small JSON replies are read inline with JSONObject, and whole models go through
 * readFromJsonStream for Gson mapping. One lazily created instance holds both helpers. The
 * registration check and the view count catch every exception and return a fallback value, while
 * the other calls pass IOException or JSONException on to the caller.
 */
package ua.lanlenex.kenya.newsi.helpers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import dbMain.Categories;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import ua.lanlenex.kenya.newsi.models.Category;
import ua.lanlenex.kenya.newsi.models.News;
import ua.lanlenex.kenya.newsi.models.Rates;

public class RequestsHolder<T> {
	/**
	 * volatile makes a thread that reads a non-null instance also see it fully constructed, which
	 * the double-checked locking below relies on.
	 */
	private static volatile RequestsHolder instance;

	private UriBuilder uriBuilder = new UriBuilder();
	private HttpClientHelper http = new HttpClientHelper();

	private RequestsHolder() {
	}

	/**
	 * The unlocked first check keeps later calls from taking the lock. The second check, inside
	 * the lock, stops two threads that both saw null from each creating an instance.
	 */
	public static RequestsHolder getInstance() {
		if (instance == null) {
			synchronized (RequestsHolder.class) {
				if (instance == null) {
					instance = new RequestsHolder();
				}
			}
		}
		return instance;
	}

	/**
	 * The id is sent twice, as the last path segment and as the "reg_id" form field. The result is
	 * the server's "is_exist" flag; a missing key, malformed JSON or network error leaves the
	 * default.
	 */
	public boolean requestIsRegIdStored(Context context, String id) {
		// Treated as already stored when the check fails
		boolean res = true;
		String uri = uriBuilder.getCheckRegIdUri(context, id);

		String response;
		try {
			List<NameValuePair> params = new LinkedList<NameValuePair>();
			params.add(new BasicNameValuePair("reg_id", id));
			response = EntityUtils.toString(http.getHttpEntityPost(uri,
					params));

			JSONObject obj = new JSONObject(response);
			res = obj.getBoolean("is_exist");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Posts the id as the "regId" form field and returns the raw reply body, letting IOException
	 * reach the caller.
	 */
	public String requestRegIdStore(Context context, String id)
			throws IOException {
		String uri = uriBuilder.getUriForPush(context);

		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("regId", id));

		return EntityUtils.toString(http.getHttpEntityPost(uri, params));
	}

	/**
	 * A null stream or a Gson failure gives null here, not an empty list; a non-null result is the
	 * fixed-size list view of the parsed array.
	 */
	public List<News> requestNewsListByCategory(Context context, int page,
			Categories category) throws JSONException, IOException {
		String uri = uriBuilder.getUriByCategoriesId(context, page,
				category.getId());

		// The cast is needed because getInstance returns the raw type, so readFromJsonStream
		// yields Object at this call.
		News[] posts = (News[]) readFromJsonStream(
				http.getGetInputStream(uri), News[].class);
		return posts == null ? null : Arrays.asList(posts);
	}

	public News requestNewsById(Context context, long id) throws JSONException,
			IOException {
		String uri = uriBuilder.getNewsById(context, id);

		return (News) readFromJsonStream(http.getGetInputStream(uri),
				News.class);
	}

	public List<Category> requestCategoriesList(Context context)
			throws JSONException, IOException {
		String uri = uriBuilder.getUriCategories(context);

		Category[] categories = (Category[]) readFromJsonStream(
				http.getGetInputStream(uri), Category[].class);
		return categories == null ? null : Arrays.asList(categories);
	}

	/**
	 * Posts with no form fields and returns the "views" number from the reply, or 0 after any
	 * failure.
	 */
	public int requestViewsIncrease(Context context, Long id) {
		int res = 0;

		String response;
		try {
			response = EntityUtils.toString(http.getHttpEntityPost(
					uriBuilder.getUriViewsIncrease(context, id), null));

			JSONObject obj = new JSONObject(response);
			res = obj.getInt("views");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	public Rates requestExchangeRates(Context context) throws IOException {
		String uri = uriBuilder.getUriExchangeRates(context);

		return (Rates) readFromJsonStream(http.getGetInputStream(uri),
				Rates.class);

	}

	/**
	 * A null stream returns null without reading. The bytes are decoded as UTF-8, and runtime
	 * errors from Gson for malformed or mismatched JSON are printed and also give null. The cast
	 * to T is unchecked, so a wrong model class only fails at the caller's cast.
	 */
	@Nullable
	public T readFromJsonStream(@Nullable InputStream inputStream,
			Class<?> model) throws IOException {
		T res = null;
		if (inputStream == null) {
			return res;
		}

		Gson gson = new GsonBuilder().create();

		JsonReader reader = new JsonReader(new InputStreamReader(inputStream,
				"UTF-8"));
		try {
			res = (T) gson.fromJson(reader, model);
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			// Closing the reader closes the response stream and frees its connection.
			reader.close();
		}
		return res;
	}
}
