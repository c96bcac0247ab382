/*
 * Base for configs that describe one screen and can build the Fragment that shows it. It holds the
 * screen's title, id, data refresh settings and an optional nested DataObject, and its copy
 * constructor copies the nested objects through deepCopy. A DKDataObject bound through
 * setDataObject is stored and handed to the nested DataObject by init. It is also remembered by id
 * and entity name. Change notices from the nested DataObject are forwarded to this config's
 * observer.
 */
package com.talmevo.app.interfaceKit;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.google.gson.annotations.SerializedName;
import com.talmevo.app.dataKit.DKDataObject;

abstract public class IKViewConfig extends IKConfig {

    protected static final String MODELS_PACKAGE = "com.talmevo.models.";

    /**
     * Gson reads and writes this field under the JSON key "class", which is a reserved word in
     * Java.
     */
    @SerializedName("class")
    public String clazz;
    public String title;
    protected String viewID;
    public IKDataRefreshing dataRefreshing = null;
    public boolean searchInNavigationBar = false;
    public boolean hideImprint;
    public DataObject dataObject;

    protected IKViewConfig(){
        initDataObjectObserver();
    }

    public IKViewConfig(IKViewConfig other) {
        super(other);

        clazz = other.clazz;
        title = other.title;

        viewID = other.viewID;
        searchInNavigationBar = other.searchInNavigationBar;
        hideImprint = other.hideImprint;

        if (other.dataObject != null)
            dataObject = other.dataObject.deepCopy();

        if (other.dataRefreshing != null)
            dataRefreshing = other.dataRefreshing.deepCopy();

        // This runs after dataObject has been copied, so the observer attaches to the copy's own
        // DataObject.
        initDataObjectObserver();
    }

    protected void initDataObjectObserver(){
        if (dataObject != null) {
            dataObject.registerObserver(new ConfigObserver() {
                @Override
                public void onConfigChange() {
                    if (observer != null) observer.onConfigChange();
                }
            });
        }
    }

    protected void init() {

        // Guarded by isInitialized, so later calls do nothing while the flag stays set.
        if (!isInitialized) {
            if (dataObject != null) {
                dataObject.internDataObject = internDataObject;
            }
            isInitialized = true;
        }
    }

    @Override
    public void setDataObject(DKDataObject dataObject) {

        // Stored before invalidate and init so that init hands the new object to the nested
        // DataObject.
        internDataObject = dataObject;

        invalidate();
        init();

        initDataObjectObserver();

        // A null object leaves the previously recorded id and entity name unchanged.
        if (internDataObject != null) {
            dataObjectId = internDataObject.getId();
            dataObjectEntity = internDataObject.getEntityNameWithPackage();
        }
    }

    public DKDataObject getDKDataObject() {
        DKDataObject dataObject = internDataObject;

        // A nested DataObject takes precedence over the directly bound object.
        if (this.dataObject != null)
            dataObject = this.dataObject.getDKDataObject();

        return dataObject;
    }

    public IKDataRefreshing.Policy dataRefreshingPolicy(){

        // Without dataRefreshing, the three getters fall back to DoNotRefresh, Undefined and
        // false.
        if (dataRefreshing != null)
            return dataRefreshing.policy;
        else
            return IKDataRefreshing.Policy.DoNotRefresh;
    }

    public IKDataRefreshing.Type dataRefreshingType(){

        if (dataRefreshing != null)
            return dataRefreshing.type;
        else
            return IKDataRefreshing.Type.Undefined;
    }

    public boolean displayDataRefreshingUI(){

        if (dataRefreshing != null)
            return dataRefreshing.displayUI;
        else
            return false;
    }

    public void setViewID(String pageID) {
        viewID = pageID;
    }

    public String getViewID() {
        return viewID;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        init();
    }

    @Override
    public abstract IKViewConfig deepCopy();

    public abstract Fragment instantiate(Context context);
}
