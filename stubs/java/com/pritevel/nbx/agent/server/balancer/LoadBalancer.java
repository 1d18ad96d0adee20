/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had: picks the agent a job goes
 * to, round-robin over the running agents among the candidates (ordered by id).
 */
package com.pritevel.nbx.agent.server.balancer;

import com.pritevel.nbx.agent.server.entity.Agent;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class LoadBalancer {

    private final AtomicInteger next = new AtomicInteger();

    public Optional<Agent> select(List<Agent> agents) {
        if (agents == null) {
            return Optional.empty();
        }
        List<Agent> running = agents.stream()
                .filter(agent -> agent.getStatus() == Agent.Status.RUNNING)
                .sorted(Comparator.comparing(Agent::getId, Comparator.nullsLast(Comparator.naturalOrder())))
                .collect(Collectors.toList());
        if (running.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(running.get(Math.floorMod(next.getAndIncrement(), running.size())));
    }
}
