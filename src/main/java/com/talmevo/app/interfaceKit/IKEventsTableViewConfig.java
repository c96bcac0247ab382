/*
 * Events list configuration that creates an EventsTableVIewFragment and can also find the first
 * event that has not ended yet. It keeps a second, filtered data array derived from dataArray and
 * looks up that array's first result among dataArray's results. dataArray must be set before
 * nowIndex or futureEventsPresent is called.
 */
package com.talmevo.app.interfaceKit;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talmevo.app.dataKit.DKDataArray;
import com.talmevo.app.fragments.EventsTableVIewFragment;
import com.talmevo.models.Event;

public class IKEventsTableViewConfig extends IKListTableViewConfig {

    public IKEventsTableViewConfig() {

    }

    IKEventsTableViewConfig(IKEventsTableViewConfig config) {
        super(config);
    }

    public IKEventsTableViewConfig deepCopy() {
        return new IKEventsTableViewConfig(this);
    }

    public Fragment instantiate(Context context) {
        Fragment fragment = new EventsTableVIewFragment();
        Bundle args = new Bundle();
        args.putParcelable("config", this);
        fragment.setArguments(args);
        return fragment;
    }

    private DKDataArray nowDataArray;
    public boolean futureEventsPresent()
    {
        return (nowIndex() > -1);
    }

    /**
     * Refetches the filtered array on every call. It returns -1 when no event ends after now, or
     * when the first such event is not found in dataArray's current results.
     */
    public int nowIndex()
    {
        getNowDataArray().fetch();
        if (getNowDataArray().size() > 0)
        {
            Event now = (Event) getNowDataArray().getResults().get(0);
            return dataArray.getResults().indexOf(now);
        }
        return -1;
    }

    private DKDataArray getNowDataArray()
    {
        if (nowDataArray == null)
        {
            nowDataArray = dataArray.deepCopy();
            FilterPredicate filterPredicate = new FilterPredicate("WHERE datetime(end_date/1000,  'unixepoch') > datetime('now')");
            nowDataArray.setFilterPredicate(filterPredicate);
        }
        return nowDataArray;
    }
}
