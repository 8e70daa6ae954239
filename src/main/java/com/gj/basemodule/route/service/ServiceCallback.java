/*
 * One callback that delivers a result to its implementer as a String.
 */
package com.gj.basemodule.route.service;

public interface ServiceCallback {

    void onResult(String result);
}
