package com.app;

import java.io.Serializable;

/**
 * What a tap on a push notification does; it travels serialized in the notification's intent.
 */
public abstract class ClickData implements Serializable {
    /**
     * Each subclass declares its own serialVersionUID, so intents that were already issued still
     * deserialize.
     */
    private static final long serialVersionUID = 1L;
}
