/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had: called on every bean
 * implementing it when an agent job ends.
 */
package com.pritevel.nbx.agent.server.customizer;

import com.pritevel.nbx.agent.server.entity.AgentJob;

public interface OnAgentJobFinish {

    void onFinish(AgentJob job);
}
