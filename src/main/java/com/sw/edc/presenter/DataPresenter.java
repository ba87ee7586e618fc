/*
 * Loads a UserHome through HomeApiImpl and shows it on a MineView. loadAll calls getHome, while
 * loadByType passes its type to getProfile. Both success callbacks hand the data to the same
 * showMineData, so the view gets no signal of which request produced it.
 */
package com.sw.edc.presenter;

import android.content.Context;

import com.sw.edc.api.HomeApi2;
import com.sw.edc.api.HomeApiImpl;
import com.sw.edc.fragments.MineView;
import com.sw.edc.model.data.UserHome;

public class DataPresenter implements DataContract{
    private final String TAG = DataPresenter.class.getSimpleName();
    private MineView view;
    private HomeApi2 dataSource;
    private Context context;
    public DataPresenter(MineView mineView, Context context) {
        this.context = context;
        this.view = mineView;
        dataSource = new HomeApiImpl(context);
    }
    @Override
    public void loadAll() {
        dataSource.getHome(new HomeApi2.HomeCallback() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(UserHome data) {
                view.showMineData(data);
            }
        });
    }

    @Override
    public void loadByType(int type) {
        // The type is passed through unchanged, and no value is checked here.
        dataSource.getProfile(type, new HomeApi2.HomeCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(UserHome data) {
                view.showMineData(data);


            }
        });
    }


}
