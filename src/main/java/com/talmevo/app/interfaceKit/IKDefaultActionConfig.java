package com.talmevo.app.interfaceKit;

/**
 * The action config used when the app config names no class.
 */
public class IKDefaultActionConfig extends IKActionConfig {

    public IKDefaultActionConfig() {
    }

    public IKDefaultActionConfig(IKDefaultActionConfig other) {
        super(other);
    }

    @Override
    public IKDefaultActionConfig deepCopy() {
        return new IKDefaultActionConfig(this);
    }
}
