/*
 * Turns a JSON reply into a PhalApiClientResponse, mapping null text and any parse failure to
 * fixed error codes.
 */
package com.solsario.tracking.cilent;

import org.json.JSONObject;

/**
 * JSON解析器
 */
public class PhalApiClientParserJson implements PhalApiClientParser {

    @Override
    public PhalApiClientResponse parse(String content) {
        // Null content is treated as a timeout and yields ret 408 with empty data.
        if (content == null) {
            return new PhalApiClientResponse(408, "", "Request Timeout");
        }

        try {
            JSONObject jsonObject = new JSONObject(content);
            // For {"ret":200,"data":"x","msg":"ok"} this returns ret 200, data x, msg ok; a
            // missing key throws and lands in the catch with ret 500.
            return new PhalApiClientResponse(jsonObject.getInt("ret"), jsonObject.getString("data"), jsonObject.getString("msg"));

        } catch (Exception e) {

            return new PhalApiClientResponse(500, "", "Internal Server Error Or " + e.getMessage());
        }
    }
}
