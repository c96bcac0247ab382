package com.talmevo.app.interfaceKit;

/**
 * When and how a screen refreshes its data: the policy says on which appearances, the type where from,
 * and displayUI whether a progress indicator shows while it loads.
 */
public class IKDataRefreshing {

    public enum Policy { DoNotRefresh, FirstAppearance, EveryAppearance }

    public enum Type { Undefined, OnlineData }

    public Policy policy = Policy.DoNotRefresh;
    public Type type = Type.Undefined;
    public boolean displayUI;

    public IKDataRefreshing deepCopy() {
        IKDataRefreshing copy = new IKDataRefreshing();
        copy.policy = policy;
        copy.type = type;
        copy.displayUI = displayUI;
        return copy;
    }
}
