/*
 * Persists static-analysis results and serves issue queries for the Spring service layer.
 * saveLoopholes turns a scanner callback's vulnerability maps into Issue, detail and trace rows
 * for a task. It reconciles them by issue instance ID with the task's earlier rows and, when the
 * project version has a baseline, with that version's rows; it then evaluates quota conditions,
 * trims old operations and hands the same maps to saveScanLoopholes for a per-operation copy. The
 * read methods normalise an IssueRequest (category key, comma-separated states) and pass the
 * current user's tenant ID and ROLE_ADMIN flag to mapper queries, while findById assembles a
 * detail map with a trace tree from buildTraces. dispose and audit change state and handler while
 * writing IssueAuditHistory rows with sequence numbers, and statisticsIssues aggregates dashboard
 * counters in memory from a QueryDSL query.
 */
package com.pritevel.codex.svs.service.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.metadata.OrderItem;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.pritevel.codex.svs.common.Common;
import com.pritevel.codex.svs.common.RuleIdUtil;
import com.pritevel.codex.svs.config.enums.BaseEnum;
import com.pritevel.codex.svs.config.issue.IssueCategoryConfiguration;
import com.pritevel.codex.svs.config.issue.IssueCategoryConfigurationUtil;
import com.pritevel.codex.svs.config.page.OrderUtil;
import com.pritevel.codex.svs.config.page.PageResult;
import com.pritevel.codex.svs.config.page.PageResultFactory;
import com.pritevel.codex.svs.entity.FRule;
import com.pritevel.codex.svs.entity.Issue;
import com.pritevel.codex.svs.entity.IssueAuditComment;
import com.pritevel.codex.svs.entity.IssueAuditHistory;
import com.pritevel.codex.svs.entity.IssueSourceFile;
import com.pritevel.codex.svs.entity.Operation;
import com.pritevel.codex.svs.entity.Project;
import com.pritevel.codex.svs.entity.ProjectVersion;
import com.pritevel.codex.svs.entity.QIssue;
import com.pritevel.codex.svs.entity.QuotaCondition;
import com.pritevel.codex.svs.entity.ScanIssue;
import com.pritevel.codex.svs.entity.ScanIssueSourceFile;
import com.pritevel.codex.svs.entity.ScanVulnerabilityTrace;
import com.pritevel.codex.svs.entity.Task;
import com.pritevel.codex.svs.entity.VulnerabilityTrace;
import com.pritevel.codex.svs.enums.IssueAuditHistoryEnums;
import com.pritevel.codex.svs.enums.IssueEnum;
import com.pritevel.codex.svs.enums.Severity;
import com.pritevel.codex.svs.mapper.IssueAuditCommentMapper;
import com.pritevel.codex.svs.mapper.IssueAuditHistoryMapper;
import com.pritevel.codex.svs.mapper.IssueDetailMapper;
import com.pritevel.codex.svs.mapper.IssueMapper;
import com.pritevel.codex.svs.mapper.IssueSourceFileMapper;
import com.pritevel.codex.svs.mapper.OperationMapper;
import com.pritevel.codex.svs.mapper.PolicyCategoryMapper;
import com.pritevel.codex.svs.mapper.ProjectMapper;
import com.pritevel.codex.svs.mapper.ProjectVersionMapper;
import com.pritevel.codex.svs.mapper.QuotaConditionMapper;
import com.pritevel.codex.svs.mapper.RuleEditorMapper;
import com.pritevel.codex.svs.mapper.ScanIssueDetailMapper;
import com.pritevel.codex.svs.mapper.ScanIssueMapper;
import com.pritevel.codex.svs.mapper.ScanIssueSourceFileMapper;
import com.pritevel.codex.svs.mapper.ScanVulnerabilityTraceMapper;
import com.pritevel.codex.svs.mapper.TaskMapper;
import com.pritevel.codex.svs.mapper.VulnerabilityTraceMapper;
import com.pritevel.codex.svs.pojo.CategoryCount;
import com.pritevel.codex.svs.pojo.IssueDateStatistics;
import com.pritevel.codex.svs.pojo.IssueRequest;
import com.pritevel.codex.svs.pojo.IssueSeverityStatistics;
import com.pritevel.codex.svs.pojo.IssueStatisticsOverview;
import com.pritevel.codex.svs.pojo.IssueStatusStatistics;
import com.pritevel.codex.svs.pojo.IssueTopStatistics;
import com.pritevel.codex.svs.pojo.OverviewStatisticsQuery;
import com.pritevel.codex.svs.pojo.ProjectIssueTopStatistics;
import com.pritevel.codex.svs.pojo.ProjectSimpleInfo;
import com.pritevel.codex.svs.repository.IssueRepository;
import com.pritevel.codex.svs.repository.ProjectRepository;
import com.pritevel.codex.svs.repository.ProjectVersionRepository;
import com.pritevel.codex.svs.repository.ScanIssueDetailRepository;
import com.pritevel.codex.svs.repository.ScanIssueRepository;
import com.pritevel.codex.svs.repository.ScanIssueSourceFileRepository;
import com.pritevel.codex.svs.repository.ScanVulnerabilityTraceRepository;
import com.pritevel.codex.svs.repository.TaskRepository;
import com.pritevel.codex.svs.service.FileOperator;
import com.pritevel.codex.svs.service.IssueService;
import com.pritevel.codex.svs.service.ScanIssueService;
import com.pritevel.codex.svs.utils.QueryBuilder;
import com.pritevel.codex.svs.utils.RuleLocalDescUtil;
import com.pritevel.codex.svs.utils.SplitUtils;
import com.pritevel.codex.svs.utils.StreamUtil;
import com.pritevel.codex.svs.utils.TranslatorUtil;
import com.pritevel.codex.svs.vo.PolicyCategoryVo;
import com.pritevel.codex.svs.vo.TraceVo;
import com.pritevel.nbx.message.dto.MessageDto;
import com.pritevel.nbx.message.service.sender.PersNoticesMsgSender;
import com.pritevel.nbx.springx.error.HttpStatusException;
import com.pritevel.nbx.uaa.dao.DeptDao;
import com.pritevel.nbx.uaa.dao.UserDao;
import com.pritevel.nbx.uaa.entity.Dept;
import com.pritevel.nbx.uaa.entity.User;
import com.pritevel.nbx.uaa.service.UserService;
import com.pritevel.nbx.uaa.utils.SecurityUtils;
import com.querydsl.jpa.impl.JPAQueryFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * 缺陷
 *
 */
@Service
public class IssueImpl extends ServiceImpl<IssueMapper, Issue> implements IssueService {
    private static final Logger LOGGER = LoggerFactory.getLogger(IssueImpl.class);
    @Resource
    private ProjectMapper projectMapper;
    @Resource
    private ProjectVersionMapper projectVersionMapper;
    @Resource
    private ProjectVersionRepository projectVersionRepository;
    @Resource
    private TaskMapper taskMapper;
    @Resource
    private ScanIssueService scanIssueService;
    @Resource
    private OperationMapper operationMapper;
    @Resource
    private QuotaConditionMapper quotaConditionMapper;
    @Resource
    private IssueMapper issueMapper;
    @Resource
    private IssueDetailMapper issueDetailMapper;
    @Resource
    private VulnerabilityTraceMapper vulnerabilityTraceMapper;
    @Resource
    private IssueSourceFileMapper issueSourceFileMapper;
    @Resource
    private ScanIssueMapper scanIssueMapper;
    @Resource
    private ScanIssueDetailMapper scanIssueDetailMapper;
    @Resource
    private ScanVulnerabilityTraceMapper scanVulnerabilityTraceMapper;
    @Resource
    private ScanIssueSourceFileMapper scanIssueSourceFileMapper;
    @Resource
    private IssueAuditCommentMapper issueAuditCommentMapper;
    @Resource
    private IssueAuditHistoryMapper issueAuditHistoryMapper;
    @Resource
    private PolicyCategoryMapper policyCategoryMapper;
    @Resource
    private RuleEditorMapper ruleEditorMapper;
    @Resource
    private DeptDao deptDao;
    @Resource
    private FileOperator fileOperator;
    @Resource
    private PersNoticesMsgSender persNoticesMsgSender;
    @Resource
    private UserDao userDao;
    /**
     * Supplies the category-to-severity remap and the accuracy threshold that saveLoopholes and
     * saveScanLoopholes each read at the start of their work.
     */
    @Resource
    private IssueCategoryConfigurationUtil issueCategoryConfigurationUtil;
    /**
     * Limit used to trim finished operations in saveLoopholes: once the mapper returns at least
     * this many status-2 operations for the task, every one from list position retainCount - 1
     * onward is removed with its scan data. With 5 configured and 7 found, positions 4 to 6 go and
     * 4 remain; the value must be at least 1 because the start index is the count minus one.
     */
    @Value("${codex.operation.retain-count}")
    private Integer operationRetainCount;

    /**
     * JPA repository used next to the MyBatis mapper: it saves updated issues in saveLoopholes,
     * dispose and audit, and loads single issues in dispose.
     */
    @Resource
    private IssueRepository issueRepository;

    @Resource
    private RuleLocalDescUtil ruleLocalDescUtil;

    /**
     * Only statisticsIssues uses it, to build the QueryDSL query over QIssue.
     */
    @Resource
    private JPAQueryFactory jpaQueryFactory;

    @Resource
    private ProjectRepository projectRepository;

    /**
     * Maps stored category names to display names (translate) and back (reverseTranslate);
     * findById, statisticsIssues and getAffectProjects go through it.
     */
    @Resource
    private TranslatorUtil translatorUtil;
    @Resource
    private ScanIssueRepository scanIssueRepository;

    @Resource
    private ScanIssueDetailRepository scanIssueDetailRepository;

    @Resource
    private TaskRepository taskRepository;

    @Resource
    private UserService userService;

    @Resource
    private ScanVulnerabilityTraceRepository scanVulnerabilityTraceRepository;

    @Autowired
    private ScanIssueSourceFileRepository scanIssueSourceFileRepository;

    /**
     * Builds two chart series, one named by each date argument, each holding three counts from the
     * mapper for scan status 1, 2 and 3 in that order. The department filter from findDept is
     * shared by all six queries and is null when deptId is blank.
     */
    @Override
    public List<Map<String, Object>> statisticsIssueScanStatus(String sourceDate, String targetDate, String deptId){
        List<Map<String, Object>> data = new ArrayList<>(2);
        Map<String, Object> item = new HashMap<>(3);
        item.put("name", sourceDate);
        List<Integer> data1 = new ArrayList<>();
        List<String> deptIds = findDept(deptId);
        // List position carries the meaning: index 0 is scan status 1, index 1 is status 2 and
        // index 2 is status 3, so the three calls must stay in this order.
        data1.add(baseMapper.statisticsIssueScanStatus(sourceDate, deptIds, 1));
        data1.add(baseMapper.statisticsIssueScanStatus(sourceDate, deptIds, 2));
        data1.add(baseMapper.statisticsIssueScanStatus(sourceDate, deptIds, 3));
        item.put("data", data1);
        data.add(item);
        item = new HashMap<>(3);
        item.put("name", targetDate);
        data1 = new ArrayList<>();
        data1.add(baseMapper.statisticsIssueScanStatus(targetDate, deptIds, 1));
        data1.add(baseMapper.statisticsIssueScanStatus(targetDate, deptIds, 2));
        data1.add(baseMapper.statisticsIssueScanStatus(targetDate, deptIds, 3));
        item.put("data", data1);
        data.add(item);
        return data;
    }

    /**
     * Expands a department ID into itself plus every descendant among the current tenant's
     * departments, comparing IDs case-insensitively. A blank ID returns null rather than a list;
     * if the tenant has no departments the ID is returned alone, and if it matches none of them
     * the result is an empty list. Example: A, B with parent A, and C with parent B give
     * findDept("A") = [A, B, C].
     */
    private List<String> findDept(String deptId){
        if(Strings.isBlank(deptId)){
            return null;
        }
        List<String> deptIdList = new ArrayList<>();
        // Departments are loaded once per call for the caller's tenant and then walked in memory
        // by childrenDept.
        List<Dept> depts = deptDao.findByTenantId(SecurityUtils.getCurrentUserTenantId());
        if(depts == null || depts.isEmpty()){
            deptIdList.add(deptId);
            return deptIdList;
        }
        for(Dept dept : depts){
            if(deptId.equalsIgnoreCase(dept.getId())){
                deptIdList.add(deptId);
                childrenDept(depts, deptIdList, deptId);
            }
        }
        return deptIdList;
    }

    /**
     * Depth-first walk that appends each department whose parent ID equals parentId and then that
     * department's own children, so descendants follow their parent in the list. It assumes parent
     * links form a tree; a cycle would recurse until the stack overflows.
     */
    private void childrenDept(List<Dept> depts, List<String> deptIds, String parentId){
        for(Dept dept : depts){
            if(parentId.equalsIgnoreCase(dept.getParentId())){
                deptIds.add(dept.getId());
                childrenDept(depts, deptIds, dept.getId());
            }
        }
    }

    /**
     * Counts issues per category and issue state within a whole-day date range and reshapes them
     * into one item per category with pending, recovered, misinformation and exclude counts for
     * states 0 to 3. Returns null, not an empty list, when the mapper finds nothing; item order
     * follows the HashMap iteration of the grouped categories.
     */
    @Override
    @SuppressWarnings("all")
    public List<Map<String, Object>> statisticsCategory(String startDate, String endDate, String deptId) {
        List<Map<String, Object>> data = new ArrayList<>();
        List<String> deptIds = findDept(deptId);
        // Start and end are widened to the first and last second of their days so the end date is
        // included; the inputs are concatenated as plain strings, so they are expected to be dates
        // without a time part.
        List<Map<String, Object>>  issues = baseMapper.statisticsCategory(startDate + " 00:00:00", endDate + " 23:59:59", deptIds);
        if(issues == null || issues.isEmpty()){
            return null;
        }
        // Each mapper row is expected to carry category, issueState and count keys; grouping
        // brings the per-state rows of one category together.
        Map<String, List<Map<String, Object>>> groupList = issues.stream().collect(Collectors.groupingBy(s -> MapUtils.getString(s, "category")));
        groupList.forEach((key, value) -> {
            Map<String, Object> item = new HashMap<>(5);
            item.put("name", key);
            value.forEach(s -> {
                // Example: rows (XSS, 0, 5) and (XSS, 2, 1) become {name: XSS, pending: 5,
                // misinformation: 1}, and the defaults below then add recovered 0 and exclude 0.
                // States outside 0 to 3 add nothing.
                if(MapUtils.getInteger(s, "issueState") == 0){
                    item.put("pending", s.get("count"));
                }
                if(MapUtils.getInteger(s, "issueState") == 1){
                    item.put("recovered", s.get("count"));
                }
                if(MapUtils.getInteger(s, "issueState") == 2){
                    item.put("misinformation", s.get("count"));
                }
                if(MapUtils.getInteger(s, "issueState") == 3){
                    item.put("exclude", s.get("count"));
                }
            });
            // Every item is completed with zeros for states that had no row, so the consumer
            // always finds all four keys.
            if(!item.containsKey("pending")){
                item.put("pending", 0);
            }
            if(!item.containsKey("recovered")){
                item.put("recovered", 0);
            }
            if(!item.containsKey("misinformation")){
                item.put("misinformation", 0);
            }
            if(!item.containsKey("exclude")){
                item.put("exclude", 0);
            }
            data.add(item);
        });
        return data;
    }

    /**
     * Attaches an uploaded report file name to an operation and returns the update count, or 0
     * when the operation is missing or outside the caller's tenant. Without a file the operation
     * is still written back unchanged.
     */
    @Override
    public int addReport(MultipartFile sourceFile, Integer operationId) {
        Operation operation = operationMapper.selectById(operationId);

        // Access rule repeated in sourceFiles and audit: an admin passes; a caller without a
        // tenant may only touch records without a tenant; a caller with a tenant may only touch
        // records whose tenant ID equals theirs, ignoring case.
        if(operation != null && ((SecurityUtils.getCurrentUserTenantId() != null || SecurityUtils.hasCurrentUserThisAuthority(
                "ROLE_ADMIN")) || operation.getTenantId() == null) && (SecurityUtils.getCurrentUserTenantId() == null || SecurityUtils.getCurrentUserTenantId().equalsIgnoreCase(operation.getTenantId()) || SecurityUtils.hasCurrentUserThisAuthority(
                "ROLE_ADMIN")))
        {

            if (sourceFile != null) {
                // The file operator stores the upload and returns the name that is kept on the
                // operation; nothing else on the operation changes.
                operation.setFileName(fileOperator.uploadIssueReportFile(sourceFile));
            }

            return operationMapper.updateById(operation);
        }
        return 0;
    }

    /**
     * Entry point for a scanner's result callback. params must carry taskId, operationId and
     * vulnerabilities. The method returns -1 when the task, the operation or the task's project
     * version is missing; otherwise it returns the update count of the operation after its
     * severity counts and quality status are written. A missing, non-list or empty vulnerabilities
     * value deletes all of the task's issue data and stores zero counts.
     */
    @Override
    public int saveLoopholes(Map<String, Object> params) {
        LOGGER.info("开始处理缺陷结果");
        Integer taskId = MapUtils.getInteger(params, "taskId");
        Integer operationId = MapUtils.getInteger(params, "operationId");
        // The task is read first because its projectVersionId, policy, quota and tenant drive
        // everything below.
        Task task = taskMapper.selectById(taskId);
        if(task == null){
            return -1;
        }
        Operation operation = operationMapper.selectById(operationId);
        ProjectVersion projectVersion = projectVersionMapper.selectById(task.getProjectVersionId());
        if(operation == null || projectVersion == null){
            return -1;
        }
        //检测 质量门禁
        Byte quotaStatus = null;
        // These counters see only issues that survive the policy filter and the accuracy
        // threshold, bucketed by friority after category remapping; friority 0, from an unknown
        // severity text, is counted in none of them.
        int critical = 0, high = 0, medium = 0, low = 0;
        // Expected to be a list of maps, one per finding, with keys such as issueInstanceId,
        // ruleGuid, category, severity, fileName, accuracy and traces.
        Object analysisResult = MapUtils.getObject(params, "vulnerabilities");
        if(analysisResult != null){
            if(analysisResult instanceof List){   //缺陷数据
                List<Map<String, Object>> issueMapList = (List<Map<String, Object>>) analysisResult;
                final int issueMapListSize = issueMapList.size();
                LOGGER.info("收到结果回报,一共:{}条数据", issueMapListSize);
                if(!issueMapList.isEmpty()) {

                    List<PolicyCategoryVo> policyCategories = null;
                    List<FRule> rules = null;
                    // Policy filtering is active only when the task has a policy; the rule list is
                    // loaded for the task's tenant, and both lists must be non-empty before any
                    // finding is checked.
                    if(task.getPolicyId() != null){
                        policyCategories = policyCategoryMapper.findAllByPolicyId(task.getPolicyId());
                        rules = ruleEditorMapper.findCategoryRule(task.getTenantId());
                    }

                    // The incoming maps are indexed by issueInstanceId so that old rows absent
                    // from this scan can be found later.
                    List<Map<String, Object>> newIssues = new ArrayList<>(issueMapList);

                    Map<String, Map<String, Object>> instanceIdMapNewIssue = StreamUtil.mapBy(newIssues, v -> Optional.ofNullable(v.get("issueInstanceId"))
                            .map(Objects::toString)
                            .orElse(null));

                    // Rows already stored for this task, as maps whose id, issueInstanceId,
                    // issueState, issueStatus, auditedTime, issueDetailId, login and tenantId keys
                    // are read during reconciliation.
                    List<Map<String, Object>> oldIssues = issueMapper.findIssueInstanceIdByTaskId(task.getId());

                    Map<String, Map<String, Object>> issueInstanceIdMapOldIssues = StreamUtil.mapBy(oldIssues, v -> Optional.ofNullable(v.get("issueInstanceId"))
                            .map(Objects::toString)
                            .orElse(null));

                    // issues collects rows to insert, updateIssues collects rows matched to an
                    // existing ID, vulnerabilityAll collects every trace to insert once issue IDs
                    // are known, and storedIssueMaps keeps the raw maps that passed filtering for
                    // the quota check.
                    List<Issue> issues = new ArrayList<>();
                    List<VulnerabilityTrace> vulnerabilityAll = new ArrayList<>();
                    List<Issue> updateIssues = new ArrayList<>();
                    List<Map<String, Object>> storedIssueMaps = new ArrayList<>();
                    //获取采集缺陷配置
                    IssueCategoryConfiguration issueCategoryConfiguration = issueCategoryConfigurationUtil.getIssueCategoryConfiguration();
                    // The remap replaces a finding's severity by category and the threshold drops
                    // low-accuracy findings; both are read once for the whole batch.
                    Map<String, String> categoryReMap = issueCategoryConfiguration.getSeverityHashMap();
                    int sensitivity = issueCategoryConfiguration.getThreshold();

                    int processCounter = 0;
                    int lastReportedPercent = 0;

                    for (final Map<String, Object> issueMap : issueMapList) {

                        // The percentage is taken before the counter moves and is logged only on a
                        // new multiple of 10. With 250 findings, the 26th gives 25 * 100 / 250 =
                        // 10 and logs 10% (26/250); the next log comes at 20%.
                        int currentPercent = (processCounter * 100) / issueMapListSize;
                        processCounter++;

                        if (currentPercent > lastReportedPercent && currentPercent % 10 == 0) {
                            LOGGER.info("Progress: {}% ({}/{})", currentPercent, processCounter, issueMapListSize);
                            lastReportedPercent = currentPercent;
                        }

                        // A finding whose ruleGuid matches a tenant rule, ignoring case, is kept
                        // only if some policy category matches that rule's built-in flag and
                        // category, plus its language and subcategory when the rule sets them.
                        // Findings with no matching rule pass through unchecked, and only the
                        // first matching rule is used.
                        if(rules != null && !rules.isEmpty() && policyCategories != null && !policyCategories.isEmpty()){
                            final List<FRule> fRules = rules.stream().filter(o -> o.getRuleId().equalsIgnoreCase(MapUtils.getString(issueMap, "ruleGuid"))).collect(Collectors.toList());
                            if(!fRules.isEmpty()){
                                FRule rule = fRules.get(0);
                                long count = policyCategories.stream().filter(o -> {
                                    boolean row = o.getIsBuiltin().equals(rule.getIsBuiltin()) && o.getCategory().equalsIgnoreCase(rule.getVulnCategory());
                                    // A blank language or subcategory on the rule means that
                                    // dimension is not compared, so the rule matches any policy
                                    // entry of that category.
                                    if(Strings.isNotBlank(rule.getLanguage())){
                                        row = row && rule.getLanguage().equalsIgnoreCase(o.getLanguage());
                                    }
                                    if(Strings.isNotBlank(rule.getVulnSubCategory())){
                                        row = row && rule.getVulnSubCategory().equalsIgnoreCase(o.getSubCategory());
                                    }
                                    return row;
                                }).count();
                                if(count == 0){
                                    continue;
                                }
                            }
                        }

                        // Each finding becomes a new Issue; reconciliation below decides whether
                        // it is inserted or, carrying an existing ID, updated.
                        Issue issue = new Issue();
                        issue.setTenantId(task.getTenantId());
                        issue.setIssueInstanceId(MapUtils.getString(issueMap, "issueInstanceId"));
                        issue.setRuleGuid(MapUtils.getString(issueMap, "ruleGuid"));
                        issue.setCategory(MapUtils.getString(issueMap, "category"));
                        issue.setFileName(MapUtils.getString(issueMap, "fileName"));
                        String kingdom = MapUtils.getString(issueMap, "kingdom");
                        // Only the exact kingdom text Code Quality marks a quality issue; any
                        // other value, including none, gives a security issue.
                        if ("Code Quality".equals(kingdom)) {
                            issue.setKind(Issue.Kind.QUALITY);
                        } else {
                            issue.setKind(Issue.Kind.SECURITY);
                        }
                        // The short name is the part after the last slash, or after the last
                        // backslash when there is no slash: src/app/Main.java gives Main.java and
                        // C:\src\Main.cs gives Main.cs.
                        if (issue.getFileName() != null) {
                            if (issue.getFileName().contains("/")) {
                                issue.setShortFileName(issue.getFileName().substring(issue.getFileName().lastIndexOf("/") + 1));
                            } else if (issue.getFileName().contains("\\")) {
                                issue.setShortFileName(issue.getFileName().substring(issue.getFileName().lastIndexOf("\\") + 1));
                            } else {
                                issue.setShortFileName(issue.getFileName());
                            }
                        }
                        issue.setLineNumber(MapUtils.getInteger(issueMap, "lineNumber"));
                        issue.setSnippetContent(MapUtils.getString(issueMap, "snippetContent"));
                        // New findings start in state 0, the state statisticsCategory reports as
                        // pending.
                        issue.setIssueState((byte) 0);
                        issue.setFoundDate(new Date());
                        // friority and severity start out equal, both from friorityConversion of
                        // the scanner's severity text.
                        issue.setFriority(friorityConversion(MapUtils.getString(issueMap, "severity")));
                        issue.setSeverity(friorityConversion(MapUtils.getString(issueMap, "severity")));

                        //缺陷级别重新修正
                        if (categoryReMap.containsKey(issue.getCategory())) {
                            // A configured severity for the category overrides both fields;
                            // configured text that friorityConversion does not know turns them
                            // into 0.
                            Byte newSeverity = friorityConversion(categoryReMap.get(issue.getCategory()));
                            issue.setSeverity(newSeverity);
                            issue.setFriority(newSeverity);
                        }
                        // impact, likelihood and accuracy default to 1.0 when the finding omits
                        // them, so with a threshold above 1 a finding without accuracy is dropped.
                        issue.setImpact(BigDecimal.valueOf(MapUtils.getDouble(issueMap, "impact", 1D)));
                        issue.setLikelihood(BigDecimal.valueOf(MapUtils.getDouble(issueMap, "likelihood", 1D)));
                        issue.setAccuracy(BigDecimal.valueOf(MapUtils.getDouble(issueMap, "accuracy", 1D)));

                        //采集缺陷敏感度处理
                        if (sensitivity > 0 && issue.getAccuracy().compareTo(BigDecimal.valueOf(sensitivity)) < 0) {
                            // Findings with accuracy below the threshold are skipped before being
                            // counted or stored, and a threshold of 0 or less keeps everything.
                            // With threshold 3, accuracy 2.5 is dropped and 3.0 is kept.
                            continue;
                        }
                        // Recorded here, after both filters, so the quota check works on the same
                        // set that is counted.
                        storedIssueMaps.add(issueMap);
                        // Codes 1 to 4 come from friorityConversion: critical, high, medium and
                        // low.
                        if (issue.getFriority() == 1) {
                            critical++;
                        } else if (issue.getFriority() == 2) {
                            high++;
                        } else if (issue.getFriority() == 3) {
                            medium++;
                        } else if (issue.getFriority() == 4) {
                            low++;
                        }
                        // Engine type is fixed at 1 for results arriving through this callback.
                        issue.setEngineType(1);
                        issue.setRecommendations(MapUtils.getString(issueMap, "recommendations"));
                        issue.setIssueAbstract(MapUtils.getString(issueMap, "issueAbstract"));
                        // The finding's description text is stored as the issue explanation.
                        issue.setExplanation(MapUtils.getString(issueMap, "description"));


                        issue.setProjectVersionId(task.getProjectVersionId());
                        issue.setTaskId(taskId);
                        // Trace numbering: each inner list of traces is one group numbered from 1,
                        // each top-level node gets a traceNumber from 1 within its group, and
                        // nested nodes share the group number. traces [[a, b], [c]] give a (1, 1),
                        // b (1, 2) and c (2, 1).
                        int index = 1;
                        if (issueMap.containsKey("traces")) {
                            // A traces value that is not a list is ignored, and the issue gets no
                            // traces from this finding.
                            if (issueMap.get("traces") instanceof List) {
                                List<VulnerabilityTrace> vulnerabilityTraces = new ArrayList<>();
                                List<List<Map<String, Object>>> issueTraceList = (List<List<Map<String, Object>>>) issueMap.get("traces");
                                if (!issueTraceList.isEmpty()) {
                                    for (List<Map<String, Object>> issueTraces : issueTraceList) {
                                        int traceIndex = 1;
                                        for (Map<String, Object> issueTrace : issueTraces) {
                                            VulnerabilityTrace vulnerabilityTrace = new VulnerabilityTrace();
                                            vulnerabilityTrace.setTaskId(taskId);
                                            vulnerabilityTrace.setTraceGroupNumber(index);
                                            vulnerabilityTrace.setTraceNumber(traceIndex);
                                            vulnerabilityTrace.setRuleId(MapUtils.getString(issueTrace, "ruleID"));
                                            vulnerabilityTrace.setTraceId(MapUtils.getString(issueTrace, "traceId"));
                                            vulnerabilityTrace.setParentTraceId(MapUtils.getString(issueTrace, "parentTraceId"));
                                            vulnerabilityTrace.setPath(MapUtils.getString(issueTrace, "path"));
                                            vulnerabilityTrace.setLabel(MapUtils.getString(issueTrace, "label"));
                                            vulnerabilityTrace.setFact(MapUtils.getString(issueTrace, "fact"));
                                            vulnerabilityTrace.setLine(MapUtils.getInteger(issueTrace, "line"));
                                            vulnerabilityTrace.setLineEnd(MapUtils.getInteger(issueTrace, "lineEnd"));
                                            vulnerabilityTrace.setColStart(MapUtils.getInteger(issueTrace, "colStart"));
                                            vulnerabilityTrace.setColEnd(MapUtils.getInteger(issueTrace, "colEnd"));
                                            vulnerabilityTraces.add(vulnerabilityTrace);
                                            if (issueTrace.containsKey("traces")) {
                                                // Nested traces are flattened into the same list;
                                                // their parent and child structure survives only
                                                // through traceId and parentTraceId, which
                                                // buildTraces later uses to rebuild the tree.
                                                addVulnerabilityTrace(taskId, index, vulnerabilityTraces, (List<Map<String, Object>>) issueTrace.get("traces"));
                                            }
                                            traceIndex++;
                                        }
                                        index++;
                                    }
                                }
                                issue.setVulnerabilityTraces(vulnerabilityTraces);
                            }
                        }

                        // With old rows for the task, a finding whose instance ID is known becomes
                        // an update and an unknown ID becomes an insert with scan status 1. A
                        // finding with a blank instance ID is neither inserted nor updated,
                        // although it was already counted above. Without old rows every finding is
                        // inserted.
                        if (oldIssues != null && !oldIssues.isEmpty()) {

                            String currentInstanceId = MapUtils.getString(issueMap, "issueInstanceId");
                            if (StringUtils.isNotBlank(currentInstanceId)) {

                                Map<String, Object> oldIssueMap = issueInstanceIdMapOldIssues.get(currentInstanceId);
                                if (oldIssueMap == null) {
                                    issue.setIssueInstanceId(currentInstanceId);
                                    issue.setScanStatus((byte) 1);
                                    issues.add(issue);
                                } else {
                                    // Reusing the stored ID and copying state, status, audit time,
                                    // detail ID, handler and tenant keeps the review results of
                                    // earlier scans on the re-found issue; scan status 2 marks it
                                    // as seen before.
                                    issue.setId(MapUtils.getInteger(oldIssueMap, "id"));
                                    issue.setIssueState(MapUtils.getByte(oldIssueMap, "issueState"));
                                    issue.setIssueStatus(MapUtils.getByte(oldIssueMap, "issueStatus"));
                                    issue.setAuditedTime((Date) MapUtils.getObject(oldIssueMap, "auditedTime"));
                                    issue.setDetailId(MapUtils.getInteger(oldIssueMap, "issueDetailId"));
                                    issue.setScanStatus((byte) 2);
                                    issue.setLogin(MapUtils.getString(oldIssueMap, "login"));
                                    issue.setTenantId(MapUtils.getString(oldIssueMap, "tenantId"));
                                    updateIssues.add(issue);
                                }
                            }
                        } else {
                            issue.setIssueInstanceId(MapUtils.getString(issueMap, "issueInstanceId"));
                            issue.setScanStatus((byte) 1);
                            issues.add(issue);
                        }
                    }
                    LOGGER.info(String.format("作业编号：%s，结果处理完成，正在入库...", operation.getName()));
                    LOGGER.info("开始插入漏洞到任务:{}", task.getId());
                    // With a baseline version (turningId), new issues also inherit state and audit
                    // time from the baseline version's rows with the same instance ID, and writes
                    // use batches of 1000. Without one, batches hold 2000 and deletions keep
                    // state-1 rows.
                    if (projectVersion.getTurningId() != null) {
                        //版本对比
                        if (!issues.isEmpty() || !updateIssues.isEmpty()) {
                            //获取比较对象数据
                            List<Map<String, Object>> versionOldIssues = issueMapper.findIssueInstanceIdByProjectVersionId(projectVersion.getTurningId(), taskId);
                            // Baseline rows are indexed by instance ID; the mapper receives the
                            // baseline version ID together with the current task ID.
                            Map<String, Map<String, Object>> versionInstanceIdMapOldIssues = StreamUtil.mapBy(versionOldIssues, v -> Optional.ofNullable(v.get("issueInstanceId")).map(Objects::toString).orElse(null));

                            // Only inserts are compared with the baseline; updates keep the values
                            // copied from the task's own earlier rows.
                            for (Issue newIssue : issues) {
                                if (versionOldIssues != null && !versionOldIssues.isEmpty()) {

                                    String currentInstanceId = newIssue.getIssueInstanceId();
                                    // A baseline match copies issueState and auditedTime and sets
                                    // scan status 2, so a finding reviewed in the baseline version
                                    // keeps that review.
                                    if (!versionInstanceIdMapOldIssues.containsKey(currentInstanceId)) {
                                        newIssue.setScanStatus((byte) 1);
                                    } else {
                                        Map<String, Object> oldIssueMap = versionInstanceIdMapOldIssues.get(currentInstanceId);
                                        newIssue.setIssueState(MapUtils.getByte(oldIssueMap, "issueState"));
                                        newIssue.setAuditedTime((Date) MapUtils.getObject(oldIssueMap, "auditedTime"));
                                        newIssue.setScanStatus((byte) 2);
                                    }
                                }
                            }

                            if (oldIssues != null && !oldIssues.isEmpty()) {
                                // In this branch every old row whose instance ID is missing from
                                // the incoming scan is deleted, whatever its state.
                                List<Map<String, Object>> deleteIssues = getDeleteIssues(oldIssues,instanceIdMapNewIssue);
                                if (!deleteIssues.isEmpty()) {
                                    List<Integer> issueIds = deleteIssues.stream().map(o -> MapUtils.getInteger(o, "id")).collect(Collectors.toList());
                                    // Traces, comments and history are deleted by issue ID before
                                    // the issue and detail rows go.
                                    vulnerabilityTraceMapper.deleteByIssueIds(issueIds);
                                    issueAuditCommentMapper.deleteByIssueId(issueIds);
                                    issueAuditHistoryMapper.deleteByIssueId(issueIds);
                                    issueMapper.batchDelete(deleteIssues);
                                    issueDetailMapper.batchDelete(deleteIssues);
                                }
                            }
                            if (!issues.isEmpty()) {
                                List<List<Issue>> issueList = ListUtils.partition(issues, 1000);
                                issueList.forEach(o -> {
                                    // saveBatch must run before traces are collected because it
                                    // fills the generated IDs that each trace copies into issueId.
                                    this.saveBatch(o);
                                    o.forEach(v -> {
                                        if (!v.getVulnerabilityTraces().isEmpty()) {
                                            v.getVulnerabilityTraces().forEach(s -> {
                                                s.setIssueId(v.getId());
                                                vulnerabilityAll.add(s);
                                            });
                                        }
                                    });
                                });
                                // Detail rows are written after all issue batches, from the same
                                // lists, so each Issue already has its ID.
                                issueList.forEach(o -> issueDetailMapper.batchSave(o));
                            }
                            if (!updateIssues.isEmpty()) {
                                List<List<Issue>> issueList = ListUtils.partition(updateIssues, 1000);
                                issueList.forEach(o -> {
                                    // Updated rows replace their traces: the old traces are
                                    // deleted by issue ID and the freshly parsed ones are queued
                                    // for insert.
                                    issueRepository.saveAll(o);
                                    issueDetailMapper.batchUpdate(o);
                                    List<Integer> issueIds = o.stream().map(Issue::getId).collect(Collectors.toList());
                                    vulnerabilityTraceMapper.deleteByIssueIds(issueIds);
                                    o.forEach(v -> {
                                        if (!v.getVulnerabilityTraces().isEmpty()) {
                                            v.getVulnerabilityTraces().forEach(s -> {
                                                s.setIssueId(v.getId());
                                                vulnerabilityAll.add(s);
                                            });
                                        }
                                    });
                                });
                            }
                            // Traces are inserted last, once every inserted or updated issue has
                            // contributed its ID.
                            if (!vulnerabilityAll.isEmpty()) {
                                List<List<VulnerabilityTrace>> issueList = ListUtils.partition(vulnerabilityAll, 1000);
                                issueList.forEach(o -> vulnerabilityTraceMapper.insertBatch(o));
                            }
                        }
                    } else {
                        // Without a baseline, old rows whose instance ID is missing from the scan
                        // are deleted unless their issueState is 1, reported as recovered by
                        // statisticsCategory; rows without an instance ID are kept. Old A (state
                        // 0), B (state 1) and C (state 0) with incoming A delete only C.
                        if (oldIssues != null && !oldIssues.isEmpty()) {
                            List<Map<String, Object>> deleteIssues = oldIssues.stream().filter(s -> {
                                String currentInstanceId = MapUtils.getString(s, "issueInstanceId");

                                if (Objects.isNull(currentInstanceId)) {
                                    return false;
                                }

                                if (!instanceIdMapNewIssue.containsKey(currentInstanceId)) {
                                    return MapUtils.getInteger(s, "issueState") != 1;
                                } else {
                                    return false;
                                }
                            }).collect(Collectors.toList());
                            if (!deleteIssues.isEmpty()) {
                                LOGGER.info("任务:{} [开始] 删除已修复漏洞 数量:{}", task.getId(), deleteIssues.size());
                                List<Integer> issueIds = deleteIssues.stream().map(o -> MapUtils.getInteger(o, "id")).collect(Collectors.toList());
                                vulnerabilityTraceMapper.deleteByIssueIds(issueIds);
                                issueAuditCommentMapper.deleteByIssueId(issueIds);
                                issueAuditHistoryMapper.deleteByIssueId(issueIds);
                                issueMapper.batchDelete(deleteIssues);
                                issueDetailMapper.batchDelete(deleteIssues);
                                LOGGER.info("任务:{} [结束] 删除已修复漏洞 数量:{}", task.getId(), deleteIssues.size());
                            }
                        }
                        if (!issues.isEmpty()) {

                            LOGGER.info("任务:{} [开始] 新增漏洞 数量:{}", task.getId(), issues.size());

                            // Inserts run in batches of 2000; each batch is saved first so its
                            // generated IDs can be copied onto its traces.
                            List<List<Issue>> issueList = ListUtils.partition(issues, 2000);
                            issueList.forEach(o -> {
                                this.saveBatch(o);
                                LOGGER.info("任务:{} [处理-批次] 新增漏洞 数量:{}", task.getId(), o.size());
                                o.forEach(v -> {
                                    if (!v.getVulnerabilityTraces().isEmpty()) {
                                        v.getVulnerabilityTraces().forEach(s -> {
                                            s.setIssueId(v.getId());
                                            vulnerabilityAll.add(s);
                                        });
                                    }
                                });
                            });

                            // Detail rows follow in a second pass over the same batches.
                            issueList.forEach(o -> {
                                issueDetailMapper.batchSave(o);
                                LOGGER.info("任务:{} [处理-批次] 新增漏洞详细 数量:{}", task.getId(), o.size());
                            });
                        }
                        if (!updateIssues.isEmpty()) {
                            LOGGER.info("任务:{} [开始] 更新漏洞 数量:{}", task.getId(), updateIssues.size());
                            List<List<Issue>> issueList = ListUtils.partition(updateIssues, 2000);
                            issueList.forEach(o -> {
                                // For updates the JPA repository writes the issue and the detail
                                // mapper the detail row, and the old traces are removed before the
                                // new ones are queued.
                                issueRepository.saveAll(o);
                                issueDetailMapper.batchUpdate(o);

                                List<Integer> issueIds = o.stream().map(Issue::getId).collect(Collectors.toList());
                                vulnerabilityTraceMapper.deleteByIssueIds(issueIds);

                                LOGGER.info("任务:{} [处理-批次] 更新漏洞 数量:{}", task.getId(), o.size());

                                // 收集漏洞路径
                                o.forEach(v -> {
                                    if (!v.getVulnerabilityTraces().isEmpty()) {
                                        v.getVulnerabilityTraces().forEach(s -> {
                                            s.setIssueId(v.getId());
                                            vulnerabilityAll.add(s);
                                        });
                                    }
                                });
                            });
                        }
                        // All traces gathered from inserts and updates are written in batches of
                        // 2000 after the issues.
                        if (!vulnerabilityAll.isEmpty()) {
                            LOGGER.info("任务:{} 保存路径 总数量:{}", task.getId(), vulnerabilityAll.size());
                            List<List<VulnerabilityTrace>> issueList = ListUtils.partition(vulnerabilityAll, 2000);
                            issueList.forEach(o -> {
                                LOGGER.info("任务:{} [处理-批次] 保存路径 数量:{}", task.getId(), o.size());
                                vulnerabilityTraceMapper.insertBatch(o);
                            });
                        }
                    }

                    // Quality gate: quotaStatus stays null unless something was stored, the task
                    // has a quota and the quota has conditions. It then starts at 1 and becomes 0
                    // on the first failing condition, which ends the loop.
                    if (!storedIssueMaps.isEmpty() && task.getQuotaId() != null) {
                        final List<QuotaCondition> quotaConditions = quotaConditionMapper.findConditionByQuotaId(task.getQuotaId());
                        if (quotaConditions != null && !quotaConditions.isEmpty()) {
                            quotaStatus = 1;
                            for (QuotaCondition condition : quotaConditions) {
                                // Conditions with a blank category are skipped entirely.
                                if (Strings.isNotBlank(condition.getCategory())) {
                                    // Category matching is a substring test: a condition category
                                    // SQL matches stored categories such as SQL Injection.
                                    List<Map<String, Object>> conditionIssues = storedIssueMaps.stream().filter(i -> MapUtils.getString(i, "category").contains(condition.getCategory())).collect(Collectors.toList());
                                    if (conditionIssues.size() > 0) {
                                        if (condition.getCondition() != null) {
                                            if (condition.getSeverity() != null) {
                                                // The severity filter compares against the code
                                                // converted from the raw scanner severity, not the
                                                // remapped one.
                                                conditionIssues = conditionIssues.stream().filter(i -> condition.getSeverity().equals(friorityConversion(MapUtils.getString(i, "severity")))).collect(Collectors.toList());
                                                // Only condition type 2 can fail the gate, when the
                                                // matching count exceeds the warning limit: warning
                                                // 3 with 5 matches fails, while 3 matches pass.
                                                if (condition.getCondition() == 2 && conditionIssues.size() > condition.getWarning()) {
                                                    quotaStatus = 0;
                                                }
                                            } else {
                                                if (condition.getCondition() == 2 && conditionIssues.size() > condition.getWarning()) {
                                                    quotaStatus = 0;
                                                }
                                            }
                                        }
                                    }
                                    //任务不通过跳出循环
                                    if (quotaStatus.equals((byte) 0)) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Operations of this task with status 2 are trimmed as described at
                    // operationRetainCount; which ones are removed depends on the order in which
                    // the mapper returns them.
                    final List<Operation> operations = operationMapper.findByStatusAndTaskId(taskId, (byte) 2);
                    if (operations != null && !operations.isEmpty()) {
                        if (operations.size() >= operationRetainCount) {
                            // Example: retain count 3 and 4 operations delete positions 2 and 3,
                            // leaving 2.
                            final List<Integer> operationIds = operations.subList(operationRetainCount - 1, operations.size()).stream().map(Operation::getId).collect(Collectors.toList());
                            batchDeleteOperation(operationIds);
                        }
                    }

                    // 作业级别的采集任务
                    saveScanLoopholes(operation, issueMapList);
                }else{
                    // An empty result removes all of the task's issue data, child rows before the
                    // issue rows.
                    vulnerabilityTraceMapper.deleteByTaskId(taskId);
                    issueAuditCommentMapper.deleteByTaskId(taskId);
                    issueAuditHistoryMapper.deleteByTaskId(taskId);
                    issueDetailMapper.deleteByTaskId(taskId);
                    issueMapper.deleteByTaskId(taskId);
                }
            } else {
                // Same cleanup when the vulnerabilities value is not a list.
                vulnerabilityTraceMapper.deleteByTaskId(taskId);
                issueAuditCommentMapper.deleteByTaskId(taskId);
                issueAuditHistoryMapper.deleteByTaskId(taskId);
                issueDetailMapper.deleteByTaskId(taskId);
                issueMapper.deleteByTaskId(taskId);
            }
        }else{
            // Same cleanup when the callback carries no vulnerabilities at all.
            vulnerabilityTraceMapper.deleteByTaskId(taskId);
            issueAuditCommentMapper.deleteByTaskId(taskId);
            issueAuditHistoryMapper.deleteByTaskId(taskId);
            issueDetailMapper.deleteByTaskId(taskId);
            issueMapper.deleteByTaskId(taskId);
        }
        LOGGER.info(String.format("作业编号：%s，结果入库成功", operation.getName()));

        // Task and operation receive the same counts and gate status; after a cleanup branch the
        // counts are 0 and the status is null.
        task.setCritical(critical);
        task.setHigh(high);
        task.setMedium(medium);
        task.setLow(low);
        task.setLastQualityStatus(quotaStatus);

        taskMapper.updateProperty(task);

        operation.setCritical(critical);
        operation.setHigh(high);
        operation.setMedium(medium);
        operation.setLow(low);
        operation.setQualityStatus(quotaStatus);

        // The method's result is this update count.
        return operationMapper.updateProperty(operation);
    }

    /**
     * Old rows with a non-null instance ID that the new scan lacks; unlike the filter in the
     * branch without a baseline, it holds back no states.
     */
    private static List<Map<String, Object>> getDeleteIssues(List<Map<String, Object>> oldIssues,  Map<String, Map<String, Object>> instanceIdMapNewIssue){
        return oldIssues.stream().filter(s -> {
            String currentInstanceId = MapUtils.getString(s, "issueInstanceId");
            if (Objects.isNull(currentInstanceId)) {
                return false;
            }
            return !instanceIdMapNewIssue.containsKey(currentInstanceId);
        }).collect(Collectors.toList());
    }
    /**
     * Recursively appends nested trace nodes with the caller's group number. Numbering restarts at
     * 1 on each level, so traceNumber is unique only within one list of siblings, and depth is
     * limited only by the input's nesting.
     */
    private void addVulnerabilityTrace(Integer taskId, Integer index, List<VulnerabilityTrace> traces, List<Map<String, Object>> list) {
        int traceIndex = 1;
        for (Map<String, Object> issueTrace : list) {
            VulnerabilityTrace vulnerabilityTrace = new VulnerabilityTrace();
            vulnerabilityTrace.setTaskId(taskId);
            vulnerabilityTrace.setTraceGroupNumber(index);
            vulnerabilityTrace.setTraceNumber(traceIndex);
            vulnerabilityTrace.setRuleId(MapUtils.getString(issueTrace, "ruleID"));
            vulnerabilityTrace.setTraceId(MapUtils.getString(issueTrace, "traceId"));
            vulnerabilityTrace.setParentTraceId(MapUtils.getString(issueTrace, "parentTraceId"));
            vulnerabilityTrace.setPath(MapUtils.getString(issueTrace, "path"));
            vulnerabilityTrace.setLabel(MapUtils.getString(issueTrace, "label"));
            vulnerabilityTrace.setFact(MapUtils.getString(issueTrace, "fact"));
            vulnerabilityTrace.setLine(MapUtils.getInteger(issueTrace, "line"));
            vulnerabilityTrace.setLineEnd(MapUtils.getInteger(issueTrace, "lineEnd"));
            vulnerabilityTrace.setColStart(MapUtils.getInteger(issueTrace, "colStart"));
            vulnerabilityTrace.setColEnd(MapUtils.getInteger(issueTrace, "colEnd"));
            traces.add(vulnerabilityTrace);

            if (issueTrace.containsKey("traces")) {
                addVulnerabilityTrace(taskId, index, traces, (List<Map<String, Object>>) issueTrace.get("traces"));
            }

            traceIndex++;
        }
    }

    /**
     * Removes whole operations: source files, traces, details and scan issues first, then the
     * operation rows, so child rows are gone before their parents.
     */
    private void batchDeleteOperation(List<Integer> operationIds){
        scanIssueSourceFileMapper.deleteByOperationIds(operationIds);
        scanVulnerabilityTraceMapper.deleteByOperationIds(operationIds);
        scanIssueDetailMapper.deleteByOperationIds(operationIds);
        scanIssueMapper.deleteByOperationIds(operationIds);
        operationMapper.deleteBatchIds(operationIds);
    }

    /**
     * Writes a per-operation snapshot of a scan from the full incoming list. It applies the same
     * severity remap and accuracy threshold as saveLoopholes but no policy filter and no
     * reconciliation, so every kept finding is inserted with scan status 1. Issues are saved in
     * batches of 2000, then their detail rows, then their traces with the generated issue IDs.
     */
    private void saveScanLoopholes(Operation operation, List<Map<String, Object>> newIssues) {
        List<ScanIssue> issues = new ArrayList<>();
        List<ScanVulnerabilityTrace> vulnerabilityAll = new ArrayList<>();
        //获取采集缺陷配置
        IssueCategoryConfiguration issueCategoryConfiguration = issueCategoryConfigurationUtil.getIssueCategoryConfiguration();
        Map<String, String> categoryReMap = issueCategoryConfiguration.getSeverityHashMap();
        int sensitivity = issueCategoryConfiguration.getThreshold();
        for(final Map<String, Object> issueMap : newIssues) {
            ScanIssue issue = new ScanIssue();
            issue.setTenantId(operation.getTenantId());
            issue.setTaskId(operation.getTaskId());
            issue.setOperationId(operation.getId());
            issue.setIssueInstanceId(MapUtils.getString(issueMap, "issueInstanceId"));
            issue.setRuleGuid(MapUtils.getString(issueMap, "ruleGuid"));
            issue.setCategory(MapUtils.getString(issueMap, "category"));
            issue.setFileName(MapUtils.getString(issueMap, "fileName"));
            String kingdom = MapUtils.getString(issueMap, "kingdom");
            if ("Code Quality".equals(kingdom)) {
                issue.setKind(Issue.Kind.QUALITY);
            } else {
                issue.setKind(Issue.Kind.SECURITY);
            }
            if (issue.getFileName() != null) {
                if (issue.getFileName().contains("/")) {
                    issue.setShortFileName(issue.getFileName().substring(issue.getFileName().lastIndexOf("/") + 1));
                } else if (issue.getFileName().contains("\\")) {
                    issue.setShortFileName(issue.getFileName().substring(issue.getFileName().lastIndexOf("\\") + 1));
                } else {
                    issue.setShortFileName(issue.getFileName());
                }
            }
            issue.setLineNumber(MapUtils.getInteger(issueMap, "lineNumber"));
            issue.setSnippetContent(MapUtils.getString(issueMap, "snippetContent"));
            issue.setIssueState((byte) 0);
            issue.setFoundDate(new Date());
            issue.setFriority(friorityConversion(MapUtils.getString(issueMap, "severity")));
            issue.setSeverity(friorityConversion(MapUtils.getString(issueMap, "severity")));

            //缺陷级别重新修正
            if(categoryReMap.containsKey(issue.getCategory())){
                // Same category remap as in saveLoopholes, with the configuration read again in
                // this call.
                Byte newSeverity = friorityConversion(categoryReMap.get(issue.getCategory()));
                issue.setSeverity(newSeverity);
                issue.setFriority(newSeverity);
            }
            issue.setImpact(BigDecimal.valueOf(MapUtils.getDouble(issueMap, "impact", 1.0D)));
            issue.setLikelihood(BigDecimal.valueOf(MapUtils.getDouble(issueMap, "likelihood", 1.0D)));
            issue.setAccuracy(BigDecimal.valueOf(MapUtils.getDouble(issueMap, "accuracy", 1.0D)));

            //采集缺陷敏感度处理
            if(sensitivity > 0 && issue.getAccuracy().compareTo(BigDecimal.valueOf(sensitivity)) < 0){
                // Same threshold rule as saveLoopholes: accuracy below a positive threshold drops
                // the finding.
                continue;
            }
            issue.setEngineType(1);
            issue.setRecommendations(MapUtils.getString(issueMap, "recommendations"));
            issue.setIssueAbstract(MapUtils.getString(issueMap, "issueAbstract"));
            issue.setExplanation(MapUtils.getString(issueMap, "description"));

            issue.setProjectVersionId(operation.getProjectVersionId());
            // Traces are numbered exactly as in saveLoopholes, with the operation ID added to each
            // row.
            int index = 1;
            if(issueMap.containsKey("traces")){
                if(issueMap.get("traces") instanceof List){
                    List<ScanVulnerabilityTrace> vulnerabilityTraces = new ArrayList<>();
                    List<List<Map<String, Object>>> issueTraceList = (List<List<Map<String, Object>>>) issueMap.get("traces");
                    if(!issueTraceList.isEmpty()) {
                        for (List<Map<String, Object>> issueTraces : issueTraceList) {
                            int traceIndex = 1;
                            for(Map<String, Object> issueTrace :issueTraces){
                                ScanVulnerabilityTrace vulnerabilityTrace = new ScanVulnerabilityTrace();
                                vulnerabilityTrace.setTaskId(operation.getTaskId());
                                vulnerabilityTrace.setOperationId(operation.getId());
                                vulnerabilityTrace.setTraceGroupNumber(index);
                                vulnerabilityTrace.setTraceNumber(traceIndex);
                                vulnerabilityTrace.setRuleId(MapUtils.getString(issueTrace, "ruleID"));
                                vulnerabilityTrace.setTraceId(MapUtils.getString(issueTrace, "traceId"));
                                vulnerabilityTrace.setParentTraceId(MapUtils.getString(issueTrace, "parentTraceId"));
                                vulnerabilityTrace.setPath(MapUtils.getString(issueTrace, "path"));
                                vulnerabilityTrace.setLabel(MapUtils.getString(issueTrace, "label"));
                                vulnerabilityTrace.setFact(MapUtils.getString(issueTrace, "fact"));
                                vulnerabilityTrace.setLine(MapUtils.getInteger(issueTrace, "line"));
                                vulnerabilityTrace.setLineEnd(MapUtils.getInteger(issueTrace, "lineEnd"));
                                vulnerabilityTrace.setColStart(MapUtils.getInteger(issueTrace, "colStart"));
                                vulnerabilityTrace.setColEnd(MapUtils.getInteger(issueTrace, "colEnd"));
                                vulnerabilityTraces.add(vulnerabilityTrace);
                                if(issueTrace.containsKey("traces")){
                                    addScanVulnerabilityTrace(operation.getTaskId(), operation.getId(), index, vulnerabilityTraces, (List<Map<String, Object>>)issueTrace.get("traces"));
                                }
                                traceIndex++;
                            }
                            index++;
                        }
                    }
                    issue.setVulnerabilityTraces(vulnerabilityTraces);
                }
            }

            // Every kept finding is a new row here; scan status 1 is fixed because nothing is
            // compared with earlier operations.
            issue.setIssueInstanceId(MapUtils.getString(issueMap, "issueInstanceId"));
            issue.setScanStatus((byte) 1);
            issues.add(issue);
        }
        // The logged count is the size of the incoming list, including findings dropped by the
        // threshold.
        LOGGER.info("保存漏洞到作业:{} 数量:{}", operation.getId(), newIssues.size());
        List<List<ScanIssue>> issueList = ListUtils.partition(issues, 2000);
        issueList.forEach(o -> {
            scanIssueService.saveBatch(o);
            LOGGER.info("作业:{} 保存漏洞到作业-批次 漏洞数:{}", operation.getTaskId(), o.size());
            // The null check covers findings whose traces value was missing or not a list, where
            // no trace list was set.
            o.stream()
                    .filter(v -> v.getVulnerabilityTraces() != null && !v.getVulnerabilityTraces().isEmpty())
                    .forEach(v -> v.getVulnerabilityTraces().forEach(s -> {
                        s.setIssueId(v.getId());
                        vulnerabilityAll.add(s);
                    }));

        });
        LOGGER.info("保存漏洞详细到作业:{} 数量:{}", operation.getId(), newIssues.size());
        // Detail rows are written after every issue batch has its generated IDs.
        issueList.forEach(o -> {
            scanIssueDetailMapper.batchSave(o);
            LOGGER.info("作业:{} 批量保存漏洞详细-批次 漏洞数:{}", operation.getTaskId(), o.size());
        });

        if (!vulnerabilityAll.isEmpty()) {
            LOGGER.info("保存漏洞路径到作业 数量:{}", vulnerabilityAll.size());

            List<List<ScanVulnerabilityTrace>> traceList = ListUtils.partition(vulnerabilityAll, 2000);
            traceList.forEach(o -> {
                scanVulnerabilityTraceMapper.insertBatch(o);
                LOGGER.info("作业:{} 批量保存漏洞路径-批次 漏洞数:{}", operation.getTaskId(), o.size());
            });
        }

    }

    /**
     * Same recursive flattening as addVulnerabilityTrace, with the operation ID on every row.
     */
    private void addScanVulnerabilityTrace(Integer taskId, Integer operationId, Integer index, List<ScanVulnerabilityTrace> traces, List<Map<String, Object>> list) {
        int traceIndex = 1;
        for(Map<String, Object> issueTrace :list){
            ScanVulnerabilityTrace vulnerabilityTrace = new ScanVulnerabilityTrace();
            vulnerabilityTrace.setTaskId(taskId);
            vulnerabilityTrace.setOperationId(operationId);
            vulnerabilityTrace.setTraceGroupNumber(index);
            vulnerabilityTrace.setTraceNumber(traceIndex);
            vulnerabilityTrace.setRuleId(MapUtils.getString(issueTrace, "ruleID"));
            vulnerabilityTrace.setTraceId(MapUtils.getString(issueTrace, "traceId"));
            vulnerabilityTrace.setParentTraceId(MapUtils.getString(issueTrace, "parentTraceId"));
            vulnerabilityTrace.setPath(MapUtils.getString(issueTrace, "path"));
            vulnerabilityTrace.setLabel(MapUtils.getString(issueTrace, "label"));
            vulnerabilityTrace.setFact(MapUtils.getString(issueTrace, "fact"));
            vulnerabilityTrace.setLine(MapUtils.getInteger(issueTrace, "line"));
            vulnerabilityTrace.setLineEnd(MapUtils.getInteger(issueTrace, "lineEnd"));
            vulnerabilityTrace.setColStart(MapUtils.getInteger(issueTrace, "colStart"));
            vulnerabilityTrace.setColEnd(MapUtils.getInteger(issueTrace, "colEnd"));
            traces.add(vulnerabilityTrace);
            if(issueTrace.containsKey("traces")){
                addScanVulnerabilityTrace(taskId, operationId,index, traces, (List<Map<String, Object>>)issueTrace.get("traces"));
            }
            traceIndex++;
        }
    }

    /**
     * Stores the source files sent with a scan twice: as the task's current set and as a copy tied
     * to the operation. Returns 1 after saving, 0 when sourceFiles is missing, not a list or
     * empty, and -1 when the task's project version is missing.
     */
    @Override
    public int saveSourceCodeFile(Map<String, Object> params) {
        Integer taskId = MapUtils.getInteger(params, "taskId");
        Integer operationId = MapUtils.getInteger(params, "operationId");
        String tenantId = MapUtils.getString(params, "tenantId");
        // A blank tenant, or the text null in any letter case, is stored as no tenant.
        if(Strings.isBlank(tenantId) || "null".equalsIgnoreCase(tenantId)){
            tenantId = null;
        }
        Task task = taskMapper.selectById(taskId);
        ProjectVersion projectVersion = projectVersionMapper.selectById(task.getProjectVersionId());
        if(projectVersion == null){
            return -1;
        }
        if(params.containsKey("sourceFiles")){
            if(params.get("sourceFiles") instanceof List){
                List<Map<String, Object>> sourceFiles = (List<Map<String, Object>>) params.get("sourceFiles");
                // For a non-empty list, the task's earlier files are deleted through
                // deleteByTaskId with the task and tenant before the new set is inserted; the
                // operation copies are not deleted here.
                if(!sourceFiles.isEmpty()){
                    // 任务级别
                    issueSourceFileMapper.deleteByTaskId(taskId, tenantId);

                    List<IssueSourceFile> issueSourceFiles = new ArrayList<>(sourceFiles.size());
                    List<ScanIssueSourceFile> scanIssueSourceFiles = new ArrayList<>(sourceFiles.size());
                    for (Map<String, Object> sourceFile : sourceFiles) {
                        IssueSourceFile issueSourceFile = new IssueSourceFile();
                        issueSourceFile.setTaskId(taskId);
                        issueSourceFile.setTenantId(tenantId);
                        issueSourceFile.setContent(MapUtils.getString(sourceFile, "content"));
                        issueSourceFile.setFileName(MapUtils.getString(sourceFile, "fileName"));
                        issueSourceFiles.add(issueSourceFile);

                        // The operation copy carries the same content plus the operation ID.
                        ScanIssueSourceFile scanIssueSourceFile = new ScanIssueSourceFile();
                        scanIssueSourceFile.setTaskId(taskId);
                        scanIssueSourceFile.setOperationId(operationId);
                        scanIssueSourceFile.setTenantId(tenantId);
                        scanIssueSourceFile.setContent(MapUtils.getString(sourceFile, "content"));
                        scanIssueSourceFile.setFileName(MapUtils.getString(sourceFile, "fileName"));
                        scanIssueSourceFiles.add(scanIssueSourceFile);
                    }

                    LOGGER.info("保存源代码文件 数量:{}", issueSourceFiles.size());

                    // Both copies are written in batches of 1000.
                    List<List<IssueSourceFile>> files = ListUtils.partition(issueSourceFiles, 1000);
                    files.forEach(o -> {
                        issueSourceFileMapper.batchSave(o);
                        LOGGER.info("任务 保存源代码文件-批次 数量:{}", o.size());
                    });

                    List<List<ScanIssueSourceFile>> scanFiles = ListUtils.partition(scanIssueSourceFiles, 1000);
                    scanFiles.forEach(o -> {
                        scanIssueSourceFileMapper.batchSave(o);
                        LOGGER.info("作业 批量保存源代码文件-批次 数量:{}", o.size());

                    });

                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * Copies code metrics from params.component.measures onto the task and returns the update
     * count, or 0 when component is not a map or measures is not a list. Each measure is a map
     * with metric and value, and unknown metric names are ignored, so {metric: ncloc, value: 1200}
     * sets only ncloc to 1200.
     */
    @Override
    @Transactional
    public int updateTask(Map<String, Object> params) {
        int row = 0;
        Integer taskId = MapUtils.getInteger(params, "taskId");
        if(params.containsKey("component")){
            Object component = params.get("component");
            if(component instanceof Map){
                Map<String, Object> componentMap = (Map<String, Object>)component;
                Task task = new Task();
                task.setId(taskId);
                Object measure = MapUtils.getObject(componentMap, "measures");
                if(measure instanceof List){
                    List<Map<String, Object>> measures = (List<Map<String, Object>>)measure;
                    if(measures != null && !measures.isEmpty()){
                        for(Map<String, Object> map: measures){
                            switch (MapUtils.getString(map,"metric")){
                                case "lines":
                                    task.setCodeLines(MapUtils.getInteger(map, "value"));
                                    break;
                                case "ncloc":
                                    task.setNcloc(MapUtils.getInteger(map, "value"));
                                    break;
                                case "files":
                                    task.setFiles(MapUtils.getInteger(map, "value"));
                                    break;
                                case "duplicated_files":
                                    task.setDuplicatedFiles(MapUtils.getInteger(map, "value"));
                                    break;
                                case "duplicated_blocks":
                                    task.setDuplicatedBlocks(MapUtils.getInteger(map, "value"));
                                    break;
                                case "duplicated_lines":
                                    task.setDuplicatedLines(MapUtils.getInteger(map, "value"));
                                    break;
                                case "duplicated_lines_density":
                                    // Density metrics arrive as numbers with decimals and are kept
                                    // as BigDecimal; the other metrics are read as integers.
                                    task.setDuplicatedLinesDensity(BigDecimal.valueOf(MapUtils.getDouble(map, "value")));
                                    break;
                                case "comment_lines":
                                    task.setCommentLines(MapUtils.getInteger(map, "value"));
                                    break;
                                case "comment_lines_density":
                                    task.setCommentLinesDensity(BigDecimal.valueOf(MapUtils.getDouble(map, "value")));
                                    break;
                            }
                        }
                    }
                    // Runs even when measures is an empty list, with a Task that carries only its
                    // ID.
                    row = taskMapper.updateById(task);
                }
            }
        }
        return row;
    }

    /**
     * Maps a severity text to the code used across issues, ignoring case: critical 1, high 2,
     * medium 3 and low 4. Blank or any other text, such as info, gives 0.
     */
    private Byte friorityConversion(String friority){
        if(Strings.isBlank(friority)){
            return 0;
        }
        // Lower-casing with Locale.ROOT avoids locale-specific letter rules.
        friority = friority.toLowerCase(Locale.ROOT);
        if("critical".equalsIgnoreCase(friority)){
            return 1;
        }
        if("high".equalsIgnoreCase(friority)){
            return 2;
        }
        if("medium".equalsIgnoreCase(friority)){
            return 3;
        }
        if("low".equalsIgnoreCase(friority)){
            return 4;
        }
        return 0;
    }

    /**
     * Returns a source file's name, content and a languageName derived from its extension, or an
     * empty map when the file is missing or outside the caller's tenant under the same rule as
     * addReport.
     */
    @Override
    public Map<String, Object> sourceFiles(Integer id) {
        Map<String, Object> data = new HashMap<>(5);
        IssueSourceFile issueSourceFile = issueSourceFileMapper.selectById(id);
        if(issueSourceFile != null && (SecurityUtils.getCurrentUserTenantId() != null || SecurityUtils.hasCurrentUserThisAuthority(
                "ROLE_ADMIN") || issueSourceFile.getTenantId() == null) && (SecurityUtils.getCurrentUserTenantId() == null || SecurityUtils.hasCurrentUserThisAuthority(
                "ROLE_ADMIN") || SecurityUtils.getCurrentUserTenantId().equalsIgnoreCase(issueSourceFile.getTenantId())))
        {
            String fileName = issueSourceFile.getFileName();
            data.put("fileName", fileName);
            data.put("content", issueSourceFile.getContent());
            if(Strings.isNotEmpty(fileName)){
                // The suffix is the text after the last dot; a name without a dot yields the whole
                // name because lastIndexOf gives -1, so Makefile reports Makefile. Matching is
                // case-sensitive: Main.JAVA falls to the default and reports JAVA.
                String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
                switch (suffix) {
                    case "java" -> data.put("languageName", "java");
                    case "jsp" -> data.put("languageName", "jsp");
                    case "yml" -> data.put("languageName", "yaml");
                    case "xml" -> data.put("languageName", "xml");
                    case "pom" -> data.put("languageName", "pom");
                    case "cs" -> data.put("languageName", "C#");
                    case "c" -> data.put("languageName", "c");
                    // Upper-case C is listed as a C++ extension, while lower-case c maps to c.
                    case "cc", "cpp", "cxx", "C", "c++" -> data.put("languageName", "c++");
                    case "vue" -> data.put("languageName", "vue");
                    case "html" -> data.put("languageName", "html");
                    case "css" -> data.put("languageName", "css");
                    case "scss" -> data.put("languageName", "scss");
                    case "less" -> data.put("languageName", "less");
                    case "js" -> data.put("languageName", "javascript");
                    case "php" -> data.put("languageName", "php");
                    case "go" -> data.put("languageName", "go");
                    case "groovy" -> data.put("languageName", "groovy");
                    case "py" -> data.put("languageName", "python");
                    case "sql" -> data.put("languageName", "plsql");
                    case "rb" -> data.put("languageName", "ruby");
                    case "scala" -> data.put("languageName", "scala");
                    case "swift" -> data.put("languageName", "swift");
                    case "vb" -> data.put("languageName", "Visual Basic");
                    // Unlisted extensions are returned as they are.
                    default -> data.put("languageName", suffix);
                }
            }
        }
        return data;
    }

    /**
     * Looks up a task's file by name with the caller's tenant and admin flag passed to the mapper.
     * Returns an empty map when nothing is found, and otherwise the same languageName mapping as
     * sourceFiles.
     */
    @Override
    public Map<String, Object> findSourceByTaskIdAndFileName(Integer taskId, String fileName) {
        Map<String, Object> data = new HashMap<>(5);
        IssueSourceFile issueSourceFile =issueSourceFileMapper.findSourceByTaskIdAndFileName(taskId, fileName, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority(
                "ROLE_ADMIN"));
        if(issueSourceFile == null){
            return data;
        }
        // The returned fileName is the requested name, not a value read from the row.
        data.put("fileName", fileName);
        data.put("content", issueSourceFile.getContent());
        if(Strings.isNotEmpty(fileName)){
            String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
            switch (suffix) {
                case "java" -> data.put("languageName", "java");
                case "jsp" -> data.put("languageName", "jsp");
                case "yml" -> data.put("languageName", "yaml");
                case "xml" -> data.put("languageName", "xml");
                case "pom" -> data.put("languageName", "pom");
                case "cs" -> data.put("languageName", "C#");
                case "c" -> data.put("languageName", "c");
                case "cc", "cpp", "cxx", "C", "c++" -> data.put("languageName", "c++");
                case "vue" -> data.put("languageName", "vue");
                case "html" -> data.put("languageName", "html");
                case "css" -> data.put("languageName", "css");
                case "scss" -> data.put("languageName", "scss");
                case "less" -> data.put("languageName", "less");
                case "js" -> data.put("languageName", "javascript");
                case "php" -> data.put("languageName", "php");
                case "go" -> data.put("languageName", "go");
                case "groovy" -> data.put("languageName", "groovy");
                case "py" -> data.put("languageName", "python");
                case "sql" -> data.put("languageName", "plsql");
                case "rb" -> data.put("languageName", "ruby");
                case "scala" -> data.put("languageName", "scala");
                case "swift" -> data.put("languageName", "swift");
                case "vb" -> data.put("languageName", "Visual Basic");
                default -> data.put("languageName", suffix);
            }
        }
        return data;
    }

    /**
     * Home page totals for project versions, files and code, each counted by a mapper with the
     * caller's tenant and admin flag.
     */
    @Override
    public Map<String, Object> homeIndex() {
        Map<String,Object> data =  new HashMap<>(6);
        data.put("projectVersionNumber",projectVersionMapper.findVersionTotal(SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority(
                "ROLE_ADMIN")));
        data.put("filesNumber",taskMapper.findFilesNumber(SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority(
                "ROLE_ADMIN")));
        data.put("codeNumber",taskMapper.findCodeNumber(SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority(
                "ROLE_ADMIN")));
        return data;
    }

    /**
     * Builds a line chart: four series for severity codes 1 to 4, each with a fixed colour and y
     * values from yDashboardVersions, plus x values from xDashboardVersions. The suppressed and
     * projectVersionId arguments reach only the y queries; the x axis depends on the dates and the
     * caller's tenant.
     */
    @Override
    @SuppressWarnings("all")
    public Map<String, Object> dashboardVersions(Integer projectVersionId, String startDate, String endDate, String suppressed) {
        Map<String, Object> data = new HashMap<>(3);
        List<Map<String, Object>> resultData = new ArrayList<>();
        Map<String, Object> map = new HashMap<>(5);
        map.put("name", Severity.FATAL.getTitle());
        map.put("type", "line");
        map.put("smooth", false);
        map.put("projectVersionStyle", new HashMap<Object, Object>(){{ put("color","rgb(237, 28, 36)"); }});
        map.put("data", issueMapper.yDashboardVersions(projectVersionId, startDate, endDate, suppressed, 1, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority(
                "ROLE_ADMIN")));
        resultData.add(map);

        map = new HashMap<>(5);
        map.put("name", Severity.HIGH.getTitle());
        map.put("type", "line");
        map.put("smooth", false);
        map.put("projectVersionStyle", new HashMap<Object, Object>(){{ put("color","rgb(255, 120, 0)"); }});
        map.put("data", issueMapper.yDashboardVersions(projectVersionId, startDate, endDate, suppressed, 2, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority(
                "ROLE_ADMIN")));
        resultData.add(map);

        map = new HashMap<>(5);
        map.put("name", Severity.MEDIUM.getTitle());
        map.put("type", "line");
        map.put("smooth", false);
        map.put("projectVersionStyle", new HashMap<Object, Object>(){{ put("color","rgb(246, 170, 88)"); }});
        map.put("data", issueMapper.yDashboardVersions(projectVersionId, startDate, endDate, suppressed, 3, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority(
                "ROLE_ADMIN")));
        resultData.add(map);

        map = new HashMap<>(5);
        map.put("name", Severity.LOW.getTitle());
        map.put("type", "line");
        map.put("smooth", false);
        map.put("projectVersionStyle", new HashMap<Object, Object>(){{ put("color","#1890ff"); }});
        map.put("data", issueMapper.yDashboardVersions(projectVersionId, startDate, endDate, suppressed, 4, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority(
                "ROLE_ADMIN")));
        resultData.add(map);

        data.put("yAxisData", resultData);
        data.put("xAxisData", issueMapper.xDashboardVersions(startDate, endDate, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority(
                "ROLE_ADMIN")));
        return data;
    }

    /**
     * Pages per-handler severity counts for a version, each record being a list [name, critical,
     * high, medium, low]. Returns null, not an empty page, when no rows come back.
     */
    @Override
    @SuppressWarnings("all")
    public PageResult<List<Object>> dashboardVersionsByUser(Integer projectVersionId, String realName, Integer pageNo, Integer pageSize) {
        // The Page is passed to the mapper for pagination, and its records are then replaced by
        // the list rows built below.
        Page<List<Object>> issuePage = new Page(pageNo, pageSize);
        List<Map<String, Object>> issues = baseMapper.findByProjectVersionId(issuePage, projectVersionId, realName, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority(
                "ROLE_ADMIN"));
        if(issues == null || issues.isEmpty()){
            return null;
        }
        List<List<Object>> data = new ArrayList<>();
        for (Map<String, Object> item: issues){
            List<Object> list = new ArrayList<>();
            String realNameData = MapUtils.getString(item, "realName");
            // Rows without a handler name are labelled 待分配.
            if(StringUtils.isEmpty(realNameData)){
                realNameData = "待分配";
            }
            list.add(realNameData);
            list.add(MapUtils.getInteger(item, "critical"));
            list.add(MapUtils.getInteger(item, "high"));
            list.add(MapUtils.getInteger(item, "medium"));
            list.add(MapUtils.getInteger(item, "low"));
            data.add(list);
        }
        issuePage.setRecords(data);
        return PageResultFactory.createPageResult(issuePage);
    }


    /**
     * Zero placeholder with the same defectLevels shape as loopholeIndex, returned whenever one of
     * its guards fails.
     */
    private Map<String, Object> getNullCount() {
        Map<String, Object> responseData = new HashMap<>(2);
        List<Map<String, Object>> levels = new ArrayList<>();
        Map<String, Object> data = new HashMap<>(3);
        data.put("id", "Critical");
        data.put("total", 0);
        data.put("count", 0);
        levels.add(data);
        data = new HashMap<>(3);
        data.put("id", "High");
        data.put("total", 0);
        data.put("count", 0);
        levels.add(data);
        data = new HashMap<>(3);
        data.put("id", "Medium");
        data.put("total", 0);
        data.put("count", 0);
        levels.add(data);
        data = new HashMap<>(3);
        data.put("id", "Low");
        data.put("total", 0);
        data.put("count", 0);
        levels.add(data);
        responseData.put("defectLevels", levels);
        return responseData;
    }

    /**
     * Counts a version's issues per severity for the issue list header. Each level gets the same
     * total over all severities and its own count for friority 1 to 4, so with 10 issues of which
     * 2 are critical the Critical entry is {total: 10, count: 2}.
     */
    @Override
    public Map<String, Object> loopholeIndex(IssueRequest issueRequest) {
        Map<String, Object> responseData = new HashMap<>(2);
        if (issueRequest.getProjectVersionId() == null) {
            return getNullCount();
        }
        ProjectVersion projectVersion = projectVersionMapper.selectById(issueRequest.getProjectVersionId());
        if (projectVersion == null) {
            return getNullCount();
        }

        // Non-admins also need permission on the version's project, as decided by
        // Common.isProjectPermission.
        if (SecurityUtils.hasCurrentUserNoneOfAuthorities("ROLE_ADMIN")) {
            Project project = projectMapper.selectById(projectVersion.getProjectId());
            if (!Common.isProjectPermission(project)) {
                return getNullCount();
            }
        }
        List<Map<String, Object>> levels = new ArrayList<>();

        // When the request comes from a task page (entrance 1) and that task's lastStatus is 3,
        // zeros are returned instead of counts.
        if (issueRequest.getTaskId() != null && issueRequest.getEntrance() != null && issueRequest.getEntrance() == 1) {
            Task task = taskMapper.selectById(issueRequest.getTaskId());
            if (task != null && task.getLastStatus() != null && task.getLastStatus() == (byte) 3) {
                return getNullCount();
            }
        }

        // defectCategoryKey, when set, replaces category; this replacement is repeated in every
        // later IssueRequest method.
        if (Strings.isNotBlank(issueRequest.getDefectCategoryKey())) {
            issueRequest.setCategory(issueRequest.getDefectCategoryKey());
        }

        if (Strings.isNotBlank(issueRequest.getIssueStates())) {
            // issueStates is a comma-separated list of integers: " 0, 2" becomes [0, 2], and any
            // non-integer part throws NumberFormatException before a query runs.
            issueRequest.setStates(Arrays.stream(issueRequest.getIssueStates().split(",")).map(s -> Integer.parseInt(s.trim())).collect(Collectors.toList()));
        }
        //获取当总数
        Integer total = issueMapper.countByIssueStatus(issueRequest.getStates(), issueRequest.getScanStatus(), issueRequest.getLogin(), issueRequest.getExternalId(), issueRequest.getExternalCategory(), issueRequest.getCategory(), null, issueRequest.getProjectId(), issueRequest.getProjectVersionId(), issueRequest.getTaskId(), SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority(
                "ROLE_ADMIN"));
        // total was counted with a null friority, so it covers every severity and is repeated in
        // each level.
        Map<String, Object> data = new HashMap<>(3);
        data.put("id", "Critical");
        data.put("total", total);
        data.put("count", issueMapper.countByIssueStatus(issueRequest.getStates(), issueRequest.getScanStatus(), issueRequest.getLogin(), issueRequest.getExternalId(), issueRequest.getExternalCategory(), issueRequest.getCategory(), (byte) 1, issueRequest.getProjectId(), issueRequest.getProjectVersionId(), issueRequest.getTaskId(), SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority(
                "ROLE_ADMIN")));
        levels.add(data);
        data = new HashMap<>(3);
        data.put("id", "High");
        data.put("total", total);
        data.put("count", issueMapper.countByIssueStatus(issueRequest.getStates(), issueRequest.getScanStatus(), issueRequest.getLogin(), issueRequest.getExternalId(), issueRequest.getExternalCategory(), issueRequest.getCategory(), (byte) 2, issueRequest.getProjectId(), issueRequest.getProjectVersionId(), issueRequest.getTaskId(), SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority(
                "ROLE_ADMIN")));
        levels.add(data);
        data = new HashMap<>(3);
        data.put("id", "Medium");
        data.put("total", total);
        data.put("count", issueMapper.countByIssueStatus(issueRequest.getStates(), issueRequest.getScanStatus(), issueRequest.getLogin(), issueRequest.getExternalId(), issueRequest.getExternalCategory(), issueRequest.getCategory(), (byte) 3, issueRequest.getProjectId(), issueRequest.getProjectVersionId(), issueRequest.getTaskId(), SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority(
                "ROLE_ADMIN")));
        levels.add(data);
        data = new HashMap<>(3);
        data.put("id", "Low");
        data.put("total", total);
        data.put("count", issueMapper.countByIssueStatus(issueRequest.getStates(), issueRequest.getScanStatus(), issueRequest.getLogin(), issueRequest.getExternalId(), issueRequest.getExternalCategory(), issueRequest.getCategory(), (byte) 4, issueRequest.getProjectId(), issueRequest.getProjectVersionId(), issueRequest.getTaskId(), SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority(
                "ROLE_ADMIN")));
        levels.add(data);
        responseData.put("defectLevels", levels);
        return responseData;
    }

    /**
     * Same severity counts as loopholeIndex, but over lists of version and task IDs and without
     * the version and permission guards.
     */
    @Override
    public Map<String, Object> allLoopholeIndex(IssueRequest issueRequest) {
        if (Strings.isNotBlank(issueRequest.getDefectCategoryKey())) {
            issueRequest.setCategory(issueRequest.getDefectCategoryKey());
        }
        if (Strings.isNotBlank(issueRequest.getIssueStates())) {
            issueRequest.setStates(Arrays.stream(issueRequest.getIssueStates().split(",")).map(s -> Integer.parseInt(s.trim())).collect(Collectors.toList()));
        }
        Map<String, Object> responseData = new HashMap<>();
        List<Map<String, Object>> levels = new ArrayList<>();
        Map<String, Object> data = new HashMap<>(2);
        //获取当总数
        Integer total = issueMapper.countAllByIssueStatus(issueRequest.getStates(), issueRequest.getScanStatus(), issueRequest.getLogin(), issueRequest.getExternalId(), issueRequest.getExternalCategory(), issueRequest.getCategory(), null, issueRequest.getProjectVersionIdList(), issueRequest.getTaskIdList(), SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority(
                "ROLE_ADMIN"));
        data.put("id", "Critical");
        data.put("total", total);
        data.put("count", issueMapper.countAllByIssueStatus(issueRequest.getStates(), issueRequest.getScanStatus(), issueRequest.getLogin(), issueRequest.getExternalId(), issueRequest.getExternalCategory(), issueRequest.getCategory(), (byte) 1, issueRequest.getProjectVersionIdList(), issueRequest.getTaskIdList(), SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority(
                "ROLE_ADMIN")));
        levels.add(data);
        data = new HashMap<>(2);
        data.put("id", "High");
        data.put("total", total);
        data.put("count", issueMapper.countAllByIssueStatus(issueRequest.getStates(), issueRequest.getScanStatus(), issueRequest.getLogin(), issueRequest.getExternalId(), issueRequest.getExternalCategory(), issueRequest.getCategory(), (byte) 2, issueRequest.getProjectVersionIdList(), issueRequest.getTaskIdList(), SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority(
                "ROLE_ADMIN")));
        levels.add(data);
        data = new HashMap<>(2);
        data.put("id", "Medium");
        data.put("total", total);
        data.put("count", issueMapper.countAllByIssueStatus(issueRequest.getStates(), issueRequest.getScanStatus(), issueRequest.getLogin(), issueRequest.getExternalId(), issueRequest.getExternalCategory(), issueRequest.getCategory(), (byte) 3, issueRequest.getProjectVersionIdList(), issueRequest.getTaskIdList(), SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority(
                "ROLE_ADMIN")));
        levels.add(data);
        data = new HashMap<>(2);
        data.put("id", "Low");
        data.put("total", total);
        data.put("count", issueMapper.countAllByIssueStatus(issueRequest.getStates(), issueRequest.getScanStatus(), issueRequest.getLogin(), issueRequest.getExternalId(), issueRequest.getExternalCategory(), issueRequest.getCategory(), (byte) 4, issueRequest.getProjectVersionIdList(), issueRequest.getTaskIdList(), SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority(
                "ROLE_ADMIN")));
        levels.add(data);
        responseData.put("defectLevels", levels);
        List<Map<String, Object>> issueStates = new ArrayList<>();
        issueStates.add(data);
        responseData.put("issueStates", issueStates);
        return responseData;
    }

    /**
     * Groups the mapper rows by handler realName; key order follows HashMap iteration.
     */
    @Override
    public Map<Object, List<Map<String, Object>>> countIssueUser(Integer projectId) {
        List<Map<String, Object>> list = issueMapper.countIssueUser(projectId, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority(
                "ROLE_ADMIN"));
        return list.stream().collect(Collectors.groupingBy(s -> s.get("realName")));
    }

    @Override
    public Map<Object, List<Map<String, Object>>> countIssueTrend(Integer projectId) {
        List<Map<String, Object>> list = issueMapper.countIssueTrend(projectId, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority(
                "ROLE_ADMIN"));
        // A LinkedHashMap keeps the version order in which the mapper returned the rows.
        return list.stream().collect(Collectors.groupingBy(s -> s.get("versionName"), LinkedHashMap::new, Collectors.toList()));
    }

    /**
     * Counts issues per friority with the request's filters and names each row by Severity.ofCode;
     * total is the sum of the value keys, so rows (1, 4) and (3, 2) give total 6.
     */
    @Override
    public Map<String, Object> countIssueLevel(IssueRequest issueRequest) {
        if (Strings.isNotBlank(issueRequest.getDefectCategoryKey())) {
            issueRequest.setCategory(issueRequest.getDefectCategoryKey());
        }

        if (Strings.isNotBlank(issueRequest.getIssueStates())) {
            issueRequest.setStates(Arrays.stream(issueRequest.getIssueStates().split(",")).map(s -> Integer.parseInt(s.trim())).collect(Collectors.toList()));
        }
        Map<String, Object> responseData = new HashMap<>();
        // 有缺陷的数据
        List<Map<String, Object>> levels = issueMapper.countIssueLevel(issueRequest.getStates(), issueRequest.getScanStatus(), issueRequest.getLogin(), issueRequest.getExternalId(), issueRequest.getExternalCategory(), issueRequest.getCategory(), issueRequest.getProjectId(), issueRequest.getProjectVersionId(), issueRequest.getTaskId(), SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority(
                "ROLE_ADMIN"));
        levels.forEach(s -> {
            Integer friority = MapUtils.getInteger(s, "friority");
            String severity = Severity.ofCode(friority).getTitle();
            s.put("name", severity);
        });
        responseData.put("total", levels.stream().mapToInt(s -> MapUtils.getInteger(s, "value")).sum());
        responseData.put("defectLevels", levels);
        return responseData;
    }

    /**
     * Counts issues per state with the request's filters. Unlike the other counts it does not
     * parse issueStates and passes the request's friority instead; a null or unknown state is
     * named 未知.
     */
    @Override
    public Map<String, Object> countIssueStatus(IssueRequest issueRequest) {
        Map<String, Object> responseData = new HashMap<>();
        if (Strings.isNotBlank(issueRequest.getDefectCategoryKey())) {
            issueRequest.setCategory(issueRequest.getDefectCategoryKey());
        }

        List<Map<String, Object>> issueStates = issueMapper.countByState(issueRequest.getScanStatus(), issueRequest.getLogin(), issueRequest.getExternalId(), issueRequest.getExternalCategory(), issueRequest.getCategory(), issueRequest.getFriority(), issueRequest.getProjectId(), issueRequest.getProjectVersionId(), issueRequest.getTaskId(), SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority(
                "ROLE_ADMIN"));
        issueStates.forEach(s -> {
            Integer issueState = MapUtils.getInteger(s, "issueState");
            if (Objects.isNull(issueState)) {
                s.put("name", "未知");
                return;
            }
            IssueEnum.Status status = BaseEnum.getEnum(IssueEnum.Status.class, issueState);
            if (Objects.isNull(status)) {
                s.put("name", "未知");
            } else {
                s.put("name", status.getName());
            }
        });
        responseData.put("total", issueStates.stream().mapToInt(s -> MapUtils.getInteger(s, "value")).sum());
        responseData.put("issueStates", issueStates);
        return responseData;
    }

    /**
     * Category counts for a version and optionally a task, with the caller's tenant and admin
     * flag.
     */
    @Override
    public List<CategoryCount> countIssueCategory(Integer projectVersionId, Integer taskId) {
        return baseMapper.countIssueCategory(projectVersionId, taskId, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority(
                "ROLE_ADMIN"));
    }

    /**
     * Unpaged issue list after the same request normalisation as findPage.
     */
    @Override
    @SuppressWarnings("all")
    public List<Map<String, Object>> findAll(IssueRequest issueRequest){
        if (Strings.isNotBlank(issueRequest.getDefectCategoryKey())) {
            issueRequest.setCategory(issueRequest.getDefectCategoryKey());
        }
        if (Strings.isNotBlank(issueRequest.getIssueStates())) {
            issueRequest.setStates(Arrays.stream(issueRequest.getIssueStates().split(",")).map(s -> Integer.parseInt(s.trim())).collect(Collectors.toList()));
        }
        return baseMapper.findByAll(issueRequest, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority(
                "ROLE_ADMIN"));
    }

    /**
     * Builds the page and its order. filename:line sorts by file_name, line_number and id; a
     * sortField shaped like a column name is used as given; anything else sorts by friority,
     * category and id. The direction from orderItems applies to every column.
     */
    private Page<Map<String, Object>> initIssuePage(IssueRequest issueRequest) {
        Page<Map<String, Object>> issuePage = new Page(issueRequest.getPageNo(), issueRequest.getPageSize());
        String sortField = issueRequest.getSortField();
        String sortOrder = issueRequest.getSortOrder();

        List<OrderItem> orderBy;
        if ("filename:line".equalsIgnoreCase(sortField)) {
            orderBy = orderItems(sortOrder, "file_name", "line_number", "id");
        } else if (StringUtils.isNotBlank(sortField) && isColumnName(sortField)) {
            orderBy = orderItems(sortOrder, sortField);
        } else {
            orderBy = orderItems(sortOrder, "friority", "category", "id");
        }

        issuePage.addOrder(orderBy);
        return issuePage;
    }

    /**
     * Accepts letters, digits, underscores and dots, starting with a letter or underscore:
     * found_date and t.id pass, while 1col or name desc fail, so text that is not a plain column
     * reference never reaches ORDER BY.
     */
    private static boolean isColumnName(String field) {
        return field.matches("[A-Za-z_][A-Za-z0-9_.]*");
    }

    /**
     * Category list for the request after the usual normalisation.
     */
    @Override
    @SuppressWarnings("all")
    public List<Map<String, Object>> findCategory(IssueRequest issueRequest){
        if (Strings.isNotBlank(issueRequest.getDefectCategoryKey())) {
            issueRequest.setCategory(issueRequest.getDefectCategoryKey());
        }
        if (Strings.isNotBlank(issueRequest.getIssueStates())) {
            issueRequest.setStates(Arrays.stream(issueRequest.getIssueStates().split(",")).map(s -> Integer.parseInt(s.trim())).collect(Collectors.toList()));
        }
        return baseMapper.findCategory(issueRequest, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority(
                "ROLE_ADMIN"));
    }

    /**
     * Pages issues of one project version. The page and its order are built first, so every early
     * return (no version ID, unknown version, no project permission for a non-admin, or a task
     * page whose task has lastStatus 3) still carries page number, size and order.
     */
    @Override
    @SuppressWarnings("all")
    public PageResult<Map<String, Object>> findPage(IssueRequest issueRequest) {

        Page<Map<String, Object>> issuePage = initIssuePage(issueRequest);
        if (issueRequest.getProjectVersionId() == null) {
            return PageResultFactory.createPageResult(issuePage);
        }
        ProjectVersion projectVersion = projectVersionMapper.selectById(issueRequest.getProjectVersionId());
        if (projectVersion == null) {
            return PageResultFactory.createPageResult(issuePage);
        }

        if (SecurityUtils.hasCurrentUserNoneOfAuthorities("ROLE_ADMIN")) {
            Project project = projectMapper.selectById(projectVersion.getProjectId());
            if (!Common.isProjectPermission(project)) {
                return PageResultFactory.createPageResult(issuePage);
            }
        }

        if (Strings.isNotBlank(issueRequest.getDefectCategoryKey())) {
            issueRequest.setCategory(issueRequest.getDefectCategoryKey());
        }
        if (Strings.isNotBlank(issueRequest.getIssueStates())) {
            issueRequest.setStates(Arrays.stream(issueRequest.getIssueStates().split(",")).map(s -> Integer.parseInt(s.trim())).collect(Collectors.toList()));
        }
        if (issueRequest.getTaskId() != null && issueRequest.getEntrance() != null && issueRequest.getEntrance() == 1) {
            Task task = taskMapper.selectById(issueRequest.getTaskId());
            if (task != null && task.getLastStatus() != null && task.getLastStatus() == (byte) 3) {
                issuePage.setRecords(null);
                return PageResultFactory.createPageResult(issuePage);
            }
        }
        // The mapper receives the page for pagination along with the caller's tenant and admin
        // flag.
        List<Map<String, Object>> issues = baseMapper.findByParams(issuePage, issueRequest, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority(
                "ROLE_ADMIN"));
        issuePage.setRecords(issues);
        return PageResultFactory.createPageResult(issuePage);
    }

    /**
     * Blank or ascend sorts ascending; every other value, for example descend, sorts descending.
     */
    public List<OrderItem> orderItems(String sortOrder, String ...fields){
        if(StringUtils.isBlank(sortOrder) || "ascend".equalsIgnoreCase(sortOrder)){
            return OrderItem.ascs(fields);
        }else{
            return OrderItem.descs(fields);
        }
    }

    /**
     * Pages the current user's own issues: login is overwritten with the caller's login, so a
     * login sent in the request has no effect.
     */
    @Override
    public PageResult<Map<String, Object>> findMyLoophole(IssueRequest issueRequest) {
        if (Strings.isNotBlank(issueRequest.getDefectCategoryKey())) {
            issueRequest.setCategory(issueRequest.getDefectCategoryKey());
        }
        if (Strings.isNotBlank(issueRequest.getIssueStates())) {
            issueRequest.setStates(Arrays.stream(issueRequest.getIssueStates().split(",")).map(s -> Integer.parseInt(s.trim())).collect(Collectors.toList()));
        }
        Page<Map<String, Object>> issuePage = new Page(issueRequest.getPageNo(), issueRequest.getPageSize());
        // OrderUtil receives the requested field and direction, id, and a default order of
        // friority, category and id ascending.
        OrderUtil.setOrder(issuePage, issueRequest.getSortField(), issueRequest.getSortOrder(), "id", OrderItem.ascs("friority", "category", "id"));
        issueRequest.setLogin(SecurityUtils.getCurrentUserLoginOrException());
        issuePage.setRecords(baseMapper.findByParams(issuePage, issueRequest, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority(
                "ROLE_ADMIN")));
        return PageResultFactory.createPageResult(issuePage);
    }

    /**
     * Returns an issue's detail map. Text fields pass through Common.replaceInfo, traces become a
     * tree, long rule IDs are shortened, the category is translated and project names are added.
     * Reading an issue whose issueStatus is 3 writes it back as status 2.
     */
    @Override
    public Map<String, Object> findById(Integer id) {
        Map<String, Object> data = baseMapper.findById(id, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority(
                "ROLE_ADMIN"));
        // recommendations, issueAbstract, explanation and tips are each rewritten by
        // Common.replaceInfo only when not blank; an empty result skips every step below.
        if(Strings.isNotBlank(MapUtil.getStr(data, "recommendations"))){
            data.put("recommendations", Common.replaceInfo(MapUtil.getStr(data, "recommendations")));
        }
        if(Strings.isNotBlank(MapUtil.getStr(data, "issueAbstract"))){
            data.put("issueAbstract", Common.replaceInfo(MapUtil.getStr(data, "issueAbstract")));
        }
        if(Strings.isNotBlank(MapUtil.getStr(data, "explanation"))){
            data.put("explanation", Common.replaceInfo(MapUtil.getStr(data, "explanation")));
        }

        if(Strings.isNotBlank(MapUtil.getStr(data, "tips"))){
            data.put("tips", Common.replaceInfo(MapUtil.getStr(data, "tips")));
        }
        if(data != null && !data.isEmpty()){
            // getByteValue yields 0 when the key is missing, so only an explicit status 3 triggers
            // the write.
            if(MapUtils.getByteValue(data, "issueStatus") == 3){
                Issue issue = baseMapper.selectById(id);
                issue.setIssueStatus((byte) 2);
                baseMapper.updateById(issue);
            }
            // Traces are loaded by issue ID and the taskId from the detail row.
            List<VulnerabilityTrace> vulnerabilityTraces = vulnerabilityTraceMapper.findByTraces(id, MapUtils.getInteger(data, "taskId"));
            if(!vulnerabilityTraces.isEmpty()){
                vulnerabilityTraces.forEach(o -> {
                    String ruleId = o.getRuleId();
                    // Rule IDs of 6 characters or fewer are kept as they are; longer ones go
                    // through parseRuleId.
                    if(Strings.isNotBlank(ruleId) && ruleId.length() > 6){
                        o.setRuleId(parseRuleId(ruleId));
                    }
                });
                buildTrace(data, vulnerabilityTraces);
            }else{
                data.put("traces", null);
            }

            if (data.containsKey("ruleGuid")) {
                final String ruleGuid = MapUtils.getString(data, "ruleGuid", "");
                if (ruleGuid.length() > 6) {
                    data.put("ruleGuid", parseRuleId(ruleGuid));
                }
            }

            // Category is replaced by its translated display name.
            data.put("category", translatorUtil.translate(StrUtil.toString(data.get("category"))));

            // Version and project names are added only when the version and the project still
            // exist.
            final Integer projectVersionId = MapUtils.getInteger(data, "projectVersionId");
            if (Objects.nonNull(projectVersionId)) {
                Optional<ProjectVersion> projectVersionOpt = projectVersionRepository.findById(projectVersionId);
                if (projectVersionOpt.isPresent()) {
                    ProjectVersion projectVersion = projectVersionOpt.get();
                    data.put("projectVersionName", projectVersion.getName());
                    data.put("projectVersionId", projectVersion.getId());
                    data.put("projectId", projectVersion.getProjectId());

                    projectRepository.findById(projectVersion.getProjectId())
                            .ifPresent(project -> {
                                data.put("projectName", project.getName());
                            });
                }
            }
        }
        return data;
    }

    /**
     * Shortens a rule ID for display. RuleIdUtil's internal ID wins when it has one; otherwise the
     * first two and last six characters are joined. Callers pass only IDs longer than 6, so
     * RX-000123456 without an internal ID gives RX123456.
     */
    private static String parseRuleId(String ruleId) {

        String internalId = RuleIdUtil.getInternalId(ruleId);

        if (Objects.nonNull(internalId)) {
            return internalId;
        }

        //截取前2位
        String firstTwoChars = ruleId.substring(0, 2);

        //截取后6位
        int length = ruleId.length();
        String lastSixChars = ruleId.substring(length - 6);

        //重新拼接字符串
        return firstTwoChars + lastSixChars;
    }

    private void buildTrace(Map<String, Object> data,  List<VulnerabilityTrace> vulnerabilityTraces){
        data.put("traces", buildTraces(vulnerabilityTraces));
    }

    /**
     * Rebuilds trace trees from the flat rows written by saveLoopholes. Rows are grouped by
     * traceGroupNumber, rows with a blank parentTraceId become roots, and children are attached by
     * matching their parentTraceId to a traceId, ignoring case. The result holds one list of root
     * TraceVo per group, and a row whose parent is not in its group appears nowhere.
     */
    @Override
    public List<List<TraceVo>> buildTraces(List<VulnerabilityTrace> vulnerabilityTraces) {
        List<List<VulnerabilityTrace>> traces = new ArrayList<>();
        List<List<TraceVo>> traceLists = new ArrayList<>();
        // groupingBy yields a HashMap, so the group order in the result follows its iteration
        // order rather than the input order.
        Map<Integer, List<VulnerabilityTrace>> vulnerabilityTrace = vulnerabilityTraces.stream().collect(Collectors.groupingBy(VulnerabilityTrace::getTraceGroupNumber));
        vulnerabilityTrace.forEach((key, value) -> traces.add(value));
        for(List<VulnerabilityTrace> nodes : traces){
            List<TraceVo> traceVos = new ArrayList<>();
            List<VulnerabilityTrace> rootTraces = nodes.stream().filter(o -> Strings.isBlank(o.getParentTraceId())).collect(Collectors.toList());
            if(!rootTraces.isEmpty()){
                for(VulnerabilityTrace trace : rootTraces) {
                    TraceVo traceVo =new TraceVo();
                    BeanUtil.copyProperties(trace, traceVo);
                    // 填充规则是否拥有描述的字段
                    fillHasDesc(traceVo);
                    // buildTreeTrace is called only for a root with a traceId that some row names
                    // as its parent.
                    if(nodes.stream().anyMatch(o -> Strings.isNotBlank(trace.getTraceId()) && trace.getTraceId().equalsIgnoreCase(o.getParentTraceId()))){
                        buildTreeTrace(traceVo, trace.getTraceId(), nodes);
                    }
                    traceVos.add(traceVo);
                }
            }
            traceLists.add(traceVos);
        }
        return traceLists;
    }

    /**
     * Collects every row whose parentTraceId equals traceId, ignoring case, recurses for rows that
     * have children themselves, and sets the collected list on traceVo. Parent links must be
     * acyclic; a cycle would recurse until the stack overflows.
     */
    private void buildTreeTrace(TraceVo traceVo, String traceId, List<VulnerabilityTrace> vulnerabilityTraces) {
        List<TraceVo> traceVos = new ArrayList<>();
        for(VulnerabilityTrace trace : vulnerabilityTraces){
            if (traceId.equalsIgnoreCase(trace.getParentTraceId())) {
                TraceVo childTraceVo = new TraceVo();

                BeanUtil.copyProperties(trace, childTraceVo);
                // 填充规则是否拥有描述的字段
                fillHasDesc(childTraceVo);
                if(vulnerabilityTraces.stream().anyMatch(o -> trace.getTraceId().equalsIgnoreCase(o.getParentTraceId()))){
                    buildTreeTrace(childTraceVo,  trace.getTraceId(),vulnerabilityTraces);
                }
                traceVos.add(childTraceVo);
            }
        }
        traceVo.setTraces(traceVos);
    }

    /**
     * 填充是否是拥有规则详情的处理
     * @param childTraceVo vo
     */
    private void fillHasDesc(TraceVo childTraceVo) {
        // A null rule ID leaves hasDesc unset; otherwise the flag comes from RuleLocalDescUtil.
        String ruleId = childTraceVo.getRuleId();
        if (Objects.nonNull(ruleId)) {
            childTraceVo.setHasDesc(ruleLocalDescUtil.hasRuleLocalDesc(ruleId));
        }
    }

    /**
     * Bulk-changes state and handler for a comma-separated ID list. Each issue is skipped when
     * missing, when both its state and handler already equal the request, or when it lies outside
     * the caller's tenant. A state change also marks the issue audited and adds a history row;
     * histories are saved before the issues.
     */
    @Override
    public int dispose(String ids, Byte status, String login) {
        int row = 0;
        if(Strings.isNotEmpty(ids)){
            // Whitespace around each ID is trimmed; an empty or non-numeric part throws
            // NumberFormatException before anything is written.
            List<Integer> idList = Arrays.stream(ids.split(",")).map(s -> Integer.parseInt(s.trim())).collect(Collectors.toList());
            if(!idList.isEmpty()){
                List<IssueAuditHistory> histories = new LinkedList<>();
                List<Issue> issuesToBeUpdate = new LinkedList<>();
                for(Integer id : idList){
                    Optional<Issue> issueOpt = issueRepository.findById(id);
                    if (issueOpt.isEmpty()) {
                        continue;
                    }

                    Issue issue = issueOpt.get();

                    Byte oldStatus = issue.getIssueState();
                    String oldLogin = issue.getLogin();
                    // The tenant part mirrors the rule in addReport: a non-admin without a tenant
                    // may not touch tenant issues, and a non-admin with a tenant may touch only
                    // issues of that tenant.
                    if((Objects.equals(oldStatus, status) && Objects.equals(oldLogin, login)) || (((SecurityUtils.getCurrentUserTenantId() == null && !SecurityUtils.hasCurrentUserThisAuthority(
                            "ROLE_ADMIN")) && issue.getTenantId() != null)) || (((SecurityUtils.getCurrentUserTenantId() != null && !SecurityUtils.hasCurrentUserThisAuthority(
                            "ROLE_ADMIN")) && !SecurityUtils.getCurrentUserTenantId().equalsIgnoreCase(issue.getTenantId()))))
                    {
                        continue;
                    }
                    // The sequence number is stored as the mapper returns it.
                    Integer number = issueAuditHistoryMapper.findSeqNumberByIssueId(id, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority(
                            "ROLE_ADMIN"));

                    // A blank login falls back to the caller's login. login is reassigned, so
                    // later IDs in the same call see the resolved value both here and in the
                    // unchanged check above.
                    login = org.apache.commons.lang3.StringUtils.defaultIfBlank(login, SecurityUtils.getCurrentUserLogin().orElse(null));

                    issue.setLogin(login);
                    // A null status changes only the handler: the state and audit fields stay, and
                    // no history row is written.
                    if (status != null && !Objects.equals(oldStatus, status)) {
                        issue.setIssueState(status);
                        issue.setAudited("Y");
                        issue.setAuditedTime(new Date());

                        IssueAuditHistory history = new IssueAuditHistory();
                        history.setTenantId(SecurityUtils.getCurrentUserTenantId());
                        history.setIssueId(issue.getId());
                        history.setType((byte) IssueAuditHistoryEnums.Type.CHANGE_STATUS);
                        history.setAuditTime(new Date());
                        history.setLogin(SecurityUtils.getCurrentUserLoginOrException());
                        history.setOldValue(oldStatus == null ? null : oldStatus.toString());
                        history.setNewValue(status.toString());
                        history.setSeqNumber(number);
                        histories.add(history);
                    }

                    // Issues with only a handler change are saved too, but get no history row.
                    issuesToBeUpdate.add(issue);
                }

                if (!histories.isEmpty()) {
                    issueAuditHistoryMapper.batchSave(histories);
                }

                if (!issuesToBeUpdate.isEmpty()) {
                    issueRepository.saveAll(issuesToBeUpdate);
                }
            }
        }
        return row;
    }

    /**
     * Applies a review to one issue from params id, issueState, login and comment, recording
     * history rows and notifying a newly assigned handler. Returns 1 after saving, or 0 when the
     * issue is missing or outside the caller's tenant. Leaving login out or blank removes the
     * current handler.
     */
    @Override
    public int audit(Map<String, Object> params) {
        Issue issue = issueMapper.selectById(MapUtils.getInteger(params, "id"));

        if(issue != null && ((SecurityUtils.getCurrentUserTenantId() != null || SecurityUtils.hasCurrentUserThisAuthority(
                "ROLE_ADMIN")) || issue.getTenantId() == null) && (SecurityUtils.getCurrentUserTenantId() == null || SecurityUtils.hasCurrentUserThisAuthority(
                "ROLE_ADMIN") || SecurityUtils.getCurrentUserTenantId().equalsIgnoreCase(issue.getTenantId())))
        {
            Integer number = issueAuditHistoryMapper.findSeqNumberByIssueId(issue.getId(), SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority(
                    "ROLE_ADMIN"));
            // History sequence numbers continue from the mapper's value, with null read as 0. A
            // state change and a handler change each take the next number, so a stored 4 with both
            // changes gives 5 and 6.
            number = number == null ? 0 : number;
            // An issue whose current state is null is not changed by issueState, even when the key
            // is present.
            if(params.containsKey("issueState") && issue.getIssueState() != null){
                // The stored Byte is unboxed and compared by value with the requested byte; a
                // missing value reads as 0.
                if (issue.getIssueState() != MapUtils.getByteValue(params, "issueState")) {
                    number = number == 0 ? 1 : ++number;
                    IssueAuditHistory history = new IssueAuditHistory();
                    history.setTenantId(SecurityUtils.getCurrentUserTenantId());
                    history.setIssueId(issue.getId());
                    history.setType((byte) IssueAuditHistoryEnums.Type.CHANGE_STATUS);
                    history.setAuditTime(new Date());
                    history.setLogin(SecurityUtils.getCurrentUserLoginOrException());
                    history.setOldValue(issue.getIssueState() == null ? null : issue.getIssueState().toString());
                    history.setNewValue(MapUtils.getString(params, "issueState"));
                    history.setSeqNumber(number);
                    issueAuditHistoryMapper.insert(history);
                }
                // State is written and status set to 1 with a fresh audit time even when the state
                // did not change.
                issue.setIssueState(MapUtils.getByte(params, "issueState"));
                issue.setIssueStatus((byte) 1);
                issue.setAudited("Y");
                issue.setAuditedTime(new Date());
            }
            if(params.containsKey("login") && !Strings.isBlank(MapUtils.getString(params, "login"))){
                // The handler counts as changed when none was set or the new login differs,
                // ignoring case.
                if (issue.getLogin() == null || !MapUtils.getString(params, "login").equalsIgnoreCase(issue.getLogin())) {
                    number++;
                    IssueAuditHistory history = new IssueAuditHistory();
                    history.setTenantId(SecurityUtils.getCurrentUserTenantId());
                    history.setIssueId(issue.getId());
                    history.setType((byte) IssueAuditHistoryEnums.Type.ASSIGN_HANDLER);
                    history.setAuditTime(new Date());
                    history.setLogin(SecurityUtils.getCurrentUserLoginOrException());
                    history.setOldValue(issue.getLogin() == null ? null : issue.getLogin());
                    history.setNewValue(MapUtils.getString(params, "login"));
                    history.setSeqNumber(number);
                    issueAuditHistoryMapper.insert(history);
                    issue.setLogin(MapUtils.getString(params, "login"));
                    MessageDto messageDto = new MessageDto();
                    messageDto.setTitle("缺陷更新");

                    // Sender and recipient must both exist as users, otherwise a 400
                    // HttpStatusException is thrown; the history row above is inserted before this
                    // lookup.
                    User loginUser = userDao
                            .findOneByLogin(SecurityUtils.getCurrentUserLoginOrException()).orElseThrow(
                                    () -> new HttpStatusException(HttpStatus.BAD_REQUEST,"找不到该用户信息"));

                    messageDto.setSenderUserId(loginUser.getId());

                    User recipientUser = userDao
                            .findOneByLogin(MapUtils.getString(params, "login")).orElseThrow(
                                    () -> new HttpStatusException(HttpStatus.BAD_REQUEST,"找不到该用户信息"));

                    List<String> userIds = new ArrayList<>();
                    userIds.add(recipientUser.getId());

                    messageDto.setRecipientUsersId(userIds);
                    // The message holds an HTML link to the issue's detail page, built from its
                    // project version, ID and task and labelled with its category.
                    messageDto.setContent(loginUser.getFullName() + "将您添加为“<a href=\"/defect/Details/1/"+issue.getProjectVersionId()+"?id="+issue.getId()+"&taskId="+issue.getTaskId()+"\">" + issue.getCategory()+"</a>”的处理人。");
                    persNoticesMsgSender.sendMessage(messageDto);
                }
            } else {
                // No login in params clears an existing handler and records the removal with an
                // empty new value.
                if (issue.getLogin() != null) {
                    number++;
                    IssueAuditHistory history = new IssueAuditHistory();
                    history.setTenantId(SecurityUtils.getCurrentUserTenantId());
                    history.setIssueId(issue.getId());
                    history.setType((byte) IssueAuditHistoryEnums.Type.ASSIGN_HANDLER);
                    history.setAuditTime(new Date());
                    history.setLogin(SecurityUtils.getCurrentUserLoginOrException());
                    history.setOldValue(issue.getLogin());
                    history.setNewValue(null);
                    history.setSeqNumber(number);
                    issueAuditHistoryMapper.insert(history);
                    issue.setLogin(null);
                }
            }
            // A non-empty comment is stored with its own sequence: 1 when the mapper returns none,
            // otherwise the mapper's value plus 1.
            if(params.containsKey("comment") && StringUtils.isNotEmpty(MapUtils.getString(params, "comment"))){
                IssueAuditComment comment = new IssueAuditComment();
                comment.setTenantId(SecurityUtils.getCurrentUserTenantId());
                comment.setIssueId(issue.getId());
                comment.setLogin(SecurityUtils.getCurrentUserLoginOrException());
                comment.setCommentText(MapUtils.getString(params, "comment"));
                comment.setAuditTime(new Date());
                Integer seqNumber = issueAuditCommentMapper.findSeqNumberByIssueId(issue.getId(), SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority(
                        "ROLE_ADMIN"));
                comment.setSeqNumber(seqNumber == null ? 1 : ++seqNumber);
                issueAuditCommentMapper.insert(comment);
            }

            // The issue is saved through the JPA repository after all history and comment rows.
            issueRepository.save(issue);
            return 1;
        }
        return 0;
    }

    /**
     * Comments of an issue, with the caller's tenant and admin flag passed to the mapper.
     */
    @Override
    public List<IssueAuditComment> findCommentByIssueId(Integer issueId) {
        return issueAuditCommentMapper.findByIssueId(issueId,  SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority(
                "ROLE_ADMIN"));
    }

    /**
     * Audit history of an issue, with the caller's tenant and admin flag passed to the mapper.
     */
    @Override
    public List<Map<String, Object>> findHistoryByIssueId(Integer issueId) {
        return issueAuditHistoryMapper.findByIssueId(issueId,  SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority(
                "ROLE_ADMIN"));
    }

    /**
     * Aggregates dashboard statistics in memory from one query over issues found in the date
     * window. That query is limited to the caller's tenant when there is one, and to the versions
     * of the given projects when any are given. It produces per-severity counts for security and
     * quality issues, state counts, the ten largest categories, the five projects with the most
     * issues and a per-day trend.
     */
    @Override
    public IssueStatisticsOverview statisticsIssues(OverviewStatisticsQuery query) {
        Date endDate = query.parseEndDateOrDefault();
        Date startDate = query.parseStartDateOrDefault();

        String tenantId = SecurityUtils.getCurrentUserTenantId();
        List<Integer> projectIds = SplitUtils.splitToInt(query.getProjectIds());

        Set<Integer> projectVersionIds = new HashSet<>();
        // An empty projectIds list applies no version filter at all, while listed projects without
        // versions leave an empty ID set for the in() condition.
        if (ObjectUtils.isNotEmpty(projectIds)) {
            projectVersionRepository.findAllByProjectIdIn(projectIds).forEach(projectVersion -> projectVersionIds.add(projectVersion.getId()));
        }

        QIssue qIssue = QIssue.issue;

        Map<Integer, Integer> securityIssueCounter = new HashMap<>();
        Map<Integer, Integer> qualityIssueCounter = new HashMap<>();
        Map<Integer, Integer> statusCounter = new HashMap<>();
        Map<String, Integer> issueCategoryCounter = new HashMap<>();
        Map<Integer, Map<Integer, Integer>> issueProjectCounter = new HashMap<>();
        Map<Integer, Integer> issueProjectTotalCounter = new HashMap<>();
        Map<String, Integer> issueMapSeverity = new HashMap<>();
        Map<Date, Integer> issueTrendCounter = new HashMap<>();

        // A caller without a tenant gets no tenant condition and therefore sees issues of every
        // tenant.
        List<Issue> issueList = jpaQueryFactory.selectFrom(qIssue)
                .where(QueryBuilder.builder()
                        .after(qIssue.foundDate, startDate)
                        .before(qIssue.foundDate, endDate)
                        .eq(Objects.nonNull(tenantId), qIssue.tenantId, tenantId)
                        .in(ObjectUtils.isNotEmpty(projectIds), qIssue.projectVersionId, projectVersionIds)
                        .build()
                )
                .fetch();

        // All versions are loaded once so each issue's version can be mapped to its project
        // without a query per issue.
        List<ProjectVersion> projectVersionList = projectVersionRepository.findAll();
        Map<Integer, ProjectVersion> idMapVersion = StreamUtil.mapBy(projectVersionList, ProjectVersion::getId);

        // Issues without a severity are left out of every counter, including status, category,
        // project and trend.
        for (Issue issue : issueList) {
            if (Objects.isNull(issue.getSeverity())) {
                continue;
            }
            int severity = issue.getSeverity();
            // Only the QUALITY kind goes to the quality counter; any other kind, including null,
            // counts as security.
            if (Issue.Kind.QUALITY.equals(issue.getKind())) {
                qualityIssueCounter.put(severity, qualityIssueCounter.getOrDefault(severity, 0) + 1);
            } else {
                securityIssueCounter.put(severity, securityIssueCounter.getOrDefault(severity, 0) + 1);
            }

            if (Objects.nonNull(issue.getIssueState())) {
                int status = issue.getIssueState();
                statusCounter.put(status, statusCounter.getOrDefault(status, 0) + 1);
            }

            if (Objects.nonNull(issue.getCategory())) {
                String category = issue.getCategory();
                issueCategoryCounter.put(category, issueCategoryCounter.getOrDefault(category, 0) + 1);
                // 记录该分类的最高级别（数值越小越严重）
                Integer preSeverity = issueMapSeverity.getOrDefault(category, 4);
                // Categories start at 4; an issue with severity 0, the code for unknown severity
                // text, would pull its category to 0.
                issueMapSeverity.put(category, Math.min(preSeverity, issue.getSeverity()));
            }

            if (Objects.nonNull(issue.getProjectVersionId())) {
                ProjectVersion projectVersion = idMapVersion.get(issue.getProjectVersionId());
                if (Objects.nonNull(projectVersion)) {
                    Integer currentProjectId = projectVersion.getProjectId();
                    issueProjectTotalCounter.put(currentProjectId, issueProjectTotalCounter.getOrDefault(currentProjectId, 0) + 1);
                    // A project's severity map is created on first sight and put back each time,
                    // so later issues add to the same map.
                    Map<Integer, Integer> projectSeverityCounter = issueProjectCounter.getOrDefault(currentProjectId, new HashMap<>());
                    projectSeverityCounter.put(severity, projectSeverityCounter.getOrDefault(severity, 0) + 1);
                    issueProjectCounter.put(currentProjectId, projectSeverityCounter);
                }
            }

            // Found dates are cut to midnight, so the trend counts issues per calendar day.
            Date day = DateUtils.truncate(issue.getFoundDate(), Calendar.DATE);
            issueTrendCounter.put(day, issueTrendCounter.getOrDefault(day, 0) + 1);
        }

        List<IssueSeverityStatistics> securityIssueStatistics = parseToSeverityStatisticsList(securityIssueCounter);
        List<IssueSeverityStatistics> qualityIssueStatistics = parseToSeverityStatisticsList(qualityIssueCounter);
        // Each status code is resolved through BaseEnum, and the list is sorted by status code.
        List<IssueStatusStatistics> statusStatistics = statusCounter.entrySet().stream()
                .map(entry -> {
                    IssueStatusStatistics statistics = new IssueStatusStatistics();
                    statistics.setStatus(BaseEnum.getEnum(IssueEnum.Status.class, entry.getKey()));
                    statistics.setCount(entry.getValue());
                    return statistics;
                })
                .sorted(Comparator.comparingInt(v -> v.getStatus().code()))
                .collect(Collectors.toList());

        // Top 10 categories by count, in descending order; each keeps the highest severity seen
        // (lowest code) and shows the translated category name.
        List<IssueTopStatistics> issueTopStatistics = issueCategoryCounter.entrySet().stream()
                .map(entry -> {
                    IssueTopStatistics statistics = new IssueTopStatistics();
                    statistics.setCategory(translatorUtil.translate(entry.getKey()));
                    statistics.setCount(entry.getValue());
                    statistics.setSeverity(issueMapSeverity.getOrDefault(entry.getKey(), 4));
                    return statistics;
                })
                .sorted(Comparator.comparingInt(IssueTopStatistics::getCount).reversed())
                .limit(10L)
                .collect(Collectors.toList());

        // The five projects with the most issues are chosen before their projects are loaded, so a
        // project that no longer exists is dropped and fewer than five entries can come back.
        List<ProjectIssueTopStatistics> projectIssueTopStatistics = issueProjectTotalCounter.entrySet().stream()
                .sorted(((o1, o2) -> o2.getValue().compareTo(o1.getValue())))
                .limit(5L)
                .map(entry -> {
                    ProjectIssueTopStatistics statistics = new ProjectIssueTopStatistics();
                    Optional<Project> optionalProject = projectRepository.findById(entry.getKey());
                    if (optionalProject.isEmpty()) {
                        return null;
                    }
                    Project project = optionalProject.get();
                    statistics.setProjectId(project.getId());
                    statistics.setProjectName(project.getName());
                    statistics.setIssueSeverityStatistics(parseToSeverityStatisticsList(issueProjectCounter.get(entry.getKey())));
                    return statistics;
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        // Trend entries are sorted by day because the counter is a HashMap.
        List<IssueDateStatistics> issueDateStatistics = issueTrendCounter.entrySet().stream()
                .map(entry -> {
                    IssueDateStatistics statistics = new IssueDateStatistics();
                    statistics.setDate(entry.getKey());
                    statistics.setCount(entry.getValue());
                    return statistics;
                })
                .sorted(Comparator.comparing(IssueDateStatistics::getDate))
                .collect(Collectors.toList());

        IssueStatisticsOverview result = new IssueStatisticsOverview();
        result.setSecurityStatistics(securityIssueStatistics);
        result.setQualityStatistics(qualityIssueStatistics);
        result.setStatusStatistics(statusStatistics);
        result.setIssueTopStatistics(issueTopStatistics);
        result.setProjectIssueTopStatistics(projectIssueTopStatistics);
        result.setIssueTrendStatistics(issueDateStatistics);
        return result;
    }

    /**
     * Always yields four entries for severities 1 to 4 in that order, with 0 for missing codes;
     * counts under any other key, such as 0, are left out.
     */
    private static List<IssueSeverityStatistics> parseToSeverityStatisticsList(Map<Integer, Integer> severityCounter) {
        return Stream.of(1, 2, 3, 4)
                .map(severity -> {
                    IssueSeverityStatistics statistics = new IssueSeverityStatistics();
                    statistics.setSeverity(severity);
                    statistics.setCount(severityCounter.getOrDefault(severity, 0));
                    return statistics;
                })
                .sorted(Comparator.comparingInt(IssueSeverityStatistics::getSeverity))
                .collect(Collectors.toList());
    }

    /**
     * Finds projects containing issues of a display category: the name is translated back to the
     * stored category, then the versions holding such issues are found, then their projects. IDs
     * are returned as strings.
     */
    @Override
    public List<ProjectSimpleInfo> getAffectProjects(String category) {
        String reverseTranslate = translatorUtil.reverseTranslate(category);

        Set<Integer> projectVersionIdByCategory = issueRepository.getProjectVersionIdByCategory(reverseTranslate);

        Set<Integer> projectIds = projectVersionRepository.findAllProjectIdById(projectVersionIdByCategory);

        return projectRepository.findAllById(projectIds).stream()
                .map(project -> {
                    ProjectSimpleInfo simpleInfo = new ProjectSimpleInfo();
                    simpleInfo.setId(project.getId().toString());
                    simpleInfo.setName(project.getName());
                    return simpleInfo;
                }).collect(Collectors.toList());
    }

}
