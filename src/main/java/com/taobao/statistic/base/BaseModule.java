/*
 * Stores the owning EngineContext in two final fields set by the one constructor; subclasses pass
 * their engine up through super.
 */
package com.taobao.statistic.base;

import com.taobao.statistic.engine.EngineContext;

/**
 * Base of the engine's modules: each one keeps the engine it belongs to. Older modules read it as
 * engine, newer ones as engineContext; both name the same instance.
 */
public abstract class BaseModule {

    protected final EngineContext engine;

    protected final EngineContext engineContext;

    protected BaseModule(EngineContext engine) {
        this.engine = engine;
        this.engineContext = engine;
    }
}
