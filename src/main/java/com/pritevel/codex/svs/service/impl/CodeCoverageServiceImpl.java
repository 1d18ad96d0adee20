/*
 * Turns stored coverage results for an operation into view data, and both methods read only the
 * first FileCoverage row found for the operation. The per-file method parses that file's stored
 * per-line JSON into lists of covered and uncovered single-line ranges. The tree method sums
 * covered and missed line counts per file and attaches them to nodes of a file tree. It then folds
 * the per-file counts together through the tree's leaf aggregation.
 */
package com.pritevel.codex.svs.service.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.pritevel.codex.svs.common.JsonUtil;
import com.pritevel.codex.svs.entity.CodeClocFileMetric;
import com.pritevel.codex.svs.entity.FileCoverage;
import com.pritevel.codex.svs.entity.FileCoverageDetail;
import com.pritevel.codex.svs.pojo.CodeCoverageInfo;
import com.pritevel.codex.svs.pojo.CodeCoverageResponse;
import com.pritevel.codex.svs.repository.CodeClocFileMetricRepository;
import com.pritevel.codex.svs.repository.FileCoverageDetailRepository;
import com.pritevel.codex.svs.repository.FileCoverageRepository;
import com.pritevel.codex.svs.service.CodeCoverageService;
import com.pritevel.codex.svs.utils.StreamUtil;
import com.pritevel.codex.svs.utils.tree.FileTree;
import com.pritevel.codex.svs.utils.tree.FileTreeNode;
import com.pritevel.codex.svs.utils.tree.attribute.JunitCovertAttribute;
import com.pritevel.codex.svs.vo.CoverageData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class CodeCoverageServiceImpl implements CodeCoverageService {

    private static final Logger log = LoggerFactory.getLogger(CodeCoverageServiceImpl.class);

    @Resource
    private FileCoverageRepository fileCoverageRepository;
    @Resource
    private FileCoverageDetailRepository fileCoverageDetailRepository;
    @Resource
    private CodeClocFileMetricRepository codeClocFileMetricRepository;

    @Override
    public CodeCoverageResponse getOperationCoverage(Integer operationId, String filePath) {
        List<FileCoverage> fileCoverages = fileCoverageRepository.findByOperationId(operationId);
        // When data is missing at any stage, the method returns CodeCoverageResponse.empty for the
        // path instead of null.
        if (CollectionUtils.isEmpty(fileCoverages)) return CodeCoverageResponse.empty(filePath);

        // Only the first coverage record of the operation is consulted; any further records for
        // the same operation are ignored.
        List<FileCoverageDetail> fileCoverageDetails = fileCoverageDetailRepository.findByFileCoverageIdAndSourceFilePath(
                fileCoverages.get(0).getId(),
                filePath
        );
        if (CollectionUtils.isEmpty(fileCoverageDetails)) return CodeCoverageResponse.empty(filePath);

        FileCoverageDetail fileCoverageDetail = fileCoverageDetails.get(0);
        String sourceFileJson = fileCoverageDetail.getSourceFileJson();
        CodeCoverageResponse codeCoverageResponse = new CodeCoverageResponse();
        codeCoverageResponse.setFilepath(filePath);
        // A null or empty JSON string returns this response with only the path set and no line
        // lists assigned, which is not the same object that empty(...) produces.
        if (!StringUtils.hasLength(sourceFileJson)) return codeCoverageResponse;

        CoverageData coverageData;
        try {
            // A parse failure and a JSON null both end in an empty response; the exception is
            // logged, not rethrown.
            coverageData = JsonUtil.OBJECT_MAPPER.readValue(sourceFileJson, CoverageData.class);
            if (Objects.isNull(coverageData)) return CodeCoverageResponse.empty(filePath);
        } catch (JsonProcessingException e) {
            log.warn("解析jacoco结果失败", e);
            return CodeCoverageResponse.empty(filePath);
        }
        List<CodeCoverageInfo> codeCoveredList = new ArrayList<>();
        List<CodeCoverageInfo> codeUncoveredList = new ArrayList<>();
        // Each entry becomes a range whose start and end are both its nr. With mi=2 and ci=0 the
        // line goes to the uncovered list, and with mi=1 and ci=3 it goes only to the covered
        // list. With both fields at 0 it lands in neither list.
        for (CoverageData.Line line : coverageData.lines) {
            CodeCoverageInfo codeCoverageInfo = new CodeCoverageInfo();
            codeCoverageInfo.setFilepath(filePath);
            codeCoverageInfo.setStartLine(line.nr);
            codeCoverageInfo.setEndLine(line.nr);
            // 未覆盖的代码行列表
            if (line.mi > 0 && line.ci == 0) {
                codeUncoveredList.add(codeCoverageInfo);
            }
            // 已覆盖的代码行列表
            if (line.ci > 0) {
                codeCoveredList.add(codeCoverageInfo);
            }
        }
        codeCoverageResponse.setFilepath(filePath);
        codeCoverageResponse.setCodeCovered(codeCoveredList);
        codeCoverageResponse.setCodeUncovered(codeUncoveredList);
        return codeCoverageResponse;
    }

    @Override
    public Collection<FileTreeNode<JunitCovertAttribute>> getOperationCoverage(Integer operationId) {
        List<FileCoverage> fileCoverages = fileCoverageRepository.findByOperationId(operationId);
        // An operation with no coverage record yields an empty collection, not null.
        if (CollectionUtils.isEmpty(fileCoverages)) return Collections.emptyList();

        List<FileCoverageDetail> fileCoverageDetails = fileCoverageDetailRepository.findByFileCoverageId(
                fileCoverages.get(0).getId()
        );
        if (CollectionUtils.isEmpty(fileCoverageDetails)) return Collections.emptyList();
        // Detail rows are grouped by source path so that several rows for one file can be added
        // together below.
        Map<String, List<FileCoverageDetail>> filePathMapCoverageDetail = StreamUtil.groupBy(fileCoverageDetails, FileCoverageDetail::getSourceFilePath);

        List<CodeClocFileMetric> codeClocFileMetrics = codeClocFileMetricRepository.findAllByOperationId(operationId);
        // The tree's file set comes from the line-count metrics, not from the coverage details. A
        // file that has details but no metric row never appears, and a metric file without details
        // gets zero counts.
        Map<String, CodeClocFileMetric> filePathMapClocMetric = StreamUtil.mapBy(codeClocFileMetrics, CodeClocFileMetric::getFilePath);

        // Every node created below is keyed by a file path from the metrics map.
        final FileTree<JunitCovertAttribute> fileTree = FileTree.newTree(JunitCovertAttribute.class);
        filePathMapClocMetric.forEach((filePath, clocMetric) -> {
            FileTreeNode<JunitCovertAttribute> node = fileTree.getOrCreateFileNodes(filePath);
            JunitCovertAttribute attribute = new JunitCovertAttribute();
            List<FileCoverageDetail> details = filePathMapCoverageDetail.get(filePath);
            if (ObjectUtils.isNotEmpty(details)) {
                // For example, two detail rows with covered 10 and 4 and missed 2 and 3 give
                // covered 14 and uncovered 5.
                int covered = details.stream().mapToInt(FileCoverageDetail::getLineCovered).sum();
                int uncovered = details.stream().mapToInt(FileCoverageDetail::getLineMissed).sum();
                attribute.setCovered(covered);
                attribute.setUncovered(uncovered);
            } else {
                attribute.setCovered(0);
                attribute.setUncovered(0);
            }
            node.setAttribute(attribute);
        });
        FileTreeNode<JunitCovertAttribute> root = fileTree.getSimplyRoot();
        // The combiner adds covered and uncovered pairwise into a new attribute, leaving both
        // inputs unchanged.
        root.aggregateLeafAttributes((a,b)->{
            JunitCovertAttribute combined = new JunitCovertAttribute();
            combined.setCovered(a.getCovered() + b.getCovered());
            combined.setUncovered(a.getUncovered() + b.getUncovered());
            return combined;
        }, FileTreeNode::getAttribute);
        // Only the root's children are returned, not the root itself, unlike the duplicate and
        // complexity trees in the other services.
        return root.getChildren();
    }
}
