/*
 * Keeps one shared CPlayParams list behind a lazily created, synchronized singleton.
 */
package com.vv.jiaweishi.play_tool;

import java.util.ArrayList;

public class CPlayParamsList {

    private static CPlayParamsList instance = null;

    public static synchronized CPlayParamsList get_instance() {
        if (instance == null) {
            instance = new CPlayParamsList();
        }
        return instance;
    }

    private ArrayList<CPlayParams> list = new ArrayList<CPlayParams>();

    private CPlayParamsList() {

    }

    /**
     * Hands back the list itself, not a copy, so every caller shares its contents.
     */
    public synchronized ArrayList<CPlayParams> get_list() {
        return list;
    }

}
