package com.telsavik.smartads;

/**
 * One ad unit or placement: its network ("admob" or "applovin"), its unit id, whether it is loaded
 * at start (PRELOAD), loaded again once used (RELOAD), and whether a loading dialog comes before it
 * (SHOW_LOADING).
 */
public class Placement {

    private final String AD_NETWORK;
    private final String ID;
    private final boolean PRELOAD;
    private final boolean RELOAD;
    private final boolean SHOW_LOADING;

    public Placement(String AD_NETWORK, String ID, boolean PRELOAD, boolean RELOAD, boolean SHOW_LOADING) {
        this.AD_NETWORK = AD_NETWORK;
        this.ID = ID;
        this.PRELOAD = PRELOAD;
        this.RELOAD = RELOAD;
        this.SHOW_LOADING = SHOW_LOADING;
    }

    public String getAD_NETWORK() {
        return AD_NETWORK;
    }

    public String getID() {
        return ID;
    }

    public boolean isPRELOAD() {
        return PRELOAD;
    }

    public boolean isRELOAD() {
        return RELOAD;
    }

    public boolean isSHOW_LOADING() {
        return SHOW_LOADING;
    }
}
