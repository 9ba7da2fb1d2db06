/*
 * Holds only its engine through BaseModule; it has no methods or state of its own.
 */
package com.taobao.statistic.module.compress;

import com.taobao.statistic.base.BaseModule;
import com.taobao.statistic.engine.EngineContext;

/**
 * Compression module of the engine. Packets are compressed by NDKUtils.Compress in DataBuffer;
 * this module only takes its place among the engine's modules.
 */
public final class Compressor extends BaseModule {
    public Compressor(EngineContext engine) {
        super(engine);
    }
}
