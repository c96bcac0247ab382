package com.talmevo.app.interfaceKit;

import com.talmevo.app.dataKit.DKDataArray;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of a table: either fixed rows, or one row per object of dataArray made from
 * cellPrototype. In a filter table, filterKeyPath and filterName tell how the checked rows
 * filter the list behind it.
 */
public class IKSectionConfig implements DeepCopyable<IKSectionConfig> {

    /** Section title, a language key or "@dataObject.&lt;attr&gt;". */
    public String title;
    public List<IKRowConfig> rows;
    public IKRowConfig cellPrototype;
    public DKDataArray dataArray;
    /** Named filter (e.g. "categoryAncestor") applied with the checked objects. */
    public String filterName;
    /** Key path from the filtered entity to the checked objects, e.g. "categories". */
    public String filterKeyPath;

    public IKSectionConfig() {
    }

    public IKSectionConfig(IKSectionConfig other) {
        title = other.title;
        if (other.rows != null) {
            rows = new ArrayList<>();
            for (IKRowConfig row : other.rows) {
                rows.add(row.deepCopy());
            }
        }
        if (other.cellPrototype != null) {
            cellPrototype = other.cellPrototype.deepCopy();
        }
        if (other.dataArray != null) {
            dataArray = other.dataArray.deepCopy();
        }
        filterName = other.filterName;
        filterKeyPath = other.filterKeyPath;
    }

    @Override
    public IKSectionConfig deepCopy() {
        return new IKSectionConfig(this);
    }
}
