/*
 * Reports per-operation cnn complexity figures. One method builds a file tree in which each file
 * carries the sum of cnn over its complexity rows, and these sums are combined by addition through
 * leaf aggregation. The other lists one file's individual rows, ordered by start line.
 */
package com.pritevel.codex.svs.service.impl;

import com.pritevel.codex.svs.entity.CodeComplexityMetric;
import com.pritevel.codex.svs.pojo.CNNDetail;
import com.pritevel.codex.svs.repository.CodeComplexityMetricRepository;
import com.pritevel.codex.svs.service.CodeMetricService;
import com.pritevel.codex.svs.utils.StreamUtil;
import com.pritevel.codex.svs.utils.tree.FileTree;
import com.pritevel.codex.svs.utils.tree.FileTreeNode;
import com.pritevel.codex.svs.utils.tree.attribute.CNNAttribute;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class CodeMetricServiceImpl implements CodeMetricService {
    @Resource
    private CodeComplexityMetricRepository codeComplexityMetricRepository;

    @Override
    public FileTreeNode<CNNAttribute> getCnnFileTree(Integer operationId) {
        List<CodeComplexityMetric> metricList = codeComplexityMetricRepository.findAllByOperationId(operationId);
        Map<String, List<CodeComplexityMetric>> fileMapCNN = StreamUtil.groupBy(metricList, CodeComplexityMetric::getFilepath);
        // Sized to the number of files; each grouped path gets exactly one entry.
        Map<String, Integer> fileMapCNNSum = new HashMap<>(fileMapCNN.size());
        fileMapCNN.forEach((filePath, value) -> {
            // For example, three rows with cnn 2, 5 and 1 for one path give a file sum of 8.
            Integer sum = value.stream().mapToInt(CodeComplexityMetric::getCnn).sum();
            fileMapCNNSum.put(filePath, sum);
        });

        final FileTree<CNNAttribute> fileTree = FileTree.newTree(CNNAttribute.class);
        // Only paths that have at least one complexity row receive a node.
        fileMapCNNSum.forEach((filePath, sum) -> {
            FileTreeNode<CNNAttribute> node = fileTree.getOrCreateFileNodes(filePath);
            CNNAttribute attribute = new CNNAttribute();
            attribute.setCnn(sum);
            node.setAttribute(attribute);
        });
        FileTreeNode<CNNAttribute> root = fileTree.getSimplyRoot();
        // The combiner adds cnn values into a new attribute without changing either input.
        root.aggregateLeafAttributes((a,b)->{
            CNNAttribute combined = new CNNAttribute();
            combined.setCnn(a.getCnn() + b.getCnn());
            return combined;
        }, FileTreeNode::getAttribute);
        return root;
    }

    @Override
    public List<CNNDetail> getCnnDetail(Integer operationId, String filepath) {
        List<CodeComplexityMetric> metricList = codeComplexityMetricRepository.findAllByOperationIdAndFilepath(operationId, filepath);
        // Each repository row maps to exactly one detail, with its fields copied across one for
        // one.
        return metricList.stream().map(metric -> {
            CNNDetail detail = new CNNDetail();
            detail.setnLoc(metric.getnLoc());
            detail.setCnn(metric.getCnn());
            detail.setToken(metric.getToken());
            detail.setParam(metric.getParam());
            detail.setLength(metric.getLength());
            detail.setFilepath(metric.getFilepath());
            detail.setMethod(metric.getMethod());
            detail.setFunctionDef(metric.getFunctionDef());
            detail.setStartLine(metric.getStartLine());
            detail.setEndLine(metric.getEndLine());
            return detail;
        }).sorted(Comparator.comparing(CNNDetail::getStartLine)).collect(Collectors.toList());
    }
}
