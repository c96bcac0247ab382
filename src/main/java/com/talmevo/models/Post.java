package com.talmevo.models;

import android.text.format.DateUtils;

import com.talmevo.app.App;
import com.talmevo.app.dataKit.DKDataObject;

/**
 * A post of the community timeline. Its subject is the object at the relationship that subject_relation
 * names ("subject", an exhibitor, or "subject_user").
 */
public class Post extends DKDataObject {

    public String getAuthor_name() {
        return (String) valueForKeyPath("author.name");
    }

    public String getSubject_name() {
        String relation = (String) valueForKeyPath("subject_relation");
        return relation == null || relation.isEmpty() ? null : (String) valueForKeyPath(relation + ".name");
    }

    public String getCreatedAtString() {
        Object createdAt = valueForKeyPath("created_at");
        return createdAt == null ? null : DateUtils.formatDateTime(App.getContext(), (Long) createdAt,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }
}
