/*
 * Reports, for one file path, the code that executed unit tests covered and the code they did not,
 * as two lists of CodeCoverageInfo.
 */
package com.pritevel.codex.svs.pojo;

import java.util.List;

/**
 * @Description: 代码覆盖率返回结果
 */
public class CodeCoverageResponse {

    /**
     * 缺陷文件路径
     */
    private String filepath;

    /**
     * 被执行单元测试覆盖到的代码
     */
    private List<CodeCoverageInfo> codeCovered;

    /**
     * 未被执行单元测试覆盖到的代码
     */
    private List<CodeCoverageInfo> codeUncovered;

    /**
     * Builds a response that carries only the path. Both coverage lists are left null rather than
     * empty, so readers of this object must handle null.
     */
    public static CodeCoverageResponse empty(String filepath){
        CodeCoverageResponse codeCoverageResponse = new CodeCoverageResponse();
        codeCoverageResponse.setFilepath(filepath);
        return codeCoverageResponse;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public List<CodeCoverageInfo> getCodeCovered() {
        return codeCovered;
    }

    public void setCodeCovered(List<CodeCoverageInfo> codeCovered) {
        this.codeCovered = codeCovered;
    }

    public List<CodeCoverageInfo> getCodeUncovered() {
        return codeUncovered;
    }

    public void setCodeUncovered(List<CodeCoverageInfo> codeUncovered) {
        this.codeUncovered = codeUncovered;
    }
}
