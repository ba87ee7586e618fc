/*
 * Callback that delivers loaded home data to the view that displays it.
 */
package com.sw.edc.fragments;

import com.sw.edc.model.data.UserHome;

public interface MineView {
    public void showMineData(UserHome data);

}
