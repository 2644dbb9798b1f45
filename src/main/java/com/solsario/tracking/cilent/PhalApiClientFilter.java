/*
 * Defines a callback that receives a service name together with its string request parameters.
 */
package com.solsario.tracking.cilent;

import java.util.Map;

/**
 * 过滤器的定义
 */
public interface PhalApiClientFilter {
    void filter(String service, Map<String, String> params);
}
