package com.quamelio.sollelix.main.activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's tab bar: its colour, the tab shown first, and the tabs in order.
 */
public class TabConfig {
    public int backgroundColor;
    public int initialIndex;
    public List<TabItem> tabs = new ArrayList<>();
}
