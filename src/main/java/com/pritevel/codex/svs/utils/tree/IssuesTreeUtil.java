/*
 * Prunes non-leaf nodes without children from an issue tree, one level at a time from the given
 * node down.
 */
package com.pritevel.codex.svs.utils.tree;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.ObjectUtils;

public class IssuesTreeUtil {


    public static void removeEmptyNode(IssuesTreeNode node) {
        if (Objects.isNull(node) || node.isLeaf()) {
            return;
        }
        LinkedHashMap<String, IssuesTreeNode> mapChildren = node.mapChildren();
        // Keys are gathered first and removed after forEach so the map is not changed while it is
        // iterated; leaves stay even when they have no children.
        List<String> keysToRemove = new LinkedList<>();
        mapChildren.forEach((key, child) -> {
            if (child.isLeaf()) {
                return;
            }
            if (ObjectUtils.isEmpty(child.getChildren())) {
                keysToRemove.add(key);
            }
        });
        keysToRemove.forEach(mapChildren::remove);
        Collection<IssuesTreeNode> children = mapChildren.values();
        // Each level is checked before its children are pruned, so a folder emptied during this
        // pass stays in place.
        children.forEach(IssuesTreeUtil::removeEmptyNode);
    }

}
