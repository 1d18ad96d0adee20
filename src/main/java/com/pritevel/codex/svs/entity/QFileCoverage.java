/*
 * Exposes FileCoverage counters as Querydsl paths, pairing covered and missed Integer counts for
 * branches, classes, complexity, instructions, lines and methods. Rows are selected by operationId
 * and taskId, and id comes from the QIdEntity view in _super. The static fileCoverage root is the
 * default alias, and the constructors re-root the same paths by variable, path or metadata.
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
 * QFileCoverage is a Querydsl query type for FileCoverage
 */
public class QFileCoverage extends EntityPathBase<FileCoverage> {

    private static final long serialVersionUID = 1354144640L;

    public static final QFileCoverage fileCoverage = new QFileCoverage("fileCoverage");

    /**
     * _super must be built before the inherited id line reads _super.id; moving this field below
     * that line would leave id reading a null reference.
     */
    public final QIdEntity _super = new QIdEntity(this);

    /**
     * Each metric has a covered and a missed path, and a ratio needs both:
     * lineCovered.add(lineMissed) gives the total, so 30 covered and 10 missed make 40 lines and
     * 75 percent coverage.
     */
    public final NumberPath<Integer> branchCovered = createNumber("branchCovered", Integer.class);

    public final NumberPath<Integer> branchMissed = createNumber("branchMissed", Integer.class);

    public final NumberPath<Integer> classCovered = createNumber("classCovered", Integer.class);

    public final NumberPath<Integer> classMissed = createNumber("classMissed", Integer.class);

    public final NumberPath<Integer> complexityCovered = createNumber("complexityCovered", Integer.class);

    public final NumberPath<Integer> complexityMissed = createNumber("complexityMissed", Integer.class);

    //inherited
    public final StringPath id = _super.id;

    public final NumberPath<Integer> instructionCovered = createNumber("instructionCovered", Integer.class);

    public final NumberPath<Integer> instructionMissed = createNumber("instructionMissed", Integer.class);

    public final NumberPath<Integer> lineCovered = createNumber("lineCovered", Integer.class);

    public final NumberPath<Integer> lineMissed = createNumber("lineMissed", Integer.class);

    public final NumberPath<Integer> methodCovered = createNumber("methodCovered", Integer.class);

    public final NumberPath<Integer> methodMissed = createNumber("methodMissed", Integer.class);

    /**
     * operationId and taskId are Integer paths, matching the same-named paths in QCodeDuplicate
     * and QFileDuplicate, so one task's rows can be selected across these types with the same eq
     * value.
     */
    public final NumberPath<Integer> operationId = createNumber("operationId", Integer.class);

    public final NumberPath<Integer> taskId = createNumber("taskId", Integer.class);

    public QFileCoverage(String variable) {
        super(FileCoverage.class, PathMetadataFactory.forVariable(variable));
    }

    public QFileCoverage(Path<? extends FileCoverage> path) {
        super(path.getType(), path.getMetadata());
    }

    public QFileCoverage(PathMetadata metadata) {
        super(FileCoverage.class, metadata);
    }

}
