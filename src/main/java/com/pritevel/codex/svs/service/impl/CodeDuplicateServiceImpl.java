/*
 * Serves duplicate-code data in three forms. The first is a page of duplicate fragments,
 * optionally filtered by task id, each carrying its file locations. The second is a file tree of
 * per-file duplicate counts built from line-count metrics and duplicate records, then combined
 * through leaf aggregation. The third is, for one file, each duplicate block paired with the other
 * places in the operation where the same fragment occurs.
 */
package com.pritevel.codex.svs.service.impl;

import com.pritevel.codex.svs.entity.CodeClocFileMetric;
import com.pritevel.codex.svs.entity.CodeDuplicate;
import com.pritevel.codex.svs.entity.FileDuplicate;
import com.pritevel.codex.svs.entity.QCodeDuplicate;
import com.pritevel.codex.svs.pojo.CodeDuplicateParam;
import com.pritevel.codex.svs.pojo.CodeDuplicatePojo;
import com.pritevel.codex.svs.pojo.FileDuplicateDetail;
import com.pritevel.codex.svs.pojo.FileDuplicateInfo;
import com.pritevel.codex.svs.repository.CodeClocFileMetricRepository;
import com.pritevel.codex.svs.repository.FileDuplicateRepository;
import com.pritevel.codex.svs.service.CodeDuplicateService;
import com.pritevel.codex.svs.utils.PageUtil;
import com.pritevel.codex.svs.utils.QueryBuilder;
import com.pritevel.codex.svs.utils.StreamUtil;
import com.pritevel.codex.svs.utils.tree.FileTree;
import com.pritevel.codex.svs.utils.tree.FileTreeNode;
import com.pritevel.codex.svs.utils.tree.attribute.CodeDuplicateAttribute;
import com.querydsl.jpa.impl.JPAQuery;
import com.querydsl.jpa.impl.JPAQueryFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.ObjectUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class CodeDuplicateServiceImpl implements CodeDuplicateService {

    @Resource
    private JPAQueryFactory jpaQueryFactory;
    @Resource
    private FileDuplicateRepository fileDuplicateRepository;
    @Resource
    private CodeClocFileMetricRepository codeClocFileMetricRepository;

    @Override
    public Page<CodeDuplicatePojo> queryCodeDuplicate(CodeDuplicateParam codeDuplicateParam) {
        QCodeDuplicate qCodeDuplicate = QCodeDuplicate.codeDuplicate;
        Pageable pageable = PageUtil.initPageable(codeDuplicateParam);
        // The eq condition receives Objects.nonNull(taskId) as its first argument, so whether the
        // filter applies depends on a task id being supplied.
        JPAQuery<CodeDuplicate> codeDuplicateJPAQuery = jpaQueryFactory.selectFrom(qCodeDuplicate)
                .where(
                        QueryBuilder.builder()
                                .eq(Objects.nonNull(codeDuplicateParam.getTaskId()), qCodeDuplicate.taskId, codeDuplicateParam.getTaskId())
                                .build()
                );
        Page<CodeDuplicate> page = PageUtil.page(codeDuplicateJPAQuery, pageable);
        // The total is taken from the entity page before mapping, so the rebuilt PageImpl keeps
        // the original count and pageable.
        long totalElements = page.getTotalElements();
        List<CodeDuplicatePojo> collect = page.stream().map(codeDuplicate -> {
            CodeDuplicatePojo codeDuplicatePojo = new CodeDuplicatePojo();
            codeDuplicatePojo.setTaskId(codeDuplicate.getTaskId());
            codeDuplicatePojo.setCodeFragment(codeDuplicate.getCodeFragment());
            // This runs one repository query per fragment on the page, keyed by the fragment id,
            // and keeps the locations in repository order.
            List<CodeDuplicatePojo.FileLocation> fileLocationList = fileDuplicateRepository.findByCodeFragmentId(codeDuplicate.getId()).stream().map(fileDuplicate -> {
                CodeDuplicatePojo.FileLocation fileLocation = new CodeDuplicatePojo.FileLocation();
                fileLocation.setFilePath(fileDuplicate.getFilePath());
                fileLocation.setBeginLine(fileDuplicate.getBeginLine());
                fileLocation.setEndLine(fileDuplicate.getEndLine());
                return fileLocation;
            }).collect(Collectors.toList());
            codeDuplicatePojo.setFileLocations(fileLocationList);
            return codeDuplicatePojo;
        }).collect(Collectors.toList());
        return new PageImpl<>(collect, pageable, totalElements);
    }

    @Override
    public FileTreeNode<CodeDuplicateAttribute> viewCodeDuplicateByOperationId(Integer operationId) {
        List<FileDuplicate> codeDuplicates = fileDuplicateRepository.findAllByOperationId(operationId);
        // Duplicate records are grouped by file path so each file's blocks can be counted
        // together.
        Map<String, List<FileDuplicate>> filePathMapFileDuplicate = StreamUtil.groupBy(codeDuplicates, FileDuplicate::getFilePath);
        List<CodeClocFileMetric> codeClocFileMetrics = codeClocFileMetricRepository.findAllByOperationId(operationId);
        Map<String, CodeClocFileMetric> filePathMapClocMetric = StreamUtil.mapBy(codeClocFileMetrics, CodeClocFileMetric::getFilePath);

        final FileTree<CodeDuplicateAttribute> fileTree = FileTree.newTree(CodeDuplicateAttribute.class);
        // Nodes are created only for files that have a line-count metric, so duplicates in files
        // absent from the metrics are left out. Total is the metric's code count.
        filePathMapClocMetric.forEach((filePath, clocMetric) -> {
            FileTreeNode<CodeDuplicateAttribute> fileNode = fileTree.getOrCreateFileNodes(filePath);
            CodeDuplicateAttribute attribute = new CodeDuplicateAttribute();
            attribute.setTotal(clocMetric.getCode());

            List<FileDuplicate> duplicateList = filePathMapFileDuplicate.get(filePath);
            if (ObjectUtils.isNotEmpty(duplicateList)) {
                // Each duplicate record counts as one block, and duplicateFile is fixed at 1, so
                // summing it counts files that contain duplicates rather than blocks.
                attribute.setDuplicateBlock(duplicateList.size());
                attribute.setDuplicateFile(1);
                attribute.setDuplicateLine(
                        duplicateList.stream()
                                .mapToInt(v -> parseStringToIntSafe(v.getEndLine()) - parseStringToIntSafe(v.getBeginLine()) + 1)
                                .sum()
                );
            } else {
                attribute.setDuplicateBlock(0);
                attribute.setDuplicateFile(0);
                attribute.setDuplicateLine(0);
            }
            fileNode.setAttribute(attribute);
        });
        FileTreeNode<CodeDuplicateAttribute> root = fileTree.getSimplyRoot();
        // All four counts are summed field by field into a new attribute; because duplicateFile is
        // 0 or 1 per file, its sum is a count of files with duplicates.
        root.aggregateLeafAttributes((a, b) -> {
            CodeDuplicateAttribute combined = new CodeDuplicateAttribute();
            combined.setTotal(a.getTotal() + b.getTotal());
            combined.setDuplicateBlock(a.getDuplicateBlock() + b.getDuplicateBlock());
            combined.setDuplicateFile(a.getDuplicateFile() + b.getDuplicateFile());
            combined.setDuplicateLine(a.getDuplicateLine() + b.getDuplicateLine());
            return combined;
        }, FileTreeNode::getAttribute);
        // The whole root is returned, not just its children.
        return root;
    }

    @Override
    public Collection<FileDuplicateDetail> viewCodeDuplicateDetailByOperationId(Integer operationId, String filePath) {
        List<FileDuplicate> duplicateOfFile = fileDuplicateRepository.findAllByOperationIdAndFilePath(operationId, filePath);
        // A file with no duplicate records yields an empty collection.
        if (ObjectUtils.isEmpty(duplicateOfFile)) return Collections.emptyList();

        // The distinct fragment ids of this file feed a single query for every occurrence of those
        // fragments in the operation, including the occurrences inside this file.
        Set<String> codeDuplicateId = StreamUtil.mapToSet(duplicateOfFile, FileDuplicate::getCodeDuplicateId);
        List<FileDuplicate> duplicateOfProject = fileDuplicateRepository.findAllByOperationIdAndCodeDuplicateIdIn(
                operationId, codeDuplicateId
        );

        Map<String, List<FileDuplicate>>codeDuplicateIdMapDuplicateList = StreamUtil.groupBy(duplicateOfProject, FileDuplicate::getCodeDuplicateId);

        return duplicateOfFile.stream().map(fileDuplicate -> {
            FileDuplicateDetail fileDuplicateDetail = new FileDuplicateDetail();
            fileDuplicateDetail.fill(fileDuplicate);
            List<FileDuplicate> duplicateList = codeDuplicateIdMapDuplicateList.get(fileDuplicate.getCodeDuplicateId());
            // If no group is found, the detail's duplicate list is simply not set.
            if (ObjectUtils.isNotEmpty(duplicateList)) {
                List<FileDuplicateInfo> duplicateInfoList = duplicateList.stream()
                        .filter(item -> !item.getId().equals(fileDuplicate.getId()))
                        .map(item -> {
                            FileDuplicateInfo info = new FileDuplicateInfo();
                            info.fill(item);
                            return info;
                        }).collect(Collectors.toList());
                fileDuplicateDetail.setDuplicateList(duplicateInfoList);
            }
            return fileDuplicateDetail;
        }).collect(Collectors.toList());
    }

    /**
     * Any parse failure, including null or non-numeric text, gives 0 instead of an exception.
     */
    private int parseStringToIntSafe(String str) {
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            return 0;
        }
    }
}
