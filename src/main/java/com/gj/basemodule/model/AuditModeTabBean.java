package com.gj.basemodule.model;

import java.util.List;

/**
 * The home tabs of the app config.
 */
public class AuditModeTabBean {
    /** the tabs to show, by name */
    public List<String> showTabs;
    /** the name of the tab selected first */
    public String defaultTab;
}
