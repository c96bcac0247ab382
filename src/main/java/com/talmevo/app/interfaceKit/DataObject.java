package com.talmevo.app.interfaceKit;

import com.google.gson.annotations.SerializedName;
import com.talmevo.app.App;
import com.talmevo.app.dataKit.DKDataArray;
import com.talmevo.app.dataKit.DKDataObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The data object a config shows: the object at {@code relation} of the current object (internDataObject),
 * or else the object of {@code entityName} with {@code inside_id} (without one, the first). With
 * shouldRefreshOnlineData the object is refreshed from the data API once, and the observers are told when
 * that is done.
 */
public class DataObject {
    public String entityName;
    public String relation;
    @SerializedName("inside_id")
    public String insideId;
    public boolean shouldRefreshOnlineData;

    public transient DKDataObject internDataObject;
    private transient List<ConfigObserver> observers;
    private transient boolean refreshed;

    public DataObject deepCopy() {
        DataObject copy = new DataObject();
        copy.entityName = entityName;
        copy.relation = relation;
        copy.insideId = insideId;
        copy.shouldRefreshOnlineData = shouldRefreshOnlineData;
        copy.internDataObject = internDataObject;
        return copy;
    }

    public void registerObserver(ConfigObserver observer) {
        if (observers == null) observers = new ArrayList<>();
        observers.add(observer);
    }

    public DKDataObject getDKDataObject() {
        DKDataObject object = null;
        if (relation != null && !relation.isEmpty()) {
            Object value = internDataObject == null ? null : internDataObject.valueForKeyPath(relation);
            object = value instanceof List ? (((List<?>) value).isEmpty() ? null : (DKDataObject) ((List<?>) value).get(0))
                    : (DKDataObject) value;
        } else if (entityName != null && !entityName.isEmpty()) {
            if (insideId != null) {
                object = DKDataObject.findByInsideId(entityName, insideId);
            } else {
                DKDataArray all = new DKDataArray();
                all.entityName = entityName;
                object = all.size() > 0 ? all.getResults().get(0) : null;
            }
        }
        if (object != null && shouldRefreshOnlineData && !refreshed && App.getContext().getOnlineDataClient() != null) {
            refreshed = true;
            App.getContext().getOnlineDataClient().refresh(object, new Runnable() {
                @Override
                public void run() {
                    if (observers == null) return;
                    for (ConfigObserver observer : observers) observer.onConfigChange();
                }
            });
        }
        return object;
    }
}
