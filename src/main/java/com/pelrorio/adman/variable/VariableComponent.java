/*
 * Adds caller-supplied key/value pairs to ad request parameters. On a LOAD RequestEvent it copies
 * every entry into event.params, overwriting keys already there, and it ignores other event types.
 */
package com.pelrorio.adman.variable;

import com.pelrorio.adman.base.BaseComponent;
import com.pelrorio.adman.event.EventType;
import com.pelrorio.adman.event.RequestEvent;

import java.util.HashMap;
import java.util.Map;

public class VariableComponent extends BaseComponent implements RequestEvent.Listener {
    public static final String NAME = "variable";

    /**
     * The passed map is kept by reference, so later changes to it affect subsequent requests.
     */
    public final Map<String, String> values;

    public VariableComponent(Map<String, String> values) {
        this.values = values;
    }

    public VariableComponent() {
        this(new HashMap<String, String>());
    }

    @Override
    public void onRequestEvent(RequestEvent event) {
        switch (event.getType()) {
            case LOAD:
                event.params.putAll(values);
                break;
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public EventType[] getEvents() {
        return new EventType[]{RequestEvent.TYPE};
    }
}
