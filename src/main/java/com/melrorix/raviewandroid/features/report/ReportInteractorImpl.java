/*
 * Checks a report request against an optional message rule, then hands it to AppRepository and
 * passes the result on to the caller's IPresenterApiResponse. Loading is shown before the call and
 * hidden first in every outcome, and then success, error or exception is forwarded in turn. When
 * validation fails, nothing is sent and no loading is shown; the error goes only to the validation
 * listener.
 */
package com.melrorix.raviewandroid.features.report;

import android.text.TextUtils;
import android.util.Log;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.data.source.AppDataSource;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.data.source.remote.AppRepository;
import com.melrorix.raviewandroid.features.report.models.ReportRequest;
import com.melrorix.raviewandroid.util.CommonMessageModel;

/**
 * Validates report requests and sends them to the repository.
 */

public class ReportInteractorImpl implements ReportInterface.IReportInteractor {

    @Override
    public void report(String accessToken, ReportRequest request, boolean isFakeAccount, IValidationErrorListener validationErrorListener, final IPresenterApiResponse callBack) {
        // the message is only validated when the flag is not set
        if (isFakeAccount || isDataValid(request, validationErrorListener)) {
            callBack.showLoading();
            AppDataSource.Callback<CommonMessageModel> callback = new AppDataSource.Callback<CommonMessageModel>() {
                @Override
                public void onSuccess(CommonMessageModel model) {
                    callBack.hideLoading();
                    // A null model hides loading but forwards nothing, so the view shows no dialog
                    // for it.
                    if (model != null) {
                        Log.d("Response", model.toString());
                        callBack.onSuccess(model);
                    }
                }

                @Override
                public void onError(String message) {
                    callBack.hideLoading();
                    Log.d("Error", message);
                    callBack.onError(message);

                }

                @Override
                public void onException(Throwable throwable) {
                    callBack.hideLoading();
                    callBack.onException(throwable);
                    Log.d("Exception", throwable.getCause() + throwable.getMessage());
                }
            };
            AppRepository.report(accessToken, request, callback);
        }
    }

    /**
     * Checks only that the message is non-null and non-empty, without trimming, so a caller that
     * wants blank text rejected must trim it first. On failure it reports the comment_required
     * string id.
     */
    private boolean isDataValid(ReportRequest request, IValidationErrorListener validationErrorListener) {

        boolean valid = true;
        if (TextUtils.isEmpty(request.getMessage())) {
            valid = false;
            validationErrorListener.reportError(R.string.comment_required);
        }
        return valid;
    }
}
