/*
 * Wraps the Apache HTTP client for simple GET requests and form-encoded POST requests. Each call
 * builds a new client with 8-second connect and read timeouts, runs the request, and returns
 * either the response entity or its content stream without checking the status code. The stream
 * methods return null when the response has no entity, and the caller must close any stream it
 * gets back.
 */
package ua.lanlenex.kenya.newsi.helpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.jetbrains.annotations.Nullable;

public class HttpClientHelper {


    /**
     * A new client is built on each call, so no connections are shared between requests. The
     * connection timeout limits how long connecting may take, and the socket timeout limits how
     * long to wait for data, both set to 8000 ms.
     */
    public HttpClient getHttpClient() {
        HttpParams httpParameters = new BasicHttpParams();
        final int timeoutConnection = 8000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        final int timeoutSocket = 8000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        return new DefaultHttpClient(httpParameters);
    }

    public HttpEntity getHttpEntityGet(String uri) throws IOException {
        HttpClient httpClient = getHttpClient();
        HttpGet httpGet = new HttpGet(uri);
        HttpResponse httpResponse = httpClient.execute(httpGet);
        return httpResponse.getEntity();
    }

    public HttpEntity getHttpEntityPost(String uri, List<NameValuePair> params) throws IOException {
        HttpClient client = getHttpClient();
        HttpPost post = new HttpPost(uri);

        // With null params, the POST is sent with no body.
        if (params != null) {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
            post.setEntity(entity);
        }

        HttpResponse response = client.execute(post);
        return response.getEntity();

    }

    @Nullable
    public InputStream getGetInputStream(String uri) throws IOException {
        HttpEntity entity = getHttpEntityGet(uri);
        if (entity != null) {
            return entity.getContent();
        } else {
            return null;
        }
    }

    @Nullable
    public InputStream getPostInputStream(String uri, List<NameValuePair> params) throws IOException {
        HttpEntity entity = getHttpEntityPost(uri, params);
        if (entity != null) {
            return entity.getContent();
        } else {
            return null;
        }
    }
}
