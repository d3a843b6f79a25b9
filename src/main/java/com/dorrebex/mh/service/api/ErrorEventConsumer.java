package com.dorrebex.mh.service.api;

import com.dorrebex.mh.service.entity.Model;

import io.reactivex.functions.Consumer;

/**
 * doOnNext of the BaseApi calls: the error codes that RetryEventFunction handles ("token_expired", "has_login")
 * are raised as errors whose message is the code; any other model goes on to onNext.
 */
public class ErrorEventConsumer implements Consumer<Model<?>> {

    static final String TOKEN_EXPIRED = "token_expired";
    static final String HAS_LOGIN = "has_login";

    @Override
    public void accept(Model<?> model) throws Exception {
        // A null model passes through unchanged.
        if (model == null) {
            return;
        }
        String error = model.getError();
        if (TOKEN_EXPIRED.equals(error) || HAS_LOGIN.equals(error)) {
            // The message must be exactly the code, because RetryEventFunction matches on
            // getMessage().
            throw new Exception(error);
        }
    }
}
