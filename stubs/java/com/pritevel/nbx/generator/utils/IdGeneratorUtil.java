/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had.
 */
package com.pritevel.nbx.generator.utils;

import com.pritevel.nbx.generator.annotation.IdGenerator;
import com.pritevel.nbx.generator.repository.IdSequencesRepository;
import com.pritevel.nbx.generator.strategy.IdStrategy;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * Generates serials described by {@link IdGenerator}: the filled pattern followed by a counter of
 * at least four digits kept in the id_sequences table, e.g. 202406150001.
 */
public class IdGeneratorUtil {

    private static final int MAX_TRIES = 5;

    private final IdSequencesRepository repository;

    public IdGeneratorUtil(IdSequencesRepository repository) {
        this.repository = repository;
    }

    public String generator(Class<?> type) {
        IdGenerator spec = type.getAnnotation(IdGenerator.class);
        if (spec == null) {
            throw new IllegalArgumentException(type.getName() + " is not annotated with @IdGenerator");
        }
        StringBuilder prefix = new StringBuilder(spec.pattern());
        for (Class<? extends IdStrategy> strategy : spec.strategies()) {
            int at = prefix.indexOf("{}");
            if (at < 0) {
                break;
            }
            prefix.replace(at, at + 2, newStrategy(strategy).value());
        }
        String day = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        return prefix + String.format("%04d", nextValue(type.getName(), day, spec.isDailyReset()));
    }

    private long nextValue(String name, String day, boolean dailyReset) {
        RuntimeException last = null;
        for (int i = 0; i < MAX_TRIES; i++) {
            try {
                return repository.nextValue(name, day, dailyReset);
            } catch (RuntimeException e) {
                // a concurrent first insert or a lock conflict: try again
                last = e;
            }
        }
        throw last;
    }

    private static IdStrategy newStrategy(Class<? extends IdStrategy> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create strategy " + type.getName(), e);
        }
    }
}
