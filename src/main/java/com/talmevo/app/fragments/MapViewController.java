package com.talmevo.app.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.talmevo.app.activities.AppKitActivity;
import com.talmevo.app.appkit.R;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.interfaceKit.IKEngineViewConfig;
import com.talmevo.app.util.Helper;
import com.talmevo.app.widget.ExtendedMapLabel;
import com.talmevo.app.widget.MapLabel;
import com.talmevo.app.widget.OutlineMapLabel;
import com.talmevo.models.TdomLoc;

import java.util.ArrayList;
import java.util.List;

/**
 * The map screen of IKEngineViewConfig. Stand-in: the map renderer (a 3D engine drawing the
 * scene file) is not rebuilt and no scene is written. The screen is a plain view in the config's
 * clear colour, with a node selector (halls, floors) of the mapped node names; each location of
 * its content (the config's object, else contentDataArray) gets an OutlineMapLabel at its x/y
 * map position, scaled to fit the view. A tapped label shows a callout (ExtendedMapLabel) and
 * opens its object.
 */
public class MapViewController extends Fragment implements MapLabel.Listener {

    private final List<OutlineMapLabel> labels = new ArrayList<>();
    private FrameLayout canvas;
    private ExtendedMapLabel callout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IKEngineViewConfig config = getArguments().getParcelable("config");
        View view = inflater.inflate(R.layout.map_view, container, false);
        view.setBackgroundColor(Color.parseColor(config.getClearColor()));
        canvas = view.findViewById(R.id.map_canvas);

        labels.clear();
        callout = null;
        for (TdomLoc loc : locations(config)) {
            DKDataObject owner = owner(loc);
            OutlineMapLabel label = new OutlineMapLabel(getActivity(), this, loc.getController_path(), labelText(loc),
                    loc, true, true);
            label.setFavorite(owner != null && owner.isFavorite());
            label.addToParentView(canvas);
            labels.add(label);
        }

        final List<String> nodeIds = config.getNodeSelectorNodeIDs();
        Spinner selector = view.findViewById(R.id.map_node_selector);
        if (nodeIds.isEmpty()) {
            selector.setVisibility(View.GONE);
        } else {
            selector.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item,
                    config.getNodeSelectorNodeNames()));
            selector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    showNode(nodeIds.get(position));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        canvas.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                placeLabels();
            }
        });
        return view;
    }

    /**
     * The locations of the config's object (itself when it is a TdomLoc, else its tdom_locs), or
     * of every object of contentDataArray.
     */
    private static List<TdomLoc> locations(IKEngineViewConfig config) {
        List<DKDataObject> objects = new ArrayList<>();
        DKDataObject dk = config.getDKDataObject();
        if (dk != null) {
            objects.add(dk);
        } else if (config.contentDataArray != null) {
            config.contentDataArray.fetch();
            objects.addAll(config.contentDataArray.getResults());
        }
        List<TdomLoc> result = new ArrayList<>();
        for (DKDataObject object : objects) {
            if (object instanceof TdomLoc) {
                result.add((TdomLoc) object);
            } else if (object.valueForKeyPath("tdom_locs") instanceof List) {
                for (Object loc : (List<?>) object.valueForKeyPath("tdom_locs")) {
                    result.add((TdomLoc) loc);
                }
            }
        }
        return result;
    }

    /**
     * The object a location stands for: its exhibitor, else its point of interest.
     */
    private static DKDataObject owner(TdomLoc loc) {
        return loc.getExhibitor() != null ? loc.getExhibitor() : loc.getPoint_of_interest();
    }

    private static String labelText(TdomLoc loc) {
        String name = loc.getName();
        if ((name == null || name.isEmpty()) && owner(loc) != null) {
            name = (String) owner(loc).valueForKeyPath("name");
        }
        return name;
    }

    /**
     * Shows the labels on the scene node nodeId (controller path "nodeId", "nodeId#..." or "nodeId/...").
     */
    private void showNode(String nodeId) {
        for (OutlineMapLabel label : labels) {
            String path = label.getControllerPath();
            label.setVisible(path == null || path.split("[#/]")[0].equals(nodeId));
        }
    }

    /**
     * Scales the map positions so that all locations fit the view, with a margin.
     */
    private void placeLabels() {
        float maxX = 1;
        float maxY = 1;
        for (OutlineMapLabel label : labels) {
            maxX = Math.max(maxX, x(label));
            maxY = Math.max(maxY, y(label));
        }
        int margin = Helper.dipToPx(40);
        float scale = Math.min((canvas.getWidth() - 2 * margin) / maxX, (canvas.getHeight() - 2 * margin) / maxY);
        for (OutlineMapLabel label : labels) {
            label.transform(margin + x(label) * scale, margin + y(label) * scale, 1f, 1f, false);
        }
    }

    private static float x(MapLabel label) {
        Number x = label.getTDomLoc().getX();
        return x == null ? 0 : x.floatValue();
    }

    private static float y(MapLabel label) {
        Number y = label.getTDomLoc().getY();
        return y == null ? 0 : y.floatValue();
    }

    /**
     * Highlights the tapped label with a callout in its place and opens its object.
     */
    @Override
    public void onLabelClicked(MapLabel label) {
        if (callout != null) {
            MapLabel previous = callout.getParentLabel();
            previous.setExtendedMapLabel(null);
            previous.setVisible(true);
            canvas.removeView(callout);
        }
        callout = new ExtendedMapLabel(getActivity(), labelText(label.getTDomLoc()));
        canvas.addView(callout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        label.setExtendedMapLabel(callout);
        label.setVisible(true);
        placeLabels();

        DKDataObject owner = owner(label.getTDomLoc());
        if (owner != null) {
            ((AppKitActivity) getActivity()).showDataObject(owner);
        }
    }
}
