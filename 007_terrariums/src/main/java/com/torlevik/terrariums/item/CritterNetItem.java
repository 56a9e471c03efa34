package com.torlevik.terrariums.item;

import com.torlevik.terrariums.cryo.CryoCellItem;

/** Catches a critter (a right-click on it) and lets it out on a block or into a tank's habitat, as a cryo cell does. */
public class CritterNetItem extends CryoCellItem {
    public CritterNetItem(Properties properties) {
        super(properties);
    }
}
