// Stand-in for the NetworkBench APM agent: a trace (never filled).
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
