package com.gj.basemodule.model;

import java.util.List;

/**
 * The menus of the app config.
 */
public class AuditMenuBean {
    /** the menus to show, by name */
    public List<String> showMenus;
}
