/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had: what the project does
 * with a queued run. TaskSchedulingService calls start(id) once a run has been saved.
 */
package com.pritevel.nbx.taskscheduling.service;

public interface TaskSchedulingActionService {

    void start(Long id);

    void stop(Long id);
}
