package com.pritevel.codex.svs.utils;

import com.querydsl.core.BooleanBuilder;
import com.querydsl.core.types.ExpressionUtils;
import com.querydsl.core.types.Predicate;
import com.querydsl.core.types.dsl.SimpleExpression;
import com.querydsl.core.types.dsl.StringExpression;
import com.querydsl.core.types.dsl.TemporalExpression;

import java.util.Collection;

/**
 * Builds a QueryDSL predicate by AND-ing conditions; the conditional methods add their
 * condition only when the flag is true.
 */
public class QueryBuilder {

    /**
     * Conditions are AND-ed in call order into this single builder. Every method returns this for
     * chaining.
     */
    private final BooleanBuilder builder = new BooleanBuilder();

    public static QueryBuilder builder() {
        return new QueryBuilder();
    }

    public <T> QueryBuilder eq(SimpleExpression<T> path, T value) {
        return eq(true, path, value);
    }

    /**
     * The flag guards the whole condition. When it is true, value is used as given, so callers
     * check it themselves.
     */
    public <T> QueryBuilder eq(boolean condition, SimpleExpression<T> path, T value) {
        if (condition) {
            builder.and(path.eq(value));
        }
        return this;
    }

    /**
     * A false flag skips the IN. The caller decides what an empty values collection should mean.
     */
    public <T> QueryBuilder in(boolean condition, SimpleExpression<T> path, Collection<? extends T> values) {
        if (condition) {
            builder.and(path.in(values));
        }
        return this;
    }

    public QueryBuilder contains(boolean condition, StringExpression path, String value) {
        if (condition) {
            // Matches value as a substring anywhere in the path's text.
            builder.and(path.contains(value));
        }
        return this;
    }

    /**
     * path >= value (the bound is included); a null value adds nothing.
     */
    @SuppressWarnings("rawtypes")
    public <T extends Comparable> QueryBuilder after(TemporalExpression<T> path, T value) {
        // Unlike eq, in and contains, the guard here is the value itself, not a flag.
        if (value != null) {
            builder.and(path.goe(value));
        }
        return this;
    }

    /**
     * path <= value (the bound is included); a null value adds nothing.
     */
    @SuppressWarnings("rawtypes")
    public <T extends Comparable> QueryBuilder before(TemporalExpression<T> path, T value) {
        if (value != null) {
            builder.and(path.loe(value));
        }
        return this;
    }

    /**
     * Adds (p1 OR p2 OR ...) to the chain.
     */
    public QueryBuilder or(Predicate... predicates) {
        // Grouped as one term, so eq(a).eq(b).or(c, d) gives a AND b AND (c OR d). With no
        // predicates, anyOf returns null and BooleanBuilder.and ignores it.
        builder.and(ExpressionUtils.anyOf(predicates));
        return this;
    }

    /**
     * The predicate built so far; with no condition it matches everything.
     */
    public Predicate build() {
        // Returns the live builder, not a copy, so conditions added later also show up in a
        // predicate already handed out.
        return builder;
    }
}
