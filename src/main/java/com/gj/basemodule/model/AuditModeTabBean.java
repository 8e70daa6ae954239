package com.gj.basemodule.model;

/**
 * The home tabs of the app config.
 */
public class AuditModeTabBean {
}
