/*
 * Node of an issue tree whose children keep insertion order in a LinkedHashMap keyed by node key;
 * each path is the parent's path + "*$*" + key, starting from "root". After building the tree,
 * callers can total leaf counts with countLeafNode, gather project or release ids upward, sort
 * siblings by count, and collapse single-child chains. putChild and simplifyPath re-derive
 * descendant paths so that getByPath keeps matching. The leaf flag, not the number of children,
 * marks a node as an end point.
 */
package com.pritevel.codex.svs.utils.tree;

import com.pritevel.codex.svs.entity.Issue;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class IssuesTreeNode {
    // 节点路径分隔符
    public static final String NODE_PATH_SPLIT = "*$*";
    // 完整路径：使用节点名称+分隔符分隔路径
    private String path;
    // 漏洞集合名称
    private String key;
    // 漏洞集合名称后缀 + 漏洞文件路径 或者 漏洞文件路径 或者 父级节点名字 / 本节点名字
    private String title;
    // 节点类型
    private NodeType type;
    // 漏洞风险等级 最差的风险等级
    private Byte severity;
    // 漏洞状态
    private Byte status;
    // 处理人校验帐号
    private String handlerLogin;
    // 处理人姓名
    private String handlerFullName;
    // 漏洞来源类型
    private Issue.Kind kind;
    // 所有引用的项目id或投产id
    private final Set<String> refProjectVersionIds = new HashSet<>();
    // 子节点
    private LinkedHashMap<String, IssuesTreeNode> children = new LinkedHashMap<>();
    // 漏洞总数
    private int count = 0;
    // 是否为叶子节点，非文件夹
    private boolean leaf;

    // 节点类型
    public enum NodeType {
        ROOT, CATEGORY, FOLDER, FILE, ISSUE, CATEGORY_SET
    }

    /**
     * Path and key are both "root", so every descendant path starts with "root*$*".
     */
    public static IssuesTreeNode createRootNode() {
        IssuesTreeNode issuesTreeNode = new IssuesTreeNode();
        issuesTreeNode.path = "root";
        issuesTreeNode.key = "root";
        issuesTreeNode.leaf = false;
        issuesTreeNode.type = NodeType.ROOT;
        return issuesTreeNode;
    }

    // 统计叶子结点
    public int countLeafNode() {
        // 无子节点时返回0
        if (ObjectUtils.isEmpty(this.children)) {
            // A node without children returns 0 and keeps whatever count it already held, so
            // leaves are counted through their parent's counter.
            return 0;
        }
        // 重置当前节点统计
        this.count = 0;

        // 累计子节点的count
        for (IssuesTreeNode child : this.children.values()) {
            this.count += child.countLeafNode();
        }
        // 统计子节点中的叶子总和(非文件夹节点)
        int counter = 0;
        for (IssuesTreeNode child : this.children.values()) {
            if (child.isLeaf()) {
                counter++;
            }
        }
        // The result is descendant totals plus direct leaf children. Example: a folder with two
        // leaf issues and a subfolder holding three leaves gets 3 + 2 = 5.
        this.count += counter;
        return this.count;
    }

    /**
     * Post-order union of the children's id sets into this node; ids are only ever added, so a
     * second call keeps everything from the first.
     */
    public void collectProjectVersionId() {
        // 叶子节点，直接返回
        if (ObjectUtils.isEmpty(this.children)) {
            return;
        }
        // 非叶子节点，计算子节点的projectVersionId
        for (IssuesTreeNode child : this.children.values()) {
            child.collectProjectVersionId();
        }
        // 累计当前节点的projectVersionId
        for (IssuesTreeNode child : this.children.values()) {
            this.refProjectVersionIds.addAll(child.refProjectVersionIds);
        }
    }

    /**
     * Reorders every level by the stored count field, which countLeafNode or setCount fills,
     * largest first when asc is false; the stream sort is stable, so equal counts keep their
     * insertion order.
     */
    public void orderByCount(boolean asc) {
        if (ObjectUtils.isEmpty(this.children)) {
            return;
        }
        for (IssuesTreeNode child : this.children.values()) {
            child.orderByCount(asc);
        }
        // 将 children 转换为 List，并按照 count 排序
        LinkedHashMap<String, IssuesTreeNode> mapChildren = new LinkedHashMap<>(this.children.size());
        this.children.entrySet().stream()
                .sorted((o1, o2) -> {
                    if (asc) {
                        return o1.getValue().getCount() - o2.getValue().getCount();
                    }
                    return o2.getValue().getCount() - o1.getValue().getCount();
                })
                .forEach(entity -> {
                    mapChildren.put(entity.getKey(), entity.getValue());
                });
        // The map is replaced, so a map taken earlier from mapChildren keeps the old order.
        this.children = mapChildren;
    }

    public boolean isLeaf() {
        return this.leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public NodeType getType() {
        return type;
    }

    public void setType(NodeType type) {
        this.type = type;
    }

    public Collection<IssuesTreeNode> getChildren() {
        return this.children.values();
    }

    public LinkedHashMap<String, IssuesTreeNode> mapChildren() {
        return this.children;
    }

    public void setChildren(LinkedHashMap<String, IssuesTreeNode> children) {
        this.children = children;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPath() {
        return this.path;
    }

    private void setPath(String path) {
        this.path = path;
    }

    public int getCount() {
        return this.count;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Byte getSeverity() {
        return severity;
    }

    public void setSeverity(Byte severity) {
        this.severity = severity;
    }

    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public String getHandlerLogin() {
        return handlerLogin;
    }

    public void setHandlerLogin(String handlerLogin) {
        this.handlerLogin = handlerLogin;
    }

    public String getHandlerFullName() {
        return handlerFullName;
    }

    public void setHandlerFullName(String handlerFullName) {
        this.handlerFullName = handlerFullName;
    }

    public Issue.Kind getKind() {
        return kind;
    }

    public void setKind(Issue.Kind kind) {
        this.kind = kind;
    }

    public Set<String> getRefProjectVersionIds() {
        return this.refProjectVersionIds;
    }

    public void putProjectVersionId(String projectVersionId) {
        this.refProjectVersionIds.add(projectVersionId);
    }

    /**
     * Any child with the same key is replaced; the whole subtree's paths are then recomputed to
     * follow the new parent.
     */
    public void putChild(IssuesTreeNode node) {
        // 构建完整的 path
        node.setPath(this.path + NODE_PATH_SPLIT + node.getKey());
        this.children.put(node.getKey(), node);
        node.rePath();
    }

    // 根据 path 获取所有子节点
    public Collection<IssuesTreeNode> getByPath(String path) {
        // A blank path returns this node's own children.
        if (StringUtils.isBlank(path)) {
            return this.children.values();
        }
        // Pattern.quote is needed because * and $ are regex metacharacters.
        String[] pathKeys = path.split(Pattern.quote(NODE_PATH_SPLIT));
        LinkedHashMap<String, IssuesTreeNode> result = this.children;
        for (String pathKey : pathKeys) {
            // A segment equal to this node's path, ignoring case, is skipped. Example: on the
            // root, "root*$*a*$*b" walks a and then b and returns b's children; a missing segment
            // returns null.
            if (pathKey.equalsIgnoreCase(this.path)) {
                continue;
            }
            if (!result.containsKey(pathKey)) {
                return null;
            }
            result = result.get(pathKey).mapChildren();
        }
        return result.values();
    }

    // 合并单子节点
    public void simplifyPath() {
        // Merging moves grandchildren, so paths are refreshed afterwards.
        simplifyPath(this);
        rePath();
    }

    // 重新刷新路径
    private void rePath() {
        rePath(this);
    }

    /**
     * Re-puts each child so its path follows this node's current path; putChild also recurses
     * further down.
     */
    private static void rePath(IssuesTreeNode node) {
        if (node.isLeaf()) {
            return;
        }
        if (node.children.isEmpty()) {
            return;
        }
        node.children.values().forEach(child -> {
            node.putChild(child);
            child.rePath();
        });
    }

    /**
     * Bottom-up: children collapse first, so a chain a, b, c of single non-leaf children ends as
     * one node titled "a/b/c" that holds c's children.
     */
    private static void simplifyPath(IssuesTreeNode node) {
        if (Objects.isNull(node) || node.isLeaf()) {
            return;
        }
        LinkedHashMap<String, IssuesTreeNode> mapChildren = node.mapChildren();
        Collection<IssuesTreeNode> children = mapChildren.values();
        children.forEach(v -> v.simplifyPath());
        // 单子节点合并
        if (!ObjectUtils.isEmpty(children) && children.size() <= 1) {
            IssuesTreeNode childNode = children.iterator().next();
            // A single leaf child is left where it is.
            if (childNode.isLeaf()) {
                return;
            }
            // 重新映射title，并删除原title的映射
            node.setTitle(node.getTitle() + "/" + childNode.getTitle());
            // The node keeps its own key, severity and other fields; only the title and the
            // children come from the merged child.
            childNode.getChildren().forEach(node::putChild);
            // Removing through the values view drops the merged child's entry from the map.
            children.remove(childNode);
        }
    }
}
