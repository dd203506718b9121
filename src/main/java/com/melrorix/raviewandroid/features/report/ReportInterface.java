/*
 * Declares the contracts that tie the report screens, presenter and interactor together. Views
 * receive string ids for errors and message text for results, and the presenter forwards each
 * report call to the interactor.
 */
package com.melrorix.raviewandroid.features.report;

import com.melrorix.raviewandroid.data.source.LoadingInterface;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.report.models.ReportRequest;

/**
 * Contracts between the report views, presenter and interactor.
 */

public class ReportInterface {

    interface IReportView extends LoadingInterface {

        /**
         * messageId is a string resource id, such as comment_required from validation.
         */
        void setReportError(int messageId);

        /**
         * isClearData is true for a successful report and false for errors or alerts.
         */
        void showMessage(String message, boolean isClearData);
    }

    interface IReportInteractor {

        interface IValidationErrorListener {
            void reportError(int stringId);

        }

        /**
         * When isFakeAccount is true, the message check is skipped and the request is sent as is.
         */
        void report(String accessToken, ReportRequest request, boolean isFakeAccount, IValidationErrorListener validationErrorListener, IPresenterApiResponse callback);
    }

    interface IReportPresenter {

        void report(String accessToken, boolean isFakeAccount, ReportRequest request);
    }
}
