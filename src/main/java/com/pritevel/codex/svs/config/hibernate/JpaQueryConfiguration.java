/*
 * Exposes a Querydsl JPAQueryFactory bean built on the EntityManager that the container injects,
 * so Querydsl queries run in the persistence context Spring manages.
 */
package com.pritevel.codex.svs.config.hibernate;

import com.querydsl.jpa.impl.JPAQueryFactory;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class JpaQueryConfiguration {

    @PersistenceContext
    private EntityManager entityManager;

    @Bean
    public JPAQueryFactory jpaQueryFactory() {
        return new JPAQueryFactory(entityManager);
    }
}
