/*
 * Holds the settings for the map and scene screen: scene file, navigation items, node selector,
 * data controllers, display flags, prototypes and background color. instantiate produces a
 * MapViewController that carries the config. deepCopy runs the copy constructor, which deep-copies
 * the controllers, the mapping, the data array and the prototypes when present, and copies flags
 * and strings directly. The node selector getters filter the stored node IDs through
 * mapNameMapping, so both lists depend on that mapping being set.
 */
package com.talmevo.app.interfaceKit;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talmevo.app.dataKit.DKDataArray;
import com.talmevo.app.fragments.MapViewController;
import com.talmevo.app.util.Helper;

import java.util.ArrayList;

public class IKEngineViewConfig extends IKViewConfig {

    public String sceneName;

    public String centralItem;

    public ArrayList<String> rightItems;

    private ArrayList<String> nodeSelectorNodeIDs;

    public ContentDataController contentDataController;

    public boolean hidesNavigationBar;
    public LocationDataController locationDataController;

    public MapNameMapping mapNameMapping;
    public boolean startsInTwoDMode;
    public boolean outlineMapLabel;
    public boolean displayUserPosition;

    public DKDataArray contentDataArray;

    public IKLocationConfig locationPrototype;

    public IKMapConfig mapPrototype;

    public IKContentConfig contentPrototype;

    public IKEngineViewConfig()
    {
        sceneName = null;
        rightItems = null;
        contentDataController = null;
        locationDataController = null;
        locationPrototype = null;
        mapPrototype = null;
        contentPrototype = null;
        startsInTwoDMode = false;

        // rightItems is first set to null and then replaced here, so a new config starts with two
        // empty lists, which the copy constructor clones without a null check.
        rightItems = new ArrayList<String>();
        nodeSelectorNodeIDs = new ArrayList<String>();
    }

    protected IKEngineViewConfig(IKEngineViewConfig config)
    {
        super(config);
        this.sceneName = config.sceneName;

        this.centralItem = config.centralItem;

        // clone copies the list but not its elements; sharing the String elements is harmless
        // because strings are immutable.
        this.rightItems = (ArrayList<String>) config.rightItems.clone();

        this.nodeSelectorNodeIDs = (ArrayList<String>) config.nodeSelectorNodeIDs.clone();

        // The controllers and the name mapping are deep-copied when present and stay null
        // otherwise.
        this.contentDataController = (config.contentDataController == null) ? null : config.contentDataController.deepCopy();

        this.hidesNavigationBar = config.hidesNavigationBar;

        this.locationDataController = (config.locationDataController == null) ? null : config.locationDataController.deepCopy();

        this.mapNameMapping = (config.mapNameMapping != null) ? config.mapNameMapping.deepCopy() : null;

        this.startsInTwoDMode = config.startsInTwoDMode;

        this.outlineMapLabel = config.outlineMapLabel;
        this.displayUserPosition = config.displayUserPosition;

        if (config.contentDataArray != null)
        {
            this.contentDataArray = config.contentDataArray.deepCopy();
        }

        if (config.locationPrototype != null)
        {
            this.locationPrototype = config.locationPrototype.deepCopy();
        }

        if (config.mapPrototype != null)
        {
            this.mapPrototype = config.mapPrototype.deepCopy();
        }

        if (config.contentPrototype != null)
        {
            this.contentPrototype = config.contentPrototype.deepCopy();
        }

        // clearColor is declared further down but is copied here as well; without this line a copy
        // would get the black fallback from getClearColor.
        this.clearColor = config.clearColor;
    }

    public IKEngineViewConfig deepCopy() {
        return new IKEngineViewConfig(this);
    }

    public Fragment instantiate(Context context) {

        MapViewController mapViewController = new MapViewController();

        Bundle args = new Bundle();
        args.putParcelable("config", this);
        mapViewController.setArguments(args);
        return mapViewController;
    }


    /**
     * Returns only those stored IDs for which mapNameMapping yields a non-null name, in stored
     * order, and an empty list when there is no mapping. Example: stored IDs ["a","b"] with only
     * "a" mapped gives ["a"].
     */
    public ArrayList<String> getNodeSelectorNodeIDs()
    {
        ArrayList<String> mappedNodeIDs = new ArrayList<String>();

        for (String nodeID : this.nodeSelectorNodeIDs)
        {
            String nodeName = null;
            if (mapNameMapping != null)
            {
                nodeName = mapNameMapping.getMapping(nodeID);
            }
            if (nodeName != null)
            {
                mappedNodeIDs.add(nodeID);
            }
        }

        return mappedNodeIDs;
    }

    /**
     * Looks up the name of each ID from getNodeSelectorNodeIDs, so position i here is the name of
     * position i there. The ID list is empty without a mapping, so the inner null check never
     * skips an entry.
     */
    public ArrayList<String> getNodeSelectorNodeNames()
    {
        ArrayList<String> nodeSelectorNodeNames = new ArrayList<String>();

        for (String nodeID : getNodeSelectorNodeIDs())
        {
            if (mapNameMapping != null)
            {
                String nodeName = mapNameMapping.getMapping(nodeID);
                nodeSelectorNodeNames.add(nodeName);
            }
        }

        return nodeSelectorNodeNames;
    }

    /**
     * Appends ".json" when it is missing: "lobby" gives "lobby.json", "lobby.json" stays as it is,
     * and null stays null.
     */
    public String getSceneName()
    {
        String sName = sceneName;
        if (sName != null && !sName.endsWith(".json"))
        {
            sName += ".json";
        }

        return sName;
    }


    public String clearColor;
    /// Clearcolor for the background of the view
    /// Is transmitted in RGBA format as a string value
    /// Like "#FFFFFFFF"
    public String getClearColor()
    {
        // A null or empty value returns the fixed "#ff000000" instead of calling the conversion
        // helper.
        if (clearColor != null && clearColor.length() != 0)
        {
            return Helper.rgbaToargb(clearColor);
        }
        return "#ff000000";
    }
}
