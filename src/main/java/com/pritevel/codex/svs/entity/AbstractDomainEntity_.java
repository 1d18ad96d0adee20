/*
 * Serves as the JPA static metamodel for AbstractDomainEntity; it adds no attributes and inherits
 * those of AbstractAuditable_.
 */
package com.pritevel.codex.svs.entity;

import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(AbstractDomainEntity.class)
public abstract class AbstractDomainEntity_ extends AbstractAuditable_ {
}
