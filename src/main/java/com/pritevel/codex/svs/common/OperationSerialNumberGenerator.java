/*
 * Carries only its IdGenerator settings: pattern "{}", one DateStrategy, and daily reset enabled;
 * the class has no members.
 */
package com.pritevel.codex.svs.common;

import com.pritevel.nbx.generator.annotation.IdGenerator;
import com.pritevel.nbx.generator.strategy.DateStrategy;

@IdGenerator(
        pattern = "{}",
        strategies = {
                DateStrategy.class,
        },
        isDailyReset = true
)
public class OperationSerialNumberGenerator {
}
