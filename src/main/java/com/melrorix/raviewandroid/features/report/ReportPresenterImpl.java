/*
 * Stands between a report view and a new ReportInteractorImpl, acting as both listener objects the
 * interactor needs. Validation errors and API results come back into this class and become calls
 * on the one view given to the constructor. The success text is shown with isClearData true, and
 * errors and exceptions with false.
 */
package com.melrorix.raviewandroid.features.report;

import android.util.Log;

import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.report.models.ReportRequest;
import com.melrorix.raviewandroid.util.CommonMessageModel;

/**
 * Connects the report views with the report interactor.
 */

public class ReportPresenterImpl implements ReportInterface.IReportPresenter, ReportInterface.IReportInteractor.IValidationErrorListener, IPresenterApiResponse {

    private ReportInterface.IReportView mView;
    private ReportInteractorImpl reportInteractor;

    public ReportPresenterImpl(ReportInterface.IReportView reportView) {
        this.mView = reportView;
        reportInteractor = new ReportInteractorImpl();
    }

    @Override
    public void report(String accessToken, boolean iFakeAccount, ReportRequest reportRequest) {
        // Passes itself twice, once as the validation listener and once as the response callback.
        reportInteractor.report(accessToken, reportRequest, iFakeAccount, this, this);
    }

    @Override
    public void reportError(int msgId) {
        mView.setReportError(msgId);
    }

    @Override
    public boolean checkInternetConnection() {
        return false;
    }

    @Override
    public void showLoading() {
        mView.showLoading();
    }

    @Override
    public void hideLoading() {
        mView.hideLoading();
    }

    @Override
    public void onError(String message) {
        if (message != null) {
            mView.showMessage(message, false);
            Log.d("Error", message + "");
        }
    }

    @Override
    public void onException(Throwable throwable) {
        if (throwable != null) {
            // Exceptions show their message with isClearData false, so views treat them as
            // failures.
            mView.showMessage(throwable.getMessage(), false);
            Log.d("Exception", throwable + "");
        }
    }

    @Override
    public void onSuccess(Object object) {
        // Results of any other type are ignored, so only a CommonMessageModel produces a success
        // dialog.
        if (object instanceof CommonMessageModel) {
            Log.d("Response", ((CommonMessageModel) object).getMessage() + "");
            String strMsg = ((CommonMessageModel) object).getMessage();
            mView.showMessage(strMsg, true);
        }
    }

}
