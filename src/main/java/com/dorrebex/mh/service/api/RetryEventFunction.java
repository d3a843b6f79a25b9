package com.dorrebex.mh.service.api;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * retryWhen of the BaseApi calls: "token_expired" fetches a new app token (BaseApi.refreshToken) and retries,
 * "has_login" ends the old session (BaseApi.forceLogout) and retries, at most MAX_RETRIES times;
 * any other error goes on to onError.
 */
public class RetryEventFunction implements Function<Observable<Throwable>, ObservableSource<?>> {

    private static final int MAX_RETRIES = 3;

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) throws Exception {
        // One counter per subscription, shared by both codes: with MAX_RETRIES 3, the fourth such
        // error goes to onError.
        final int[] retries = {0};
        return errors.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                String error = throwable.getMessage();
                if (retries[0] < MAX_RETRIES) {
                    if (ErrorEventConsumer.TOKEN_EXPIRED.equals(error)) {
                        retries[0]++;
                        // An emission from this call resubscribes the request; an error from it
                        // ends the chain.
                        return BaseApi.refreshToken();
                    }
                    if (ErrorEventConsumer.HAS_LOGIN.equals(error)) {
                        retries[0]++;
                        return BaseApi.forceLogout();
                    }
                }
                return Observable.error(throwable);
            }
        });
    }
}
