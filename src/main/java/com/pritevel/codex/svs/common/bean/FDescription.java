/*
 * Holds the text of one FPR Description element as five String properties with plain getters and
 * setters. Nothing is parsed, converted or checked here, so any field stays null until a parser
 * sets it.
 */
package com.pritevel.codex.svs.common.bean;

/**
 * A Description element of an FPR audit file.
 */
public class FDescription {
    /**
     * All five values are kept exactly as set; none is trimmed, checked or given a default.
     */
    private String contentType;
    private String classID;
    private String abstractContent;
    private String explanation;
    private String recommendations;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getClassID() {
        return classID;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public String getAbstractContent() {
        return abstractContent;
    }

    public void setAbstractContent(String abstractContent) {
        this.abstractContent = abstractContent;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getRecommendations() {
        return recommendations;
    }

    public void setRecommendations(String recommendations) {
        this.recommendations = recommendations;
    }
}
