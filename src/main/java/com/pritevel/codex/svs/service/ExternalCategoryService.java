package com.pritevel.codex.svs.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.pritevel.codex.svs.entity.ExternalCategory;
import com.pritevel.codex.svs.openapi.v2.vo.IssueTypeCount;
import com.pritevel.codex.svs.pojo.IssuesTreeQueryParam;
import com.pritevel.codex.svs.pojo.IssuesTreeQueryParamForOperation;
import com.pritevel.codex.svs.utils.tree.IssuesTreeNode;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 外部漏洞分类表 服务类
 * </p>
 */
public interface ExternalCategoryService extends IService<ExternalCategory> {
    /*
    根据外部情况id获取外部漏洞分类list
     */
    List<Map<String, Object>> findByExternalId(Integer entrance, Integer projectId, Integer projectVersionId, String defectCategoryKey, Integer taskId, String externalId, String login, Integer friority, String issueStates);


    /*
    根据项目版本分析、任务分析、扫描分析中显示版本树
     */
    Collection<IssuesTreeNode> getIssueTree(IssuesTreeQueryParam param);

    /*
    根据安全漏洞类型分类统计漏洞等级和数量
     */
    List<IssueTypeCount> getLoopholesCountByIssueType(Integer projectVersionId, Integer taskId);


    /*
    根据项目版本分析、任务分析、扫描分析获取树状图并结合安全漏洞类型查询
     */
    Collection<IssuesTreeNode> getIssueTreeForOperation(Integer operationId, IssuesTreeQueryParamForOperation param);
}
