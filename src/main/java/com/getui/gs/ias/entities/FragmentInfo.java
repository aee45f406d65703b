/*
 * Immutable record of one fragment found while building the page sign: its name, a paged flag and
 * its child manager.
 */
package com.getui.gs.ias.entities;

/**
 * A visible fragment found while building the page sign.
 */
public class FragmentInfo {

    private final String name;
    private final boolean paged;
    /**
     * Typed as Object, so it accepts any manager type without a compile-time dependency.
     */
    private final Object childManager;

    public FragmentInfo(String name, boolean paged, Object childManager) {
        this.name = name;
        this.paged = paged;
        this.childManager = childManager;
    }

    public String getName() {
        return name;
    }

    public boolean isPaged() {
        return paged;
    }

    public Object getChildManager() {
        return childManager;
    }
}
