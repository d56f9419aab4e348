/*
 * Stand-in for okhttputils' request builders (see OkHttpUtils): one builder for GET, form POST and string POST.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Collects a URL, headers and parameters, then build turns them into one OkHttp request: GET adds
 * the parameters to the query string, POST_FORM puts them in a form body, and any other method
 * code posts the content string. This single class stands in for the library's separate GET, form
 * and string builders.
 */
public class OkHttpRequestBuilder {
    public static final int GET = 0;
    public static final int POST_FORM = 1;
    public static final int POST_STRING = 2;

    private final int method;
    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String content = "";
    private MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");

    public OkHttpRequestBuilder(int method) {
        this.method = method;
    }

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    /** A null value is left out, as there is nothing to send. */
    public OkHttpRequestBuilder addParams(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
        return this;
    }

    public OkHttpRequestBuilder addHeader(String key, String value) {
        if (value != null) {
            headers.put(key, value);
        }
        return this;
    }

    public OkHttpRequestBuilder content(String content) {
        this.content = content;
        return this;
    }

    public OkHttpRequestBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public RequestCall build() {
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        if (method == GET) {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
            builder.url(urlBuilder.build()).get();
        } else if (method == POST_FORM) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            builder.url(url).post(form.build());
        } else {
            builder.url(url).post(RequestBody.create(mediaType, content));
        }
        return new RequestCall(builder.build());
    }
}
