/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had.
 */
package com.pritevel.nbx.generator.strategy;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** Today's date as yyyyMMdd. */
public class DateStrategy implements IdStrategy {

    @Override
    public String value() {
        return LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
    }
}
