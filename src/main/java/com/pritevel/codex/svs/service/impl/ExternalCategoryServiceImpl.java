/*
 * Builds issue trees for a UI and counts issues by category. findByExternalId returns plain maps
 * that carry title, key, count, icon slots and leaf flags; they are built from mapper query rows,
 * and in file mode the folder tree is assembled by buildTree and treeChildren. getIssueTree and
 * getIssueTreeForOperation follow the same pipeline: they load issues through Querydsl, group them
 * into IssuesTreeNode trees (by category, severity, file path or an external category mapping),
 * count and sort the tree, drop empty nodes, and return the children found at the requested path.
 * The three ID constants choose the grouping mode, and any other ID is treated as an external
 * category ID.
 */
package com.pritevel.codex.svs.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.pritevel.codex.svs.entity.ExternalCategory;
import com.pritevel.codex.svs.entity.ExternalCategoryMap;
import com.pritevel.codex.svs.entity.Issue;
import com.pritevel.codex.svs.entity.IssueDetail;
import com.pritevel.codex.svs.entity.QIssue;
import com.pritevel.codex.svs.entity.QScanIssue;
import com.pritevel.codex.svs.entity.ScanIssue;
import com.pritevel.codex.svs.entity.ScanIssueDetail;
import com.pritevel.codex.svs.entity.Task;
import com.pritevel.codex.svs.enums.IssueEnum;
import com.pritevel.codex.svs.mapper.ExternalCategoryMapper;
import com.pritevel.codex.svs.mapper.TaskMapper;
import com.pritevel.codex.svs.openapi.v2.vo.IssueTypeCount;
import com.pritevel.codex.svs.pojo.IssuesTreeQueryParam;
import com.pritevel.codex.svs.pojo.IssuesTreeQueryParamForOperation;
import com.pritevel.codex.svs.repository.ExternalCategoryMapRepository;
import com.pritevel.codex.svs.repository.IssueDetailRepository;
import com.pritevel.codex.svs.repository.ScanIssueDetailRepository;
import com.pritevel.codex.svs.service.ExternalCategoryService;
import com.pritevel.codex.svs.utils.QueryBuilder;
import com.pritevel.codex.svs.utils.SplitUtils;
import com.pritevel.codex.svs.utils.StreamUtil;
import com.pritevel.codex.svs.utils.TranslatorUtil;
import com.pritevel.codex.svs.utils.tree.IssueTreeOrderMode;
import com.pritevel.codex.svs.utils.tree.IssuesTreeNode;
import com.pritevel.codex.svs.utils.tree.IssuesTreeUtil;
import com.pritevel.nbx.uaa.entity.User;
import com.pritevel.nbx.uaa.service.UserService;
import com.pritevel.nbx.uaa.utils.SecurityUtils;
import com.querydsl.core.BooleanBuilder;
import com.querydsl.jpa.impl.JPAQueryFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.util.Strings;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ExternalCategoryServiceImpl extends ServiceImpl<ExternalCategoryMapper, ExternalCategory> implements ExternalCategoryService {


    @Resource
    private TaskMapper taskMapper;
    @Resource
    private IssueDetailRepository issueDetailRepository;
    @Resource
    private ExternalCategoryMapRepository externalCategoryMapRepository;
    /**
     * Runs the Querydsl queries in getIssueTree, getIssueTreeForOperation and
     * getLoopholesCountByIssueType.
     */
    @Resource
    private JPAQueryFactory jpaQueryFactory;
    /**
     * Works in both directions: translate gives the display titles of category nodes, and
     * reverseTranslate turns search keywords back into stored category text.
     */
    @Resource
    private TranslatorUtil translatorUtil;
    /**
     * Looked up only from parseIssueNode, to fill in the handler login and full name on issue
     * nodes.
     */
    @Resource
    private UserService userService;

    /**
     * These three IDs are compared case-insensitively against the requested external ID to choose
     * category, file name or severity grouping; any other non-blank value goes down the
     * external-category-mapping path instead.
     */
    public static final String GROUP_BY_ISSUE_CATEGORY_ID = "F113396B-4585-4E1E-041A-78130C61CF44";
    public static final String GROUP_BY_FILENAME_CATEGORY_ID = "AA8CCCC8-1E39-4A1A-A3A1-9C922C10C2F9";
    public static final String GROUP_BY_SEVERITY_ID = "A73F4588-16E0-47E3-AA21-C40322835500";
    /**
     * The unknown node built in createUnknownNode writes the same text as a literal rather than
     * using this constant.
     */
    public static final String UNKNOWN_CATEGORY = "未分类";


    @Override
    public List<Map<String, Object>> findByExternalId(Integer entrance, Integer projectId, Integer projectVersionId, String defectCategoryKey, Integer taskId, String externalId, String login, Integer friority, String issueStates) {
        // The task check applies only when entrance is 1 and a taskId is given; other entrances
        // skip it and always query.
        if (taskId != null && entrance == 1) {
            Task task = taskMapper.selectById(taskId);
            if (task != null && task.getLastStatus()!=null && task.getLastStatus() == 3) {
                // Callers get null here, not an empty list, and must handle that case separately.
                return null;
            }
        }
        List<Integer> status = null;
        if (Strings.isNotBlank(issueStates)) {
            // Each comma-separated item is trimmed and parsed, so "1, 2" becomes [1, 2]; a
            // non-numeric item throws NumberFormatException.
            status = Arrays.stream(issueStates.split(",")).map(s -> Integer.parseInt(s.trim())).collect(Collectors.toList());
        }
        //文件树 icon
        final Map<String, Object> slots = new HashMap<>(1);
        slots.put("icon", "fileicon");
        //叶子节点 icon
        final Map<String, Object> childrenSlots = new HashMap<>(1);
        childrenSlots.put("icon", "circleicon");
        // Category mode returns the mapper rows as a flat list, each one marked as a leaf with the
        // circle icon.
        if (GROUP_BY_ISSUE_CATEGORY_ID.equalsIgnoreCase(externalId)) {
            List<Map<String, Object>> list = this.baseMapper.findCategory(projectId, projectVersionId, defectCategoryKey, taskId, login, friority, status, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
            if (list != null && !list.isEmpty()) {
                list.forEach(s -> {
                    s.put("isLeaf", true);
                    s.put("slots", childrenSlots);
                });
            }
            return list;
        } else if (GROUP_BY_FILENAME_CATEGORY_ID.equalsIgnoreCase(externalId)) {
            // File mode returns a single root node whose folder children are built from the file
            // paths in the mapper rows.
            List<Map<String, Object>> list = this.baseMapper.findFolder(projectId, projectVersionId, defectCategoryKey, taskId, login, friority, status, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
            //由文件列表拼出文件树
            return buildTree(list, slots, childrenSlots);
        }
        List<Map<String, Object>> removeData = new ArrayList<>();
        List<Map<String, Object>> data = new ArrayList<>(5);
        List<Map<String, Object>> list = this.baseMapper.findByExternalId(projectId, projectVersionId, defectCategoryKey, taskId, externalId, login, friority, status, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
        // Rows are grouped by their "external" value, and each group becomes one parent node with
        // the rows as its children.
        Map<Object, List<Map<String, Object>>> categories = list.stream().collect(Collectors.groupingBy(s -> s.get("external")));
        categories.forEach((key, value) -> {
            Map<String, Object> severity = new HashMap<>(4);
            if (value != null && !value.isEmpty()) {
                value.forEach(k -> {
                    // Rows with a blank title are collected so they can be dropped from the
                    // children; the others become leaves and lose the "external" grouping field.
                    if (Strings.isBlank(MapUtils.getString(k, "title"))) {
                        removeData.add(k);
                    } else {
                        k.put("isLeaf", true);
                        k.put("slots", childrenSlots);
                        k.remove("external");
                    }
                });
                // The parent takes orderingInfo and fullName from the first row of the group.
                severity.put("orderingInfo", value.get(0).get("orderingInfo"));
                severity.put("fullName", value.get(0).get("fullName"));
                // The count is summed before blank-title rows are removed, so those rows still add
                // to the parent's total.
                severity.put("count", value.stream().mapToLong(k -> MapUtils.getLong(k, "count")).sum());
                //去除没有叶子节点的数据
                if (!removeData.isEmpty()) {
                    for (Map<String, Object> map : removeData) {
                        value.remove(map);
                    }
                }
                severity.put("children", value);
                //没有下级的时候使用 icon为circleicon
                if (value.isEmpty()) {
                    severity.put("isLeaf", true);
                    severity.put("slots", childrenSlots);
                } else {
                    severity.put("selectable", true);
                    severity.put("slots", slots);
                }
            } else {
                // An empty group gets ordering value 1000, so it sorts after any group with a
                // smaller orderingInfo.
                severity.put("orderingInfo", 1000);
                severity.put("count", 0);
                severity.put("children", null);
                severity.put("isLeaf", true);
                severity.put("slots", childrenSlots);
                severity.put("fullName", key);
            }
            severity.put("title", key);
            severity.put("key", key);
            data.add(severity);
        });
        // Sorting by orderingInfo fixes the output order, which the HashMap grouping above does
        // not keep.
        return data.stream().sorted(Comparator.comparing(s -> MapUtils.getInteger(s, "orderingInfo"))).collect(Collectors.toList());
    }

    /**
     * A folder in the path tree. key is the slash-joined path from the root, for example "src/a",
     * and fileName is the last segment only.
     */
    static class FileNode {
        String key;
        String fileName;
        /**
         * A HashMap keyed by segment, so the same folder name is merged, and siblings come out in
         * no particular order.
         */
        Map<String, FileNode> children = new HashMap<>();

        public FileNode(String key, String fileName) {
            this.key = key;
            this.fileName = fileName;
        }
    }


    /**
     * 构建树形结构数据
     * @param treeList  文件列表
     * @param slots     文件夹图标
     * @param childrenSlots 叶子节点图标
     * @return 只含根目录节点的列表
     */
    private List<Map<String, Object>> buildTree(List<Map<String, Object>> treeList, Map<String, Object> slots, Map<String, Object> childrenSlots) {
        List<Map<String, Object>> trees = new ArrayList<>();
        Map<String, Object> treeData = new HashMap<>(5);
        // The root total covers every file row, including files with no folder part that are
        // skipped when the tree is built below.
        int total = treeList.stream().mapToInt(o -> MapUtils.getInteger(o, "count", 0)).sum();
        treeData.put("slots", slots);
        treeData.put("count", total);
        treeData.put("key", "");
        treeData.put("title", "根目录");
        treeData.put("fullName", "根目录");
        treeData.put("children", null);

        if (!treeList.isEmpty()) {
            // 构建树形结构的根节点
            FileNode root = new FileNode("", "根目录");

            // 遍历文件列表并添加到树形结构中
            for (Map<String, Object> node : treeList) {
                // Only folder segments become nodes; the last segment, the file name, is left out
                // by the loop bound below. For example, "src/a/X.java" adds src and src/a.
                String[] parts = MapUtils.getString(node, "fileName", "").split("/");
                //去掉没有文件夹结构的文件
                if (parts.length == 1) {
                    continue;
                }
                FileNode current = root;
                for (int i = 0; i < parts.length - 1; i++) {
                    String part = parts[i];
                    // putIfAbsent reuses an existing folder, so "src/a/X.java" and "src/b/Y.java"
                    // share one src node with children a and b.
                    current.children.putIfAbsent(part, new FileNode((Strings.isBlank(current.key) ? "" : current.key + "/") + part, part));
                    current = current.children.get(part);
                }
            }
            // 将树形结构转换为前端需要的格式
            treeChildren(treeList, treeData, slots, childrenSlots, root.children);
        }
        // An empty file list still returns one root node, with count 0 and null children.
        trees.add(treeData);
        return trees;
    }


    /**
     * 把文件夹节点转换为前端格式，并统计每个节点下的数量
     * @param treeList  文件列表
     * @param treeChildrenList 当前节点数据
     * @param slots 文件夹图标
     * @param childrenSlots 叶子节点图标
     * @param children 当前节点的下级文件夹
     */
    private void treeChildren(List<Map<String, Object>> treeList, Map<String, Object> treeChildrenList, Map<String, Object> slots, Map<String, Object> childrenSlots, Map<String, FileNode> children) {
        //无子孙节点直接退出
        if (children == null) {
            return;
        }
        List<Map<String, Object>> childrenNode = new ArrayList<>();
        // A node's count sums every file whose path starts with its key and a slash, so the root
        // key "" takes in all files and a folder key "src/a" does not take in "src/ab/x".
        treeChildrenList.put("count", treeList.stream().filter(o -> StringUtils.isEmpty(MapUtils.getString(treeChildrenList, "key")) || MapUtils.getString(o, "fileName", "").startsWith(MapUtils.getString(treeChildrenList, "key") + "/")).mapToLong(o -> MapUtils.getLong(o, "count")).sum());
        //处理子孙节点
        children.forEach((key, value) -> {
            Map<String, Object> childrenItem = new HashMap<>(5);
            childrenItem.put("slots", slots);
            childrenItem.put("key", value.key);
            childrenItem.put("fullName", value.key);
            childrenItem.put("title", key);
            // A folder with subfolders recurses, but it passes the folder icon in place of
            // childrenSlots. Only folders directly under the root that have no subfolders get the
            // leaf icon; deeper childless folders keep the folder icon.
            if (!value.children.isEmpty()) {
                treeChildren(treeList, childrenItem, slots, slots, value.children);
            } else {
                //处理叶子节点
                childrenItem.put("count", treeList.stream().filter(o -> MapUtils.getString(o, "fileName", "").startsWith(value.key + "/")).mapToLong(o -> MapUtils.getLong(o, "count")).sum());
                childrenItem.put("slots", childrenSlots);
            }
            childrenNode.add(childrenItem);
        });
        //结果回写
        treeChildrenList.put("children", childrenNode);
    }

    @Override
    public Collection<IssuesTreeNode> getIssueTree(IssuesTreeQueryParam param) {
        QIssue qIssue = QIssue.issue;
        String externalCategoryId = param.getExternalCategoryId();
        Integer projectVersionId = param.getProjectVersionId();
        String login = param.getLogin();
        Integer taskId = param.getTaskId();
        String statusStr = param.getStatus();
        String path = param.getPath();
        String kinds = param.getKinds();
        IssueTreeOrderMode orderMode = param.getOrderMode();
        boolean disableCategory = param.isDisableCategory();

        // Kinds, states and severities arrive as comma-separated strings and are split into typed
        // lists for IN clauses.
        List<Issue.Kind> kindList = SplitUtils.splitToEnum(kinds, ",", Issue.Kind.class);
        List<Byte> status = SplitUtils.splitToByte(statusStr, ",");
        List<Byte> severities = SplitUtils.splitToByte(param.getSeverities(), ",");
        // The single severity parameter is appended to the list, so both severity inputs feed one
        // IN clause.
        Optional.ofNullable(param.getSeverity()).ifPresent(severities::add);
        String tenantId = SecurityUtils.getCurrentUserTenantId();
        String reverseTranslate = getReverseTranslate(param.getKeywords());
        // Each where-clause carries a presence check as its first argument, such as a non-null
        // projectVersionId or a non-blank login, next to the field and value it compares.
        List<Issue> issues = jpaQueryFactory.query()
                .select(qIssue)
                .from(qIssue)
                .where(QueryBuilder.builder()
                        .eq(Objects.nonNull(projectVersionId), qIssue.projectVersionId, projectVersionId)
                        .eq(StringUtils.isNotBlank(login), qIssue.login, login)
                        .eq(Objects.nonNull(taskId), qIssue.taskId, taskId)
                        .eq(StringUtils.isNotBlank(tenantId), qIssue.tenantId, tenantId)
                        .in(ObjectUtils.isNotEmpty(status), qIssue.issueState, status)
                        .in(ObjectUtils.isNotEmpty(severities), qIssue.severity, severities)
                        .in(StringUtils.isNotBlank(kinds), qIssue.kind, kindList)
                        .contains(Objects.nonNull(reverseTranslate), qIssue.category, reverseTranslate)
                        .build())
                .fetch();
        // 平铺结构
        if (disableCategory) {
            final Map<String, User> userCache = new HashMap<>();
            return issues.stream().map(issue -> {
                IssuesTreeNode issueNode = parseIssueNode(issue, userCache);
                issueNode.setTitle(issue.getShortFileName() + " (" + issue.getLineNumber() + "行)");
                return issueNode;
            }).collect(Collectors.toList());
        }
        IssuesTreeNode root = IssuesTreeNode.createRootNode();
        // A blank external ID falls back to grouping by issue category.
        if (StringUtils.isBlank(externalCategoryId) || GROUP_BY_ISSUE_CATEGORY_ID.equalsIgnoreCase(externalCategoryId)) {
            mapIssuesByCategoryAndPutToTree(issues, root);
        } else if (GROUP_BY_SEVERITY_ID.equalsIgnoreCase(externalCategoryId)) {
            mapIssuesBySeverityAndPutToTree(issues, root);
        } else if (GROUP_BY_FILENAME_CATEGORY_ID.equalsIgnoreCase(externalCategoryId)) {
            // File details are first looked up by task; if none are found, they are looked up by
            // the IDs of the issues already loaded.
            List<IssueDetail> issueDetailList = issueDetailRepository.findAllByTaskId(taskId);
            if (issueDetailList.isEmpty()) {
                issueDetailList = issueDetailRepository.findAllByIssueIdIn(StreamUtil.mapToSet(issues, Issue::getId));
            }
            mapIssuesByFilenameAndPutToTree(issueDetailList, issues, root);
        } else {
            mapIssuesByExternalCategoryAndPutToTree(externalCategoryId, issues, root);
        }
        // Counting and collecting project version IDs happen before ordering and empty-node
        // removal, so the sort and the pruning see the full tree.
        root.countLeafNode();
        root.collectProjectVersionId();
        if (GROUP_BY_FILENAME_CATEGORY_ID.equalsIgnoreCase(externalCategoryId)) {
            // Path simplification runs only in file mode, where nested folder nodes exist.
            root.simplifyPath();
        }
        orderTree(orderMode, externalCategoryId, root);
        // 去除空节点
        IssuesTreeUtil.removeEmptyNode(root);
        // A path with no matching node yields an empty list rather than null.
        final Collection<IssuesTreeNode> result = ObjectUtils.defaultIfNull(root.getByPath(path), Collections.emptyList());
        if (!param.isRecursion() && Objects.nonNull(result)) {
            // When recursion is off, each returned node's children are replaced with an empty map,
            // so only one level is returned.
            result.forEach(node -> node.setChildren(new LinkedHashMap<>(0)));
        }
        return result;
    }

    /**
     * Null keywords give null, which turns off the category contains-filter; anything else is
     * mapped back to stored category text.
     */
    private String getReverseTranslate(String keywords) {
        if (Objects.isNull(keywords)) {
            return null;
        }
        return translatorUtil.reverseTranslate(keywords);
    }

    private static void orderTree(IssueTreeOrderMode orderMode, String externalCategoryId, IssuesTreeNode root) {
        // DEFAULT keeps insertion order. The severity check below uses case-sensitive equals,
        // unlike the equalsIgnoreCase checks in the callers.
        if (orderMode != IssueTreeOrderMode.DEFAULT) {
            if (GROUP_BY_SEVERITY_ID.equals(externalCategoryId)) {
                // In severity mode the severity nodes themselves keep their order, and ordering is
                // applied inside each one.
                root.getChildren().forEach(node -> {
                    node.orderByCount(orderMode == IssueTreeOrderMode.ASC);
                });
            } else {
                root.orderByCount(orderMode == IssueTreeOrderMode.ASC);
            }
        }
    }

    private void mapIssuesBySeverityAndPutToTree(List<Issue> issues, IssuesTreeNode root) {
        // One node is made per distinct severity, titled with that severity's name from IssueEnum,
        // and filled with category nodes built from that severity's issues only.
        Map<Byte, List<Issue>> severityMapIssues = StreamUtil.groupBy(issues, Issue::getSeverity);
        severityMapIssues.keySet().forEach(severity -> {
            IssuesTreeNode severityNode = createExternalCategoryNode(IssueEnum.Severity.getName(severity));
            List<Issue> issueListOfSeverity = severityMapIssues.get(severity);
            mapIssuesByCategoryAndPutToTree(issueListOfSeverity, severityNode);
            root.putChild(severityNode);
        });
    }

    @Override
    public List<IssueTypeCount> getLoopholesCountByIssueType(Integer projectVersionId, Integer taskId) {
        QIssue qIssue = QIssue.issue;
        BooleanBuilder builder = new BooleanBuilder();
        if (projectVersionId != null) builder.and(qIssue.projectVersionId.eq(projectVersionId));
        if (taskId != null) builder.and(qIssue.taskId.eq(taskId));
        // Issues are counted per category. A null projectVersionId or taskId adds no condition, so
        // passing both as null counts across all issues.
        return jpaQueryFactory.select(qIssue.category, qIssue.id.count())
                .from(qIssue)
                .where(builder)
                .groupBy(qIssue.category)
                .fetch()
                .stream()
                .map(tuple -> new IssueTypeCount(tuple.get(qIssue.category), tuple.get(qIssue.id.count()) == null ? 0 : Objects.requireNonNull(tuple.get(qIssue.id.count())).intValue())).collect(Collectors.toList());
    }

    private void mapIssuesByExternalCategoryAndPutToTree(String externalCategoryId, List<Issue> issues, IssuesTreeNode root) {
        List<ExternalCategoryMap> categoryMaps = externalCategoryMapRepository.findAllByExternalId(externalCategoryId);
        // Mapping rows are grouped by internal issue category, so one category can list several
        // external categories.
        Map<String, List<ExternalCategoryMap>> categoryMapExternalCategory = StreamUtil.groupBy(categoryMaps, ExternalCategoryMap::getIssueCategory);
        Map<String, List<String>> categoryMapExternalCategoryStr = new LinkedHashMap<>(categoryMapExternalCategory.size());
        categoryMapExternalCategory.forEach((key, value) -> {
            List<String> categoryStrList = value.stream().map(ExternalCategoryMap::getExternalCategory).collect(Collectors.toList());
            categoryMapExternalCategoryStr.put(key, categoryStrList);
        });
        // The unknown node is added to the root first and collects every issue category that has
        // no mapping row.
        IssuesTreeNode unknownNode = createUnknownNode();
        root.putChild(unknownNode);
        Map<String, List<Issue>> categoryMapIssues = issues.stream().collect(Collectors.groupingBy(Issue::getCategory));
        categoryMapIssues.forEach((categoryName, value) -> {
            if (!categoryMapExternalCategoryStr.containsKey(categoryName)) {
                IssuesTreeNode categoryNode = parseCategoryNode(categoryName, value);
                unknownNode.putChild(categoryNode);
                return;
            }
            // A category mapped to several external categories gets a separate category node under
            // each of them, so its issues appear once per mapping.
            categoryMapExternalCategoryStr.get(categoryName).forEach(externalCategory -> {
                IssuesTreeNode categoryNode = parseCategoryNode(categoryName, value);
                IssuesTreeNode externalCategoryNode;
                // An external node already under the root is reused, so all categories that share
                // an external category end up under one node.
                if (root.mapChildren().containsKey(externalCategory)) {
                    externalCategoryNode = root.mapChildren().get(externalCategory);
                } else {
                    externalCategoryNode = createExternalCategoryNode(externalCategory);
                }
                externalCategoryNode.putChild(categoryNode);
                root.putChild(externalCategoryNode);
            });
        });
    }

    /**
     * Used both for external categories and for severity groups; the title and key are the same
     * raw text.
     */
    private static IssuesTreeNode createExternalCategoryNode(String externalCategory) {
        IssuesTreeNode externalCategoryNode = new IssuesTreeNode();
        externalCategoryNode.setTitle(externalCategory);
        externalCategoryNode.setKey(externalCategory);
        externalCategoryNode.setLeaf(false);
        externalCategoryNode.setType(IssuesTreeNode.NodeType.CATEGORY_SET);
        return externalCategoryNode;
    }

    private void mapIssuesByFilenameAndPutToTree(List<IssueDetail> issueDetailList, List<Issue> issues, IssuesTreeNode root) {
        // Details are indexed by issue ID so that each issue can find its file path.
        Map<Integer, IssueDetail> idMapDetail = StreamUtil.mapBy(issueDetailList, IssueDetail::getIssueId);
        IssuesTreeNode unknownNode = createUnknownNode();
        root.putChild(unknownNode);
        final Map<String, User> userCache = new HashMap<>();
        issues.forEach(issue -> {
            IssuesTreeNode issueNode = parseIssueNode(issue, userCache);
            IssueDetail issueDetail = idMapDetail.get(issue.getId());
            // An issue with no detail, or with a blank file name, goes under the unknown node,
            // titled with its short file name and line number.
            if (Objects.isNull(issueDetail) || StringUtils.isBlank(issueDetail.getFileName())) {
                Integer lineNumber = issue.getLineNumber();
                issueNode.setTitle(issue.getShortFileName() + " (" + lineNumber + "行)");
                unknownNode.putChild(issueNode);
                return;
            }
            String fileName = issueDetail.getFileName();
            // The path is split on "/", and the issue node is attached under the node for the last
            // segment, which is the file.
            String[] filePath = fileName.split("/");
            IssuesTreeNode current = fillFolderAndFileNode(root, filePath);
            current.putChild(issueNode);
        });
    }

    private static IssuesTreeNode fillFolderAndFileNode(IssuesTreeNode root, String[] filePath) {
        IssuesTreeNode current = root;
        // Each segment is looked up by name among the current node's children, so shared folders
        // are reused. For "src/a/X.java", src and a become FOLDER nodes and X.java becomes a FILE
        // node, and that file node is returned.
        for (int i = 0; i < filePath.length; i++) {
            String path = filePath[i];
            if (!current.mapChildren().containsKey(path)) {
                IssuesTreeNode newNode = new IssuesTreeNode();
                newNode.setTitle(path);
                // The key is the bare segment, not the full path, so it is unique only among
                // siblings.
                newNode.setKey(path);
                newNode.setType(i == filePath.length - 1 ? IssuesTreeNode.NodeType.FILE : IssuesTreeNode.NodeType.FOLDER);
                current.putChild(newNode);
                current = newNode;
            } else {
                current = current.mapChildren().get(path);
            }
        }
        return current;
    }

    private static IssuesTreeNode createUnknownNode() {
        IssuesTreeNode unknownNode = new IssuesTreeNode();
        unknownNode.setTitle("未分类");
        unknownNode.setKey("未分类");
        unknownNode.setLeaf(false);
        unknownNode.setType(IssuesTreeNode.NodeType.CATEGORY_SET);
        return unknownNode;
    }

    private void mapIssuesByCategoryAndPutToTree(List<Issue> issues, IssuesTreeNode root) {
        // One category node is made per distinct category string, each holding that category's
        // issues as leaves.
        Map<String, List<Issue>> categoryMapIssues = issues.stream()
                .collect(Collectors.groupingBy(Issue::getCategory));
        categoryMapIssues.forEach((key, value) -> {
            IssuesTreeNode categoryNode = parseCategoryNode(key, value);
            root.putChild(categoryNode);
        });
    }

    private IssuesTreeNode parseCategoryNode(String category, List<Issue> issues) {
        IssuesTreeNode categoryNode = new IssuesTreeNode();
        categoryNode.setLeaf(false);
        categoryNode.setKey(category);
        // The key keeps the raw category, which the external-category mapping matches on; only the
        // title is translated.
        categoryNode.setTitle(translatorUtil.translate(category));
        categoryNode.setType(IssuesTreeNode.NodeType.CATEGORY);
        if (ObjectUtils.isNotEmpty(issues)) {
            // The node's kind is taken from its first issue; other issues in the same category are
            // not checked.
            categoryNode.setKind(issues.get(0).getKind());
        }
        // This cache lives for one category node only, so the same login can be looked up again
        // under another category.
        final Map<String, User> userCache = new HashMap<>();
        issues.stream().map(issue -> {
            IssuesTreeNode issueNode = parseIssueNode(issue, userCache);
            // This title replaces the category-based title set in parseIssueNode, because the
            // category is already shown by the parent node.
            issueNode.setTitle(issue.getShortFileName() + " (" + issue.getLineNumber() + "行)");
            return issueNode;
        }).forEach(categoryNode::putChild);
        return categoryNode;
    }

    private IssuesTreeNode parseIssueNode(Issue issue, Map<String, User> loginMapUser) {
        IssuesTreeNode issueNode = new IssuesTreeNode();
        issueNode.setLeaf(true);
        issueNode.setType(IssuesTreeNode.NodeType.ISSUE);
        // The issue ID becomes the node key, and its string form is what path lookups match.
        issueNode.setKey(issue.getId().toString());
        issueNode.setSeverity(issue.getSeverity());
        issueNode.setStatus(issue.getIssueState());
        // An issue with no kind is reported as SECURITY.
        issueNode.setKind(ObjectUtils.defaultIfNull(issue.getKind(), Issue.Kind.SECURITY));
        issueNode.setTitle(translatorUtil.translate(issue.getCategory()) + " (" + issue.getLineNumber() + "行)");
        issueNode.putProjectVersionId(Objects.toString(issue.getProjectVersionId()));
        final String login = issue.getLogin();
        if (Objects.nonNull(login)) {
            // Only users that are found are cached. A login with no user is looked up again for
            // each of its issues, and its node gets no handler fields.
            if (!loginMapUser.containsKey(login)) {
                userService.findOneByLogin(login).ifPresent(user -> loginMapUser.put(login, user));
            }
            Optional.ofNullable(loginMapUser.get(login)).ifPresent(user -> {
                issueNode.setHandlerLogin(user.getLogin());
                issueNode.setHandlerFullName(user.getFullName());
            });
        }
        return issueNode;
    }

    @Autowired
    private ScanIssueDetailRepository scanIssueDetailRepository;

    @Override
    public Collection<IssuesTreeNode> getIssueTreeForOperation(Integer operationId, IssuesTreeQueryParamForOperation param) {
        QScanIssue scanIssue = QScanIssue.scanIssue;
        String externalCategoryId = param.getExternalCategoryId();
        String login = param.getLogin();
        String statusStr = param.getStatus();
        String path = param.getPath();
        String kinds = param.getKinds();
        IssueTreeOrderMode orderMode = param.getOrderMode();

        List<Issue.Kind> kindList = SplitUtils.splitToEnum(kinds, ",", Issue.Kind.class);
        List<Byte> status = SplitUtils.splitToByte(statusStr, ",");
        List<Byte> severities = SplitUtils.splitToByte(param.getSeverities(), ",");
        Optional.ofNullable(param.getSeverity()).ifPresent(severities::add);
        String tenantId = SecurityUtils.getCurrentUserTenantId();
        String reverseTranslate = getReverseTranslate(param.getKeywords());
        List<Issue> issues = jpaQueryFactory.query()
                .select(scanIssue)
                .from(scanIssue)
                .where(QueryBuilder.builder()
                        .eq(scanIssue.operationId, operationId)
                        .eq(StringUtils.isNotBlank(login), scanIssue.login, login)
                        .eq(StringUtils.isNotBlank(tenantId), scanIssue.tenantId, tenantId)
                        .in(ObjectUtils.isNotEmpty(status), scanIssue.issueState, status)
                        .in(ObjectUtils.isNotEmpty(severities), scanIssue.severity, severities)
                        .in(StringUtils.isNotBlank(kinds), scanIssue.kind, kindList)
                        .contains(Objects.nonNull(reverseTranslate), scanIssue.category, reverseTranslate)
                        .build())
                .fetch()
                .stream().map(ScanIssue::toIssue).collect(Collectors.toList());
        IssuesTreeNode root = IssuesTreeNode.createRootNode();
        if (StringUtils.isBlank(externalCategoryId) || GROUP_BY_ISSUE_CATEGORY_ID.equalsIgnoreCase(externalCategoryId)) {
            mapIssuesByCategoryAndPutToTree(issues, root);
        } else if (GROUP_BY_SEVERITY_ID.equalsIgnoreCase(externalCategoryId)) {
            mapIssuesBySeverityAndPutToTree(issues, root);
        } else if (GROUP_BY_FILENAME_CATEGORY_ID.equalsIgnoreCase(externalCategoryId)) {
            // In file mode, details come only from the operation's scan issue details, converted
            // to IssueDetail; there is no fallback lookup by issue ID.
            List<IssueDetail> issueDetailList = scanIssueDetailRepository.findAllByOperationId(operationId).stream().map(ScanIssueDetail::toIssueDetail).collect(Collectors.toList());
            mapIssuesByFilenameAndPutToTree(issueDetailList, issues, root);
        } else {
            mapIssuesByExternalCategoryAndPutToTree(externalCategoryId, issues, root);
        }
        root.countLeafNode();
        root.collectProjectVersionId();
        if (GROUP_BY_FILENAME_CATEGORY_ID.equalsIgnoreCase(externalCategoryId)) {
            root.simplifyPath();
        }
        orderTree(orderMode, externalCategoryId, root);
        // 去除空节点
        IssuesTreeUtil.removeEmptyNode(root);
        final Collection<IssuesTreeNode> result = ObjectUtils.defaultIfNull(root.getByPath(path), Collections.emptyList());
        // As in getIssueTree, turning recursion off strips the children of each returned node.
        if (!param.isRecursion() && Objects.nonNull(result)) {
            result.forEach(node -> node.setChildren(new LinkedHashMap<>(0)));
        }
        return result;
    }

}
