/*
 * Defines how the area-selection screen and its presenter talk: the presenter loads areas and
 * saves a chosen one, and the view receives the list and the outcome of the save.
 */
package com.calteza.annkevision.pre.register;

import com.calteza.annkevision.pre.BaseContract;
import com.videogo.restful.bean.resp.AreaItem;

import java.util.List;

public interface AreaSelectContract {
    interface View extends BaseContract.View{
        void getAreaListComplete(List<AreaItem> list);

        void handleUpdateFaile(int errCode);

        void handleUpdateSuccess();
    }
    interface Present extends BaseContract.Presenter{
        void getAreaList();

        void saveArea(AreaItem item);
    }
}
