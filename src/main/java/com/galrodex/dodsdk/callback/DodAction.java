package com.galrodex.dodsdk.callback;

/**
 * Dod通用回调
 *
 */
public class DodAction {

    /**
     * 无返回值的回调
     */
    public interface acton {
        /**
         * Takes no arguments; use action<T> when a value must be passed back.
         */
        void invoke();
    }

    /**
     * 有一个返回值参数的回调
     *
     * @param <T> 实际参数类型
     */
    public interface action<T> {
        void invoke(T data);
    }
}
