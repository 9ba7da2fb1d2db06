/*
 * Keeps every added source in a list and attaches each one as it is added. Each source therefore
 * becomes the default uncaught exception handler in turn and chains to the one before it. pause
 * passes 5 to Timer.uploadEvent.
 */
package com.taobao.statistic.module.event;

import com.taobao.statistic.base.BaseModule;
import com.taobao.statistic.engine.EngineContext;
import com.taobao.statistic.ext.event.EventSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the engine's event sources and hands pending records on when the app pauses.
 */
public final class EventCollector extends BaseModule {

    private final List<EventSource> sources = new ArrayList<EventSource>();

    public EventCollector(EngineContext engine) {
        super(engine);
    }

    public void addSource(EventSource source) {
        sources.add(source);
        source.attach();
    }

    /**
     * The buffered records leave as a packet and the upload thread starts.
     */
    public void pause() {
        engine.getTimer().uploadEvent(5);
    }
}
