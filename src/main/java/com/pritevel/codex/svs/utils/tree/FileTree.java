/*
 * Keeps a generic path tree whose root is an untitled folder, so callers can look up nodes by path
 * or create the folders and file a path needs. Both operations split the path the same way:
 * backslashes count as slashes, empty segments are dropped, and a blank path means the root.
 * getSimplyRoot collapses single-folder chains in place before returning the root, which changes
 * the structure later lookups walk through.
 */
package com.pritevel.codex.svs.utils.tree;

import java.util.Arrays;
import java.util.Objects;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class FileTree<T> {

    private FileTreeNode<T> root;

    public FileTree() {
        root = new FileTreeNode<>();
        root.setTitle("");
        root.setType(FileTreeNode.NodeType.FOLDER);
    }

    /**
     * The class argument only fixes the type parameter; it is not read.
     */
    public static <AT> FileTree<AT> newTree(Class<AT> clazz) {
        return new FileTree<>();
    }

    public FileTreeNode<T> getNode(String path) {
        String[] nodeKeys = parsePathToNodes(path);
        FileTreeNode<T> currentNode = root;
        if (ObjectUtils.isEmpty(nodeKeys)) {
            return currentNode;
        }
        for (String nodeKey : nodeKeys) {
            currentNode = currentNode.getNode(nodeKey);
            if (Objects.isNull(currentNode)) {
                return null;
            }
        }
        return currentNode;
    }

    /**
     * Example: \src\main//App.java becomes ["src", "main", "App.java"]; blank input gives null,
     * which callers treat as the root.
     */
    private static String[] parsePathToNodes(String path) {
        if (StringUtils.isBlank(path)) {
            return null;
        }
        path = path.replace("\\", "/");
        String[] pathNodes = ObjectUtils.defaultIfNull(path.split("/"), new String[0]);
        return Arrays.stream(pathNodes).filter(StringUtils::isNotBlank).toArray(String[]::new);
    }

    /**
     * Reuses existing folders and creates missing ones whose filepath is the slash-joined prefix,
     * e.g. "/src" and then "/src/main".
     */
    public FileTreeNode<T> getOrCreateFileNodes(String path) {
        String[] nodeKeys = parsePathToNodes(path);
        if (ObjectUtils.isEmpty(nodeKeys)) {
            return root;
        }
        FileTreeNode<T> currentNode = root;
        int length = nodeKeys.length;
        StringBuilder currentFilePath = new StringBuilder();
        for (int i = 0; i < length; i++) {
            String nodeKey = nodeKeys[i];
            currentFilePath.append("/").append(nodeKey);
            FileTreeNode<T> temp = currentNode.getNode(nodeKey);
            // Every segment except the last is treated as a folder.
            if (i != length - 1) {
                if (Objects.nonNull(temp)) {
                    currentNode = temp;
                } else {
                    FileTreeNode<T> folderNode = new FileTreeNode<>();
                    folderNode.setFilepath(currentFilePath.toString());
                    folderNode.setType(FileTreeNode.NodeType.FOLDER);
                    folderNode.setTitle(nodeKey);
                    currentNode.putChild(nodeKey, folderNode);
                    currentNode = folderNode;
                }
                continue;
            }
            // The last segment always gets a new FILE node carrying the caller's raw path,
            // replacing any child already stored under that key.
            FileTreeNode<T> fileNode = new FileTreeNode<>();
            fileNode.setFilepath(path);
            fileNode.setType(FileTreeNode.NodeType.FILE);
            fileNode.setTitle(nodeKey);
            currentNode.putChild(nodeKey, fileNode);
            currentNode = fileNode;
            break;

        }
        return currentNode;
    }

    public FileTreeNode<T> getSimplyRoot() {
        root.simplifyPath();
        return root;
    }
}
