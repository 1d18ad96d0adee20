package com.pritevel.codex.svs.common.bean;

/**
 * A Rule of the RuleInfo element of an FPR audit file; the scores are kept as text.
 */
public class FRuleInfo {
    private String id;
    /**
     * The scores stay text. Issue holds impact and accuracy as BigDecimal, so they must be parsed
     * when copied; empty or malformed text fails a BigDecimal parse.
     */
    private String accuracy;
    private String impact;
    private String probability;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getImpact() {
        return impact;
    }

    public void setImpact(String impact) {
        this.impact = impact;
    }

    public String getProbability() {
        return probability;
    }

    public void setProbability(String probability) {
        this.probability = probability;
    }
}
