package com.talmevo.app.interfaceKit;

import android.view.View;

import com.talmevo.app.actions.IAction;
import com.talmevo.app.dataKit.DKDataArray;
import com.talmevo.app.dataKit.DKDataObject;

import de.appetites.android.util.Log;

import org.apache.commons.lang.StringUtils;

/**
 * The action of a row, tile or button, as configured in the app config. process() builds the
 * IAction named by `method` (capitalised, from com.talmevo.app.actions: "presentViewController"
 * runs PresentViewController) and runs it.
 */
public abstract class IKActionConfig implements DeepCopyable<IKActionConfig> {

    public static final String ACTIONS_PACKAGE = "com.talmevo.app.actions.";

    /** Name of the IAction to run. */
    public String method;
    /** View id of the screen to present (PresentViewController, ShowInMenu). */
    public String viewControllerId;
    /** Title for the presented screen; empty keeps the screen's own title. */
    public String title;
    /** Link handed to the action (HandleLink), usually resolved from the row's object. */
    public String link;
    /** "F" marks a phone link as a fax number, which is not dialled. */
    public String checkFax = "";
    /** How the presented screen finds its object (e.g. a relation of the current object). */
    public DataObject dataObject;
    /** Extras for a presented PDF screen. */
    public String pdfAttachmentsGroup;
    public String localizedPdfUrl;
    public String pdfUrl;
    /** Extras for a presented HTML screen. */
    public String htmlUrl;
    public String htmlSnippet;

    protected IKActionConfig() {
    }

    protected IKActionConfig(IKActionConfig other) {
        method = other.method;
        viewControllerId = other.viewControllerId;
        title = other.title;
        link = other.link;
        checkFax = other.checkFax;
        if (other.dataObject != null) {
            dataObject = other.dataObject.deepCopy();
        }
        pdfAttachmentsGroup = other.pdfAttachmentsGroup;
        localizedPdfUrl = other.localizedPdfUrl;
        pdfUrl = other.pdfUrl;
        htmlUrl = other.htmlUrl;
        htmlSnippet = other.htmlSnippet;
    }

    @Override
    public abstract IKActionConfig deepCopy();

    /**
     * Runs the action without section and row (e.g. from a navigation button).
     */
    public void process(View view, DKDataObject dataObject, DKDataArray dataArray) {
        process(null, null, view, dataObject, dataArray);
    }

    /**
     * Runs the action named by `method` with this config, the view, the object and the array.
     * An unknown method does nothing.
     */
    public void process(IKSectionConfig sectionConfig, IKRowConfig rowConfig, View view, DKDataObject dataObject, DKDataArray dataArray) {
        IAction action = createAction();
        if (action == null) {
            return;
        }
        // An empty link is no link.
        action.setLink(StringUtils.isEmpty(link) ? null : link);
        action.setSectionConfig(sectionConfig);
        action.setRowConfig(rowConfig);
        action.process(this, view, dataObject, dataArray);
    }

    /**
     * @return a new instance of the action named by `method`, or null if there is none
     */
    protected IAction createAction() {
        if (StringUtils.isEmpty(method)) {
            return null;
        }
        try {
            Class<?> actionClass = Class.forName(ACTIONS_PACKAGE + StringUtils.capitalize(method));
            return (IAction) actionClass.newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | ClassCastException e) {
            Log.d("No action for method " + method);
            return null;
        }
    }
}
