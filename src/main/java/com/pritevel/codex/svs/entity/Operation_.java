/*
 * Declares the JPA static metamodel for the Operation entity, pairing a typed SingularAttribute
 * handle with a name constant for every listed field. The provider assigns the volatile handles
 * when the persistence unit initializes, and until then they read as null. The String constants
 * are compile-time values available at any time. Criteria queries over operations, such as
 * filtering by projectVersionId, taskId or tenantId, use these handles, so each entry must match
 * Operation's field name and Java type exactly.
 */
package com.pritevel.codex.svs.entity;

import java.util.Date;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(com.pritevel.codex.svs.entity.Operation.class)
public abstract class Operation_ {

    /**
     * taskSchedulingId is typed Long while id, taskId and projectVersionId are Integer, so a
     * change to any of these field types in Operation has to be repeated here.
     */
    public static volatile SingularAttribute<Operation, Long> taskSchedulingId;
    public static volatile SingularAttribute<Operation, String> agentId;
    public static volatile SingularAttribute<Operation, String> fileName;
    public static volatile SingularAttribute<Operation, Integer> critical;
    public static volatile SingularAttribute<Operation, String> createLogin;
    public static volatile SingularAttribute<Operation, Integer> medium;
    public static volatile SingularAttribute<Operation, Integer> codeNumber;
    public static volatile SingularAttribute<Operation, String> branch;
    /**
     * The commit hash and commit message handles come in left and right pairs. All four are plain
     * String attributes, so ordering or comparing them in criteria is lexical.
     */
    public static volatile SingularAttribute<Operation, String> rightCommitHash;
    /**
     * duration is a String attribute, so orderBy or greaterThan on it compare text, not numbers:
     * "10" sorts before "9".
     */
    public static volatile SingularAttribute<Operation, String> duration;
    public static volatile SingularAttribute<Operation, Integer> number;
    public static volatile SingularAttribute<Operation, Integer> high;
    public static volatile SingularAttribute<Operation, Integer> low;
    public static volatile SingularAttribute<Operation, Byte> qualityStatus;
    public static volatile SingularAttribute<Operation, Date> startTime;
    public static volatile SingularAttribute<Operation, Integer> id;
    public static volatile SingularAttribute<Operation, String> leftCommitMessage;
    public static volatile SingularAttribute<Operation, String> leftCommitHash;
    public static volatile SingularAttribute<Operation, Integer> projectVersionId;
    public static volatile SingularAttribute<Operation, String> agentJobId;
    /**
     * incremental, qualityStatus and status are Byte attributes, so predicates on them compare
     * Byte values and must follow any type change in Operation.
     */
    public static volatile SingularAttribute<Operation, Byte> incremental;
    public static volatile SingularAttribute<Operation, String> url;
    public static volatile SingularAttribute<Operation, String> executorLogin;
    public static volatile SingularAttribute<Operation, Date> createTime;
    public static volatile SingularAttribute<Operation, String> tenantId;
    public static volatile SingularAttribute<Operation, String> name;
    public static volatile SingularAttribute<Operation, String> guid;
    public static volatile SingularAttribute<Operation, Date> endTime;
    public static volatile SingularAttribute<Operation, String> rightCommitMessage;
    public static volatile SingularAttribute<Operation, Integer> taskId;
    public static volatile SingularAttribute<Operation, Integer> filesNumber;
    public static volatile SingularAttribute<Operation, Byte> status;
    
    /**
     * The name constants mirror the handles one-for-one for calls that take a name, such as
     * Root.get(String). A rename in Operation must update both the handle and its constant, or
     * lookups by name fail when resolved.
     */
    public static final String TASK_SCHEDULING_ID = "taskSchedulingId";
    public static final String AGENT_ID = "agentId";
    public static final String FILE_NAME = "fileName";
    public static final String CRITICAL = "critical";
    public static final String CREATE_LOGIN = "createLogin";
    public static final String MEDIUM = "medium";
    public static final String CODE_NUMBER = "codeNumber";
    public static final String BRANCH = "branch";
    public static final String RIGHT_COMMIT_HASH = "rightCommitHash";
    public static final String DURATION = "duration";
    public static final String NUMBER = "number";
    public static final String HIGH = "high";
    public static final String LOW = "low";
    public static final String QUALITY_STATUS = "qualityStatus";
    public static final String START_TIME = "startTime";
    public static final String ID = "id";
    public static final String LEFT_COMMIT_MESSAGE = "leftCommitMessage";
    public static final String LEFT_COMMIT_HASH = "leftCommitHash";
    public static final String PROJECT_VERSION_ID = "projectVersionId";
    public static final String AGENT_JOB_ID = "agentJobId";
    public static final String INCREMENTAL = "incremental";
    public static final String URL = "url";
    public static final String EXECUTOR_LOGIN = "executorLogin";
    public static final String CREATE_TIME = "createTime";
    public static final String TENANT_ID = "tenantId";
    public static final String NAME = "name";
    public static final String GUID = "guid";
    public static final String END_TIME = "endTime";
    public static final String RIGHT_COMMIT_MESSAGE = "rightCommitMessage";
    public static final String TASK_ID = "taskId";
    public static final String FILES_NUMBER = "filesNumber";
    public static final String STATUS = "status";


}
