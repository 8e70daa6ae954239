/*
 * Adds a single generic data field to the command and error fields.
 */
package com.gj.basemodule.model;

/**
 * A push socket frame carrying one object in data.
 */
public class ResultBean<T> extends Result {
    public T data;
}
