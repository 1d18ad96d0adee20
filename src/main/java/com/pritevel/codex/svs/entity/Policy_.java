/*
 * Declares the JPA static metamodel for Policy. It holds volatile attribute handles that the
 * provider fills at persistence-unit startup, and matching name constants for criteria calls that
 * take a name.
 */
package com.pritevel.codex.svs.entity;

import java.util.Date;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(com.pritevel.codex.svs.entity.Policy.class)
public abstract class Policy_ {

    public static volatile SingularAttribute<com.pritevel.codex.svs.entity.Policy, String> updateLogin;
    public static volatile SingularAttribute<com.pritevel.codex.svs.entity.Policy, Date> createTime;
    public static volatile SingularAttribute<com.pritevel.codex.svs.entity.Policy, String> tenantId;
    public static volatile SingularAttribute<com.pritevel.codex.svs.entity.Policy, String> name;
    public static volatile SingularAttribute<com.pritevel.codex.svs.entity.Policy, String> description;
    public static volatile SingularAttribute<com.pritevel.codex.svs.entity.Policy, Date> updateTime;
    /**
     * id is typed Long here, unlike the Project and ProjectVersion id handles, which are Integer,
     * so lookups by policy id take Long values.
     */
    public static volatile SingularAttribute<com.pritevel.codex.svs.entity.Policy, Long> id;
    public static volatile SingularAttribute<com.pritevel.codex.svs.entity.Policy, String> createLogin;

    /**
     * Each constant equals its handle's field name. Both must follow any rename in Policy, or
     * criteria paths built from the name fail when resolved.
     */
    public static final String UPDATE_LOGIN = "updateLogin";
    public static final String CREATE_TIME = "createTime";
    public static final String TENANT_ID = "tenantId";
    public static final String NAME = "name";
    public static final String DESCRIPTION = "description";
    public static final String UPDATE_TIME = "updateTime";
    public static final String ID = "id";
    public static final String CREATE_LOGIN = "createLogin";

}
