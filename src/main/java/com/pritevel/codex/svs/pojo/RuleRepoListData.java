/*
 * Carries one rule repository of the list: an id and a name as strings, plus its language and
 * engine as the RuleLanguage and Engine enums, each with a plain getter and setter.
 */
package com.pritevel.codex.svs.pojo;

import com.pritevel.codex.svs.enums.Engine;
import com.pritevel.codex.svs.enums.RuleLanguage;

/**
 * A rule repository in the repository list.
 */
public class RuleRepoListData {

    private String id;

    private String name;

    /**
     * Typed as enums, so only constants of RuleLanguage and Engine, or null, can be held.
     */
    private RuleLanguage language;

    private Engine engine;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public RuleLanguage getLanguage() {
        return language;
    }

    public void setLanguage(RuleLanguage language) {
        this.language = language;
    }

    public Engine getEngine() {
        return engine;
    }

    public void setEngine(Engine engine) {
        this.engine = engine;
    }
}
