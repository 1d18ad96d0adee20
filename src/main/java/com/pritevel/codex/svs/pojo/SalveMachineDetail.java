package com.pritevel.codex.svs.pojo;

/**
 * Detail view of an executor machine.
 */
public class SalveMachineDetail extends SalveMachineDto {
}
