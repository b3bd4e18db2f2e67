// Stand-in for the NetworkBench APM agent (an agent these machines lack): marks a traced class; it traces nothing.
package com.networkbench.agent.impl.api.v2;

import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

public interface TraceFieldInterface {
    default void _nbs_setTrace(NBSTraceUnit traceUnit) {
    }

    default void setNBSTraceUnit(NBSTraceUnit traceUnit) {
    }

    default NBSTraceUnit getNBSTraceUnit() {
        return null;
    }
}
