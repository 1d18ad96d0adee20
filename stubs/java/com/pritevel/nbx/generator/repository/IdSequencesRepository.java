/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had.
 */
package com.pritevel.nbx.generator.repository;

import com.pritevel.nbx.generator.entity.IdSequences;

import java.util.Optional;

import javax.persistence.LockModeType;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Lock;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public interface IdSequencesRepository extends JpaRepository<IdSequences, String> {

    @Lock(LockModeType.PESSIMISTIC_WRITE)
    @Query("select s from IdSequences s where s.name = :name")
    Optional<IdSequences> findForUpdate(@Param("name") String name);

    /**
     * Takes the next value of a serial in a transaction of its own, holding the row lock until it
     * commits. With dailyReset the value restarts at 1 on a new day. Two first calls for the same
     * name may clash on the insert; the loser fails and may retry.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    default long nextValue(String name, String day, boolean dailyReset) {
        Optional<IdSequences> found = findForUpdate(name);
        if (found.isEmpty()) {
            saveAndFlush(new IdSequences(name, day, 1L));
            return 1L;
        }
        IdSequences sequence = found.get();
        long current = sequence.getCurrentValue() == null ? 0L : sequence.getCurrentValue();
        long next = dailyReset && !day.equals(sequence.getPeriod()) ? 1L : current + 1;
        sequence.setCurrentValue(next);
        sequence.setPeriod(day);
        return next;
    }
}
