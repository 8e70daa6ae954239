/*
 * Adds a generic list data field to the command and error fields.
 */
package com.gj.basemodule.model;

import java.util.List;

/**
 * A push socket frame carrying a list in data.
 */
public class ResultListBean<T> extends Result {
    public List<T> data;
}
