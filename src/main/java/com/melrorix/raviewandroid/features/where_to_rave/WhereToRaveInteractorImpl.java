/*
 * Sends the two rave requests through AppRepository and turns each repository callback into calls
 * on the presenter's IPresenterApiResponse. For categories the loading indicator is shown before
 * the request and hidden in each of the three callbacks. For places this happens only when
 * isShowLoading is true, so paging requests run without it. In each callback the indicator is
 * hidden before the result or error is passed on.
 */
package com.melrorix.raviewandroid.features.where_to_rave;

import com.melrorix.raviewandroid.data.source.AppDataSource;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.data.source.remote.AppRepository;
import com.melrorix.raviewandroid.features.where_to_rave.Model.RaveCategoriesResponse;
import com.melrorix.raviewandroid.features.where_to_rave.Model.RavePlacesRequest;
import com.melrorix.raviewandroid.features.where_to_rave.Model.RavePlacesResponse;

public class WhereToRaveInteractorImpl implements WhereToRaveInterface.IWhereToRaveInteractor {

    @Override
    public void getRaveCategories(final String accessToken, final IPresenterApiResponse callBack) {
        callBack.showLoading();
        AppRepository.getRaveCategories(accessToken, new AppDataSource.Callback<RaveCategoriesResponse>() {
            @Override
            public void onSuccess(RaveCategoriesResponse response) {
                callBack.hideLoading();
                // A null categories response still hides the indicator, but nothing is passed on.
                if(response!=null){
                    callBack.onSuccess(response);
                }
            }

            @Override
            public void onError(String error) {
                callBack.hideLoading();
                callBack.onError(error);
            }

            @Override
            public void onException(Throwable e) {
                callBack.hideLoading();
                callBack.onException(e);
            }
        });
    }

    @Override
    public void getRavePlaces(final boolean isShowLoading , String accessToken, final RavePlacesRequest ravePlacesRequest, final IPresenterApiResponse callBack) {
        if (isShowLoading) {
            callBack.showLoading();
        }
        AppRepository.getRavePlaces(accessToken, ravePlacesRequest, new AppDataSource.Callback<RavePlacesResponse>() {
            @Override
            public void onSuccess(RavePlacesResponse response) {
                if (isShowLoading) {
                    callBack.hideLoading();
                }
                // Forwarding depends on the captured request being non-null; a null response still
                // reaches the presenter, whose onSuccess ignores it because null matches neither
                // instanceof check.
                if(ravePlacesRequest!=null){
                    callBack.onSuccess(response);
                }
            }

            @Override
            public void onError(String error) {
                if (isShowLoading) {
                    callBack.hideLoading();
                }
                // Errors are passed on whether or not the indicator was shown.
                callBack.onError(error);
            }

            @Override
            public void onException(Throwable e) {
                if (isShowLoading) {
                    callBack.hideLoading();
                }
                callBack.onException(e);
            }
        });
    }
}
