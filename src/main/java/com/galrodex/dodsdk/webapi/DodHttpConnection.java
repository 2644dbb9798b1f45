/*
 * Sends simple HTTP GET requests and returns the response body as one string. getHttpUrl builds
 * the address by appending URL-encoded query parameters, and connect opens it, reads the body line
 * by line and joins the lines. A non-200 status does not throw; it is turned into a small error
 * JSON text carrying the SDK's request-error code. Connection and I/O failures are passed on to
 * the caller.
 */
package com.galrodex.dodsdk.webapi;

import android.util.Pair;

import com.galrodex.dodsdk.api.DodSdkErrorDefine;
import com.galrodex.dodsdk.util.DodSdkLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class DodHttpConnection {

    /**
     * Both timeouts are 9000 ms, so a stalled connect or read fails after about nine seconds with
     * an IOException.
     */
    public static String connect(String uri, List<Pair<String, String>> params) throws MalformedURLException, IOException {
        StringBuilder ret = new StringBuilder();
        URL url = getHttpUrl(uri, params);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(9000);
        connection.setReadTimeout(9000);
        // Asking for the response code is what actually sends the request.
        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            BufferedReader bf = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String str;
            // readLine drops line terminators, so a multi-line body comes back joined with no
            // newlines.
            while ((str = bf.readLine()) != null) {
                ret.append(str);
            }
        } else {
            DodSdkLogger.e("DodSdk", "request url " + url.getPath() + " response code " + connection.getResponseCode());
            // Produces text of the form {ret:N}, where N is the value of UrlRequestError and the
            // key is unquoted.
            ret.append(String.format("{ret:%d}", DodSdkErrorDefine.UrlRequestError));
        }
        DodSdkLogger.i("DodSdk", "http connect ret " + ret.toString());
        return ret.toString();
    }

    //构建http请求
    public static URL getHttpUrl(String uri, List<Pair<String, String>> params) throws MalformedURLException {
        StringBuilder path = new StringBuilder(uri);
        if (params.size() > 0) {
            path.append('?');
            for (Pair<String,String> item : params) {
                try {
                    path.append(String.format("%s=%s&", item.first, URLEncoder.encode(item.second, "UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        DodSdkLogger.i("DodSdk", "request url " + path.toString());
        return new URL(path.toString());
    }
}
