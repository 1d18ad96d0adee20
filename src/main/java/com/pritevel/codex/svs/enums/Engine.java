/*
 * Names the three engine kinds, SGP, CPC and PMD, as plain enum constants.
 */
package com.pritevel.codex.svs.enums;

/**
 * @Description 引擎的分类
 */
public enum Engine {
    SGP,
    CPC,
    PMD
}
