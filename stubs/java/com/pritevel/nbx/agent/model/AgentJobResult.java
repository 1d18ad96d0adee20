/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had: how an agent job ended.
 */
package com.pritevel.nbx.agent.model;

public enum AgentJobResult {
    SUCCESS,
    ERROR,
    CANCELED
}
