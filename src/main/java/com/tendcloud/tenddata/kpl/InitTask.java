/*
 * When run, only asks EventCore to flush the events still waiting, so the task can be handed to
 * any executor.
 */
package com.tendcloud.tenddata.kpl;

import com.tendcloud.tenddata.events.EventCore;

/**
 * The agent's first work after its start: sends what an earlier run left.
 */
final class InitTask implements Runnable {
    final AgentImpl agent;

    InitTask(AgentImpl agent) {
        this.agent = agent;
    }

    @Override
    public void run() {
        EventCore.flush();
    }
}
