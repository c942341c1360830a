/*
 * Holds one process-wide set of three HSAppMemory lists (memory, junk and cache apps), created
 * lazily on the first getInstance call. setApps replaces the contents by clearing and then
 * copying, so the list objects themselves never change. The getters return these live lists, so a
 * later setApps or clearApps call also changes what earlier callers hold.
 */
package com.easy.cool.next.home.screen;

import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;

public class AppSelectionHolder {
    private static AppSelectionHolder instance;
    private ArrayList<HSAppMemory> memoryApps = new ArrayList<>(16);
    private ArrayList<HSAppMemory> junkApps = new ArrayList<>(8);
    private ArrayList<HSAppMemory> cacheApps = new ArrayList<>(8);

    public static AppSelectionHolder getInstance() {
        if (instance == null) {
            instance = new AppSelectionHolder();
        }

        return instance;
    }

    public ArrayList<HSAppMemory> getMemoryApps() {
        return memoryApps;
    }

    public ArrayList<HSAppMemory> getJunkApps() {
        return junkApps;
    }

    public ArrayList<HSAppMemory> getCacheApps() {
        return cacheApps;
    }

    public void setApps(ArrayList<HSAppMemory> memoryApps, ArrayList<HSAppMemory> junkApps, ArrayList<HSAppMemory> cacheApps) {
        // Clearing first makes this a replace rather than an append; if a caller passes the
        // holder's own list, it is emptied before the copy and stays empty.
        clearApps();

        this.memoryApps.addAll(memoryApps);
        this.junkApps.addAll(junkApps);
        this.cacheApps.addAll(cacheApps);
    }

    public void clearApps() {
        this.memoryApps.clear();
        this.junkApps.clear();
        this.cacheApps.clear();
    }
}
