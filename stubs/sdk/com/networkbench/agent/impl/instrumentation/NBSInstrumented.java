// Stand-in for the NetworkBench APM agent: marks an instrumented class.
package com.networkbench.agent.impl.instrumentation;

public @interface NBSInstrumented {
}
