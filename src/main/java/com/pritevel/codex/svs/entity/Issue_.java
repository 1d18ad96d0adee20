/*
 * Declares the JPA static metamodel for the Issue entity. It provides typed attribute handles for
 * criteria queries, plus matching name constants for lookups that take a name. The JPA provider
 * fills the volatile static handles when the persistence unit starts, so they are null before then
 * and must not be read from code that runs earlier. Each handle and each constant must name a
 * persistent field of Issue with the same Java type, or building a criteria query fails at run
 * time.
 */
package com.pritevel.codex.svs.entity;

import java.util.Date;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(com.pritevel.codex.svs.entity.Issue.class)
public abstract class Issue_ {

    /**
     * severity, issueState, scanStatus, issueStatus and friority are typed Byte here, so each
     * generic type has to change together with the matching field type in Issue.
     */
    public static volatile SingularAttribute<com.pritevel.codex.svs.entity.Issue, Byte> severity;
    public static volatile SingularAttribute<com.pritevel.codex.svs.entity.Issue, Date> auditedTime;
    public static volatile SingularAttribute<com.pritevel.codex.svs.entity.Issue, String> shortFileName;
    /**
     * Typed with the nested Issue.Kind enum, so criteria predicates on kind compare enum constants
     * rather than raw column values.
     */
    public static volatile SingularAttribute<com.pritevel.codex.svs.entity.Issue, com.pritevel.codex.svs.entity.Issue.Kind> kind;
    public static volatile SingularAttribute<com.pritevel.codex.svs.entity.Issue, Byte> issueState;
    public static volatile SingularAttribute<com.pritevel.codex.svs.entity.Issue, Date> foundDate;
    public static volatile SingularAttribute<com.pritevel.codex.svs.entity.Issue, Integer> projectVersionId;
    public static volatile SingularAttribute<com.pritevel.codex.svs.entity.Issue, Integer> engineType;
    public static volatile SingularAttribute<com.pritevel.codex.svs.entity.Issue, Byte> scanStatus;
    public static volatile SingularAttribute<com.pritevel.codex.svs.entity.Issue, Integer> sourceFileId;
    public static volatile SingularAttribute<com.pritevel.codex.svs.entity.Issue, String> login;
    public static volatile SingularAttribute<com.pritevel.codex.svs.entity.Issue, String> audited;
    public static volatile SingularAttribute<com.pritevel.codex.svs.entity.Issue, String> kingdom;
    public static volatile SingularAttribute<com.pritevel.codex.svs.entity.Issue, Byte> issueStatus;
    public static volatile SingularAttribute<com.pritevel.codex.svs.entity.Issue, Byte> friority;
    public static volatile SingularAttribute<com.pritevel.codex.svs.entity.Issue, String> issueInstanceId;
    public static volatile SingularAttribute<com.pritevel.codex.svs.entity.Issue, String> tenantId;
    public static volatile SingularAttribute<com.pritevel.codex.svs.entity.Issue, Integer> id;
    public static volatile SingularAttribute<com.pritevel.codex.svs.entity.Issue, String> suppressed;
    public static volatile SingularAttribute<com.pritevel.codex.svs.entity.Issue, String> category;
    public static volatile SingularAttribute<com.pritevel.codex.svs.entity.Issue, Integer> lineNumber;
    public static volatile SingularAttribute<com.pritevel.codex.svs.entity.Issue, Integer> taskId;
    public static volatile SingularAttribute<com.pritevel.codex.svs.entity.Issue, String> ruleGuid;
    public static volatile SingularAttribute<com.pritevel.codex.svs.entity.Issue, Date> removedDate;

    /**
     * The string constants repeat each attribute name for APIs that take names, such as
     * Root.get(String). They are compile-time constants, so they can be used in annotations and
     * before the provider populates the handles above. A field rename in Issue must be mirrored in
     * both the handle and its constant.
     */
    public static final String SEVERITY = "severity";
    public static final String AUDITED_TIME = "auditedTime";
    public static final String SHORT_FILE_NAME = "shortFileName";
    public static final String KIND = "kind";
    public static final String ISSUE_STATE = "issueState";
    public static final String FOUND_DATE = "foundDate";
    public static final String PROJECT_VERSION_ID = "projectVersionId";
    public static final String ENGINE_TYPE = "engineType";
    public static final String SCAN_STATUS = "scanStatus";
    public static final String SOURCE_FILE_ID = "sourceFileId";
    public static final String LOGIN = "login";
    public static final String AUDITED = "audited";
    public static final String KINGDOM = "kingdom";
    public static final String ISSUE_STATUS = "issueStatus";
    public static final String FRIORITY = "friority";
    public static final String ISSUE_INSTANCE_ID = "issueInstanceId";
    public static final String TENANT_ID = "tenantId";
    public static final String ID = "id";
    public static final String SUPPRESSED = "suppressed";
    public static final String CATEGORY = "category";
    public static final String LINE_NUMBER = "lineNumber";
    public static final String TASK_ID = "taskId";
    public static final String RULE_GUID = "ruleGuid";
    public static final String REMOVED_DATE = "removedDate";

}
