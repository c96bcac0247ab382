package com.talmevo.models;

import com.talmevo.app.dataKit.DKDataObject;

/**
 * A user of the community: an author or a subject of posts.
 */
public class User extends DKDataObject {
}
