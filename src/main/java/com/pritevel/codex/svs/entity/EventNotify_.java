/*
 * Provides the JPA static metamodel for EventNotify, giving typed handles and name constants for
 * its three fields on top of BaseEntity_.
 */
package com.pritevel.codex.svs.entity;

import com.pritevel.nbx.uaa.jpa.base.BaseEntity_;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(EventNotify.class)
public abstract class EventNotify_ extends BaseEntity_ {

	/**
	 * threshold is a String handle, matching the text column that holds the event configuration.
	 */
	public static volatile SingularAttribute<EventNotify, String> threshold;
	public static volatile SingularAttribute<EventNotify, String> event;
	/**
	 * projectId is Integer, so predicates on it take Integer values.
	 */
	public static volatile SingularAttribute<EventNotify, Integer> projectId;

	public static final String THRESHOLD = "threshold";
	public static final String EVENT = "event";
	public static final String PROJECT_ID = "projectId";

}
