package com.talmevo.app.interfaceKit;

import java.util.List;

/**
 * The intro of the app config: the pages shown before the first screen, in order.
 */
public class Intro {
    public List<IntroPage> pages;
}
