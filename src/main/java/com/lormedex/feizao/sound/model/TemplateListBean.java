/*
 * Exposes the parsed templates through a single getter and has no setter.
 */
package com.lormedex.feizao.sound.model;

import java.util.List;

/**
 * The templates of /audioPlaza/templates.
 */
public class TemplateListBean {
    private List<RecordVoiceTemplate> templates;

    public List<RecordVoiceTemplate> getTemplates() {
        return templates;
    }
}
