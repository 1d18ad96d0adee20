/*
 * Declares CNN metric lookups for one operation: a file tree of CNN attributes, and a list of
 * details for one file path.
 */
package com.pritevel.codex.svs.service;

import com.pritevel.codex.svs.pojo.CNNDetail;
import com.pritevel.codex.svs.utils.tree.FileTreeNode;
import com.pritevel.codex.svs.utils.tree.attribute.CNNAttribute;

import java.util.List;

public interface CodeMetricService {

    FileTreeNode<CNNAttribute> getCnnFileTree(Integer operationId);

    List<CNNDetail> getCnnDetail(Integer operationId, String filepath);
}
