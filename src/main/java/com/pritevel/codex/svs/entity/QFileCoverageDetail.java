/*
 * Provides Querydsl paths for FileCoverageDetail, which repeats the covered and missed counters of
 * QFileCoverage for a single source file and adds its name, path and JSON text. Each row points to
 * its parent through fileCoverageId, and its own id comes from the QIdEntity view in _super. The
 * static fileCoverageDetail root is the default alias.
 */
package com.pritevel.codex.svs.entity;

import com.pritevel.nbx.springx.jpa.QIdEntity;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QFileCoverageDetail is a Querydsl query type for FileCoverageDetail
 */
public class QFileCoverageDetail extends EntityPathBase<FileCoverageDetail> {

    private static final long serialVersionUID = -1023213583L;

    public static final QFileCoverageDetail fileCoverageDetail = new QFileCoverageDetail("fileCoverageDetail");

    /**
     * _super precedes the inherited id line because that line reads _super.id during field
     * initialisation.
     */
    public final QIdEntity _super = new QIdEntity(this);

    public final NumberPath<Integer> branchCovered = createNumber("branchCovered", Integer.class);

    public final NumberPath<Integer> branchMissed = createNumber("branchMissed", Integer.class);

    public final NumberPath<Integer> classCovered = createNumber("classCovered", Integer.class);

    public final NumberPath<Integer> classMissed = createNumber("classMissed", Integer.class);

    public final NumberPath<Integer> complexityCovered = createNumber("complexityCovered", Integer.class);

    public final NumberPath<Integer> complexityMissed = createNumber("complexityMissed", Integer.class);

    /**
     * fileCoverageId is a string path, the same type as the id QFileCoverage inherits, so
     * fileCoverageDetail.fileCoverageId.eq(fileCoverage.id) compares like types.
     */
    public final StringPath fileCoverageId = createString("fileCoverageId");

    //inherited
    public final StringPath id = _super.id;

    public final NumberPath<Integer> instructionCovered = createNumber("instructionCovered", Integer.class);

    public final NumberPath<Integer> instructionMissed = createNumber("instructionMissed", Integer.class);

    public final NumberPath<Integer> lineCovered = createNumber("lineCovered", Integer.class);

    public final NumberPath<Integer> lineMissed = createNumber("lineMissed", Integer.class);

    public final NumberPath<Integer> methodCovered = createNumber("methodCovered", Integer.class);

    /**
     * methodJson and sourceFileJson are plain string paths, so their JSON content can only be
     * matched as text, for example with like or contains, not by field.
     */
    public final StringPath methodJson = createString("methodJson");

    public final NumberPath<Integer> methodMissed = createNumber("methodMissed", Integer.class);

    public final StringPath sourceFileJson = createString("sourceFileJson");

    /**
     * sourceFileName and sourceFilePath are separate paths, so a filter on one ignores the other.
     */
    public final StringPath sourceFileName = createString("sourceFileName");

    public final StringPath sourceFilePath = createString("sourceFilePath");

    public QFileCoverageDetail(String variable) {
        super(FileCoverageDetail.class, PathMetadataFactory.forVariable(variable));
    }

    public QFileCoverageDetail(Path<? extends FileCoverageDetail> path) {
        super(path.getType(), path.getMetadata());
    }

    public QFileCoverageDetail(PathMetadata metadata) {
        super(FileCoverageDetail.class, metadata);
    }

}
