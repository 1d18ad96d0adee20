/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had.
 */
package com.pritevel.nbx.generator.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/** The current value of one named serial and the day (yyyyMMdd) it was last issued. */
@Entity
@Table(name = "id_sequences")
public class IdSequences {

    @Id
    @Column(length = 191)
    private String name;

    @Column(length = 8)
    private String period;

    private Long currentValue;

    public IdSequences() {
    }

    public IdSequences(String name, String period, Long currentValue) {
        this.name = name;
        this.period = period;
        this.currentValue = currentValue;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public Long getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(Long currentValue) {
        this.currentValue = currentValue;
    }
}
