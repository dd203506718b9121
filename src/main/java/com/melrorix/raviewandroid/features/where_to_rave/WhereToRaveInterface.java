package com.melrorix.raviewandroid.features.where_to_rave;

import com.melrorix.raviewandroid.data.source.LoadingInterface;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.where_to_rave.Model.RavePlacesRequest;

/**
 * Holds the view, presenter and interactor contracts for the where-to-rave screens; the nested
 * interfaces are package-private.
 */
public class WhereToRaveInterface {

    interface IWhereToRavePresenter {
        /**
         * Get Rave Categories list
         *
         * @param mAccessToken Access token
         */
        void getRaveCategories(String mAccessToken);

        /**
         * Get Rave places
         *
         * @param isShowLoading        Flag for show Loading
         * @param mAccessToken         Access Token
         * @param ravePlacesRequestObj Rave places Object
         */
        void getRavePlaces(boolean isShowLoading, String mAccessToken, RavePlacesRequest ravePlacesRequestObj);
    }

    interface IWhereToRaveInteractor {
        /** Get Rave Categories list */
        void getRaveCategories(String mAccessToken, IPresenterApiResponse iPresenterApiResponse);

        /** Get Rave places */
        void getRavePlaces(boolean isShowLoading, String mAccessToken, RavePlacesRequest ravePlacesRequestObj, IPresenterApiResponse iPresenterApiResponse);
    }

    /**
     * Responses arrive as Object; implementations check the concrete type with instanceof before
     * casting.
     */
    interface IWhereToRaveView extends LoadingInterface {

        void saveRaveCategories(Object response);

        void saveRavePlaces(Object response);

        /**
         * Used for error and exception messages; the presenter always passes false.
         */
        void showMessage(String message, boolean isVerificationSuccess);
    }
}
