package com.gj.basemodule.model;

/**
 * The menus of the app config.
 */
public class AuditMenuBean {
}
