/*
 * Gathers the output of one code analysis: per-function models from the lizard package, results
 * from the cpd package, whole-project line totals, and per-language and per-file summaries from
 * the cloc package. It is a mutable holder with no logic, and each getter returns exactly what its
 * setter stored. The count fields are primitives and so start at zero, while the lists and maps
 * start as null until a setter is called.
 */
package com.pritevel.codex.svs.pojo;

import com.pritevel.codex.svs.common.cloc.SumByFile;
import com.pritevel.codex.svs.common.cloc.SumByLang;
import com.pritevel.codex.svs.common.cpd.CpdResult;
import com.pritevel.codex.svs.common.lizard.LizardModel;

import java.util.List;
import java.util.Map;

/**
 * @Description: 代码结果分析结果响应参数
 */
public class AnalyzedResult {

    private List<LizardModel> lizardModelList;

    private List<CpdResult> cpdResultList;

    /**
     * The average complexity is a primitive double, so an unset value reads as 0.0 and cannot be
     * told apart from a true zero.
     */
    private double avgCnn;

    private int filesNumber;

    /**
     * Blank, comment, code and total line counts are stored independently. totalLineNumber is not
     * computed from the other three.
     */
    private int blanksNumber;

    private int commentsNumber;

    private int codeNumber;

    private int totalLineNumber;

    private int maxNestedStructures;

    /**
     * Each map is keyed by a String, with one summary object per key, and stays null until its
     * setter is called.
     */
    private Map<String, SumByLang> countByLang;

    private Map<String, SumByFile> countByFile;

    public List<LizardModel> getLizardModelList() {
        return lizardModelList;
    }

    public void setLizardModelList(List<LizardModel> lizardModelList) {
        this.lizardModelList = lizardModelList;
    }

    public List<CpdResult> getCpdResultList() {
        return cpdResultList;
    }

    public void setCpdResultList(List<CpdResult> cpdResultList) {
        this.cpdResultList = cpdResultList;
    }

    public Map<String, SumByLang> getCountByLang() {
        return countByLang;
    }

    public void setCountByLang(Map<String, SumByLang> countByLang) {
        this.countByLang = countByLang;
    }

    public int getMaxNestedStructures() {
        return maxNestedStructures;
    }

    public void setMaxNestedStructures(int maxNestedStructures) {
        this.maxNestedStructures = maxNestedStructures;
    }

    public double getAvgCnn() {
        return avgCnn;
    }

    public void setAvgCnn(double avgCnn) {
        this.avgCnn = avgCnn;
    }

    public int getFilesNumber() {
        return filesNumber;
    }

    public void setFilesNumber(int filesNumber) {
        this.filesNumber = filesNumber;
    }

    public int getBlanksNumber() {
        return blanksNumber;
    }

    public void setBlanksNumber(int blanksNumber) {
        this.blanksNumber = blanksNumber;
    }

    public int getCommentsNumber() {
        return commentsNumber;
    }

    public void setCommentsNumber(int commentsNumber) {
        this.commentsNumber = commentsNumber;
    }

    public int getCodeNumber() {
        return codeNumber;
    }

    public void setCodeNumber(int codeNumber) {
        this.codeNumber = codeNumber;
    }

    public int getTotalLineNumber() {
        return totalLineNumber;
    }

    public void setTotalLineNumber(int totalLineNumber) {
        this.totalLineNumber = totalLineNumber;
    }

    public Map<String, SumByFile> getCountByFile() {
        return countByFile;
    }

    public void setCountByFile(Map<String, SumByFile> countByFile) {
        this.countByFile = countByFile;
    }
}
