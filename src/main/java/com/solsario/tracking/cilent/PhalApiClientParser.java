/*
 * Defines how raw response text is turned into a PhalApiClientResponse.
 */
package com.solsario.tracking.cilent;

/**
 * 解析器的定义
 */
public interface PhalApiClientParser {
    PhalApiClientResponse parse(String content);
}
