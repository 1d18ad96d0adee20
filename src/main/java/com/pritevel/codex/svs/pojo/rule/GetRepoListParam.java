/*
 * Holds the two optional filters of the repository list, a RuleLanguage and an Engine. Each is an
 * enum, so only its constants or null can be set.
 */
package com.pritevel.codex.svs.pojo.rule;

import com.pritevel.codex.svs.enums.Engine;
import com.pritevel.codex.svs.enums.RuleLanguage;

/**
 * Query parameters of the rule repository list.
 */
public class GetRepoListParam {

    private RuleLanguage language;

    private Engine engine;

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
