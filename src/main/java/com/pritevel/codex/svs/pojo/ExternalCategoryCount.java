/*
 * Tallies issues for one pair of external category and subcategory. The only constructor fixes the
 * pair, every counter begins at zero, and callers raise the counters through matching get and set
 * calls; for example, setHigh(getHigh() + 1) moves high from 0 to 1.
 */
package com.pritevel.codex.svs.pojo;

/**
 * Running issue counts of one external category and subcategory; t1-t4 mirror fatal, high, medium
 * and low. Counters are primitives, so they start at 0.
 */
public class ExternalCategoryCount {

    private String externalCategory;

    private String externalSubcategory;

    /**
     * count is held apart from fatal, high, medium and low, and the class never sums them, so a
     * caller that raises only high leaves count unchanged.
     */
    private int count;

    private int fatal;

    private int high;

    private int medium;

    private int low;

    /**
     * t1 to t4 are further independent int counters, each starting at 0 and changed only through
     * their setters.
     */
    private int t1;

    private int t2;

    private int t3;

    private int t4;

    /**
     * This is the only constructor, so the class has no no-argument form, and frameworks that need
     * one cannot build it.
     */
    public ExternalCategoryCount(String externalCategory, String externalSubcategory) {
        this.externalCategory = externalCategory;
        this.externalSubcategory = externalSubcategory;
    }

    public String getExternalCategory() {
        return externalCategory;
    }

    public void setExternalCategory(String externalCategory) {
        this.externalCategory = externalCategory;
    }

    public String getExternalSubcategory() {
        return externalSubcategory;
    }

    public void setExternalSubcategory(String externalSubcategory) {
        this.externalSubcategory = externalSubcategory;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getFatal() {
        return fatal;
    }

    public void setFatal(int fatal) {
        this.fatal = fatal;
    }

    public int getHigh() {
        return high;
    }

    public void setHigh(int high) {
        this.high = high;
    }

    public int getMedium() {
        return medium;
    }

    public void setMedium(int medium) {
        this.medium = medium;
    }

    public int getLow() {
        return low;
    }

    public void setLow(int low) {
        this.low = low;
    }

    public int getT1() {
        return t1;
    }

    public void setT1(int t1) {
        this.t1 = t1;
    }

    public int getT2() {
        return t2;
    }

    public void setT2(int t2) {
        this.t2 = t2;
    }

    public int getT3() {
        return t3;
    }

    public void setT3(int t3) {
        this.t3 = t3;
    }

    public int getT4() {
        return t4;
    }

    public void setT4(int t4) {
        this.t4 = t4;
    }
}
