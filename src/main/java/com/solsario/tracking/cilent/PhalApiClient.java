/*
 * The with-methods each set one part and return the same client, so calls chain, and request()
 * then sends it synchronously on the calling thread. It must not run on Android's main thread.
 * Parameters follow the leading service field in insertion order; a repeated name keeps its first
 * position and takes the last value. A missing host, or a null service or value, throws inside the
 * try and ends as a null body passed to the parser.
 */
package com.solsario.tracking.cilent;

import com.solsario.tracking.util.CommonUtil;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * PhalApi 客户端：把 service 和参数以 UTF-8 表单 POST 到 host，用 PhalApiClientParserJson 解析结果
 */
public class PhalApiClient {

    private String host;
    private String service;
    /**
     * Stays 0 unless withTimeout is called, and HttpURLConnection treats 0 as no timeout, so a
     * silent server can block request indefinitely.
     */
    private int timeoutMs;
    /**
     * Insertion-ordered, so the form fields appear in the order they were added.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final PhalApiClientParser parser = new PhalApiClientParserJson();

    public static PhalApiClient create() {
        return new PhalApiClient();
    }

    public PhalApiClient withHost(String host) {
        this.host = host;
        return this;
    }

    public PhalApiClient withService(String service) {
        this.service = service;
        return this;
    }

    public PhalApiClient withParams(String name, String value) {
        params.put(name, value);
        return this;
    }

    public PhalApiClient withTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    /**
     * Never null and never throws: any failure, or an answer other than 200, is parsed as no body.
     */
    public PhalApiClientResponse request() {
        String content = null;
        try {
            // For example, service "A.B" with the param q="x y" gives service=A.B&q=x+y, since
            // URLEncoder turns spaces into +.
            StringBuilder form = new StringBuilder("service=").append(URLEncoder.encode(service, "UTF-8"));
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.append('&').append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(host).openConnection();
            try {
                conn.setRequestMethod("POST");
                // The same value limits both connecting and each read.
                conn.setConnectTimeout(timeoutMs);
                conn.setReadTimeout(timeoutMs);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
                // Any other status leaves content null, and the error body is not read.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    Reader in = new InputStreamReader(conn.getInputStream(), "UTF-8");
                    content = CommonUtil.loadReaderAsString(in);
                    in.close();
                }
            } finally {
                // Runs on every path, including exceptions.
                conn.disconnect();
            }
        } catch (Exception e) {
            // no body
        }
        return parser.parse(content);
    }
}
