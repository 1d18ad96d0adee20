/*
 * Exposes ScanIssueSourceFile rows as typed Querydsl paths: a fileName with its text content,
 * keyed by id and tagged with operationId, taskId and tenantId. Selecting whole entities loads
 * content for every row, so projecting only id and fileName avoids reading the text when it is not
 * needed. The static instance renders under the alias "scanIssueSourceFile".
 */
package com.pritevel.codex.svs.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QScanIssueSourceFile is a Querydsl query type for ScanIssueSourceFile
 */
public class QScanIssueSourceFile extends EntityPathBase<ScanIssueSourceFile> {

    private static final long serialVersionUID = -297524681L;

    public static final QScanIssueSourceFile scanIssueSourceFile = new QScanIssueSourceFile("scanIssueSourceFile");

    /**
     * String path over the full file text; like and contains tests on it scan that text in the
     * database.
     */
    public final StringPath content = createString("content");

    public final StringPath fileName = createString("fileName");

    public final NumberPath<Integer> id = createNumber("id", Integer.class);

    /**
     * Integer path; files of one operation are selected with operationId.eq(operation.id).
     */
    public final NumberPath<Integer> operationId = createNumber("operationId", Integer.class);

    public final NumberPath<Integer> taskId = createNumber("taskId", Integer.class);

    public final StringPath tenantId = createString("tenantId");

    public QScanIssueSourceFile(String variable) {
        super(ScanIssueSourceFile.class, PathMetadataFactory.forVariable(variable));
    }

    public QScanIssueSourceFile(Path<? extends ScanIssueSourceFile> path) {
        // Takes type and metadata from an existing path so properties render under its alias.
        super(path.getType(), path.getMetadata());
    }

    public QScanIssueSourceFile(PathMetadata metadata) {
        super(ScanIssueSourceFile.class, metadata);
    }

}
