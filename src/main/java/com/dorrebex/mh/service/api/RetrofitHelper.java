/*
 * Keeps two lazily built singletons, one for API calls and one for downloads, and each owns a
 * single OkHttpClient made on first use. The API client adds the stored token header and a cookie
 * jar backed by preferences, both limited to the host of Const.API_BASE_URL; the download client
 * has only timeouts. createService builds a fresh Retrofit on each call but reuses that client, so
 * the connection pool and cookies are shared between services.
 */
package com.dorrebex.mh.service.api;

import android.text.TextUtils;

import com.dorrebex.mh.util.Const;
import com.dorrebex.mh.util.SpUtil;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Builds the http clients: get(false) = the API (Const.API_BASE_URL, app token header, session cookies),
 * get(true) = a plain client for file downloads (MDownloadManager).
 */
public class RetrofitHelper {

    private static RetrofitHelper apiHelper;
    private static RetrofitHelper downloadHelper;

    private final boolean download;
    /**
     * Built once by createClient and reused after that; it is read and written only under the
     * instance lock.
     */
    private OkHttpClient client;

    private RetrofitHelper(boolean download) {
        this.download = download;
    }

    public static synchronized RetrofitHelper get(boolean download) {
        if (download) {
            if (downloadHelper == null) {
                downloadHelper = new RetrofitHelper(true);
            }
            return downloadHelper;
        }
        if (apiHelper == null) {
            apiHelper = new RetrofitHelper(false);
        }
        return apiHelper;
    }

    public synchronized OkHttpClient createClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS);
            if (!download) {
                // HttpUrl.get throws IllegalArgumentException for a malformed URL, so a bad base
                // URL fails when the first API client is built.
                HttpUrl apiUrl = HttpUrl.get(Const.API_BASE_URL);
                builder.addInterceptor(new TokenInterceptor(apiUrl)).cookieJar(new SpCookieJar(apiUrl));
            }
            client = builder.build();
        }
        return client;
    }

    public ServiceGenerator createService() {
        return new Retrofit.Builder()
                .baseUrl(Const.API_BASE_URL)
                .client(createClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ServiceGenerator.class);
    }

    /**
     * Adds the app token (SP "token") as header "token" to the requests sent to the API host.
     */
    private static class TokenInterceptor implements Interceptor {
        private final HttpUrl apiUrl;

        TokenInterceptor(HttpUrl apiUrl) {
            this.apiUrl = apiUrl;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // The header is skipped while preferences are not yet initialized, and for any request
            // to another host, such as an absolute @Url request, so the token only reaches the API
            // host.
            if (SpUtil.getSp() != null && request.url().host().equals(apiUrl.host())) {
                String token = SpUtil.get(Const.TOKEN, "");
                // An empty stored token leaves the request unchanged; header() replaces any token
                // header already on the request instead of adding a second one.
                if (!TextUtils.isEmpty(token)) {
                    request = request.newBuilder().header("token", token).build();
                }
            }
            return chain.proceed(request);
        }
    }

    /**
     * Keeps the API host's cookies (the user session) in SP "cookies", one Set-Cookie string per cookie,
     * so that they survive a restart and are dropped by SpUtil.clearLocalSpCache().
     */
    private static class SpCookieJar implements CookieJar {
        private final HttpUrl apiUrl;

        SpCookieJar(HttpUrl apiUrl) {
            this.apiUrl = apiUrl;
        }

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            if (SpUtil.getSp() == null || !url.host().equals(apiUrl.host()) || cookies.isEmpty()) {
                return;
            }
            // Merges by name, domain and path: a stored cookie is kept only if no incoming cookie
            // has the same three, so a new session cookie replaces the old one.
            List<Cookie> kept = new ArrayList<>();
            for (Cookie old : readCookies()) {
                boolean replaced = false;
                for (Cookie c : cookies) {
                    if (c.name().equals(old.name()) && c.domain().equals(old.domain()) && c.path().equals(old.path())) {
                        replaced = true;
                        break;
                    }
                }
                if (!replaced) {
                    kept.add(old);
                }
            }
            kept.addAll(cookies);
            Set<String> values = new HashSet<>();
            // Expired cookies are dropped on write, and a cookie the server deletes with a past
            // expiry or max-age=0 goes with them. Cookies sent without an expiry parse with a
            // far-future expiresAt, so session cookies are kept across restarts too.
            long now = System.currentTimeMillis();
            for (Cookie c : kept) {
                if (c.expiresAt() > now) {
                    values.add(c.toString());
                }
            }
            // Stored as a Set of Set-Cookie strings, so order is not kept and identical strings
            // collapse to one; readCookies parses them back.
            SpUtil.put(Const.COOKIES, values);
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<>();
            if (SpUtil.getSp() == null) {
                return result;
            }
            long now = System.currentTimeMillis();
            for (Cookie c : readCookies()) {
                // Cookie.matches checks domain, path and the secure flag against the request URL.
                if (c.expiresAt() > now && c.matches(url)) {
                    result.add(c);
                }
            }
            return result;
        }

        private List<Cookie> readCookies() {
            List<Cookie> cookies = new ArrayList<>();
            for (String value : SpUtil.get(Const.COOKIES)) {
                // Parsed against apiUrl, so a string whose domain does not fit that host returns
                // null and is skipped.
                Cookie c = Cookie.parse(apiUrl, value);
                if (c != null) {
                    cookies.add(c);
                }
            }
            return cookies;
        }
    }
}
