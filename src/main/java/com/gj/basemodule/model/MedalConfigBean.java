package com.gj.basemodule.model;

/**
 * One medal of the medals config.
 */
public class MedalConfigBean {
    public String id;
    public String name;
    public String pic;
}
