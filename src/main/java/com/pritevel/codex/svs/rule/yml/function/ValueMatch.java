/*
 * Pairs a literal string with an optional pattern and converts both into an FValueMatch.
 */
package com.pritevel.codex.svs.rule.yml.function;

import com.pritevel.codex.svs.rule.xml.pojo.definition.FPattern;
import com.pritevel.codex.svs.rule.xml.pojo.definition.FValueMatch;

import org.apache.commons.lang.StringUtils;

public class ValueMatch {
    private String matchStr;
    private String pattern;

    public String getMatchStr() {
        return matchStr;
    }

    public void setMatchStr(String matchStr) {
        this.matchStr = matchStr;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public FValueMatch transformToFValueMatch(){
        FValueMatch fValueMatch = new FValueMatch();
        fValueMatch.setValue(this.matchStr);
        // The value is always copied, null included, but a blank pattern such as " " is dropped.
        // So matchStr "exec" with pattern " " yields only the value.
        if (StringUtils.isNotBlank(pattern)){
            fValueMatch.setPattern(FPattern.of(pattern));
        }
        return fValueMatch;
    }
}
