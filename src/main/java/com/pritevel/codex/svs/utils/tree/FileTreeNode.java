/*
 * Node of a generic file tree whose children sit in a TreeMap keyed by segment name and whose path
 * is built from the parent's path when the node is inserted. Callers build the tree through
 * putChild, can fold values up from files to folders with aggregateLeafAttributes, and can
 * collapse single-folder chains with simplifyPath. getChildren returns a sorted copy for display,
 * while mapChildren exposes the live map.
 */
package com.pritevel.codex.svs.utils.tree;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

public class FileTreeNode<T> {
    // 路径分隔符
    public static final String NODE_PATH_SPLIT = "*$*";
    /**
     * Excluded from JSON so serialising a node does not loop back through its parent.
     */
    @JsonIgnore
    private FileTreeNode<T> parent;
    // 完整路径
    private String path = "";
    // 文件路径
    private String filepath;
    // 展示名称
    private String title;
    // 节点类型：文件夹/文件
    private NodeType type;
    /**
     * TreeMap keeps keys in natural string order, and putting a second child under the same key
     * replaces the first.
     */
    private final Map<String, FileTreeNode<T>> children = new TreeMap<>();
    // 扩展属性
    private T attribute;

    // 合并单子节点
    public void simplifyPath() {
        // 递归处理子节点
        for (var child : new ArrayList<>(children.values())) {
            // Children are simplified first, over a copy of the values, so chains below are
            // already collapsed when this node checks its own single child.
            child.simplifyPath();
        }
        // 处理单子节点的合并
        while (true) {
            Collection<FileTreeNode<T>> childrenList = children.values();
            // Only a folder with exactly one folder child merges. Example: the root (title "")
            // whose only child is folder "src", whose only child is folder "main", ends titled
            // "/src/main" and holding main's children.
            if (childrenList.size() == 1 && isFolder()) {
                FileTreeNode<T> onlyChild = childrenList.iterator().next();
                // 仅当唯一子节点为文件夹时合并
                if (onlyChild.isFolder()) {
                    this.title = this.title + "/" + onlyChild.title;
                    // Taking the child's path keeps the re-attached grandchildren at the same
                    // paths, because putChild derives their paths from this one.
                    this.path = onlyChild.path;
                    // 重新映射子节点到父节点
                    this.children.clear();
                    for (var entry : onlyChild.children.entrySet()) {
                        putChild(entry.getKey(), entry.getValue());
                    }
                    continue;
                }
            }
            break;
        }
    }

    /**
     * Post-order fold: each file gets attributeExtractor's value, and each folder gets the
     * combiner run over its children's values in key order, seeded by the first value. Example:
     * files worth 2, 3 and 5 under one folder, combined by addition, give the folder 10. A
     * childless folder gets null, and the combiner can receive that null.
     */
    public void aggregateLeafAttributes(BiFunction<T, T, T> combiner, Function<FileTreeNode<T>, T> attributeExtractor) {
        if (isFolder()) {
            // 非叶子节点：合并子节点的属性
            T total = null;
            for (FileTreeNode<T> child : children.values()) {
                // 递归处理子节点
                child.aggregateLeafAttributes(combiner, attributeExtractor);
                T childValue = child.getAttribute();
                if (total == null) {
                    total = childValue;
                } else {
                    total = combiner.apply(total, childValue);
                }
            }
            this.attribute = total;
        } else {
            // 叶子节点：使用提取器获取属性
            this.attribute = attributeExtractor.apply(this);
        }
    }


    /**
     * The path becomes parent path + "*$*" + key, e.g. "*$*src" under the root. Only this child is
     * updated, so the paths of its descendants are not refreshed.
     */
    public void putChild(String nodeKey, FileTreeNode<T> child) {
        this.children.put(nodeKey, child);
        // 构建完整的 path
        child.parent = this;
        child.path = this.path + NODE_PATH_SPLIT + nodeKey;
    }

    public enum NodeType {
        // 文件夹
        FOLDER,
        // 文件
        FILE
    }


    public FileTreeNode<T> getNode(String key) {
        return this.children.get(key);
    }

    public String getFilepath() {
        return this.filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public NodeType getType() {
        return this.type;
    }

    public void setType(NodeType type) {
        this.type = type;
    }

    public Collection<FileTreeNode<T>> getChildren() {
        // Returns a new list with folders first, since false sorts before true, then sorted by
        // title.
        return this.children.values().stream().sorted(Comparator.comparing((FileTreeNode<T> v) -> !v.isFolder()).thenComparing(FileTreeNode::getTitle)).collect(Collectors.toList());
    }

    public T getAttribute() {
        return this.attribute;
    }

    public void setAttribute(T attribute) {
        this.attribute = attribute;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public FileTreeNode<T> getParent() {
        return this.parent;
    }

    public String getPath() {
        return this.path;
    }

    public boolean isFolder() {
        return NodeType.FOLDER.equals(this.type);
    }

    /**
     * Live map: changes made through it skip the parent and path updates that putChild performs.
     */
    public Map<String, FileTreeNode<T>> mapChildren() {
        return this.children;
    }
}
