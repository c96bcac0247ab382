/*
 * Downloads the RSS feed on a background thread and turns each <item> into a {title, link,
 * description} array. On the main thread it then swaps those arrays into the list that backs a
 * two-line adapter. Tapping a row, or the optional feed-address header, sends the link to
 * HandleLink. invalidate() repeats the download once the view exists.
 */
package com.talmevo.app.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talmevo.app.actions.HandleLink;
import com.talmevo.app.appkit.R;
import com.talmevo.app.fragments.base.IKBaseFragment;
import com.talmevo.app.interfaceKit.IKFeedTableViewConfig;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The news feed: downloads the RSS document at feedURL and lists its items (title and text).
 * A tap opens the item's link. With showsRssLink the feed's own address is shown above.
 */
public class IKFeedTableViewController extends IKBaseFragment {

    /**
     * Backing list of the adapter; it is changed only on the main thread, where each finished
     * download replaces its whole contents.
     */
    private final List<String[]> items = new ArrayList<>();
    private ArrayAdapter<String[]> adapter;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.list_fragment, container, false);
        setupRefreshView(root);
        final IKFeedTableViewConfig config = (IKFeedTableViewConfig) getConfig();
        if (config.showsRssLink && config.feedURL != null) {
            TextView rssLink = root.findViewById(R.id.list_header);
            rssLink.setText(config.feedURL);
            rssLink.setVisibility(View.VISIBLE);
            rssLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLink(v, config.feedURL);
                }
            });
        }
        // The stock adapter would only put toString() into text1, so getView fills both lines
        // itself. For example, a description of "<p>Open today</p>" is stripped by Html.fromHtml
        // and shown as "Open today".
        adapter = new ArrayAdapter<String[]>(inflater.getContext(), android.R.layout.simple_list_item_2, android.R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                String[] item = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(item[0]);
                ((TextView) view.findViewById(android.R.id.text2)).setText(Html.fromHtml(item[2]).toString().trim());
                return view;
            }
        };
        listView = root.findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Slot 1 of the tapped item is its link; an item without a link tag holds "",
                // which openLink ignores.
                openLink(view, items.get(position)[1]);
            }
        });
        // The list starts empty and fills when the download's result is posted back.
        load();
        return root;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // A null listView means the view has not been created yet; onCreateView will load then, so
        // there is nothing to refresh here.
        if (listView != null) {
            load();
        }
    }

    private static void openLink(View view, String link) {
        // An empty link comes from the "" defaults of an item that had no link tag.
        if (link == null || link.isEmpty()) {
            return;
        }
        HandleLink handleLink = new HandleLink();
        handleLink.setLink(link);
        handleLink.process(null, view, null);
    }

    /**
     * Downloads and parses the feed off the main thread, then shows its items.
     */
    private void load() {
        final String feedURL = ((IKFeedTableViewConfig) getConfig()).feedURL;
        if (feedURL == null) {
            return;
        }
        // The worker thread posts through this handler so that items and the adapter are only
        // touched on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String[]> loaded = download(feedURL);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first makes a reload replace the old items instead of adding
                        // duplicates.
                        items.clear();
                        items.addAll(loaded);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * @return the feed's items as {title, link, description}; none when it can't be loaded
     */
    static List<String[]> download(String feedURL) {
        List<String[]> result = new ArrayList<>();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(feedURL).openConnection();
            try (InputStream in = connection.getInputStream()) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, null);
                String[] item = null;
                // Tags outside an item, such as the channel's own title, are skipped because item
                // is null until the first item tag starts.
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG) {
                        String name = parser.getName();
                        if ("item".equals(name)) {
                            item = new String[]{"", "", ""};
                        } else if (item != null && ("title".equals(name) || "link".equals(name) || "description".equals(name))) {
                            // The tag name picks the slot: for example "link" gives 1 and
                            // "description" gives 2. nextText reads the element's text and moves
                            // to its end tag.
                            item["title".equals(name) ? 0 : "link".equals(name) ? 1 : 2] = parser.nextText().trim();
                        }
                    } else if (event == XmlPullParser.END_TAG && "item".equals(parser.getName()) && item != null) {
                        // Only an item whose end tag is reached is added; slots for child tags it
                        // lacked stay "".
                        result.add(item);
                        item = null;
                    }
                }
            } finally {
                // The connection is released even when parsing throws, after the stream is closed.
                connection.disconnect();
            }
        } catch (Exception e) {
            // On any failure the items completed before it are still returned, so a broken feed
            // can show a partial list.
            de.appetites.android.util.Log.e(e);
        }
        return result;
    }
}
